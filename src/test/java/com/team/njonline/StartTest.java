package com.team.njonline;

import static org.junit.Assert.assertEquals;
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

@RunWith(RobolectricTestRunner.class)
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

    /** Keys reach the current screen; with a dialog open, a tap reaches the dialog. */
    @Test
    public void keyAndTapReachTheCurrentScreenOrDialog() {
        StartRunner.start();
        frames(55);
        StartRunner.key(KeyEvent.KEYCODE_DPAD_DOWN);
        StartRunner.frame();
        StartRunner.key(KeyEvent.KEYCODE_DPAD_CENTER);
        StartRunner.frame();
        assertEquals(0, Prefs.getInt("indLanguage"));
        assertSame(GameCanvas.loginScreen, GameCanvas.softKeys);

        GameCanvas.showMessage("?");
        StartRunner.tap(GameCanvas.centerX + 40, GameCanvas.screenHeight - 20);
        StartRunner.frame();
        assertNull(GameCanvas.buttonScreen);
        assertSame(GameCanvas.loginScreen, GameCanvas.softKeys);
    }
}
