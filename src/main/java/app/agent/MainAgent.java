/*
 * Application object whose constructor runs init, which sets up the server connection listener,
 * stores itself in the static instance, reads the agent name and provider id from bundled text
 * assets, builds math tables and installs the menu scene on the game view, leaving the view
 * paused. The static block fills the connection defaults the rest of the program reads. Both
 * loadAndShow and reset end by exiting, and loadAndShow needs init to have set instance first.
 */
package app.agent;

import app.game.GameView;
import app.game.MenuScreen;
import app.game.Prefs;
import app.game.ServerConnection;

import engine.platform.application.Application;
import d.a.error.ResourceException;
import game.ui.MathUtil;

import net.Packets;

import java.io.InputStream;

public class MainAgent extends Application {
    public static boolean connected;
    public static MainAgent instance;
    public static byte state;
    public static byte mode;
    public static byte retryCount;
    public static int[] serverPorts;
    public static int serverPort;
    public static int[] stepTable;
    public static String agentName;
    public static byte providerId;
    public static byte[] layerMap;
    public static String serverHost;
    public static String[] serverHosts;

    static {
        // The host and port tables have eight entries each, as do layerMap and stepTable.
        MainAgent.serverHosts = new String[] { "203.0.113.1", "203.0.113.1", "203.0.113.1", "203.0.113.1", "203.0.113.1", "203.0.113.1", "203.0.113.1", "203.0.113.1" };
        MainAgent.serverPorts = new int[] { 14444, 14444, 14444, 14444, 14444, 14444, 14444, 14444 };
        MainAgent.layerMap = new byte[] { 0, 0, 0, 1, 0, 0, 0, 0 };
        MainAgent.stepTable = new int[] { 0, 1, 2, 3, 4, 5, 0, 6 };
        MainAgent.mode = 1;
        MainAgent.state = 0;
        MainAgent.serverPort = 14444;
        MainAgent.serverHost = "";
        MainAgent.providerId = 0;
        MainAgent.retryCount = 0;
        MainAgent.connected = false;
    }

    public MainAgent() {
        super();
        // Running init here sets instance as soon as an object exists, and loadAndShow
        // dereferences it.
        this.init();
    }

    public static String readAsset(final String loc) {
        // Reads the whole asset in one read of available() bytes and decodes it as UTF-8; any
        // exception leaves the result as the empty string.
        final InputStream stream = Prefs.openStream("/" + loc);
        String ret = "";
        try {
            final int size = stream.available();
            final byte[] buffer = new byte[size];
            stream.read(buffer);
            stream.close();
            ret = new String(buffer, "UTF-8");
        } catch (Exception exc) {
        }
        return ret;
    }

    public static void loadAndShow(final String url) {
        // A null or empty url does nothing. Otherwise exit runs only if openUrl returns normally;
        // on a ResourceException the trace is printed and the application keeps running.
        if ((url == null) || url.equals("")) {
        }
        else {
            try {
                MainAgent.instance.openUrl(url);
                MainAgent.instance.exit();
            }
            catch (ResourceException re) {
                re.printStackTrace();
            }
        }
    }

    public void init() {
        ServerConnection.getInstance().setListener(Packets.create());
        MainAgent.instance = this;
        MainAgent.agentName = MainAgent.readAsset("agent.txt");
        // provider.txt must hold a decimal number in -128..127; any other text, including the
        // empty string readAsset returns on failure, makes parseByte throw NumberFormatException
        // out of init and so out of the constructor.
        MainAgent.providerId = Byte.parseByte(MainAgent.readAsset("provider.txt"));
        System.out.println("AGENT: " + MainAgent.agentName + ", PROVIDER: " + MainAgent.providerId);
        MathUtil.initTables();
        MenuScreen.tickCount = 0;
        GameCanvas.softKeys = new MenuScreen();
        final GameCanvas menu = GameCanvas.getInstance();
        GameView.getInstance().scene = menu;
        GameView.getInstance().attach(this);
        GameView.getInstance().pause();
    }

    public final void reset() {
        // Clears the shared running flag and requests a collection before exiting; nothing is
        // opened, unlike loadAndShow.
        GameView.running = false;
        System.gc();
        this.exit();
    }
}
