package app.agent;

import android.view.KeyEvent;

import app.game.BaseCanvas;
import app.game.GameView;
import app.game.ScaledCanvas;
import app.game.ServerConnection;
import app.widget.Callback;
import app.widget.Point;
import app.widget.Strings;
import app.widget.Widget;
import d.a.graphics.ImageBitmap;
import d.a.graphics.Painter;
import effects.AnimatedSprite;
import game.ui.Banner;
import game.ui.ButtonScreen;
import game.ui.ChatLog;
import game.ui.ConfirmDialog;
import game.ui.GameScreen;
import game.ui.LanguageScreen;
import game.ui.ListMenu;
import game.ui.LoginScreen;
import game.ui.MessageBanner;
import game.ui.MessageBox;
import game.ui.SoftKeyPanel;
import app.widget.PanelRenderer;

/**
 * The scene GameView holds: one instance, whose state is static so screens read it by class name.
 * Each tick the open dialog (buttonScreen), else the server list, else the current screen
 * (softKeys) takes the input; then the screen and the overlays tick, the tap is spent, and paint
 * draws them.
 * Key arrays are indexed like a phone keypad: 2 up, 8 down, 4 left, 6 right, 5 fire, 12 and 13
 * the left and right soft keys.
 */
public class GameCanvas extends BaseCanvas implements Callback {
    /**
     * Built on the first getInstance call; the constructor also assigns it.
     */
    private static GameCanvas instance;

    public static int screenWidth, screenHeight, centerX, centerY;
    public static int margin = 20, spawnOffset = 20;
    public static int frameWidth, frameHeight;
    public static ImageBitmap[] frameImages;
    public static boolean useFrameArt, largeScreen, touchMode = true, hasTopBar, hideMarkers;
    public static boolean soundOn = true, fullscreen = true, needsRedraw, paused, releasing, animating;
    /**
     * Copied from ScaledCanvas.scale once, when this class loads; later changes to scale are not
     * followed.
     */
    public static int screenMode, zoom = ScaledCanvas.scale;

    public static int frameCount;
    public static boolean boostActive, regenActive;

    public static int pointerX, pointerY;
    /** Held; released; released without a drag (a tap). The last two last until used or the tick's end. */
    public static boolean pointerDown, pointerReleased, pointerClicked;
    private static int downX, downY;
    /** The last pointer positions, newest first. */
    public static Point[] recentPointers = { new Point(), new Point(), new Point() };

    /** keyStates: pressed since last consumed; keyPressed: held. */
    public static boolean[] keyStates = new boolean[14], keyPressed = new boolean[14];

    public static SoftKeyPanel softKeys;
    public static LoginScreen loginScreen;
    public static LanguageScreen languageScreen;
    public static ButtonScreen buttonScreen;
    public static ListMenu serverList;
    public static PanelRenderer renderer;
    public static ConfirmDialog connector;
    private static MessageBox msgBox;
    public static String updateUrl;

    public static GameCanvas getInstance() {
        if (instance == null) {
            instance = new GameCanvas();
        }
        return instance;
    }

    private GameCanvas() {
        screenWidth = getScreenWidth();
        // Needs GameView.instance to exist before the first getInstance call.
        screenHeight = GameView.instance.getLogicalHeight();
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
        // Logical width decides this: 320 or more counts as large.
        largeScreen = screenWidth >= 320;
        // a touch screen draws the soft keys where they are hit: framed panels and keys as buttons
        useFrameArt = touchMode;
        frameImages = new ImageBitmap[] { ImageBitmap.placeholder(6, 6, 0xe84f00), ImageBitmap.placeholder(16, 5, 0xe84f00) };
        // Matches the 6 by 6 corner image, the first entry of frameImages.
        frameWidth = frameHeight = 6;
        // Assigned before the screens below are built, so a getInstance call made while they are
        // built returns this object rather than building a second one.
        instance = this;
        SoftKeyPanel.updateSoftKeyHeight();
        renderer = new PanelRenderer();
        serverList = new ListMenu();
        loginScreen = new LoginScreen();
        languageScreen = new LanguageScreen();
        msgBox = new MessageBox();
        connector = new ConfirmDialog();
    }

    public static ImageBitmap loadImage(String path) {
        return ImageBitmap.loadOrPlaceholder(path, 16, 16);
    }

    // ---- frame duty ----

    @Override
    public void tick() {
        frameCount++;
        // True on one tick in 25 (ticks 25, 50, 75 …) and false on all others.
        boostActive = regenActive = frameCount % 25 == 0;
        // Only one handler takes input each tick. An open dialog shuts out both the server list
        // and the screen.
        if (buttonScreen != null) {
            buttonScreen.processButtons();
        } else if (serverList.active) {
            serverList.update();
        } else {
            softKeys.handleInput();
        }
        // Runs even while a dialog or the server list has the input, so the screen underneath
        // keeps animating.
        softKeys.onTick();
        serverList.tick();
        ChatLog.update();
        MessageBanner.update();
        Banner.tick();
        // Runs last, so every handler this tick sees the release and the tap, and neither carries
        // into the next tick.
        resetTouch();
    }

    @Override
    public void paint(Painter painter) {
        ScaledCanvas g = new ScaledCanvas(painter);
        // Drawn back to front: screen, server list, chat, banners, and the dialog on top.
        softKeys.paint(g);
        if (serverList.active) {
            serverList.paint(g);
        }
        ChatLog.paint(g);
        MessageBanner.paint(g);
        Banner.paint(g);
        if (buttonScreen != null) {
            buttonScreen.paint(g);
        }
    }

    // ---- keys: Android code to keypad index and to the code onKey expects ----

    @Override
    public void onKeyDown(int androidCode) {
        int code = keyCode(androidCode);
        // While a dialog is open, a key goes only to the dialog and is not recorded in keyStates,
        // so the screen never sees it later.
        if (buttonScreen != null) {
            buttonScreen.onKey(code);
            return;
        }
        int index = keyIndex(code);
        // Letters, space and delete have no index. They still reach softKeys.onKey but set no
        // state.
        if (index >= 0) {
            keyStates[index] = keyPressed[index] = true;
        }
        softKeys.onKey(code);
    }

    @Override
    public void onKeyUp(int androidCode) {
        // Held state is cleared even while a dialog is open, so a key held when a dialog opened is
        // not left stuck.
        int index = keyIndex(keyCode(androidCode));
        if (index >= 0) {
            keyPressed[index] = false;
        }
    }

    /** -1 up, -2 down, -3 left, -4 right, -5 fire, -6 left soft, -7 right soft, -8 delete, else the character. */
    private static int keyCode(int androidCode) {
        switch (androidCode) {
            case KeyEvent.KEYCODE_DPAD_UP: return -1;
            case KeyEvent.KEYCODE_DPAD_DOWN: return -2;
            case KeyEvent.KEYCODE_DPAD_LEFT: return -3;
            case KeyEvent.KEYCODE_DPAD_RIGHT: return -4;
            case KeyEvent.KEYCODE_DPAD_CENTER: case KeyEvent.KEYCODE_ENTER: return -5;
            case KeyEvent.KEYCODE_MENU: return -6;
            case KeyEvent.KEYCODE_BACK: return -7;
            case KeyEvent.KEYCODE_DEL: return -8;
            case KeyEvent.KEYCODE_SPACE: return ' ';
        }
        if (androidCode >= KeyEvent.KEYCODE_0 && androidCode <= KeyEvent.KEYCODE_9) {
            // KEYCODE_5 gives '5'. Digits then take keypad indexes 0 to 9, so '5' shares index 5
            // with fire, and 2, 4, 6 and 8 share the direction slots.
            return '0' + androidCode - KeyEvent.KEYCODE_0;
        }
        if (androidCode >= KeyEvent.KEYCODE_A && androidCode <= KeyEvent.KEYCODE_Z) {
            return 'a' + androidCode - KeyEvent.KEYCODE_A;
        }
        // 0 for any other key; Actor.onKey types nothing below ' '.
        return 0;
    }

    private static int keyIndex(int code) {
        switch (code) {
            case -1: return 2;
            case -2: return 8;
            case -3: return 4;
            case -4: return 6;
            case -5: return 5;
            case -6: return 12;
            case -7: return 13;
        }
        // Indexes run from 0 to 13; this mapping never produces 10 or 11.
        return code >= '0' && code <= '9' ? code - '0' : -1;
    }

    public static void resetKeys() {
        // Only the pressed-since-consumed flags are cleared; keys still held stay set in
        // keyPressed.
        for (int i = 0; i < keyStates.length; i++) {
            keyStates[i] = false;
        }
    }

    /** Clears the one-shot release and tap; the held state stays so drags go on. */
    public static void resetTouch() {
        pointerReleased = pointerClicked = false;
    }

    public static void resetInput() {
        resetKeys();
        resetTouch();
    }

    // ---- touch ----

    @Override
    public void onPointerDown(int x, int y) {
        pointerDown = true;
        // A new press cancels a release or tap that has not been used yet.
        pointerReleased = pointerClicked = false;
        downX = x;
        downY = y;
        setPointer(x, y);
    }

    @Override
    public void onPointerDrag(int x, int y) {
        setPointer(x, y);
    }

    @Override
    public void onPointerUp(int x, int y) {
        setPointer(x, y);
        pointerDown = false;
        pointerReleased = true;
        // A tap means the pointer moved less than 20 on each axis: down at (100,100) and up at
        // (115,90) is a tap, up at (120,100) is not.
        pointerClicked = Math.abs(x - downX) < 20 && Math.abs(y - downY) < 20;
    }

    private static void setPointer(int x, int y) {
        pointerX = x;
        pointerY = y;
        // The oldest Point object is reused as the newest, so nothing is allocated per move. A
        // Point taken from recentPointers changes value on later moves.
        Point last = recentPointers[recentPointers.length - 1];
        System.arraycopy(recentPointers, 0, recentPointers, 1, recentPointers.length - 1);
        last.x = x;
        last.y = y;
        recentPointers[0] = last;
    }

    public static boolean inRegion(int x, int y, int w, int h) {
        // Edges are inclusive, so the region covers w+1 by h+1 points.
        return pointerX >= x && pointerX <= x + w && pointerY >= y && pointerY <= y + h;
    }

    public static boolean isOnScreen(int x, int y) {
        // World coordinates against the camera; edges are inclusive.
        return x >= GameScreen.cameraX && x <= GameScreen.cameraX + screenWidth
                && y >= GameScreen.cameraY && y <= GameScreen.cameraY + screenHeight;
    }

    /** A puff of dust at world x, y, as a player lands or dashes. */
    public static void spawnFx(int dir, int x, int y) {
        GameScreen.sparks.addElement(new AnimatedSprite(x, y, 0));
    }

    /** The camera jumps to centre on world x, y. */
    public static void setView(int x, int y) {
        // With screenWidth 240, x 500 gives cameraX 380.
        GameScreen.cameraX = x - screenWidth / 2;
        GameScreen.cameraY = y - screenHeight / 2;
    }

    // ---- dialogs and flow ----

    /** 8882 closes the open dialog; 8885, the right key of the first screens, leaves the game. */
    @Override
    public void onEvent(int actionId, Object data) {
        if (actionId == 8882) {
            buttonScreen = null;
        } else if (actionId == 8885) {
            MainAgent.instance.exit();
        }
    }

    public static void showMessage(String text) {
        // The single button reports 8882 to this canvas, which closes the box.
        msgBox.setMessage(text, null, null, new Widget(Strings.okText, instance, 8882, null));
        buttonScreen = msgBox;
    }

    public static void showConfirm(String text, Widget left, Widget right) {
        // The middle button slot stays empty.
        msgBox.setMessage(text, left, null, right);
        buttonScreen = msgBox;
    }

    public static void dismissOverlay() {
        buttonScreen = null;
    }

    public static void resetToLogin() {
        buttonScreen = null;
        loginScreen.activate();
    }

    public static void setScreenMode(int mode) {
        screenMode = mode;
    }

    /** The menu backdrop: a sky in the theme's colour over a ground band. */
    public static void drawBackground(ScaledCanvas g) {
        // screenMode % 9 adds 0 to 8 steps of 0x081008; mode 2 gives 0x305060. Even step 8 carries
        // into no other channel.
        g.setColor(0x203050 + 0x081008 * (screenMode % 9));
        g.fillRect(0, 0, screenWidth, screenHeight * 2 / 3);
        g.setColor(0x305020);
        // The ground takes the remainder, so rounding leaves no gap: a height of 320 splits into
        // 213 and 107.
        g.fillRect(0, screenHeight * 2 / 3, screenWidth, screenHeight - screenHeight * 2 / 3);
    }

    /** The busy mark: a small square that blinks with the frame clock. */
    public static void drawIcon(int x, int y, ScaledCanvas g, boolean large) {
        int size = large ? 12 : 8;
        // Switches every 4 frames: frames 0 to 3 white, 4 to 7 grey.
        g.setColor(frameCount / 4 % 2 == 0 ? 0xFFFFFF : 0x808080);
        g.fillRect(x - size / 2, y - size / 2, size, size);
    }

    /** The host chosen on the login screen becomes the connection's host, then it connects. */
    public static void reconnect() {
        ServerConnection.getInstance().connect(MainAgent.serverHost, MainAgent.serverPort);
    }

    public static void enterGame() {
        // No buttons are given, so the box stays until code clears buttonScreen or puts another
        // dialog in its place.
        msgBox.setMessage(Strings.loadingMessage, null, null, null);
        msgBox.showIcon = true;
        buttonScreen = msgBox;
    }

    public static void setUpdateUrl(String url) {
        updateUrl = url;
    }
}
