/*
 * Shows short messages one at a time in a strip at the top of the screen. show adds a message to a
 * queue of at most 11, or merges it into the shown or the last queued one. update, called once per
 * tick, runs a state machine: it takes the next message, slides it in from the right edge, holds
 * it, scrolls it off to the left and pauses. paint draws the current message clipped to the strip.
 * All of this state is static and shared by the three methods.
 */
package game.ui;

import app.agent.GameCanvas;
import app.game.Font;
import app.game.ScaledCanvas;
import app.game.SyncVector;
import app.widget.PanelRenderer;

public final class MessageBanner {

    /**
     * current is the message on screen, or null once the queue has run dry. textWidth is its
     * measured width and offsetX its left edge.
     */
    private static ChatMessage current;
    private static SyncVector queue = new SyncVector();
    private static int timer;
    /**
     * Starting at 5 makes the first update take the first queued message.
     */
    private static int state = 5;
    private static int offsetX;
    private static int textWidth;
    private static int marginX = 2;
    public static int bannerHeight = 15;

    // States: 0 slide in, 2 hold, 3 scroll out, 4 pause, 5 take next message
    public static void update() {
        // In touch mode the strip is 20 px tall while messages run, and it collapses to 0 when the
        // queue is empty.
        if (GameCanvas.touchMode) bannerHeight = 20;

        if (state == 0) {
            // Each tick closes a third of the gap to marginX, using integer division. From 240 the
            // offset goes 161, 108, 73 and so on until the gap is under 3, then it snaps to
            // marginX + 2.
            int bannerStartX = marginX;
            if ((offsetX += (bannerStartX - offsetX) / 3) - bannerStartX < 3) {
                offsetX = marginX + 2;
                state = 2;
                timer = 0;
            }
        } else if (state == 2) {
            timer++;
            // The hold ends after lifetime + 1 ticks.
            if (timer > current.lifetime) {
                state = 3;
                timer = 0;
            }
        } else if (state == 3) {
            // Scrolling runs at 6 px per tick while the text's right edge is far out, then slows to 2
            // until it passes marginX.
            if (offsetX + textWidth < marginX + GameCanvas.screenWidth - 160)
                offsetX -= 6;
            else
                offsetX -= 2;

            if (offsetX + textWidth < marginX) {
                state = 4;
                timer = 0;
            }
        } else if (state == 4) {
            // The pause between messages lasts 11 ticks.
            timer++;
            if (timer > 10) {
                state = 5;
                timer = 0;
            }
        } else if (state == 5) {
            if (queue.size() > 0) {
                ChatMessage nextMsg = (ChatMessage) queue.firstElement();
                queue.removeElementAt(0);
                // A message whose text equals the current one is dropped and the state stays 5, so
                // the next tick tries the following message.
                boolean isDuplicate = current != null && nextMsg.text.equals(current.text);
                if (!isDuplicate) {
                    current = nextMsg;
                    textWidth = nextMsg.font.measure(current.text);
                    timer = 0;
                    state = 0;
                    offsetX = GameCanvas.screenWidth;
                }
            } else {
                current = null;
                if (GameCanvas.touchMode) bannerHeight = 0;
            }
        }
    }

    public static void paint(ScaledCanvas scaledCanvas) {
        int topOffset = GameCanvas.hasTopBar ? 16 : 0;
        int bannerWidth = GameCanvas.screenWidth;

        if (current != null) {
            scaledCanvas.clipRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

            if (!GameCanvas.touchMode) {
                // Without touch, the panel reaches past each side so its frame edges fall off
                // screen. The text is then clipped to the strip plus 5 px below it.
                PanelRenderer.drawPanel(-6, topOffset - 4, bannerWidth + 10, bannerHeight + 8, scaledCanvas);
            } else {
                scaledCanvas.setColor(0);
                scaledCanvas.fillRect(0, topOffset, bannerWidth, bannerHeight);
            }

            scaledCanvas.clipRect(0, topOffset, bannerWidth, bannerHeight + 5);
            current.font.drawText(scaledCanvas, current.text, offsetX, topOffset + 5, 0);
        }
    }

    public static void show(String text, int lifetime, Font font) {
        int overlapIndex = 7;
        boolean handled = false;

        // Exact repeats of the shown text or the last queued text are ignored.
        if (current != null && current.text != null && text.equals(current.text)) {
            handled = true;
        } else if (queue.size() > 0 && text.equals(((ChatMessage) queue.lastElement()).text)) {
            handled = true;
        } else if (text.length() >= 8) {
            // Messages sharing their first 8 characters are merged into one line
            String prefix;
            // Merging into the shown message only happens while it is sliding in or held; the
            // longer text is measured again, stands in place and restarts the hold. "Received
            // gold" plus "Received wood" becomes "Received gold, wood".
            if (current != null && current.text != null && state < 3 && current.text.length() >= 8) {
                prefix = text.substring(0, 8);
                String currentPrefix = current.text.substring(0, 8);
                if (prefix.equals(currentPrefix)) {
                    // The scan runs from index 7 to the first differing character. If one text is
                    // a prefix of the other, the suffix is empty and only ", " is appended.
                    while (overlapIndex < text.length()) {
                        if (overlapIndex >= current.text.length()) break;
                        if (text.charAt(overlapIndex) != current.text.charAt(overlapIndex)) break;
                        overlapIndex++;
                    }
                    String suffix = text.substring(overlapIndex, text.length());
                    current.text = current.text + ", " + suffix;
                    textWidth = current.font.measure(current.text);
                    offsetX = marginX + 2;
                    state = 2;
                    timer = 0;
                    handled = true;
                }
            }
            // Otherwise the same merge goes into the last queued message, which keeps its place in
            // the queue and its lifetime.
            if (!handled && queue.size() > 0) {
                String lastText = ((ChatMessage) queue.lastElement()).text;
                if (lastText.length() >= 8) {
                    prefix = text.substring(0, 8);
                    String lastPrefix = lastText.substring(0, 8);
                    if (prefix.equals(lastPrefix)) {
                        int overlap = 7;
                        while (overlap < text.length()) {
                            if (overlap >= lastText.length()) break;
                            if (text.charAt(overlap) != lastText.charAt(overlap)) break;
                            overlap++;
                        }
                        String newSuffix = text.substring(overlap, text.length());
                        ((ChatMessage) queue.lastElement()).text = new StringBuffer(lastText).append(", ").append(newSuffix).toString();
                        handled = true;
                    }
                }
            }
        }
        if (handled) return;
        // marginX becomes 1 on 128 px wide screens, and only when a message is queued rather than
        // merged.
        if (GameCanvas.screenWidth == 128) marginX = 1;
        // The oldest waiting message is dropped when more than 10 are queued, so the queue holds
        // at most 11.
        if (queue.size() > 10) queue.removeElementAt(0);
        queue.addElement(new ChatMessage(text, font, lifetime));
    }
}
