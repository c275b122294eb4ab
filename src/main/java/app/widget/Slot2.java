package app.widget;

import game.ui.Monster;
import game.ui.Player;

public final class Slot2 {
    public Group group;

    public int frameIndex;
    public Player player;
    public Monster monster;
    public boolean active;
    /**
     * Throws if group or its items is null, or if frameIndex is out of range.
     */
    public final int getFrameId() {
        return this.group.items[this.frameIndex].frameId;
    }

    public Slot2() {
    }
}
