/*
 * A clickable button, drawn either as an image or as a caption on the soft-key background, that
 * sends its action id and data when pressed. click calls isClicked, which tests the pointer
 * against a padded box around the widget; on a release inside it, click calls trigger, which
 * passes the action to listener or, if there is none, to GameScreen's command handler. isClicked
 * also sets hovered, and draw reads it to pick the pressed background, so what draw shows depends
 * on the last isClicked call.
 */
package app.widget;

import app.agent.GameCanvas;
import d.a.graphics.ImageBitmap;
import app.game.Font;
import app.game.ScaledCanvas;
import app.game.SoundManager;
import game.ui.GameScreen;
import game.ui.SoftKeyPanel;

public final class Widget {
    public ImageBitmap image;
    public String caption;
    public String[] lines;

    public int x;
    public int y;
    public int width;
    public int height;
    private boolean hovered;

    public int actionId;
    public Object actionData;
    public Callback listener;

    public Widget(String caption, int actionId) {
        this.x = 0;
        this.y = 0;
        // Every constructor starts from the soft-key size, so a widget matches the soft-key images
        // unless width or height is changed afterwards.
        this.width = SoftKeyPanel.softKeyWidth;
        this.height = SoftKeyPanel.softKeyHeight;
        this.hovered = false;

        this.caption = caption;
        this.actionId = actionId;
    }

    public Widget(String caption, int actionId, Object data) {
        this.x = 0;
        this.y = 0;
        this.width = SoftKeyPanel.softKeyWidth;
        this.height = SoftKeyPanel.softKeyHeight;
        this.hovered = false;

        this.caption = caption;
        this.actionId = actionId;
        this.actionData = data;
    }

    public Widget(String caption, Callback listener, int actionId, Object data) {
        this.x = 0;
        this.y = 0;
        this.width = SoftKeyPanel.softKeyWidth;
        this.height = SoftKeyPanel.softKeyHeight;
        this.hovered = false;

        this.caption = caption;
        this.actionId = actionId;
        this.listener = listener;
        this.actionData = data;
    }

    // unusedId is ignored; the action id stays 0
    public Widget(String caption, int unusedId, int x, int y) {
        this.x = 0;
        this.y = 0;
        this.width = SoftKeyPanel.softKeyWidth;
        this.height = SoftKeyPanel.softKeyHeight;
        this.hovered = false;

        this.caption = caption;
        this.actionId = 0;
        this.x = x;
        this.y = y;
    }

    public Widget(String caption, Callback listener, int actionId, Object data, int x, int y) {
        this.x = 0;
        this.y = 0;
        this.width = SoftKeyPanel.softKeyWidth;
        this.height = SoftKeyPanel.softKeyHeight;
        this.hovered = false;

        this.caption = caption;
        this.actionId = actionId;
        this.listener = listener;
        this.actionData = data;
        this.x = x;
        this.y = y;
        // Sets the same soft-key size again.
        this.width = SoftKeyPanel.softKeyWidth;
        this.height = SoftKeyPanel.softKeyHeight;
    }

    public final void trigger() {
        // An action id of 0 or less does nothing, so a widget built with the x and y constructor
        // never sends an action unless actionId is set later.
        if (actionId > 0) {
            if (listener != null) {
                listener.onEvent(actionId, actionData);
            } else {
                GameScreen.getInstance().handleCommand(actionId, actionData);
            }
        }
    }

    public final void draw(ScaledCanvas g) {
        if (image != null) {
            // Anchor 3 centres the image, so adding half its scaled size keeps x and y as the
            // top-left corner; no caption is drawn in this case.
            g.drawImage(image, x + ScaledCanvas.widthOf(image) / 2,
                    y + ScaledCanvas.heightOf(image) / 2, 3);
        } else {
            // An empty caption leaves out the background, but drawText is still called.
            if (!"".equals(caption)) {
                if (!hovered) {
                    g.drawImage(GameScreen.softKeyImage, x, y, 0);
                } else {
                    g.drawImage(GameScreen.softKeyPressedImage, x, y, 0);
                }
            }
            // The caption is drawn 36 pixels right and 6 down from the widget's corner, with
            // anchor 2.
            Font.CaptionFont.drawText(g, caption, x + 36, y + 6, 2);
        }
    }

    public final boolean isClicked() {
        this.hovered = false;
        // The hit box reaches 3 pixels past each edge: a widget at x 10 and 60 wide accepts
        // pointer x from 7 to 73.
        if (GameCanvas.inRegion(this.x - 3, this.y - 3, this.width + 6,
                this.height + 6)) {
            if (GameCanvas.pointerDown) {
                hovered = true;
            }
            // A click needs both pointerClicked and pointerReleased, and it plays sound 1 before
            // returning true.
            if (GameCanvas.pointerClicked && GameCanvas.pointerReleased) {
                SoundManager.playSound(1, 10.0F);
                return true;
            }
        }
        return false;
    }




    public final void click() {
        // A widget whose x or y is 0 or less ignores clicks, which includes widgets from the
        // constructors that take no position.
        if (this.x > 0 && this.y > 0)
            if (isClicked()) {
                trigger();
                // Clearing pointerDown stops later isClicked calls from setting hovered until
                // GameCanvas sets pointerDown again.
                GameCanvas.pointerDown = false;
                this.hovered = false;
            }
    }

}
