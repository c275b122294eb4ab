/*
 * Keeps one named chat channel's history as a list of display lines. Each message is wrapped at
 * 160 px in the small font and appended. appendTagged first adds a sender line prefixed "c3@" and
 * prefixes each wrapped line with "c0". Every append ends by trimming the history to 50 lines.
 */
package app.widget;

import app.game.Font;
import app.game.SyncVector;
import game.ui.GameScreen;

public final class ChatChannel {
    public SyncVector lines = new SyncVector();
    public long lastUpdate = 0L;
    public String name;
    public int channel;

    public ChatChannel(String name, int channel) {
        this.name = name;
        this.channel = channel;
    }

    /** Keeps at most 50 lines, always preserving the first one. */
    private void trimHistory() {
        while (this.lines.size() > 50) {
            this.lines.removeElementAt(1);
        }
    }

    public final void appendMessage(String message) {
        // True only when this channel is selected and the view was on its last line before the
        // append, so the scrollbar is updated only when the reader was already at the bottom.
        boolean flag = GameScreen.chatEnabled && ChatManager.getInstance().getSelected() == this && GameScreen.selectedIndex == this.lines.size() - 1;
        SyncVector lines = Font.SmallFont.wrapToVector(message, 160);
        for (int i = 0; i < lines.size(); i++) {
            this.lines.addElement(lines.elementAt(i));
        }
        if (flag) {
            GameScreen.getInstance().updateScrollbar();
        }
        this.trimHistory();
    }

    public final void appendTagged(String tag, String message) {
        boolean flag = GameScreen.chatEnabled && ChatManager.getInstance().getSelected() == this && GameScreen.selectedIndex == this.lines.size() - 1;
        this.lines.addElement("c3@" + tag);
        SyncVector lines = Font.SmallFont.wrapToVector(message, 160);
        for (int i = 0; i < lines.size(); i++) {
            this.lines.addElement("c0" + lines.elementAt(i));
        }
        if (flag) {
            GameScreen.getInstance().updateScrollbar();
        }
        this.trimHistory();
    }
}
