package app.widget;

/** Two waypoint arrays with a count. */
public final class Options {
    /**
     * count is stored apart from either array's length.
     */
    public Waypoint[] primary;
    public Waypoint[] secondary;
    public int count;
}
