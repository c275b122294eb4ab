package app.widget;

/** A point the player walks to (Player.moveQueue); kind tells how the step is taken. */
public final class Goal {
    public int x;
    public int y;
    public int kind;

    public Goal(int x, int y, int kind, int dir) {
        this.x = x;
        this.y = y;
        this.kind = kind;
    }
}
