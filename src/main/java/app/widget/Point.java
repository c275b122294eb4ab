package app.widget;

/** A 2-D integer point with extra integer fields. */
public final class Point {
    public int x;
    public int y;
    public int stride;
    public int gridX;
    public int gridY;
    public int offset;

    /**
     * gridX, gridY and offset keep their default of zero in both constructors.
     */
    public Point() {
        this.stride = 0;
        this.x = 0;
        this.y = 0;
    }

    public Point(int x, int y) {
        this.stride = 0;
        this.x = x;
        this.y = y;
    }
}
