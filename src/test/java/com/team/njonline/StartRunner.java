package com.team.njonline;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;

import app.agent.GameCanvas;
import app.game.GameView;
import d.a.graphics.Painter;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStream;
import java.lang.reflect.Field;

import game.ui.MainMenu;
import game.ui.CreateCharScreen;
import server.GameServer;
import game.ui.LoginScreen;
import game.ui.GameScreen;
import game.ui.Player;
import app.game.ServerConnection;
import java.util.function.BooleanSupplier;
import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import store.StoreBilling;

/**
 * The host for the start command. Robolectric builds GameActivity as Android does; because it
 * never starts RenderThread, this does the host's part: each frame it ticks and paints the scene
 * on a bitmap, and it feeds the input of the script (-Dscript=FILE), whose lines are: tap X Y (down, a
 * frame, up, a frame),
 * key NAME (a KeyEvent name without KEYCODE_), hold NAME N (that key held for N frames), text
 * STRING, wait N (frames), shot FILE.png, setting NAME VALUE (a saved setting of Player's changed
 * and saved: the game has no settings screen), restart (the activity is finished and started
 * again, and the saved settings are read again, as a new process reads them).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {
    static ActivityController<GameActivity> game;
    static Bitmap screen;

    /** The device's app store (a stand-in) answers the billing bind; then the activity starts. */
    static void start() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "store.StoreBilling"), new StoreBilling());
        game = Robolectric.buildActivity(GameActivity.class).setup();
        // Frames paint into this bitmap, sized to the view's logical size; shot saves it.
        screen = Bitmap.createBitmap(GameView.instance.getLogicalWidth(), GameView.instance.getLogicalHeight(), Bitmap.Config.ARGB_8888);
    }

    /**
     * A fresh start of the app (the menus' state goes with the process) against a stand-in game
     * server of its own on loopback, past the splash and the language screen.
     */
    static GameServer startWithServer() throws Exception {
        // Port 0 lets the system pick a free port, which getPort reads back; the server runs on
        // its own thread.
        GameServer server = new GameServer(0);
        new Thread(server).start();
        // The client reads host and port from these properties; stopWithServer clears them.
        System.setProperty("server.host", "127.0.0.1");
        System.setProperty("server.port", String.valueOf(server.getPort()));
        start();
        // The screens' static singletons are cleared, as a new process starts without them.
        // Otherwise an earlier test's list would remain.
        for (Class<?> screen : new Class<?>[] { MainMenu.class, CreateCharScreen.class }) {
            java.lang.reflect.Field instance = screen.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // 55 frames get past the splash; if the language screen is still up after them, it is
        // confirmed.
        for (int i = 0; i < 55; i++) {
            frame();
        }
        if (GameCanvas.softKeys == GameCanvas.languageScreen) {
            // its confirm, as a tap on it: a tap's band follows a layout that an earlier test may have moved
            GameCanvas.languageScreen.onEvent(1000, null);
            frame();
        }
        return server;
    }

    /** Logs in a new account (Play now, the guest's log in, if empty), makes the character and enters the first map with it. */
    static void enterNewCharacter(String account, String name) throws InterruptedException {
        LoginScreen.pendingAccount = account;
        LoginScreen.pendingPassword = "pw";
        // 1000 is Play now, the guest log in; 1003 logs in the given account.
        GameCanvas.loginScreen.onEvent(account.isEmpty() ? 1000 : 1003, null);
        until(() -> GameCanvas.softKeys == CreateCharScreen.getInstance());
        for (char c : name.toCharArray()) {
            CreateCharScreen.getInstance().onKey(c);
        }
        CreateCharScreen.getInstance().onEvent(8000, null);
        until(() -> GameCanvas.softKeys == MainMenu.getInstance());
        MainMenu.getInstance().selectedIndex = 0;
        MainMenu.getInstance().onEvent(1000, null);
        // The game screen counts as entered once it shows and the map's 3 monsters are there.
        until(() -> GameScreen.monsters.size() == 3 && GameCanvas.softKeys == GameScreen.instance);
        frames(20, 20);
    }

    /** In the open menu, a key held for a frame per step (6 right, 4 left) moves along it, then 5 selects. */
    static void select(int steps, int key) {
        // Runs steps + 1 rounds: steps presses of key, then one of 5, each held for exactly one
        // frame. For example, steps 3 gives key, key, key, 5.
        for (int i = 0; i <= steps; i++) {
            int held = i < steps ? key : 5;
            GameCanvas.keyPressed[held] = true;
            frame();
            GameCanvas.keyPressed[held] = false;
        }
    }

    /** The auto-play menu, opened by a tap on the right soft key (which it doesn't take as a tap outside it). */
    static void chooseAuto(int steps, int key) {
        tap(300, 454);
        // Two frames let the menu open before the keys; the two after let the choice run.
        frame();
        frame();
        select(steps, key);
        frame();
        frame();
    }

    /**
     * The connection's reader thread. Once the connection is closed, a test waits for its end, as it
     * has long ended by a player's next log in: else it may close the next connection as its own.
     */
    static Thread reader() throws ReflectiveOperationException {
        Field field = ServerConnection.class.getDeclaredField("readerThread");
        field.setAccessible(true);
        return (Thread) field.get(ServerConnection.getInstance());
    }

    /** Back at login first, so that the closed connection starts no auto-relogin into the next test. */
    static void stopWithServer(GameServer server) throws Exception {
        // The order matters: login comes first, then reconnecting is cleared, and only then is the
        // connection closed.
        GameCanvas.resetToLogin();
        ServerConnection.reconnecting = false;
        Thread reader = reader();
        ServerConnection.getInstance().disconnect();
        // No reader exists when no connection was made.
        if (reader != null) {
            reader.join(PATIENCE);
        }
        server.close();
        System.clearProperty("server.host");
        System.clearProperty("server.port");
    }

    /** Frames with a pause after each, so that the server's answers come in between. */
    static void frames(int n, long pause) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            frame();
            Thread.sleep(pause);
        }
    }

    /** A wait's upper bound: far above the normal time, so that a slow and busy machine passes too. */
    static final long PATIENCE = 120000;

    /** Waits, running frames once in game, until done or PATIENCE is up. */
    static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + PATIENCE;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Frames run only in game; elsewhere the wait just polls every 20 ms.
            if (GameCanvas.softKeys == GameScreen.instance) {
                frame();
            }
            Thread.sleep(20);
        }
    }

    /** One frame: the main looper's messages, then the scene's tick and paint. */
    static void frame() {
        // Messages posted to the main thread run before the tick, so the tick sees their effects.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        GameCanvas scene = (GameCanvas) GameView.instance.scene;
        scene.tick();
        // A new Painter over the same bitmap each frame.
        Painter painter = new Painter();
        painter.setCanvas(new Canvas(screen));
        scene.paint(painter);
    }

    static void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        game.get().dispatchTouchEvent(event);
        // The event is recycled after dispatch, so it must not be kept.
        event.recycle();
    }

    /** As a finger taps: down, a frame with it held, then up. */
    static void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frame();
        touch(MotionEvent.ACTION_UP, x, y);
    }

    static void key(int code) {
        // Down and up come with no frame between.
        game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /** Into the open editor, as typed and confirmed; else key by key. */
    static void text(String s) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // A non-null inputField means an editor is open. Otherwise each character becomes its key
        // code, with space as SPACE: "a b" gives A, SPACE, B.
        if (GameActivity.inputField != null) {
            GameActivity.inputField.setText(s);
            GameActivity.inputField.onEditorAction(EditorInfo.IME_ACTION_DONE);
            return;
        }
        for (char c : s.toLowerCase().toCharArray()) {
            key(KeyEvent.keyCodeFromString("KEYCODE_" + (c == ' ' ? "SPACE" : String.valueOf(c).toUpperCase())));
        }
    }

    @Test
    public void run() throws Exception {
        // Without -Dscript this is skipped, not failed.
        Assume.assumeNotNull(System.getProperty("script"));
        BufferedReader in = new BufferedReader(new FileReader(System.getProperty("script")));
        start();
        for (String line; (line = in.readLine()) != null; ) {
            // Splits at the first space only, so text keeps the rest, spaces included; empty lines
            // and unknown words match no case and are passed over.
            String[] w = line.trim().split(" ", 2);
            switch (w[0]) {
                case "tap":
                    String[] xy = w[1].trim().split("\\s+");
                    tap(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
                    // tap ends on the finger's up, so one more frame follows.
                    frame();
                    break;
                case "key":
                    key(KeyEvent.keyCodeFromString("KEYCODE_" + w[1].trim()));
                    frame();
                    break;
                case "hold":
                    String[] kn = w[1].trim().split("\\s+");
                    int held = KeyEvent.keyCodeFromString("KEYCODE_" + kn[0]);
                    game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, held));
                    for (int i = Integer.parseInt(kn[1]); i > 0; i--) {
                        frame();
                        // 40 ms per held frame, as on a device.
                        Thread.sleep(40);
                    }
                    game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, held));
                    frame();
                    break;
                case "text":
                    text(w[1]);
                    frame();
                    break;
                case "wait":
                    for (int i = Integer.parseInt(w[1].trim()); i > 0; i--) {
                        frame();
                        // a device's frame: the server's answers arrive in real time
                        Thread.sleep(40);
                    }
                    break;
                case "shot":
                    try (OutputStream out = new FileOutputStream(w[1].trim())) {
                        screen.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    System.out.println("shot " + w[1].trim());
                    break;
                case "setting":
                    String[] nv = w[1].trim().split("\\s+");
                    Field field = Player.class.getField(nv[0]);
                    // Boolean fields are parsed by name; every other field is set as an Integer.
                    field.set(null, field.getType() == boolean.class ? (Object) Boolean.valueOf(nv[1]) : Integer.valueOf(nv[1]));
                    Player.saveSettings();
                    break;
                case "restart":
                    // The old activity is fully taken down before a new one is built, then the
                    // saved settings are read again as a new process would.
                    game.pause().stop().destroy();
                    start();
                    Player.loadSettings();
                    break;
            }
        }
    }
}
