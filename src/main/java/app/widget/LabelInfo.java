package app.widget;

/** Code with two associated texts. */
public final class LabelInfo {
    /**
     * Plain holder. The texts start null and code starts at zero.
     */
    public String description;
    public String label;
    public int code;
}
