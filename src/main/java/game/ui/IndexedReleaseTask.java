/*
 * Loads a level by index, clamped into the bounds of GameConfig.levels, then collects garbage,
 * reactivates GameScreen while connected, dismisses the overlay and clears GameCanvas.releasing.
 */
package game.ui;

import app.agent.GameCanvas;
import app.game.ServerConnection;

class IndexedReleaseTask implements Runnable {
    
    private final int index;
    
    IndexedReleaseTask(final int index) {
        this.index = index;
    }

    @Override
    public void run() {
        try {
            int index = this.index;
            if (index < 0) {
                index = 0;
            }
            if (index >= GameConfig.levels.size()) {
                index = GameConfig.levels.size() - 1;
            }
            GameConfig.loadLevel(index);
        }
        catch (Exception ex) {
            // A failed load is only printed, so the cleanup below still runs.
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
