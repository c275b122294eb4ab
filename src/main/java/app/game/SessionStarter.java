/*
 * Reconnect loop started by ServerConnection.reconnect. Each round enters the game canvas, drops
 * the connection, waits 5 seconds and reconnects to the last server. It then sends the stored
 * login and, after up to 10 seconds, the character selection, then waits up to 5 more seconds.
 * Rounds repeat while reconnecting is set and the active screen is not the game screen.
 */
package app.game;

import app.agent.GameCanvas;
import game.ui.GameScreen;
import game.ui.LoginScreen;
import game.ui.MainMenu;
import net.PacketSender;

class SessionStarter implements Runnable
{
    final ServerConnection owner;
    
    SessionStarter(final ServerConnection owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        do {
            try {
                GameCanvas.enterGame();
                this.owner.disconnect();
                Thread.sleep(5000L);
                this.owner.connect(ServerConnection.serverHost, ServerConnection.serverPort);
                // connect returns at once, so this packet waits in the queue until the key
                // exchange sets encrypted.
                PacketSender.getInstance().sendLoginRequest(LoginScreen.account, LoginScreen.password, "1.4.8");
                ServerConnection.waitFor(10000L);
                PacketSender.getInstance().sendSelectCharacter(MainMenu.selectedName);
                ServerConnection.waitFor(5000L);
            }
            catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        } while (ServerConnection.reconnecting && GameCanvas.softKeys != GameScreen.instance);
    }
}
