/*
 * Animates weather particles over the view for two types. Type 1 uses cobay.png with ten particles
 * that fall, drift sideways and cycle a 0 to 3 index. Type 3 uses tuyet.png in three depth layers
 * that fall at different speeds and scroll with parallax. Each particle is a Point whose x and y
 * hold world position in tenths of a pixel, with gridY a layer, gridX a sideways step, and offset
 * and stride an animation counter. update moves particles and respawns those leaving the view
 * through resetFlake, and render draws them relative to the camera. Other type values create
 * particles but never move or draw them.
 */
package effects;

import app.agent.GameCanvas;
import app.game.ScaledCanvas;
import app.game.SyncVector;
import app.widget.Point;
import app.widget.Scroller;
import app.widget.TileMap;
import d.a.graphics.ImageBitmap;
import game.ui.GameScreen;
import game.ui.MathUtil;

public final class WeatherEffect extends Effect {
    private SyncVector flakes;
    private byte type = 0;
    private int count = 0;

    private static ImageBitmap tuyetImage;
    private static ImageBitmap cobayImage;

    private static TileMap tuyetSprite; // Tuyet
    private static TileMap cobaySprite;

    static {
        // Images load once with the class; each TileMap is built the first time an effect of its
        // type is made.
        tuyetImage = GameCanvas.loadImage("/u/tuyet.png");
        cobayImage = GameCanvas.loadImage("/u/cobay.png");
    }

    public WeatherEffect(byte type, int count) {
        flakes = new SyncVector();
        this.type = type;
        switch (type) {
        case 1:
            if (cobaySprite == null) {
                cobaySprite = new TileMap(cobayImage, 16, 10); // Co bay
            }
            // Type 1 ignores the count argument and always makes 10 particles.
            count = 10;
            break;
        case 3:
            if (tuyetSprite == null) {
                tuyetSprite = new TileMap(tuyetImage, 5, 5); // Tuyet
            }
            break;
        }
        this.count = count;
        for (int i = 0; i < count; ++i) {
            // x is cameraX - 20 plus 5 times randomInt((screenWidth + 40) / 5), in tenths of a
            // pixel, so a 160 px screen uses randomInt(40).
            Point p = new Point((GameScreen.cameraX - 20 + MathUtil.randomInt((GameCanvas.screenWidth + 40) / 5) * 5) * 10,
                    (GameScreen.cameraY - 20 + MathUtil.randomInt(GameCanvas.screenHeight / 5) * 5) * 10);
            if (type == 3) {
                p.gridY = MathUtil.randomInt(3);
            } else {
                p.gridY = MathUtil.randomInt(4);
            }
            // offset is 16 plus 4 times randomInt(3), and stride starts at a random point below it
            // so particles animate out of step.
            p.offset = 16 + (MathUtil.randomInt(3) << 2);
            p.gridX = MathUtil.randomInRange(-1, 1);
            p.stride = MathUtil.randomInt(p.offset);
            this.flakes.addElement(p);
        }
    }

    /**
     * Respawns above the view at cameraY - spawnOffset instead of cameraY - 20, keeping the
     * particle's drift and animation counter.
     */
    private void resetFlake(Point f) {
        f.x = (GameScreen.cameraX - 20 + MathUtil.randomInt((GameCanvas.screenWidth + 40) / 5) * 5) * 10;
        f.y = (GameScreen.cameraY - GameCanvas.spawnOffset + MathUtil.randomInt(GameCanvas.screenHeight / 5) * 5) * 10;
        if (this.type == 3) {
            f.gridY = MathUtil.randomInt(3);
        } else {
            f.gridY = MathUtil.randomInt(4);
        }
    }

    @Override
    public final void update() {
        int i = 0;
        switch (this.type) {
        case 1:
            for (i = 0; i < this.count; ++i) {
                Point p = (Point) this.flakes.elementAt(i);
                // Type 1 falls 1 px and drifts gridX px per update, while stride cycles from 0 to
                // offset - 1.
                p.y += 10;
                p.x += p.gridX * 10;
                if (++p.stride >= p.offset) {
                    p.stride = 0;
                }
                // Lower layers reset higher: gridY 0 resets 120 px above the screen bottom and
                // gridY 3 at the bottom; passing margin on either side also resets.
                if (p.y / 10 > GameScreen.cameraY + GameCanvas.screenHeight - (3 - p.gridY) * 40 ||
                        p.x / 10 < GameScreen.cameraX - GameCanvas.margin ||
                        p.x / 10 > GameScreen.cameraX + GameCanvas.screenWidth + GameCanvas.margin) {
                    resetFlake(p);
                }
            }
            return;
        case 3:
            for (i = 0; i < this.count; ++i) {
                Point p = (Point) this.flakes.elementAt(i);
                // Deeper layers fall faster, 0.5 px per update for layer 0 and 1.5 px for layer 2,
                // and x gains 2, 4 or 6 tenths because + binds tighter than <<.
                p.y += (p.gridY + 1) * 5;
                p.x += p.gridY + 1 << 1;
                if (p.y / 10 > GameScreen.cameraY + GameCanvas.screenHeight - (3 - p.gridY) * 30) {
                    resetFlake(p);
                }
                // Parallax: layer 0 moves 40/120 = 1/3 of cameraX, layer 1 moves 1/6 and
                // layer 2 does not move. Flakes wrap by canvasWidth + 20 so they stay within 10 px
                // of either edge.
                int offset = GameScreen.cameraX * (2 - p.gridY) * 20 / 120;
                if (p.x / 10 + offset < GameScreen.cameraX - 10) {
                    p.x += (GameCanvas.screenWidth + 20) * 10;
                }
                if (p.x / 10 + offset > GameScreen.cameraX + GameCanvas.screenWidth + 10) {
                    p.x -= (GameCanvas.screenWidth + 20) * 10;
                }
            }
            return;
        }
    }

    @Override
    public final void render(ScaledCanvas g) {
        // Drawing is in screen coordinates, clipped from 200 px above the top to the screen
        // bottom.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.clipRect(0, -200, GameCanvas.screenWidth, GameCanvas.screenHeight + 200);
        switch (this.type) {
        case 1:
            for (int i = 0; i < this.count; ++i) {
                Point p = (Point) this.flakes.elementAt(i);
                // stride / (offset / 4) is always 0 to 3: offset 20 divides stride 0 to 19 by 5.
                cobaySprite.drawRow(p.stride / (p.offset / 4), p.x / 10 - GameScreen.cameraX, p.y / 10 - GameScreen.cameraY, 0, 3, g);
            }
            return;
        case 3:
            for (int i = 0; i < this.count; ++i) {
                Point p = (Point) this.flakes.elementAt(i);
                // Layer 0 particles move but are never drawn.
                if (p.gridY > 0) {
                    if (Scroller.shared == null) {
                        Scroller.shared = new Scroller();
                    }
                    // Drawing takes its parallax from Scroller.shared.position, created on demand,
                    // while update wraps against cameraX.
                    int offset = Scroller.shared.position * (2 - p.gridY) * 20 / 120 - GameScreen.cameraX;
                    tuyetSprite.drawRow(p.gridY, offset + p.x / 10, p.y / 10 - GameScreen.cameraY, 2, 0, g);
                }
            }
            return;
        }
    }
}
