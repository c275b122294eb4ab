/*
 * Named entry at a column and row that starts unpressed; the constructor takes the column before
 * the row.
 */
package app.widget;

public final class Reward {
    public short row;
    public short col;
    public String name;
    public boolean pressed;

    public Reward(String name, short col, short row) {
        this.pressed = false;
        this.col = col;
        this.row = row;
        this.name = name;
    }
}
