package app.widget;

/** Global game state flags and counters. */
public final class GlobalState {
    /**
     * These are static and shared, starting as false and zero.
     */
    public static boolean paused;
    public static long lastTickTime;
    public static int frameCounter;
}
