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
     * name and description are wrapped at 155 px in different fonts. attrs and stats are stored by
     * reference, not copied.
     */
    public DialogEntry(short typeIndex, byte levelIndex, String name, String description, String[] attrs, short[] stats, short cost) {
        this.level = levelIndex;
        this.names = Font.NumberFont.wrapText(name, 155);
        this.descriptions = Font.TextFont.wrapText(description, 155);
        this.options = attrs;
        this.icons = stats;
        this.cost = cost;
    }
}
