package app.widget;

/** A text paired with a byte code. */
public final class NameTag {
    public String text;
    public byte color;

    /**
     * color is stored as given, with no range check.
     */
    public NameTag(String text, byte color) {
        this.text = text;
        this.color = color;
    }
}
