package app.widget;

/**
 * Plain data, one frame of an animation Group. Slot2.getFrameId reads frameId.
 */
public final class Cell {
    public int offsetX;
    public int offsetY;
    public int frameId;
}
