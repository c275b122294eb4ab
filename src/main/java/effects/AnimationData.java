package effects;

import app.game.SyncVector;
import game.ui.Draw;

/**
 * Holder for animation frames and parts. loaded stays false until it is filled.
 */
public final class AnimationData {
    public SyncVector frames;
    public byte[] data1;
    public byte[] data2;
    public Draw[] parts;
    public int count;
    public int size;
    public byte[][] frameBytes;
    public boolean loaded;

    public AnimationData() {
        this.frames = new SyncVector();
        new SyncVector();
        this.frameBytes = new byte[4][];
        this.loaded = false;
    }
}
