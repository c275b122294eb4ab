/*
 * Formats the value into the definition's pattern by replacing '#', and caches the text on the
 * first call, so later changes to value are not shown.
 */
package app.widget;

import app.game.Util;

/** A computed stat attribute pairing a definition template with a value. */
public final class Attribute {
    public AttributeDef template;
    public int value;

    private String cachedText;

    public final String getText() {
        if (cachedText != null) {
            return cachedText;
        }
        // These three type codes print value/1000, so 1500 shows as 1.5.
        if (template.typeCode == 0x3e || template.typeCode == 0x40 || template.typeCode == 0x46) {
            float fValue = value / 1000f;
            cachedText = Util.replace(template.pattern, "#", String.valueOf(fValue));
        } else {
            cachedText = Util.replace(template.pattern, "#", String.valueOf(value));
        }
        return cachedText;
    }
}
