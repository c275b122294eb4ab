/*
 * Singleton screen for creating a character. selectedRow and selectedColumn choose an id from
 * optionIds, and selectedRow alone picks firstIds and secondIds. Together they drive both the
 * sprite preview drawn from GameScreen.itemSlots and the create packet. focus picks the name field
 * (0), the row (1) or the column (2). handleInput moves focus with key slots 2 and 8 and changes
 * the focused value with 4 and 6, while the prev and next widgets do the same by touch through
 * onEvent codes 8002 and 8003. Confirm (8000) sends the packet, and back (8001) leaves the screen.
 */
package game.ui;

import app.agent.GameCanvas;
import app.game.Actor;
import app.game.Font;
import app.game.ScaledCanvas;
import app.widget.Callback;
import app.widget.PanelRenderer;
import app.widget.SlotBank;
import app.widget.Strings;
import app.widget.Widget;
import net.PacketSender;

public final class CreateCharScreen extends SoftKeyPanel implements Callback {
	private static int selectedRow;
	private static Actor nameField;
	private static CreateCharScreen instance;
	private static int selectedColumn;
	private static int focus;
	/**
	 * The outer index is selectedRow; each inner array holds four ids indexed by selectedColumn.
	 */
	private static int[][] optionIds = { { 11, 26, 27, 28 }, { 2, 23, 24, 25 } };
	/**
	 * These are indexed by selectedRow only. Together with optionIds they give the three slot
	 * banks of the preview.
	 */
	private static int[] firstIds = { 9, 0 };
	private static int[] secondIds = { 10, 1 };
	private int lastFocus = 0;
	private Widget prevButton, nextButton;

	public CreateCharScreen() {
		// 128-wide screens use a 128x120 panel at the top. Others use 170x190, centered
		// horizontally and placed with a 220-pixel height; at height 320 that gives panelY 50.
		if (GameCanvas.screenWidth == 128) {
			GameScreen.setMenuSize(128, 120);
			GameScreen.panelX = (GameCanvas.screenWidth - 128) / 2;
			GameScreen.panelY = 0;
		} else {
			GameScreen.setMenuSize(170, 190);
			GameScreen.panelX = (GameCanvas.screenWidth - 170) / 2;
			GameScreen.panelY = (GameCanvas.screenHeight - 220) / 2;
		}

		selectedRow = 1;
		nameField = new Actor();
		nameField.label = Strings.titleText;
		nameField.width = 100;
		nameField.x = GameScreen.panelX + 45;
		// This centers the field on the panel. The width change for 128-wide screens comes after
		// it, but paint centers the field again every frame with the current width.
		nameField.x = GameScreen.panelX + GameScreen.panelWidth / 2 - nameField.width / 2;
		nameField.y = GameScreen.panelY + 62;
		if (GameCanvas.screenWidth == 128) {
			nameField.width = 60;
		}

		nameField.height = 26;
		nameField.active = true;
		nameField.setInputMode(0);
		selectedRow = 1;
		selectedColumn = 0;
		// The action codes 8000 to 8003 passed here are the ones onEvent handles.
		centerKey = new Widget(Strings.confirmLabel, this, 8000, null);
		leftKey = new Widget(Strings.backLabel, this, 8001, null);
		prevButton = new Widget("", this, 8002, null, GameScreen.panelX + GameScreen.panelWidth / 2 - softKeyWidth / 2,
				GameScreen.panelY + 70 + 30);
		nextButton = new Widget("", this, 8003, null, GameScreen.panelX + GameScreen.panelWidth / 2 - softKeyWidth / 2,
				GameScreen.panelY + 70 + 70);
		// While the name field has focus, the right soft key is that field's own widget.
		// handleInput sets it to null when focus moves to row 1.
		rightKey = nameField.widget;
	}

	public static CreateCharScreen getInstance() {
		if (instance == null) {
			instance = new CreateCharScreen();
		}

		return instance;
	}
	@Override
	public final void activate() {
		// The starting choice comes from frameCount: at frame 7, for example, row 1 and column 3.
		selectedRow = GameCanvas.frameCount % 2;
		selectedColumn = GameCanvas.frameCount % 4;
		super.activate();
	}
	@Override
	public final void onKey(int keyCode) {
		// Every key goes to the name field. Focus and selection changes instead come from
		// GameCanvas.keyStates in handleInput.
		nameField.onKey(keyCode);
	}
	@Override
	public final void onEvent(int action, Object data) {
		switch (action) {
			case 8000:
				// This sends the typed name, the row and the chosen id; row 1, column 2 sends 24.
				PacketSender.getInstance().sendCreateCharacter(nameField.getText(), selectedRow,
						optionIds[selectedRow][selectedColumn]);
				break;
			case 8001:
				// When the main menu reports allEmpty, back goes to the login screen; otherwise it
				// goes to the main menu.
				if (MainMenu.getInstance().allEmpty) {
					GameCanvas.loginScreen.activate();
				} else {
					MainMenu.getInstance().activate();
				}
				break;
			case 8002:
				lastFocus = 1;
				focus = 1;
				// Steps the row down and wraps below 0 to the last genderOptions entry.
				if (lastFocus == focus && --selectedRow < 0) {
					selectedRow = Strings.genderOptions.length - 1;
				}
				break;
			case 8003:
				lastFocus = 2;
				focus = 2;
				// Steps the column up and wraps to 0. The column count is taken from hairOptions[0]
				// for every row.
				if (lastFocus == focus && ++selectedColumn > Strings.hairOptions[0].length - 1) {
					selectedColumn = 0;
				}
				break;
		}
	}

	/**
	 * @param canvas 渲染目标
	 */
	@Override
	public final void paint(ScaledCanvas canvas) {
		try {
			GameCanvas.drawBackground(canvas);
			PanelRenderer.drawPanel(GameScreen.panelX, GameScreen.panelY, GameScreen.panelWidth,
					GameScreen.panelHeight, canvas);
			int yOffset;
			if (GameCanvas.screenWidth == 128) {
				yOffset = 20;
			} else {
				yOffset = 40;
			}

			int optionId = optionIds[selectedRow][selectedColumn];
			int firstId = firstIds[selectedRow];
			int secondId = secondIds[selectedRow];
			SlotBank optionSlots = GameScreen.itemSlots[optionId];
			SlotBank firstSlots = GameScreen.itemSlots[firstId];
			SlotBank secondSlots = GameScreen.itemSlots[secondId];
			int centerX = GameCanvas.screenWidth / 2;
			int baseY = GameScreen.panelY + 50;
			// Three sprites make the preview. Each uses the slot named by
			// Player.blockTable[0][k][0], shifted right by entry [1] and up by entry [2], plus the
			// slot's own offsets, around screen center and panelY + 50.
			Draw.drawSprite(canvas, optionSlots.slots[Player.blockTable[0][0][0]].spriteId,
					centerX + Player.blockTable[0][0][1] + optionSlots.slots[Player.blockTable[0][0][0]].offsetX,
					baseY - Player.blockTable[0][0][2] + optionSlots.slots[Player.blockTable[0][0][0]].offsetY, 0, 0);
			Draw.drawSprite(canvas, firstSlots.slots[Player.blockTable[0][1][0]].spriteId,
					centerX + Player.blockTable[0][1][1] + firstSlots.slots[Player.blockTable[0][1][0]].offsetX,
					baseY - Player.blockTable[0][1][2] + firstSlots.slots[Player.blockTable[0][1][0]].offsetY, 0, 0);
			Draw.drawSprite(canvas, secondSlots.slots[Player.blockTable[0][2][0]].spriteId,
					centerX + Player.blockTable[0][2][1] + secondSlots.slots[Player.blockTable[0][2][0]].offsetX,
					baseY - Player.blockTable[0][2][2] + secondSlots.slots[Player.blockTable[0][2][0]].offsetY, 0, 0);
			int row;
			if (!GameCanvas.largeScreen) {
				// On small screens, arrows flank the focused row, with rows after 0 raised 5 px.
				// The arrows shift 1 px on 3 of every 7 frames, when frameCount % 7 is 4, 5 or 6.
				for (row = 0; row < Strings.rowLabels.length; ++row) {
					if (focus == row) {
						int shift;
						if (row > 0) {
							shift = -5;
						} else {
							shift = 0;
						}

						Draw.drawSprite(canvas, 989, GameScreen.panelX + 10 + (GameCanvas.frameCount % 7 > 3 ? 1
								: 0), GameScreen.panelY + 76 + row * yOffset + shift, 2, Colors.rowArrow);
						Draw.drawSprite(canvas, 989, GameScreen.panelX + GameScreen.panelWidth - 15
								- (GameCanvas.frameCount % 7 > 3 ? 1 : 0), GameScreen.panelY + 76 + row * yOffset
								+ shift, 0, Colors.rowArrow);
					}
				}
			}
			// Large screens show the current choices as captions on the two widgets. Small screens
			// draw panels instead, fill the focused one with a highlight, and print the choices at
			// panelX + 85.
			if (GameCanvas.largeScreen) {
				prevButton.caption = Strings.genderOptions[selectedRow];
				prevButton.draw(canvas);
				nextButton.caption = Strings.hairOptions[selectedRow][selectedColumn];
				nextButton.draw(canvas);
			} else {
				PanelRenderer.drawPlainPanel(prevButton.x, prevButton.y, prevButton.width, prevButton.height, canvas);
				if (focus == 1) {
					canvas.setColor(PanelRenderer.highlightFill);
					canvas.fillRect(prevButton.x, prevButton.y, prevButton.width, prevButton.height);
					PanelRenderer.drawPlainPanel(prevButton.x, prevButton.y, prevButton.width, prevButton.height,
							canvas);
				}

				PanelRenderer.drawPlainPanel(nextButton.x, nextButton.y, nextButton.width, nextButton.height, canvas);
				if (focus == 2) {
					canvas.setColor(PanelRenderer.highlightFill);
					canvas.fillRect(nextButton.x, nextButton.y, nextButton.width, nextButton.height);
					PanelRenderer.drawPlainPanel(nextButton.x, nextButton.y, nextButton.width, nextButton.height,
							canvas);
				}

				Font.NumberFont.drawText(canvas, Strings.genderOptions[selectedRow],
						GameScreen.panelX + 85, yOffset * 1 + (GameScreen.panelY + 66), 2);
				Font.NumberFont.drawText(canvas, Strings.hairOptions[selectedRow][selectedColumn],
						GameScreen.panelX + 85, yOffset * 2 + (GameScreen.panelY + 66), 2);
			}

			// The position is recomputed on every paint, so the field follows any change in panel
			// position.
			nameField.x = GameScreen.panelX + GameScreen.panelWidth / 2 - nameField.width / 2;
			nameField.y = GameScreen.panelY + 62;
			nameField.label = Strings.titleText;
			nameField.paint(canvas);
			super.paint(canvas);
			canvas.setColor(0);
		} catch (Exception e) {
			System.out.println(new StringBuilder("CreateCharScr.paint(): ").append(0).toString());
			e.printStackTrace();
		}

	}

	@Override
	public final void onTick() {
		// cameraX cycles from 100 up to screenWidth*3+100. At width 240 it wraps after 820.
		if (++GameScreen.cameraX > GameCanvas.screenWidth * 3 + 100) {
			GameScreen.cameraX = 100;
		}

		// On large screens at least 320 wide, the soft keys sit along the bottom at fixed offsets
		// from center. At width 480 they are at 80, 205 and 328.
		if (GameCanvas.largeScreen && GameCanvas.screenWidth >= 320) {
			if (leftKey != null) {
				leftKey.x = GameCanvas.screenWidth / 2 - 160;
				leftKey.y = GameCanvas.screenHeight - 26;
			}

			if (centerKey != null) {
				centerKey.x = GameCanvas.screenWidth / 2 - 35;
				centerKey.y = GameCanvas.screenHeight - 26;
			}

			if (rightKey != null) {
				rightKey.x = GameCanvas.screenWidth / 2 + 88;
				rightKey.y = GameCanvas.screenHeight - 26;
			}
		}
		if (nextButton != null) {
			nextButton.click();
		}

		if (prevButton != null) {
			prevButton.click();
		}

	}

	@Override
	public final void handleInput() {
		// Slots 2 and 8 move focus up and down, wrapping across the rowLabels entries.
		if (GameCanvas.keyStates[2] && --focus < 0) {
			focus = Strings.rowLabels.length - 1;
		}

		if (GameCanvas.keyStates[8] && ++focus >= Strings.rowLabels.length) {
			focus = 0;
		}

		// The name field gets updates only while it has focus.
		if (focus == 0) {
			rightKey = nameField.widget;
			nameField.update();
		}

		if (focus == 1) {
			// Slots 4 and 6 step the row with wraparound, and the right soft key is removed while
			// this row has focus.
			if (GameCanvas.keyStates[4] && --selectedRow < 0) {
				selectedRow = Strings.genderOptions.length - 1;
			}

			if (GameCanvas.keyStates[6] && ++selectedRow > Strings.genderOptions.length - 1) {
				selectedRow = 0;
			}

			rightKey = null;
		}

		if (focus == 2) {
			// The column wraps using the length of hairOptions[0], whatever the selected row.
			if (GameCanvas.keyStates[4] && --selectedColumn < 0) {
				selectedColumn = Strings.hairOptions[0].length - 1;
			}

			if (GameCanvas.keyStates[6] && ++selectedColumn > Strings.hairOptions[0].length - 1) {
				selectedColumn = 0;
			}
		}

		// A pointer release inside the region starting 65 px below the panel top gives focus back
		// to the name field.
		if (GameCanvas.pointerReleased && GameCanvas.inRegion(GameScreen.panelX + 5, GameScreen.panelY + 65,
				GameScreen.panelWidth - 5, bottomBarHeight)) {
			focus = 0;
		}

		// The base handling runs first; key and touch state are then cleared so this frame's input
		// does not repeat next frame.
		super.handleInput();
		GameCanvas.resetTouch();
		GameCanvas.resetKeys();
	}
}
