/*
 * Shows a two-field entry form at the bottom of the screen and, through start, collects the login
 * account and password. setLabels lays out the two Actor fields beside their labels. setup then
 * clears the fields, wraps the prompt and stores the form in GameCanvas.buttonScreen. setLabels
 * must run first, because setup wraps by the margin it sets. Each tick, processButtons moves the
 * selection and places the soft buttons, and confirming hands both field texts to LoginScreen.
 */
package game.ui;

import app.agent.GameCanvas;
import app.game.Actor;
import app.game.Font;
import app.game.ScaledCanvas;
import app.widget.Callback;
import app.widget.Strings;
import app.widget.Widget;

public final class ConfirmDialog extends ButtonScreen implements Callback {

    public Actor yesOption;
    public Actor noOption;

    /**
     * lines and lineCount hold the prompt as wrapped by setup. textWidth is the wider label's
     * width and margin the side margin, both set in setLabels. selected is 0 for the first field
     * and 1 for the second.
     */
    private String[] lines;
    private int textWidth;
    private int margin;
    private int lineCount;
    private int selected;

    public ConfirmDialog() {
        new Widget(
            "", 1000, null
        );
        yesOption = new Actor();
        noOption = new Actor();
    }

    @Override
    public final void processButtons() {
        // Key flags 2 and 8 pick the first or second field. The active flags, the right soft
        // button and the per-tick update then follow that field.
        if (GameCanvas.keyStates[2])
            selected = 0;

        if (GameCanvas.keyStates[8])
            selected = 1;

        if (selected == 0) {
            yesOption.active = true;
            noOption.active = false;
            rightButton = yesOption.widget;
            yesOption.update();
        } else {
            yesOption.active = false;
            noOption.active = true;
            rightButton = noOption.widget;
            noOption.update();
        }

        // A tap inside a field's box only changes selected here, so the active flags and the right
        // button catch up on the next call.
        if (GameCanvas.touchMode && GameCanvas.pointerClicked && GameCanvas.pointerReleased) {
            if (GameCanvas.inRegion(yesOption.x, yesOption.y, yesOption.width, yesOption.height))
                selected = 0;

            if (GameCanvas.inRegion(noOption.x, noOption.y, noOption.width, noOption.height))
                selected = 1;
        }

        // Soft buttons sit 26 px above the bottom edge, at 160 px left, 35 px left and 88 px right
        // of the screen center.
        if (leftButton != null) {
            leftButton.x = GameCanvas.screenWidth / 2 - 160;
            leftButton.y = GameCanvas.screenHeight - 26;
        }

        if (centerButton != null) {
            centerButton.x = GameCanvas.screenWidth / 2 - 35;
            centerButton.y = GameCanvas.screenHeight - 26;
        }

        if (rightButton != null) {
            rightButton.x = GameCanvas.screenWidth / 2 + 88;
            rightButton.y = GameCanvas.screenHeight - 26;
        }

        super.processButtons();
    }

    @Override
    public final void onKey(int keyCode) {
        // Keys reach only the selected field, before the parent class sees them.
        if (selected == 0)
            yesOption.onKey(keyCode);
        else
            noOption.onKey(keyCode);

        super.onKey(keyCode);
    }

    @Override
    public final void onEvent(int eventId, Object source) {
        // 1000 takes the typed account and password for the login screen's next login.
        LoginScreen.pendingAccount = yesOption.getText();
        LoginScreen.pendingPassword = noOption.getText();
        GameCanvas.buttonScreen = null;
        GameCanvas.loginScreen.activate();
    }

    /** Opens the form as the account and password entry of the login screen. */
    public final void start() {
        // Labels come first so that margin is set before setup wraps the prompt. The left button
        // sends 8882 to GameCanvas, and the center one sends 1000 to this form's onEvent.
        setLabels(Strings.menuAccount, Strings.passwordLabel);
        setup(Strings.menuLogin, new Widget(Strings.closeLabel, GameCanvas.getInstance(), 8882, null),
                new Widget(Strings.confirmText, this, 1000, null), 0, 0);
    }

    @Override
    public final void paint(ScaledCanvas scaledCanvas) {
        // The box grows upward by 13 px per wrapped line. With 2 lines it is 106 px tall, and its
        // top is 111 px plus the soft key height above the bottom.
        GameCanvas.renderer.drawMessageBox(scaledCanvas, margin, GameCanvas.screenHeight - 85 - SoftKeyPanel.softKeyHeight - lineCount * 13, GameCanvas.screenWidth - (margin << 1), lineCount * 13 + 80, lines, null);

        // Each label ends textWidth + 5 px left of its field, which by setLabels's layout starts
        // both labels at x = margin + 5.
        Font.DefaultFont.drawText(scaledCanvas, yesOption.label + ": ", yesOption.x - textWidth - 5, yesOption.y + 5, 0);

        yesOption.paint(scaledCanvas);

        scaledCanvas.clipRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

        Font.DefaultFont.drawText(scaledCanvas, noOption.label + ": ", noOption.x - textWidth - 5, noOption.y + 5, 0);

        noOption.paint(scaledCanvas);

        super.paint(scaledCanvas);
    }

    public final void setup(String text, Widget leftBtn, Widget centerBtn, int yesAction, int noAction) {
        yesOption.setText("");
        yesOption.setInputMode(yesAction);

        noOption.setText("");
        noOption.setInputMode(noAction);

        lines = Font.DefaultFont.wrapText(text, GameCanvas.screenWidth - margin * 3);
        // The text is wrapped twice with the same width: once for the drawn lines and once only to
        // count them.
        lineCount = Font.DefaultFont.wrapToVector(text, GameCanvas.screenWidth - margin * 3).size();

        leftButton = leftBtn;
        centerButton = centerBtn;

        GameCanvas.buttonScreen = this;
    }

    public final void setLabels(String yesLabel, String noLabel) {
        int yesWidth = Font.DefaultFont.measure(yesLabel);
        int noWidth = Font.DefaultFont.measure(noLabel);

        // Margin is 40 px, or 10 px on screens at most 176 px wide, and the selection returns to
        // the first field.
        textWidth = yesWidth > noWidth ? Font.DefaultFont.measure(yesLabel) : Font.DefaultFont.measure(noLabel);

        margin = 40;
        selected = 0;

        if (GameCanvas.screenWidth <= 176)
            margin = 10;

        // Fields start at margin + textWidth + 10 and end 10 px short of the right margin. On a
        // 240 px screen with a 50 px label, x = 100 and width = 90, so each field ends at 190.
        yesOption.x = margin + textWidth + 10;
        yesOption.y = GameCanvas.screenHeight - SoftKeyPanel.bottomBarHeight * 2 - 50;
        yesOption.width = GameCanvas.screenWidth - margin * 2 - textWidth - 20;
        yesOption.height = SoftKeyPanel.bottomBarHeight + 2;
        yesOption.active = true;
        yesOption.label = yesLabel;

        noOption.x = margin + textWidth + 10;
        // The second field sits bottomBarHeight + 7 px below the first, and each is
        // bottomBarHeight + 2 tall, which leaves a 5 px gap between them.
        noOption.y = GameCanvas.screenHeight - SoftKeyPanel.bottomBarHeight - 43;
        noOption.width = GameCanvas.screenWidth - margin * 2 - textWidth - 20;
        noOption.height = SoftKeyPanel.bottomBarHeight + 2;
        noOption.label = noLabel;

        rightButton = yesOption.widget;
    }
}
