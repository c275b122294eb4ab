/*
 * Holds an index and the animation Cells that Slot2 reads frames from.
 */
package app.widget;

public final class Group {
    public int index;
    public Cell[] items;
    public Group() {
    }
}
