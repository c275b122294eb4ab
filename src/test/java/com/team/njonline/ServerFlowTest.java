package com.team.njonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import app.agent.GameCanvas;
import app.game.Prefs;
import app.game.ServerConnection;
import game.ui.CreateCharScreen;
import game.ui.GameScreen;
import game.ui.LoginScreen;
import game.ui.MainMenu;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.GameServer;

/** The client's jobs against the stand-in game server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class ServerFlowTest {
    private GameServer server;

    @Before
    public void startServerAndGame() throws Exception {
        server = StartRunner.startWithServer();
        assertSame(GameCanvas.loginScreen, GameCanvas.softKeys);
    }

    @After
    public void stop() throws Exception {
        StartRunner.stopWithServer(server);
    }

    /**
     * Unlike StartRunner.until, this runs no frames: it only polls every 20 ms. It never fails by
     * itself; the asserts after it do.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + StartRunner.PATIENCE;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    private static void logIn(String account, String password) throws InterruptedException {
        LoginScreen.pendingAccount = account;
        LoginScreen.pendingPassword = password;
        GameCanvas.loginScreen.onEvent(1003, null);
        // Done when the screen leaves login, or when a dialog with a right button shows, as it
        // does for a refused log in.
        until(() -> GameCanvas.softKeys != GameCanvas.loginScreen || GameCanvas.buttonScreen != null
                && GameCanvas.buttonScreen.rightButton != null);
    }

    private static void create(String name) throws InterruptedException {
        for (char c : name.toCharArray()) {
            CreateCharScreen.getInstance().onKey(c);
        }
        CreateCharScreen.getInstance().onEvent(8000, null);
        until(() -> GameCanvas.softKeys == MainMenu.getInstance());
    }

    /**
     * With nothing chosen (a tap beside the slots clears it), one tap on the first slot, as a finger
     * taps; the slot is used 5 frames after the finger is lifted.
     */
    private static void enter() throws InterruptedException {
        MainMenu.getInstance().selectedIndex = -1;
        StartRunner.tap(66, GameCanvas.centerY);
        // 6 frames: the slot is used 5 frames after the finger lifts.
        StartRunner.frames(6, 0);
        until(() -> GameScreen.instance != null && GameCanvas.softKeys == GameScreen.instance);
    }

    /** Log out from the list; the closed connection's reader ends before the test goes on (StartRunner.reader). */
    private static void logOut() throws Exception {
        // Taken before the log out, so the join below waits for this connection's reader.
        Thread reader = StartRunner.reader();
        MainMenu.getInstance().onEvent(1001, null);
        reader.join(StartRunner.PATIENCE);
    }

    /** A new account is saved and, having no characters, goes to character creation. */
    @Test
    public void newAccountLogsInToCharacterCreation() throws Exception {
        logIn("anna", "pw");
        assertSame(CreateCharScreen.getInstance(), GameCanvas.softKeys);
        // A new account has no characters, so the list's first name is empty.
        assertNull(MainMenu.getInstance().itemNames[0]);
        assertEquals("anna", Prefs.getString("acc"));
        assertNull(GameCanvas.buttonScreen);
    }

    /** A character made there shows in the list, and the list comes again at the next log in. */
    @Test
    public void createdCharacterIsListed() throws Exception {
        logIn("bert", "pw");
        create("Bert");
        assertEquals("Bert", MainMenu.getInstance().itemNames[0]);
        logOut();
        logIn("bert", "pw");
        assertSame(MainMenu.getInstance(), GameCanvas.softKeys);
        assertEquals("Bert", MainMenu.getInstance().itemNames[0]);
        assertNull(MainMenu.getInstance().itemNames[1]);
    }

    /** One tap on a listed character enters the game screen with that character. */
    @Test
    public void selectedCharacterEntersTheGame() throws Exception {
        logIn("cora", "pw");
        create("Cora");
        enter();
        assertSame(GameScreen.instance, GameCanvas.softKeys);
        assertEquals("Cora", game.ui.Player.getInstance().playerName);
        assertNull(GameCanvas.buttonScreen);
    }

    /** A bought product's id and token (the store's result, request 1002) reach the server. */
    @Test
    public void purchaseResultReachesTheServer() throws Exception {
        logIn("erin", "pw");
        // Called right after log in, with no character made: the result only needs the connection.
        StartRunner.game.get().onActivityResult(1002, android.app.Activity.RESULT_OK, new android.content.Intent()
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"gold_100\",\"purchaseToken\":\"tok-1\"}"));
        until(() -> !server.purchases.isEmpty());
        // The server records each purchase as its product id and token.
        assertEquals("[gold_100 tok-1]", server.purchases.toString());
    }

    /** Log out closes the connection and returns to login. */
    @Test
    public void logOutReturnsToLogin() throws Exception {
        logIn("dave", "pw");
        create("Dave");
        logOut();
        assertSame(GameCanvas.loginScreen, GameCanvas.softKeys);
        assertFalse(ServerConnection.getInstance().isConnected());
    }

    /** A wrong password leaves the client at login with the server's message. */
    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        logIn("erin", "pw");
        logOut();
        // The account was saved by the first log in; here a different password is sent.
        logIn("erin", "nope");
        assertSame(GameCanvas.loginScreen, GameCanvas.softKeys);
        assertNotNull(GameCanvas.buttonScreen.rightButton);
    }

    /** With no account saved, Play logs in the guest way; cut in game, the guest is logged in again. */
    @Test
    public void noSavedAccountLogsInAsGuest() throws Exception {
        // An empty account makes enterNewCharacter send 1000, the guest log in.
        LoginScreen.account = "";
        StartRunner.enterNewCharacter("", "Gus");
        assertEquals("Gus", game.ui.Player.getInstance().playerName);
        cutConnectionAndWaitForRelogin();
    }

    /** A connection cut in game runs the auto-relogin back into the game. */
    @Test
    public void cutConnectionInGameLogsInAgain() throws Exception {
        // in the world, its first frames run: what entering set off has settled before the cut
        StartRunner.enterNewCharacter("fred", "Fred");
        cutConnectionAndWaitForRelogin();
    }

    private static void cutConnectionAndWaitForRelogin() throws Exception {
        // The socket before the cut. A non-null, different socket afterwards shows that the
        // relogin ran, even if it began and ended between two polls.
        final java.net.Socket cut = ServerConnection.getInstance().socket;
        cut.close();
        // the relogin may start and end between two looks: its new socket tells that it ran
        until(() -> ServerConnection.getInstance().socket != null && ServerConnection.getInstance().socket != cut
                && !ServerConnection.reconnecting);
        assertFalse(ServerConnection.reconnecting);
        assertSame(GameScreen.instance, GameCanvas.softKeys);
        assertEquals(true, ServerConnection.getInstance().isConnected());
        assertNull(GameCanvas.buttonScreen);
    }
}
