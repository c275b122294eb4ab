/*
 * Owns the chat channels, the index of the selected channel and a list of ignored names. The
 * constructor builds four fixed channels (public, private, trade and clan, with codes 0, 1, 3 and
 * 4) and posts their welcome lines. createChannel adds further code-2 channels by name.
 * postMessage finds or creates a channel by name before appending a tagged message.
 */
package app.widget;

import app.agent.GameCanvas;
import app.game.SyncVector;

/**
 * The instance is created on first use, by one thread at a time. reset drops it, so the next
 * getInstance rebuilds the channels and welcome lines and clears the ignore list.
 */
public final class ChatManager {
    private static ChatManager instance;
    public SyncVector channels = new SyncVector();
    public int selected = 0;
    public SyncVector ignored = new SyncVector();
    public static boolean showPublic;
    public static boolean showPrivate;
    public static boolean showTrade;
    public static boolean showClan;

    public ChatManager() {
        this.channels.addElement(new ChatChannel(Strings.publicChannel[0], 0));
        this.channels.addElement(new ChatChannel(Strings.privateChannel[0], 1));
        this.channels.addElement(new ChatChannel(Strings.tradeChannel[0], 3));
        this.channels.addElement(new ChatChannel(Strings.clanChannel[0], 4));
        // Set before the welcome lines: appendMessage asks getInstance for the selected channel.
        instance = this;
        ChatChannel channel = this.findChannel(Strings.tradeChannel[0]);
        channel.appendMessage("c8" + Strings.tradeChannel[1]);
        channel.appendMessage("c8" + Strings.tradeChannel[2]);
        channel.appendMessage("c8" + Strings.tradeChannel[3]);
        this.findChannel(Strings.privateChannel[0]).appendMessage("c8" + Strings.privateChannel[1]);
        this.findChannel(Strings.clanChannel[0]).appendMessage("c8" + Strings.clanChannel[1]);
        this.findChannel(Strings.publicChannel[0]).appendMessage("c8" + Strings.publicChannel[1]);
    }

    public static synchronized ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    /**
     * Only drops the reference; the static show flags keep their values.
     */
    public static void reset() {
        instance = null;
    }

    /**
     * setSelected stores its argument unchecked, so callers must keep selected within channels.
     */
    public final ChatChannel getSelected() {
        return (ChatChannel) this.channels.elementAt(this.selected);
    }

    /**
     * With 5 channels, index 4 wraps to 0; previousChannel maps 0 back to 4.
     */
    public final void nextChannel() {
        this.selected++;
        if (this.selected > this.channels.size() - 1) {
            this.selected = 0;
        }
    }

    public final void previousChannel() {
        this.selected--;
        if (this.selected < 0) {
            this.selected = this.channels.size() - 1;
        }
    }

    public final void setSelected(int selected) {
        this.selected = selected;
    }

    public final void selectLast() {
        this.selected = this.channels.size() - 1;
    }

    public final void selectChannel(ChatChannel channel) {
        this.selected = this.channels.indexOf(channel);
    }

    /**
     * New channels get code 2 and go last, so selectLast picks the newest; without frame art a
     * friend hint is posted first.
     */
    public final ChatChannel createChannel(String name) {
        ChatChannel channel = new ChatChannel(name, 2);
        if (!GameCanvas.useFrameArt) {
            channel.appendMessage("c2" + Strings.friendHint);
        }
        this.channels.addElement(channel);
        return channel;
    }

    /**
     * Matching uses equals and is case-sensitive; a name already present is not added again.
     */
    public final void addIgnored(String name) {
        for (int i = 0; i < this.ignored.size(); i++) {
            if (((String) this.ignored.elementAt(i)).equals(name)) {
                return;
            }
        }
        this.ignored.addElement(name);
    }

    /**
     * Removes only the first match; addIgnored keeps names unique, so there is at most one.
     */
    public final void removeIgnored(String name) {
        for (int i = 0; i < this.ignored.size(); i++) {
            if (((String) this.ignored.elementAt(i)).equals(name)) {
                this.ignored.removeElementAt(i);
                break;
            }
        }
    }

    public final boolean isIgnored(String name) {
        boolean flag = false;
        for (int i = 0; i < this.ignored.size(); i++) {
            if (((String) this.ignored.elementAt(i)).equals(name)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Returns the first channel whose name equals the argument, or null when none does.
     */
    public final ChatChannel findChannel(String name) {
        ChatChannel channel = null;
        for (int i = 0; i < this.channels.size(); i++) {
            channel = (ChatChannel) this.channels.elementAt(i);
            if (channel.name.equals(name)) {
                return channel;
            }
        }
        return null;
    }

    /**
     * A name with no channel gets a new code-2 channel, then the sender line and the wrapped
     * message are appended.
     */
    public final void postMessage(String channelName, String from, String message) {
        ChatChannel channel = this.findChannel(channelName);
        if (channel == null) {
            channel = this.createChannel(channelName);
        }
        channel.appendTagged(from, message);
    }
}
