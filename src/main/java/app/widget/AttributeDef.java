package app.widget;

/** Attribute definition: a type code and a text pattern. */
public final class AttributeDef {
    /**
     * Attribute.getText puts the value in place of "#" in pattern.
     */
    public int typeCode;
    public String pattern;
}
