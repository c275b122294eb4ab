package app.widget;

import game.ui.Monster;
import game.ui.Player;

public final class Slot2 {
    public Group group;

    public int slotIndex;
    public Player image;
    public Monster info;
    public boolean active;
    /**
     * Throws if group or its items is null, or if slotIndex is out of range.
     */
    public final int getCount() {
        return this.group.items[this.slotIndex].frameId;
    }

    public Slot2() {
    }
}
