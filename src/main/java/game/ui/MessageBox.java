/*
 * Draws a message box above the bottom edge with up to three buttons. setMessage wraps the text,
 * places the buttons and sizes the box, so it must run before paint, which needs the wrapped
 * lines. processButtons runs an optional countdown that dismisses the overlay. showNotice fills
 * the box with the notice text and installs it as GameCanvas.buttonScreen.
 */
package game.ui;

import app.agent.GameCanvas;
import app.game.Font;
import app.game.ScaledCanvas;
import app.widget.PanelRenderer;
import app.widget.Strings;
import app.widget.Widget;

public final class MessageBox extends ButtonScreen {
    /**
     * Ticks until dismissal, with 0 meaning none. Dismissal happens when the count reaches 1, so a
     * value of 3 closes on the second tick.
     */
    public int timer;
    private String[] lines;
    private int boxHeight;
    public boolean showIcon;
    /**
     * Horizontal margin on each side, reduced to 10 on screens 176 or narrower.
     */
    private int padding = 30;

    public MessageBox() {
        if (GameCanvas.screenWidth <= 176)
            this.padding = 10;
    }

    @Override
    public final void processButtons() {
        if (this.timer > 0) {
            this.timer -= 1;
            if (this.timer == 1) {
                GameCanvas.dismissOverlay();
                this.timer = 0;
            }
        }
        super.processButtons();
    }

    @Override
    public final void paint(ScaledCanvas g) {
        // The box ends 38 above the bottom, leaving a strip for buttons at screenHeight - 26.
        int y = GameCanvas.screenHeight - this.boxHeight - 38;

        PanelRenderer.drawPanel(this.padding, y, GameCanvas.screenWidth - (this.padding << 1),
                this.boxHeight, g);

        // Centres the text block. With boxHeight 80 and 3 lines of height 16, y rises by (80 - 48)
        // / 2 - 2 = 14. The icon then pushes the text a further 8 down.
        y += (this.boxHeight - this.lines.length
                * Font.Font.getHeight()) / 2 - 2;

        if (this.showIcon) {
            y += 8;
            GameCanvas.drawIcon(GameCanvas.centerX, y - 12, g, false);
        }

        for (int j = 0; j < this.lines.length; j++) {
            Font.Font.drawText(g, this.lines[j], GameCanvas.centerX,
                    y, 2);

            y += Font.Font.getHeight();
        }

        super.paint(g);
    }

    public final void setMessage(String text, Widget left, Widget center,
            Widget right) {
        // The wrap width leaves both margins plus 40. On a 240-wide screen with padding 30, that
        // is 140.
        this.lines = Font.Font.wrapText(text, GameCanvas.screenWidth
                - ((this.padding << 1) + 40));
        this.leftButton = left;
        this.centerButton = center;
        this.rightButton = right;

        // With a centre button the three slots sit at centre -115, -35 and +45. Without one the
        // two slots sit at -80 and +10.
        if (this.centerButton != null) {
            this.centerButton.x = (GameCanvas.screenWidth / 2 - 35);
            this.centerButton.y = (GameCanvas.screenHeight - 26);

            if (this.leftButton != null) {
                this.leftButton.x = (GameCanvas.screenWidth / 2 - 115);
                this.leftButton.y = (GameCanvas.screenHeight - 26);
            }

            if (this.rightButton != null) {
                this.rightButton.x = (GameCanvas.screenWidth / 2 + 45);
                this.rightButton.y = (GameCanvas.screenHeight - 26);
            }
        } else {
            if (this.leftButton != null) {
                this.leftButton.x = (GameCanvas.screenWidth / 2 - 80);
                this.leftButton.y = (GameCanvas.screenHeight - 26);
            }

            if (this.rightButton != null) {
                this.rightButton.x = (GameCanvas.screenWidth / 2 + 10);
                this.rightButton.y = (GameCanvas.screenHeight - 26);
            }
        }

        // Every call resets showIcon, so callers must set it afterwards. The height stays 80
        // unless there are at least 5 lines, when it becomes lines times font height plus 20.
        this.showIcon = false;
        this.boxHeight = 80;

        if (this.lines.length >= 5)
            this.boxHeight = (this.lines.length * Font.Font.getHeight()
                    + 20);
    }

    public final void showNotice() {
        setMessage(Strings.noticeText, null, null, null);
        GameCanvas.buttonScreen = this;
    }
}
