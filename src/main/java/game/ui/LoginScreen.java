/*
 * Runs the login menu. The static block loads the saved account and password from Prefs. activate
 * lays out a centred panel, picks the menu labels and shared buttons, and restores the saved
 * server. onEvent handles ids fired by those buttons and by the server list: 1000–1003 start play,
 * start the connector, open the server list or log in, and the 2000x ids set host, port and retry
 * count and save the choice. paint, onTick and handleInput all test whether account and
 * pendingAccount are both empty, so the drawn label, the highlighted row and the triggered button
 * stay matched by index.
 */
package game.ui;

import app.agent.GameCanvas;
import app.agent.MainAgent;
import app.game.Font;
import app.game.Prefs;
import app.game.ScaledCanvas;
import app.game.ServerConnection;
import app.game.Session;
import app.game.SyncVector;
import app.widget.Callback;
import app.widget.PanelRenderer;
import app.widget.Strings;
import app.widget.Widget;
import net.PacketSender;

public final class LoginScreen extends SoftKeyPanel implements Callback {
    /**
     * Labels drawn one per row. activate rebuilds the array, and its length bounds the keyboard
     * wrap in handleInput.
     */
    private static String[] menuItems;
    /**
     * Credentials entered but not yet used. Cases 1003 and 10001 copy them into account and
     * password, save them, then clear them. A non-empty pendingAccount alone is enough to switch
     * the screen to the four-row layout.
     */
    public static String pendingAccount = "";
    public static String pendingPassword = "";
    private int panelWidth;
    private int panelHeight;
    private int panelX;
    private int panelY;
    /**
     * -1 means no row is highlighted. This is the touch-mode start value.
     */
    private int selectedIndex = -1;
    /**
     * These buttons are static and created on the first activate only, so their ids 1000–1003 are
     * always delivered to the onEvent of the instance that created them.
     */
    private static Widget accountButton = null;
    private static Widget passwordButton = null;
    private static Widget loginButton = null;
    private static Widget serverButton = null;
    /**
     * Row 0 serves the three-item menu (Play, Login, Server) and row 1 the four-item one. In row 1
     * the first entry is loginButton (1003), under the Account label, followed by the same three
     * buttons as row 0.
     */
    private static Widget[][] buttonRows = null;
    /**
     * Loaded once when the class loads. Later changes come only from committing pending
     * credentials.
     */
    public static String account;
    public static String password;

    static {
        LoginScreen.account = Prefs.getString("acc");
        LoginScreen.password = Prefs.getString("pass");
        // A missing entry comes back null. Replacing it with an empty string keeps the equals and
        // startsWith calls elsewhere from throwing.
        if (LoginScreen.account == null) {
            LoginScreen.account = "";
        }
        if (LoginScreen.password == null) {
            LoginScreen.password = "";
        }
    }

    /**
     * Slot 6 of the MainAgent tables is the default. If the value saved under "indServer" matches
     * stepTable[i], slot i's host is used instead and the scan stops at the first match.
     */
    public LoginScreen() {
        GameCanvas.serverList.selectedIndex = MainAgent.stepTable[6];
        MainAgent.serverHost = MainAgent.serverHosts[6];

        for (int i = 0; i < MainAgent.stepTable.length; i++) {
            if (Prefs.getInt("indServer") == MainAgent.stepTable[i]) {
                GameCanvas.serverList.selectedIndex = MainAgent.stepTable[i];
                MainAgent.serverHost = MainAgent.serverHosts[i];
                break;
            }
        }
    }

    /**
     * Concatenates twelve results of MathUtil.randomInRange(0, 9). activate saves this under
     * "random" only when no value is stored yet.
     */
    public static String randomString() {
        String ret = "";

        for (int i = 0; i < 12; i++) {
            ret = ret + Integer.toString(MathUtil.randomInRange(0, 9));
        }

        return ret;
    }

    /**
     * Returns true for an empty account or one starting with "tmpusr". A null account returns
     * false.
     */
    public static boolean isTempUser() {
        return LoginScreen.account != null
                && (LoginScreen.account.startsWith("tmpusr") || LoginScreen.account.equals(""));
    }

    /**
     * Reconnects only when the connection is not marked connected, then enters the game. Every
     * caller sends its login request right after this returns.
     */
    private void refreshAndLogin() {
        if (!ServerConnection.getInstance().connected) {
            GameCanvas.reconnect();
        }

        GameCanvas.enterGame();
    }

    @Override
    public final void activate() {
        GameScreen.viewHeight = GameCanvas.screenHeight;

        // The screen mode follows the theme left by the previous activation, because a new theme
        // is rolled just below.
        if (GameCanvas.screenMode == 2) {
            GameCanvas.setScreenMode(0);
        } else {
            GameCanvas.setScreenMode(GameConfig.theme);
        }

        super.activate();

        if (GameScreen.instance != null) {
            GameScreen.instance = null;
        }

        // The current milliseconds modulo 9 give 0–8, and 5 and 6 are folded into 4. For example,
        // a time ending in 5 becomes 4 and one ending in 7 stays 7.
        GameConfig.theme = (byte) (System.currentTimeMillis() % 9L);
        if ((GameConfig.theme == 5) || (GameConfig.theme == 6)) {
            GameConfig.theme = 4;
        }

        GameScreen.layoutPanels(true);
        GameScreen.cameraX = 100;
        this.panelWidth = 170;
        this.panelHeight = 175;

        // The panel shrinks from 170x175 to 126x160 on 128-pixel-wide screens or screens at most
        // 208 high.
        if ((GameCanvas.screenWidth == 128) || (GameCanvas.screenHeight <= 208)) {
            this.panelWidth = 126;
            this.panelHeight = 160;
        }

        // Centres the panel. On a 240x320 screen, panelX = 120 - 85 = 35 and panelY = 160 - 87 =
        // 73. Screens up to 250 high then move it up 10.
        this.panelX = (GameCanvas.screenWidth / 2 - this.panelWidth / 2);
        this.panelY = (GameCanvas.screenHeight / 2 - this.panelHeight / 2);

        if (GameCanvas.screenHeight <= 250) {
            this.panelY -= 10;
        }

        rightKey = new Widget(Strings.exitText, GameCanvas.getInstance(),
                8885, null);
        this.selectedIndex = -1;
        // Keyboard users start on row 0. In touch mode nothing is highlighted until a tap.
        if (!GameCanvas.touchMode) {
            this.selectedIndex = 0;
        }

        if (GameCanvas.touchMode && (GameCanvas.screenWidth >= 320)) {
            rightKey.x = (GameCanvas.screenWidth / 2 + 88);
        }

        if (accountButton == null) {
            // In touch mode the labels are empty, because rows are chosen by tapping the panel.
            accountButton = new Widget(GameCanvas.touchMode ? "" : Strings.softKeyLabel, this, 1000, null);
            passwordButton = new Widget(GameCanvas.touchMode ? "" : Strings.softKeyLabel, this, 1001, null);
            serverButton = new Widget(GameCanvas.touchMode ? "" : Strings.softKeyLabel, this, 1002, null);
            loginButton = new Widget(GameCanvas.touchMode ? "" : Strings.softKeyLabel, this, 1003, null);
            buttonRows = (new Widget[][] {
                    { accountButton, passwordButton, serverButton },
                    { loginButton, accountButton, passwordButton, serverButton }
            });
        }

        // The three-item menu is used only when both the stored and the pending account are empty.
        if (((LoginScreen.account == null) || (LoginScreen.account.equals("")))
                && (LoginScreen.pendingAccount.equals(""))) {
            menuItems = (new String[] {
                    Strings.menuPlay, Strings.menuLogin,
                    Strings.menuServer
            });
        } else {
            menuItems = (new String[] {
                    Strings.menuAccount, Strings.menuPlay,
                    Strings.menuLogin, Strings.menuServer
            });
        }

        // Repeats the constructor's lookup so the server saved by a list choice takes effect on
        // each activation.
        GameCanvas.serverList.selectedIndex = MainAgent.stepTable[6];
        MainAgent.serverHost = MainAgent.serverHosts[6];

        for (int i = 0; i < MainAgent.stepTable.length; i++) {
            if (Prefs.getInt("indServer") == MainAgent.stepTable[i]) {
                GameCanvas.serverList.selectedIndex = MainAgent.stepTable[i];
                MainAgent.serverHost = MainAgent.serverHosts[i];
                break;
            }
        }

        if (Prefs.getString("random") == null) {
            Prefs.putString("random", randomString());
        }

        Session.refresh();
    }

    @Override
    public final void onEvent(int id, Object data) {
        switch (id) {
            // Each 2000x case closes the server list and takes host, port and retry count from
            // slot x. It saves stepTable[x] as "indServer", which the constructor and activate
            // read back.
            case 20001:
                GameCanvas.serverList.active = false;
                MainAgent.serverHost = MainAgent.serverHosts[1];
                MainAgent.serverPort = MainAgent.serverPorts[1];
                MainAgent.retryCount = MainAgent.layerMap[1];
                Prefs.putInt("indServer", MainAgent.stepTable[1]);
                break;
            case 20002:
                GameCanvas.serverList.active = false;
                MainAgent.serverHost = MainAgent.serverHosts[2];
                MainAgent.serverPort = MainAgent.serverPorts[2];
                MainAgent.retryCount = MainAgent.layerMap[2];
                Prefs.putInt("indServer", MainAgent.stepTable[2]);
                break;
            case 20003:
                GameCanvas.serverList.active = false;
                MainAgent.serverHost = MainAgent.serverHosts[3];
                MainAgent.serverPort = MainAgent.serverPorts[3];
                MainAgent.retryCount = MainAgent.layerMap[3];
                Prefs.putInt("indServer", MainAgent.stepTable[3]);
                break;
            case 20004:
                GameCanvas.serverList.active = false;
                MainAgent.serverHost = MainAgent.serverHosts[4];
                MainAgent.serverPort = MainAgent.serverPorts[4];
                MainAgent.retryCount = MainAgent.layerMap[4];
                Prefs.putInt("indServer", MainAgent.stepTable[4]);
                break;
            case 20005:
                GameCanvas.serverList.active = false;
                MainAgent.serverHost = MainAgent.serverHosts[5];
                MainAgent.serverPort = MainAgent.serverPorts[5];
                MainAgent.retryCount = MainAgent.layerMap[5];
                Prefs.putInt("indServer", MainAgent.stepTable[5]);
                break;
            case 20006:
                GameCanvas.serverList.active = false;
                MainAgent.serverHost = MainAgent.serverHosts[6];
                MainAgent.serverPort = MainAgent.serverPorts[6];
                MainAgent.retryCount = MainAgent.layerMap[6];
                Prefs.putInt("indServer", MainAgent.stepTable[6]);
                break;
            case 20007:
                GameCanvas.serverList.active = false;
                MainAgent.serverHost = MainAgent.serverHosts[7];
                MainAgent.serverPort = MainAgent.serverPorts[7];
                MainAgent.retryCount = MainAgent.layerMap[7];
                Prefs.putInt("indServer", MainAgent.stepTable[7]);
                break;
            // The local entries reuse slot 6's host and retry count but replace the port with
            // 14444 or 14446. Only slot 6 is saved, so a later restore brings back slot 6's host,
            // not the fixed port.
            case 200041:
                GameCanvas.serverList.active = false;
                MainAgent.serverHost = MainAgent.serverHosts[6];
                MainAgent.serverPort = 14444;
                MainAgent.retryCount = MainAgent.layerMap[6];
                Prefs.putInt("indServer", MainAgent.stepTable[6]);
                break;
            case 200042:
                GameCanvas.serverList.active = false;
                MainAgent.serverHost = MainAgent.serverHosts[6];
                MainAgent.serverPort = 14446;
                MainAgent.retryCount = MainAgent.layerMap[6];
                Prefs.putInt("indServer", MainAgent.stepTable[6]);
                break;
            case 1000:
                // For a non-empty temporary account, a confirm dialog appears first. Its action
                // 10001 sends the same fixed login as the else branch and also commits pending
                // credentials.
                if ((isTempUser()) && (!LoginScreen.account.equals(""))) {
                    GameCanvas.showConfirm(Strings.confirmTitle, new Widget(Strings.menuAccount, this,
                            10001, null), new Widget(Strings.okText, GameCanvas.getInstance(), 8882, null));
                } else {
                    refreshAndLogin();
                    PacketSender.getInstance().sendLoginRequest("-1", "12345",
                            "1.4.8");
                }
                break;
            case 1001:
                // The dialog appears only when nothing is pending. Its action 10004 closes the
                // dialog, then starts the connector as the else branch does.
                if ((isTempUser()) && (!LoginScreen.account.equals(""))
                        && (LoginScreen.pendingAccount.equals(""))) {
                    GameCanvas.showConfirm(Strings.confirmTitle, new Widget(Strings.confirmText, this,
                            10004, null), new Widget(Strings.okText, GameCanvas.getInstance(), 8882, null));
                } else {
                    GameCanvas.connector.start();
                }

                break;
            case 1002:
                // Builds the list. A local entry is added first, depending on Status.platform,
                // then slot 6 with the suffix, then slots 1–4 and 7. Each entry's id selects the
                // matching onEvent case.
                SyncVector items = new SyncVector();

                if (Status.platform == 1) {
                    items.addElement(new Widget("LOCAL 44", this, 200041, null));
                } else if (Status.platform == 2) {
                    items.addElement(new Widget("LOCAL 46", this, 200042, null));
                }

                items.addElement(new Widget(Strings.serverNames[MainAgent.stepTable[6]] + "("
                        + Strings.serverSuffix + ")", this, 20006, null));
                items.addElement(new Widget(Strings.serverNames[MainAgent.stepTable[1]], this,
                        20001, null));
                items.addElement(new Widget(Strings.serverNames[MainAgent.stepTable[2]], this,
                        20002, null));
                items.addElement(new Widget(Strings.serverNames[MainAgent.stepTable[3]], this,
                        20003, null));
                items.addElement(new Widget(Strings.serverNames[MainAgent.stepTable[4]], this,
                        20004, null));

                items.addElement(new Widget(Strings.serverNames[MainAgent.stepTable[7]], this,
                        20007, null));

                GameCanvas.serverList.setItems(items);

                // Keyboard users get the list cursor placed on the saved "indServer" value. A
                // result of -1 leaves the cursor alone.
                if ((Prefs.getInt("indServer") != -1) && (!GameCanvas.touchMode)) {
                    GameCanvas.serverList.selectedIndex = Prefs.getInt("indServer");
                }

                break;
            case 1003:
                // Pending credentials are committed and saved before the request is built, so it
                // carries the newly entered account. With nothing pending, the stored account is
                // sent.
                refreshAndLogin();

                if (!LoginScreen.pendingAccount.equals("")) {
                    LoginScreen.account = LoginScreen.pendingAccount;
                    LoginScreen.password = LoginScreen.pendingPassword;

                    LoginScreen.pendingAccount = "";
                    LoginScreen.pendingPassword = "";

                    Prefs.putString("acc", LoginScreen.account);
                    Prefs.putString("pass", LoginScreen.password);
                }

                PacketSender.getInstance().sendLoginRequest(LoginScreen.account,
                        LoginScreen.password, "1.4.8");
                break;
            case 10001:
                // The fixed login is sent first. Pending credentials are committed only afterwards
                // and are kept for later logins.
                refreshAndLogin();
                PacketSender.getInstance().sendLoginRequest("-1", "12345",
                        "1.4.8");

                if (!LoginScreen.pendingAccount.equals("")) {
                    LoginScreen.account = LoginScreen.pendingAccount;
                    LoginScreen.password = LoginScreen.pendingPassword;

                    LoginScreen.pendingAccount = "";
                    LoginScreen.pendingPassword = "";

                    Prefs.putString("acc", LoginScreen.account);
                    Prefs.putString("pass", LoginScreen.password);
                }

                break;
            case 10004:
                // Clears the confirm overlay before the connector starts.
                GameCanvas.buttonScreen = null;
                GameCanvas.connector.start();
        }
    }

    @Override
    public final void paint(ScaledCanvas g) {
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GameCanvas.drawBackground(g);

        g.drawImage(Status.logo, GameCanvas.centerX - Status.logo.getWidth() / 2,
                this.panelY + 10 - Status.logo.getHeight() / 2, 0);

        // A -1 index would throw when it indexes Strings.serverNames below, so it is moved to 0.
        if (GameCanvas.serverList.selectedIndex == -1) {
            GameCanvas.serverList.selectedIndex = 0;
        }

        // Rows are 28 high and 35 apart, starting 50 below the panel. With panelY 73 they sit at
        // 123, 158 and 193.
        int startY = this.panelY + 50;

        for (int j = 0; j < menuItems.length; j++) {
            g.setColor(PanelRenderer.shadowFill);

            g.fillRect(this.panelX + 10, j * 35 + startY, this.panelWidth - 20, 28);
            PanelRenderer.drawPlainPanel(this.panelX + 10, j * 35 + startY, this.panelWidth - 20, 28, g);

            // The selected row is filled and framed again in the highlight colour over the normal
            // one.
            if (j == this.selectedIndex) {
                g.setColor(PanelRenderer.highlightFill);
                g.fillRect(this.panelX + 10, j * 35 + startY, this.panelWidth - 20, 28);
                PanelRenderer.drawPlainPanel(this.panelX + 10, j * 35 + startY, this.panelWidth - 20, 28, g);
            }

            if (j < menuItems.length) {
                if ((LoginScreen.account.equals("")) && (LoginScreen.pendingAccount.equals(""))) {
                    // In the three-item menu, row 2 is the server row and shows the selected
                    // server's name.
                    if (j == 2) {
                        Font.NumberFont.drawText(g, menuItems[j] + Strings.serverNames[
                                GameCanvas.serverList.selectedIndex],
                                this.panelX + this.panelWidth / 2, j * 35 + startY + 8, 2);
                    } else {
                        Font.NumberFont.drawText(g, menuItems[j], this.panelX
                                + this.panelWidth / 2, j * 35 + startY + 8, 2);
                    }

                } else if (j == 0) {
                    // A pending account is shown after ": ". Otherwise the stored account is
                    // shown, except a "tmpusr" account, which shows the bare label.
                    Font.NumberFont.drawText(g, menuItems[j]
                            + (LoginScreen.pendingAccount.equals("") ? account.startsWith("tmpusr") ? "" : ": "
                                    + LoginScreen.account : ": " + LoginScreen.pendingAccount),
                            this.panelX + this.panelWidth / 2, j * 35 + startY + 8, 2);
                } else if (j == 3) {
                    // Server row of the four-item menu. List index 5 is shown with the name at
                    // index 6.
                    Font.NumberFont.drawText(g, menuItems[j]
                            + Strings.serverNames[(GameCanvas.serverList.selectedIndex == 5 ? 6
                                    : GameCanvas.serverList.selectedIndex)],
                            this.panelX + this.panelWidth / 2, j * 35 + startY + 8, 2);
                } else {
                    Font.NumberFont.drawText(g, menuItems[j], this.panelX
                            + this.panelWidth / 2, j * 35 + startY + 8, 2);
                }
            }

        }

        // Soft-key icons are drawn only while no overlay is installed. super.paint runs last, so
        // the base class draws over the menu.
        if (GameCanvas.buttonScreen == null) {
            PanelRenderer.drawSlotIcons(g, leftKey, centerKey, rightKey);
        }

        super.paint(g);
    }

    @Override
    public final void onTick() {
        // centerKey follows the highlighted row from the same button row that paint labels. A
        // selection of -1 leaves centerKey unchanged.
        if ((LoginScreen.account.equals("")) && (LoginScreen.pendingAccount.equals(""))) {
            if ((this.selectedIndex >= 0) && (this.selectedIndex < buttonRows[0].length)) {
                centerKey = buttonRows[0][this.selectedIndex];
            }
        } else if ((this.selectedIndex >= 0) && (this.selectedIndex < buttonRows[1].length)) {
            centerKey = buttonRows[1][this.selectedIndex];
        }

        // Scrolls the background one pixel per tick. It wraps to 100 past three screen widths plus
        // 100; a 240-wide screen wraps after 820.
        GameScreen.cameraX += 1;
        if (GameScreen.cameraX > GameCanvas.screenWidth * 3 + 100) {
            GameScreen.cameraX = 100;
        }

        super.onTick();
    }

    @Override
    public final void handleInput() {
        // States 2 or 4 move the selection up and 8 or 6 move it down, wrapping at either end of
        // menuItems.
        if ((GameCanvas.keyStates[2]) || (GameCanvas.keyStates[4])) {
            this.selectedIndex -= 1;
            if (this.selectedIndex < 0) {
                this.selectedIndex = (menuItems.length - 1);
            }
        } else if ((GameCanvas.keyStates[8]) || (GameCanvas.keyStates[6])) {
            this.selectedIndex += 1;
            if (this.selectedIndex > menuItems.length - 1) {
                this.selectedIndex = 0;
            }
        }

        // The tap area starts 45 below the panel and is 140 high. A click picks the row by integer
        // division, so pointerY = panelY + 45 + 80 gives row 2. A release inside the area without
        // a click triggers the row already selected.
        if ((GameCanvas.pointerReleased) && (GameCanvas.inRegion(this.panelX + 10,
                this.panelY + 45, this.panelWidth - 10, 140))) {
            if (GameCanvas.pointerClicked) {
                this.selectedIndex = ((GameCanvas.pointerY
                        - (this.panelY + 45)) / 35);
            }

            if (!((LoginScreen.account.equals("")) && (LoginScreen.pendingAccount.equals("")))) {
                if ((this.selectedIndex >= 0)
                        && (this.selectedIndex < buttonRows[1].length)) {
                    buttonRows[1][this.selectedIndex].trigger();
                }

            } else if ((this.selectedIndex >= 0)
                    && (this.selectedIndex < buttonRows[0].length)) {
                buttonRows[0][this.selectedIndex].trigger();
            }

        }

        // Key state is reset only after the base class has seen it.
        super.handleInput();
        GameCanvas.resetKeys();
    }
}
