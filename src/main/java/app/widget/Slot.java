package app.widget;

/** A single slot descriptor. */
public final class Slot {
    /**
     * Plain data holder, and every field starts at zero.
     */
    public byte offsetX;
    public byte offsetY;
    public short spriteId;
}
