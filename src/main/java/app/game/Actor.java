package app.game;

import app.agent.GameCanvas;
import app.widget.Callback;
import app.widget.Strings;
import app.widget.Widget;

import com.team.njonline.GameActivity;

/**
 * A one-line text field. Keys type into it while it is active; on a touch device a tap opens the
 * device's editor (an EditorActionHandler) over the game. Its widget, the right soft key,
 * deletes the last character.
 */
public class Actor implements Callback {
    /** The device has a full keyboard; sent to the server with the client's settings. */
    public static boolean hasKeyboard;

    public int id;
    public boolean active;
    public int x, y, width, height;
    public String text = "";
    public String label = "";
    public int inputMode;
    public Widget widget;
    private int maxLength = 100;

    public Actor() {
        // Each field gets a fresh id and is registered with the activity; the device editor
        // carries the same id.
        id = GameActivity.nextId();
        GameActivity.textFields.addElement(this);
        // Every event from this widget deletes, whatever its action id.
        widget = new Widget(Strings.deleteCaption, this, 1, null);
    }

    public String getText() {
        return text;
    }

    public void setText(String s) {
        // The editor calls this on every change, so text from the device editor is also cut to
        // maxLength.
        text = s.length() > maxLength ? s.substring(0, maxLength) : s;
    }

    public void setInputMode(int mode) {
        inputMode = mode;
    }

    public void setMaxLength(int n) {
        // A shorter limit does not cut the text already held.
        maxLength = n;
    }

    public void backspace() {
        if (text.length() > 0) {
            text = text.substring(0, text.length() - 1);
        }
    }

    /** -8 deletes; a character code types it. */
    public void onKey(int keyCode) {
        if (!active) {
            return;
        }
        if (keyCode == -8) {
            backspace();
        } else if (keyCode >= ' ' && text.length() < maxLength) {
            text += (char) keyCode;
        }
    }

    public void onEvent(int actionId, Object data) {
        backspace();
    }

    /** A tap on the field on a touch device opens the editor. */
    public void update() {
        // A tap only turns the field on; a tap elsewhere does not turn it off.
        if (GameCanvas.touchMode && GameCanvas.pointerClicked && GameCanvas.inRegion(x, y, width, height)) {
            active = true;
            open();
        }
    }

    public void open() {
        GameActivity.instance.queueInputAction(1, new EditorActionHandler(GameActivity.instance, this));
    }

    public void paint(ScaledCanvas g) {
        g.setColor(0xFFFFFF);
        g.fillRect(x, y, width, height);
        g.setColor(active ? 0xFF8000 : 0x808080);
        g.drawRectFrame(x, y, width, height);
        // The caret blinks every 4 frames while the field is active.
        String shown = active && GameCanvas.frameCount / 4 % 2 == 0 ? text + "|" : text;
        Font.base.drawText(g, shown, x + 3, y + 3, 0);
    }
}
