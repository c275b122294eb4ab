package com.team.njonline;

import static com.team.njonline.StartRunner.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import app.agent.GameCanvas;
import app.game.MenuScreen;
import app.game.Prefs;
import game.ui.CreateCharScreen;
import game.ui.LoginScreen;
import game.ui.MainMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /**
     * Runs n frames in a row; n of 0 or less runs none.
     */
    private static void frames(int n) {
        for (int i = 0; i < n; i++) {
            StartRunner.frame();
        }
    }

    /**
     * Splash, language on the first run, a swipe along its first row chooses nothing, a tap saves
     * it and opens login; after a restart login follows the splash.
     */
    @Test
    public void splashLanguageLoginAndLoginAfterRestart() {
        StartRunner.start();
        // After 5 frames the splash is still up; the language screen is expected only by frame 55.
        frames(5);
        assertTrue(GameCanvas.softKeys instanceof MenuScreen);
        frames(50);
        assertSame(GameCanvas.languageScreen, GameCanvas.softKeys);
        // Down at x 100 and up at x 220 on the first row is a 120 px swipe, which must leave the
        // language unchosen.
        StartRunner.touch(MotionEvent.ACTION_DOWN, 100, GameCanvas.centerY - 25);
        // A frame after each event, so the down and the up are handled in separate frames.
        StartRunner.frame();
        StartRunner.touch(MotionEvent.ACTION_UP, 220, GameCanvas.centerY - 25);
        StartRunner.frame();
        assertSame(GameCanvas.languageScreen, GameCanvas.softKeys);
        StartRunner.tap(160, 240);
        StartRunner.frame();
        // The tap must also have stored the choice, index 1, under "indLanguage".
        assertEquals(1, Prefs.getInt("indLanguage"));
        assertSame(GameCanvas.loginScreen, GameCanvas.softKeys);

        // The first game is fully torn down, so the second start begins its lifecycle afresh with
        // only the saved prefs carried over.
        StartRunner.game.pause().stop().destroy();
        StartRunner.start();
        frames(5);
        assertTrue(GameCanvas.softKeys instanceof MenuScreen);
        frames(50);
        // The language is already saved, so the splash must lead straight to login.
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
        // Keys instead of taps: DPAD down, then centre, are expected to choose index 0 and open
        // login.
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
        // A tap 40 px right of centre on the dialog's key row must close the dialog and leave
        // login current.
        StartRunner.tap(GameCanvas.centerX + 40, GameCanvas.screenHeight - 20);
        StartRunner.frame();
        assertNull(GameCanvas.buttonScreen);
        assertSame(GameCanvas.loginScreen, GameCanvas.softKeys);

        // the third row, below Play now and Log in
        StartRunner.tap(GameCanvas.centerX, GameCanvas.centerY + 47);
        // The list needs 3 frames before it reports itself active.
        frames(3);
        assertTrue(GameCanvas.serverList.active);
        // the third entry, used 10 frames after the finger is lifted
        StartRunner.tap(GameCanvas.centerX - 10, GameCanvas.screenHeight - 60);
        // 11 frames: the 10 that the list waits after the lift, plus one more.
        frames(11);
        assertFalse(GameCanvas.serverList.active);
        // The third entry is index 2.
        assertEquals(2, Prefs.getInt("indServer"));

        // the row dragged past its right end; a tap at the right edge as it springs back: the last entry
        int row = GameCanvas.screenHeight - 60;
        StartRunner.tap(GameCanvas.centerX, GameCanvas.centerY + 47);
        frames(3);
        // Drags right to left from x 300 to 100 in 100 px steps, with one frame between events, so
        // the row overshoots its right end.
        StartRunner.touch(MotionEvent.ACTION_DOWN, 300, row);
        for (int x = 200; x >= 100; x -= 100) {
            StartRunner.frame();
            StartRunner.touch(MotionEvent.ACTION_MOVE, x, row);
        }
        StartRunner.frame();
        StartRunner.touch(MotionEvent.ACTION_UP, 100, row);
        StartRunner.frame();
        // This tap, 5 px from the right edge, comes while the row springs back and must still pick
        // the last entry, index 6.
        StartRunner.tap(GameCanvas.screenWidth - 5, row);
        frames(11);
        assertFalse(GameCanvas.serverList.active);
        assertEquals(6, Prefs.getInt("indServer"));
    }

    /** A tap beside the character slots clears the selection; the start key then starts nothing. */
    @Test
    public void startWithTheSelectionClearedStaysOnTheList() throws Exception {
        // The finally block stops this server even when an assertion fails.
        GameServer server = StartRunner.startWithServer();
        try {
            LoginScreen.pendingAccount = "dora";
            LoginScreen.pendingPassword = "pw";
            // A new account has no characters yet, so the login is expected to lead to the create
            // screen.
            GameCanvas.loginScreen.onEvent(1003, null);
            // The answer comes from the server, so the test waits on a condition instead of
            // counting frames.
            until(() -> GameCanvas.softKeys == CreateCharScreen.getInstance());
            for (char c : "Dora".toCharArray()) {
                CreateCharScreen.getInstance().onKey(c);
            }
            // Submits the typed name "Dora"; the new list then opens the main menu.
            CreateCharScreen.getInstance().onEvent(8000, null);
            until(() -> GameCanvas.softKeys == MainMenu.getInstance());
            // The tap at y 40 lies beside the slots and clears the selection.
            StartRunner.tap(GameCanvas.centerX, 40);
            StartRunner.frame();
            // the start key's event, as on screens narrower than 320, which show that key
            MainMenu.getInstance().onEvent(1000, null);
            // With no character selected, the start event must leave the menu current and open no
            // dialog.
            assertSame(MainMenu.getInstance(), GameCanvas.softKeys);
            assertNull(GameCanvas.buttonScreen);
        } finally {
            StartRunner.stopWithServer(server);
        }
    }
}
