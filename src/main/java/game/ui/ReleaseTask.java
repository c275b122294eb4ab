/*
 * Loads the level at the given index without clamping, then collects garbage, reactivates
 * GameScreen while connected, dismisses the overlay and clears GameCanvas.releasing.
 */
package game.ui;

import app.agent.GameCanvas;
import app.game.ServerConnection;

class ReleaseTask implements Runnable {
    
    private final int index;
    
    ReleaseTask(final int index) {
        this.index = index;
    }

    @Override
    public void run() {
        try {
            GameConfig.loadLevel(this.index);
        }
        catch (Exception ex) {
            // Errors are printed only; cleanup continues.
            ex.printStackTrace();
        }
        System.gc();
        if (ServerConnection.getInstance().isConnected()) {
            GameScreen.getInstance().activate();
        }
        GameCanvas.dismissOverlay();
        GameCanvas.releasing = false;
    }
}
