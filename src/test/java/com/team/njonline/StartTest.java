package com.team.njonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import app.agent.GameCanvas;
import app.game.MenuScreen;
import app.game.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    private static void frames(int n) {
        for (int i = 0; i < n; i++) {
            StartRunner.frame();
        }
    }

    /** Splash, language on the first run, a tap saves it and opens login; after a restart login follows the splash. */
    @Test
    public void splashLanguageLoginAndLoginAfterRestart() {
        StartRunner.start();
        frames(5);
        assertTrue(GameCanvas.softKeys instanceof MenuScreen);
        frames(50);
        assertSame(GameCanvas.languageScreen, GameCanvas.softKeys);
        StartRunner.tap(160, 240);
        StartRunner.frame();
        assertEquals(1, Prefs.getInt("indLanguage"));
        assertSame(GameCanvas.loginScreen, GameCanvas.softKeys);

        StartRunner.game.pause().stop().destroy();
        StartRunner.start();
        frames(5);
        assertTrue(GameCanvas.softKeys instanceof MenuScreen);
        frames(50);
        assertSame(GameCanvas.loginScreen, GameCanvas.softKeys);
    }

    /**
     * Keys reach the current screen; with a dialog open, a tap on its key, which shows where it is
     * hit, reaches the dialog; a tap on the server row opens the server list, and a tap on an entry
     * chooses that server.
     */
    @Test
    public void keyAndTapReachTheCurrentScreenDialogOrList() {
        StartRunner.start();
        frames(55);
        StartRunner.key(KeyEvent.KEYCODE_DPAD_DOWN);
        StartRunner.frame();
        StartRunner.key(KeyEvent.KEYCODE_DPAD_CENTER);
        StartRunner.frame();
        assertEquals(0, Prefs.getInt("indLanguage"));
        assertSame(GameCanvas.loginScreen, GameCanvas.softKeys);

        GameCanvas.showMessage("?");
        StartRunner.frame();
        // the key's top left corner, clear of its caption, is the soft key's art
        assertEquals(0xFF4A2F1A, StartRunner.screen.getPixel(GameCanvas.centerX + 12, GameCanvas.screenHeight - 24));
        StartRunner.tap(GameCanvas.centerX + 40, GameCanvas.screenHeight - 20);
        StartRunner.frame();
        assertNull(GameCanvas.buttonScreen);
        assertSame(GameCanvas.loginScreen, GameCanvas.softKeys);

        // the third row, below Play now and Log in
        StartRunner.tap(GameCanvas.centerX, GameCanvas.centerY + 47);
        frames(3);
        assertTrue(GameCanvas.serverList.active);
        // the third entry, used 10 frames after the finger is lifted
        StartRunner.tap(GameCanvas.centerX - 10, GameCanvas.screenHeight - 60);
        frames(11);
        assertFalse(GameCanvas.serverList.active);
        assertEquals(2, Prefs.getInt("indServer"));
    }
}
