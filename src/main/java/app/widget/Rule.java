/*
 * Plain record of type, amount, flag and code, looked up through Spawn.table.
 */
package app.widget;

public final class Rule {
    public byte type;
    public int amount;
    public byte flag;
    public int code;

    public Rule() {
    }
}
