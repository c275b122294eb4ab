/*
 * Pairs a Card with a slot, a count, a bonus and a note that starts empty.
 */
package app.widget;

public final class Holder {
    public String note;
    public Card card;
    public int slot;
    public int count;
    public int bonus;
    public Holder() {
        note = "";
    }
}
