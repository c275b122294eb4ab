/*
 * Runs off the UI thread: it shows a bubble, then six times, once a second, picks a direction 0, 1
 * or 2 from minimapPixels, shows its name and applies it through applyHintDirection.
 */
package game.ui;

import app.game.ScaledCanvas;
import effects.ChatBubble;

class HintTask implements Runnable {
    final GameScreen world;

    HintTask(GameScreen game) {
        world = game;
    }

    @Override
    public void run() {
        ChatBubble.showText("Diệt ma", 500, Player.getInstance());
        for (int step = 0; step < 6; ++step) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            byte direction = 0;
            // Direction 2 is chosen when the sampled pixel is nonzero. Otherwise the nonzero
            // pixels in this step's block are compared with those along a stride of 6 *
            // itemHeight, and direction 1 is chosen if the stride has more.
            if (world.minimapPixels[world.itemHeight * step
                    + world.itemHeight * 12 * ScaledCanvas.scale] == 0) {
                int rowCount = 0;

                for (int col = 0; col < world.itemHeight; ++col) {
                    if (world.minimapPixels[world.itemHeight * step + col] != 0) {
                        ++rowCount;
                    }
                }

                int columnCount = 0;

                for (int row = 0; row < world.itemHeight; ++row) {
                    // With itemHeight 10 and step 2, this reads indices 20, 80, 140, and so on.
                    if (world.minimapPixels[(row * 6 + step) * world.itemHeight] != 0) {
                        ++columnCount;
                    }
                }

                if (rowCount < columnCount) {
                    direction = 1;
                }
            } else {
                direction = 2;
            }

            ChatBubble.showText("Diệt ma: " + world.directionNames[direction], 500, Player.getInstance());
            GameScreen.applyHintDirection(world, direction);
        }
    }
}
