/*
 * Takes its Rule from the static Spawn.table by index and keeps delay divided by 1000, so 2500
 * becomes 2.
 */
package app.widget;

public final class Spawn {
    public short code;
    public static Rule[] table;

    public Rule rule;
    public int delay;
    public int startSeconds;

    public Spawn(byte index, int value, int delay, short code) {
        rule = Spawn.table[index];
        startSeconds = value;
        this.delay = delay / 1000;
        this.code = code;
    }
}
