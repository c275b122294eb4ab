package app.widget;

import app.game.Font;

/** Wrapped name and description text with option, icon and cost data. */
public final class DialogEntry {
    public String[] names;
    public String[] descriptions;
    public int level;
    public short[] icons;
    public String[] options;
    public short cost;

    /**
     * name and description are wrapped at 155 px in different fonts. options and icons are stored by
     * reference, not copied.
     */
    public DialogEntry(short typeIndex, byte levelIndex, String name, String description, String[] options, short[] icons, short cost) {
        this.level = levelIndex;
        this.names = Font.NumberFont.wrapText(name, 155);
        this.descriptions = Font.TextFont.wrapText(description, 155);
        this.options = options;
        this.icons = icons;
        this.cost = cost;
    }
}
