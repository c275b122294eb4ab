/*
 * Holds one announcement's title, kind, icon, priority, body text, line list and col/row anchor,
 * and stamps createdAt with the construction time.
 */
package app.widget;

import app.game.SyncVector;

/** An announcement (title, kind, icon, priority, body lines, anchor). */
public final class Announcement {
    public String title;
    public int priority;
    public byte kind;
    public String body;
    public SyncVector lines;
    public int col;
    public int row;
    public short iconId;
    public short iconFrame;
    public long createdAt;

    public Announcement(String title, byte kind, short iconId, short iconFrame, int priority, String body, SyncVector lines, int col, int row) {
        // The arguments overwrite every default below, so a null argument leaves its field null.
        this.title = "";
        this.priority = -1;
        this.body = "";
        this.lines = new SyncVector();
        this.col = -1;
        this.row = -1;
        this.title = title;
        this.iconId = iconId;
        this.iconFrame = iconFrame;
        this.priority = priority;
        this.body = body;
        this.lines = lines;
        this.col = col;
        this.row = row;
        this.createdAt = System.currentTimeMillis();
        this.kind = kind;
    }
}
