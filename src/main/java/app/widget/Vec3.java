package app.widget;

/** Three-element integer array holder. */
public final class Vec3 {
    /**
     * Three slots that start at zero.
     */
    public int[] values = new int[3];
}
