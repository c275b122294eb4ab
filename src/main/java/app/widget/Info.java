package app.widget;

/**
 * Effect matches on id, and Card.hasEffectType matches on kind. A "#" in name is replaced by the
 * effect's value.
 */
public final class Info {
    public String name;
    public int kind;
    public int id;

    public Info() {
    }
}
