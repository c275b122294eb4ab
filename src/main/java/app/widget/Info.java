package app.widget;

/**
 * Effect matches on id, and Card.hasEffectType matches on count. A "#" in name is replaced by the
 * effect's value.
 */
public final class Info {
    public String name;
    public int count;
    public int id;

    public Info() {
    }
}
