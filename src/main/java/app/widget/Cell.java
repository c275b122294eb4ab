package app.widget;

/**
 * Plain data. Slot2.getCount reads extra.
 */
public final class Cell {
    public int kind;
    public int amount;
    public int extra;
}
