/*
 * Message box with a text input field and three soft keys. showDialog clears the field, wraps the
 * text to the box width, builds a close button that reports 8882 to GameCanvas and takes the
 * caller's widget as the center button. It then makes itself the active button screen. The field's
 * own widget is the right button, and keys go to both the field and the base key mapping.
 */
package game.ui;

import app.agent.GameCanvas;
import app.game.Actor;
import app.game.Font;
import app.game.ScaledCanvas;
import app.widget.Strings;
import app.widget.Widget;

public final class DialogScreen extends ButtonScreen {
	private String[] lines;
	private int margin = 40;
	public Actor inputField;

	public DialogScreen() {
		// Screens 176 wide or less use a margin of 10 instead of 40. At width 240 the field is 240
		// - 100 = 140 wide.
		if (GameCanvas.screenWidth <= 176) {
			margin = 10;
		}

		inputField = new Actor();
		inputField.x = margin + 10;
		inputField.y = GameCanvas.screenHeight - SoftKeyPanel.bottomBarHeight - 43;
		inputField.width = GameCanvas.screenWidth - (margin + 10) * 2;
		inputField.height = SoftKeyPanel.bottomBarHeight + 2;
		inputField.active = true;
		rightButton = inputField.widget;
	}

	@Override
	public final void processButtons() {
		// The field is updated before the buttons are checked, in the same call.
		inputField.update();
		super.processButtons();
	}

	@Override
	public final void onKey(int keyCode) {
		inputField.onKey(keyCode);
		super.onKey(keyCode);
	}

	@Override
	public final void paint(ScaledCanvas canvas) {
		GameCanvas.renderer.drawMessageBox(canvas, margin, GameCanvas.screenHeight - 77 - SoftKeyPanel.softKeyHeight,
				GameCanvas.screenWidth - (margin << 1), 69, lines, null);
		inputField.paint(canvas);
		super.paint(canvas);
	}

	public final void showDialog(String text, Widget button, int index) {
		try {
			inputField.setText("");
			inputField.setInputMode(index);
			// The text is wrapped to the screen width minus both margins, the same width as the
			// box drawn in paint.
			lines = Font.MainFont.wrapText(text, GameCanvas.screenWidth - (margin << 1));
			leftButton = new Widget(Strings.closeLabel, GameCanvas.getInstance(), 8882, null);
			centerButton = button;
			if (leftButton != null) {
				// These are the same fixed bottom positions CreateCharScreen uses on large
				// screens.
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

			// This is done last, so an exception earlier in setup leaves the previous button
			// screen active.
			GameCanvas.buttonScreen = this;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
