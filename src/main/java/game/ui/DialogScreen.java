package game.ui;

import app.agent.GameCanvas;
import app.game.Actor;
import app.game.Font;
import app.game.ScaledCanvas;
import app.widget.Strings;
import app.widget.Widget;

/**
 * Bottom message box with an input field, whose widget serves as the right button.
 */
public final class DialogScreen extends ButtonScreen {
	private String[] lines;
	private int margin = 40;
	public Actor list;

	public DialogScreen() {
		// Screens 176 px wide or less use a 10 px margin instead of 40.
		if (GameCanvas.screenWidth <= 176) {
			margin = 10;
		}

		list = new Actor();
		list.x = margin + 10;
		list.y = GameCanvas.screenHeight - SoftKeyPanel.bottomBarHeight - 43;
		list.width = GameCanvas.screenWidth - (margin + 10) * 2;
		list.height = SoftKeyPanel.bottomBarHeight + 2;
		list.active = true;
		rightButton = list.widget;
	}

	@Override
	public final void processButtons() {
		// The field is updated before the soft keys are processed.
		list.update();
		super.processButtons();
	}

	@Override
	public final void onKey(int keyCode) {
		list.onKey(keyCode);
		// Keys reach the field first, then the soft key mapping.
		super.onKey(keyCode);
	}

	@Override
	public final void paint(ScaledCanvas canvas) {
		GameCanvas.renderer.drawMessageBox(canvas, margin, GameCanvas.screenHeight - 77 - SoftKeyPanel.softKeyHeight,
				GameCanvas.screenWidth - (margin << 1), 69, lines, null);
		list.paint(canvas);
		super.paint(canvas);
	}

	/**
	 * Clears the field, wraps the text to the box width and adds a close button with action 8882.
	 * It then installs this screen as the overlay. Buttons always get the wide layout offsets.
	 */
	public final void showDialog(String text, Widget captionKey, int index) {
		try {
			list.setText("");
			list.setInputMode(index);
			lines = Font.MainFont.wrapText(text, GameCanvas.screenWidth - (margin << 1));
			leftButton = new Widget(Strings.closeLabel, GameCanvas.getInstance(), 8882, null);
			centerButton = captionKey;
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

			GameCanvas.buttonScreen = this;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
