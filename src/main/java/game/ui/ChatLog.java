/*
 * Shows one message at a time in a scrolling bar near the bottom of the screen. update runs a
 * state machine: 5 takes the next queued message, 0 slides it in from the right, 2 holds it for
 * its lifetime, 3 scrolls it off to the left, and 4 pauses 10 ticks. Both add methods pass text
 * through tryMergeWith first, so repeated or similar lines join an existing message. paint's
 * large-screen layout also rewrites marginX, which update uses as the slide-in target.
 */
package game.ui;

import app.agent.GameCanvas;
import app.game.Font;
import app.game.ScaledCanvas;
import app.game.SyncVector;
import app.widget.PanelRenderer;

public final class ChatLog {
    private static SyncVector queue = new SyncVector();
    private static ChatMessage current;
    private static int state;
    private static int marginX = 2;
    private static int height = 20;
    private static int offsetX;
    private static int elapsed;
    private static int textWidth;

    static {
        state = 5;
    }

    public static void update() {
        if (state == 0) {
            // offsetX moves toward marginX by a third of the gap each tick. From 240 toward 2 it
            // goes 240, 161, 108, and so on. Once the gap is under 3 it snaps, which matters
            // because a gap of 2 divides to a step of 0.
            offsetX += (marginX - offsetX) / 3;
            if (offsetX - marginX < 3) {
                offsetX = marginX + 2;
                state = 2;
                elapsed = 0;
            }
        } else if (state == 2) {
            ++elapsed;
            if (elapsed > current.lifetime) {
                state = 3;
                elapsed = 0;
            }
        } else if (state == 3) {
            // Text still reaching past the right edge moves 2 px per tick. Once its end is more
            // than 20 px inside the bar, it moves 6 px.
            if (offsetX + textWidth < marginX + GameCanvas.screenWidth - 20) {
                offsetX -= 6;
            } else {
                offsetX -= 2;
            }

            if (offsetX + textWidth < marginX) {
                state = 4;
                elapsed = 0;
            }
        } else if (state == 4) {
            ++elapsed;
            if (elapsed > 10) {
                state = 5;
                elapsed = 0;
            }
        } else if (state == 5) {
            // A message equal to the current text is dropped and the state stays 5, so the next
            // call takes the following one. An empty queue clears current, and paint then draws
            // nothing.
            if (queue.size() > 0) {
                ChatMessage message = (ChatMessage) queue.firstElement();
                queue.removeElementAt(0);
                if (current == null || !message.text.equals(current.text)) {
                    current = message;
                    textWidth = message.font.measure(current.text);
                    elapsed = 0;
                    state = 0;
                    offsetX = GameCanvas.screenWidth;
                }
            } else {
                current = null;
            }
        }
    }

    public static void paint(ScaledCanvas canvas) {
        int left = marginX;
        int top = GameCanvas.screenHeight - 23;
        int barWidth = GameCanvas.screenWidth;
        if (GameCanvas.largeScreen) {
            int newLeft;
            // At width 480 the bar starts at 130 and is 220 wide. At width 400 it starts at 80 and
            // is 400 - 160 - 10 = 230 wide.
            if (GameCanvas.screenWidth >= 450) {
                newLeft = 130;
                barWidth = GameCanvas.screenWidth - 260;
            } else {
                newLeft = 80;
                barWidth = GameCanvas.screenWidth - newLeft * 2 - 10;
            }

            left = newLeft;
            top = GameCanvas.screenHeight - 60;
            marginX = newLeft + 2;
        }

        if (current != null) {
            // The bar is hidden while the active button screen has a center button.
            if (GameCanvas.buttonScreen == null || ((ButtonScreen) GameCanvas.buttonScreen).centerButton == null) {
                canvas.clipRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                if (GameCanvas.largeScreen) {
                    PanelRenderer.drawPanel(left, top - 4, barWidth + 10, height + 8, canvas);
                } else {
                    canvas.setColor(0);
                    canvas.fillRect(left - 2, top, barWidth + 2, height);
                }

                canvas.clipRect(left, top, barWidth, height);
                current.font.drawText(canvas, current.text, offsetX, top + 3, 0);
            }
        }
    }

    public static void addMessage(String s) {
        if (!tryMergeWith(s)) {
            if (GameCanvas.screenWidth == 128) {
                marginX = 1;
            }

            // When the queue holds more than 10 entries the oldest is dropped before adding, so it
            // peaks at 11.
            if (queue.size() > 10) {
                queue.removeElementAt(0);
            }

            queue.addElement(new ChatMessage(s));
        }
    }

    public static void addStyledMessage(String s, int lifetime, Font font) {
        if (!tryMergeWith(s)) {
            if (GameCanvas.screenWidth == 128) {
                marginX = 1;
            }

            if (queue.size() > 10) {
                queue.removeElementAt(0);
            }

            queue.addElement(new ChatMessage(s, font, lifetime));
        }
    }

    /**
     * True only with no message in progress and nothing waiting.
     */
    public static boolean isIdle() {
        return state == 5 && queue.size() == 0;
    }

    // Appends the differing tail of s to a message sharing its first 8 characters
    private static boolean tryMergeWith(String s) {
        boolean merged = false;
        int index;
        // Exact repeats of the current or last queued text are swallowed without being added.
        if (current != null && current.text != null && s.equals(current.text)) {
            merged = true;
        } else if (queue.size() > 0 && s.equals(((ChatMessage) queue.lastElement()).text)) {
            merged = true;
        } else if (s.length() < 8) {
            merged = false;
        } else if (current != null && current.text != null && state < 3 && current.text.length() >= 8
                && s.substring(0, 8).equals(current.text.substring(0, 8))) {
            for (index = 7; index < s.length() && index < current.text.length()
                    && (s.charAt(index) < '0' || s.charAt(index) > '9')
                    && s.charAt(index) == current.text.charAt(index); ++index) {
            }

            String suffix = s.substring(index, s.length());
            current.text = new StringBuilder(String.valueOf(current.text)).append(", ").append(suffix).toString();
            // The longer text is measured again and stands in place for the restarted hold.
            textWidth = current.font.measure(current.text);
            // The merged message snaps fully into view and its hold restarts from zero.
            offsetX = marginX + 2;
            state = 2;
            elapsed = 0;
            merged = true;
        } else if (queue.size() > 0) {
            String lastText = ((ChatMessage) queue.lastElement()).text;
            if (lastText.length() >= 8 && s.substring(0, 8).equals(lastText.substring(0, 8))) {
                index = 7;

                while (index < s.length() && index < lastText.length() && (s.charAt(index) < '0' || s.charAt(index) > '9')
                        && s.charAt(index) == lastText.charAt(index)) {
                    ++index;
                }

                String suffix = s.substring(index, s.length());
                ((ChatMessage) queue.lastElement()).text = new StringBuffer(String.valueOf(lastText)).append(", ")
                        .append(suffix).toString();
                merged = true;
            }
        }

        return merged;
    }
}
