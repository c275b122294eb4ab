/*
 * Holds animation state in public fields for other code to fill; a new instance has an empty
 * frames vector, four empty frameBytes slots and loaded false.
 */
package effects;

import app.game.SyncVector;
import game.ui.Draw;

public final class AnimationData {
    public SyncVector frames;
    public byte[] frameAnimData;
    public byte[] data;
    public Draw[] parts;
    public int maxOffsetY;
    public int maxWidth;
    public byte[][] frameBytes;
    public boolean loaded;

    public AnimationData() {
        this.frames = new SyncVector();
        new SyncVector();
        this.frameBytes = new byte[4][];
        this.loaded = false;
    }
}
