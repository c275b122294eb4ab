package app.game;

import app.agent.MainAgent;

/** The server the login screen has chosen, handed to the connection before it connects. */
public final class Session {
    /** The reconnect loop (SessionStarter) connects to ServerConnection.serverHost/serverPort. */
    public static void refresh() {
        // Copies the values at the moment of the call; a later change to MainAgent's server needs
        // another refresh.
        ServerConnection.serverHost = MainAgent.serverHost;
        ServerConnection.serverPort = MainAgent.serverPort;
    }
}
