/*
 * Shows player chat as bubbles and pages through messages that contain newlines. create wraps the
 * text to the bubble width and registers the bubble in activeEffects. update follows the owner,
 * counts life down and slides the bubble upward, and render sizes the box from the wrapped line
 * count. For multi-line messages showText keeps the paging state in the static currentBubble and
 * attaches an OK widget whose event id 8000 reaches onEvent, which swaps in the next page.
 */
package effects;

import app.agent.GameCanvas;
import app.game.Font;
import app.game.ScaledCanvas;
import app.widget.Callback;
import app.widget.Strings;
import app.widget.Widget;
import game.ui.Draw;
import game.ui.MathUtil;
import game.ui.Player;

/**
 * A speech bubble above a Player. The owner's chatBubble points at the bubble it currently shows, and
 * any other bubble of that owner removes itself.
 */
public final class ChatBubble extends Effect implements Callback {
    /**
     * Only one paged message is tracked; onEvent works on this field rather than on the bubble it
     * is called on.
     */
    public static ChatBubble currentBubble;
    private int bubbleWidth;
    private int bubbleHeight;
    private int anchorX;
    private int anchorY;
    /**
     * Starts at 7 and drops by one per update until 1, so the bubble rises 6 px over its first six
     * updates.
     */
    private int offsetY;
    /**
     * Counts down once per update; a negative value never reaches 0, leaving removal to the
     * owner's chatBubble.
     */
    private int life;
    private Player owner;
    private String[] lines;
    private String[] pages;

    public Widget okButton;
    private int pageIndex;

    public ChatBubble() {
        this.bubbleWidth = 100;
    }

    public static ChatBubble create(String text, int lifespan, Player sender) {
        ChatBubble bubble = new ChatBubble();
        // Text under 10 characters gets a 64 px bubble, but a 128 px wide screen always uses 128;
        // text wraps at width minus 10, e.g. 90 px by default.
        if (text.length() < 10) {
            bubble.bubbleWidth = 64;
        }
        if (GameCanvas.screenWidth == 128) {
            bubble.bubbleWidth = 128;
        }
        bubble.lines = Font.base.wrapText(text, bubble.bubbleWidth - 10);
        bubble.life = lifespan;
        bubble.owner = sender;
        bubble.anchorX = sender.posX2;
        bubble.anchorY = sender.posY2;
        sender.chatBubble = bubble;
        bubble.offsetY = 7;
        Effect.activeEffects.addElement(bubble);
        return bubble;
    }

    public static void showText(String content, int delay, Player sender) {
        // For example "Hi\nBye" yields two pages, and the first is shown at once.
        String[] parts = MathUtil.split(content, "\n", 0);
        if (parts.length == 1) {
            create(parts[0], 1000, sender);
        } else {
            currentBubble = create(parts[0], 1000, sender);
            currentBubble.pageIndex = 0;
            currentBubble.pages = parts;
            // The widget is created with the first page's bubble as its callback and later pages
            // share it, so onEvent follows currentBubble rather than this.
            currentBubble.okButton = new Widget(Strings.okLabel, currentBubble, 8000, null);
        }
    }

    @Override
    public final void update() {
        if (this.owner != null) {
            this.anchorX = this.owner.posX2;
            this.anchorY = this.owner.posY2;
            // Keeps the bubble above the owner's hitbox with 10 px to spare.
            this.bubbleHeight = this.owner.hitboxHeight + 10;
        }

        if (life > 0) {
            this.life--;
        }
        if (this.offsetY > 1) {
            this.offsetY--;
        }
        // The bubble goes away when its owner shows another bubble, when chatBubble is cleared or when
        // life reaches 0. A lifespan of 0 removes it on the first update.
        if (this.owner != null && this.owner.chatBubble != null &&
                this.owner.chatBubble != this ||
                this.owner != null && this.owner.chatBubble == null ||
                this.life == 0) {
            Effect.removedEffects.removeElement(this);
            Effect.activeEffects.removeElement(this);
        }
    }

    @Override
    public final void onEvent(int id, Object data) {
        switch (id) {
        case 8000:
            // Event ids other than 8000 are ignored.
            int nextPage = currentBubble.pageIndex + 1;
            if (nextPage >= currentBubble.pages.length) {
                // After the last page, clearing chatBubble makes the bubble remove itself on its next
                // update.
                currentBubble.owner.chatBubble = null;
                currentBubble = null;
                break;
            }
            // The next page inherits the remaining life. Taking over chatBubble retires the previous
            // page's bubble.
            ChatBubble bubble = create(currentBubble.pages[nextPage], currentBubble.life, currentBubble.owner);
            bubble.pageIndex = nextPage;
            bubble.pages = currentBubble.pages;
            bubble.okButton = currentBubble.okButton;

            currentBubble = bubble;
            break;
        }
    }

    @Override
    public final void render(ScaledCanvas graphics) {
        int cx = this.anchorX;
        int cy = this.anchorY;
        {
            // The white fill is one pixel wider and taller than the black outline; with 2 lines,
            // bubbleHeight 40 and offsetY 1 the box spans cy-88 to cy-51.
            graphics.setColor(16777215);
            graphics.fillRoundRect(cx - this.bubbleWidth / 2 - 1, cy - this.bubbleHeight - 15 + this.offsetY
                    - this.lines.length * 12 - 10, this.bubbleWidth + 2, (this.lines.length + 1) * 12 + 1, 12, 12);
            graphics.setColor(0);
            graphics.drawRoundRect(cx - this.bubbleWidth / 2 - 1, cy - this.bubbleHeight - 15 + this.offsetY - this.lines.length * 12 - 10,
            		this.bubbleWidth + 1, (this.lines.length + 1) * 12, 12, 12);
            // In that example sprite 941 sits at cy-52, on the box's lower edge.
            Draw.drawSprite(graphics, 941, cx - 3, cy - this.bubbleHeight - 15 + this.offsetY + 2, 0, 17);
            for (int i = 0; i < this.lines.length; ++i) {
                // Lines are 12 px apart, the first at cy-82 in that example.
                Font.text.drawText(graphics, this.lines[i], cx, cy - this.bubbleHeight - 15 + this.offsetY + i * 12 - this.lines.length * 12 - 4, 2);
            }
        }
    }
}
