package app.widget;

/** An area of the map (GameConfig.rects), edges included. */
public final class Rect {
    /**
     * Edges are inclusive: x1 0 and x2 10 span 11 units.
     */
    public int x1, y1, x2, y2;
}
