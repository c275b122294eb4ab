/*
 * Base for screens with three soft-key widgets. onKey writes key codes into GameCanvas key slots.
 * processButtons then reads slots 5, 12 and 13, or a soft-key touch, to fire the center, left and
 * right widgets with a click sound. paint resets translation and clip before drawing the button
 * row.
 */
package game.ui;

import app.agent.GameCanvas;
import app.game.ScaledCanvas;
import app.game.SoundManager;
import app.widget.PanelRenderer;
import app.widget.Widget;

public abstract class ButtonScreen {
	public Widget leftButton;
	public Widget centerButton;
	public Widget rightButton;

	/**
	 * The buttons are checked center, then left, then right. For each one, its key slot and the
	 * pointer flags are cleared before trigger runs.
	 */
	public void processButtons() {
		if (centerButton != null
				&& (GameCanvas.keyStates[5] || SoftKeyPanel.isSoftKeyPressed(centerButton))) {
			GameCanvas.keyStates[5] = false;
			GameCanvas.pointerClicked = false;
			SoftKeyPanel.activeSoftKey = -1;
			GameCanvas.pointerReleased = false;
			if (centerButton != null) {
				SoundManager.playSound(1, 10.0F);
				centerButton.trigger();
			}

			SoftKeyPanel.activeSoftKey = -1;
		}

		if (leftButton != null && (GameCanvas.keyStates[12]
				|| SoftKeyPanel.isSoftKeyPressed(leftButton))) {
			GameCanvas.keyStates[12] = false;
			GameCanvas.pointerClicked = false;
			SoftKeyPanel.activeSoftKey = -1;
			GameCanvas.pointerReleased = false;
			if (leftButton != null) {
				SoundManager.playSound(1, 10.0F);
				leftButton.trigger();
			}

			SoftKeyPanel.activeSoftKey = -1;
		}

		if (rightButton != null && (GameCanvas.keyStates[13]
				|| SoftKeyPanel.isSoftKeyPressed(rightButton))) {
			GameCanvas.keyStates[13] = false;
			GameCanvas.pointerClicked = false;
			GameCanvas.pointerReleased = false;
			SoftKeyPanel.activeSoftKey = -1;
			if (rightButton != null) {
				SoundManager.playSound(1, 10.0F);
				rightButton.trigger();
			}

			SoftKeyPanel.activeSoftKey = -1;
		}

		// This runs whether or not a button fired, so unhandled key and touch state does not carry
		// into the next call.
		GameCanvas.resetKeys();
		GameCanvas.resetTouch();
	}

	/**
	 * Each pair of codes sets the same slot. Codes not listed are ignored. Slots 13, 12 and 5 are
	 * the ones processButtons reads for right, left and center.
	 */
	public void onKey(int keyCode) {
		switch (keyCode) {
			case -7:
			case -22:
				GameCanvas.keyPressed[13] = true;
				GameCanvas.keyStates[13] = true;
				break;
			case -6:
			case -21:
				GameCanvas.keyPressed[12] = true;
				GameCanvas.keyStates[12] = true;
				break;
			case -5:
			case 10:
				GameCanvas.keyPressed[5] = true;
				GameCanvas.keyStates[5] = true;
				break;
			case -2:
			case -39:
				GameCanvas.keyPressed[8] = true;
				GameCanvas.keyStates[8] = true;
				break;
			case -1:
			case -38:
				GameCanvas.keyPressed[2] = true;
				GameCanvas.keyStates[2] = true;
		}

	}

	public void paint(ScaledCanvas canvas) {
		// This undoes any translation left by earlier drawing, so the button row is placed in
		// absolute screen coordinates.
		canvas.translate(-canvas.getTranslateX(), -canvas.getTranslateY());
		canvas.clipRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		PanelRenderer.drawSeparator(canvas);
		PanelRenderer.drawSlotIcons(canvas, leftButton, centerButton, rightButton);
	}
}
