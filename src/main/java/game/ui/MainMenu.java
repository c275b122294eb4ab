/*
 * Shows three character slots side by side, lets the player move a selection with keys or the
 * pointer, and then either sends the chosen slot's name to the server or opens character creation
 * for an empty slot. Parallel per-slot arrays, indexed 0 to 2, hold names, levels, descriptions,
 * an icon id and four sprite-bank ids, and a null name marks an empty slot. The constructor sizes
 * and places the slots from the screen size. paint draws the panels and the layered character
 * sprites. handleInput moves selectedIndex and arms holdTimer, which onTick counts down to call
 * useSelected, while soft-key events 1000 and 1001 start and log out.
 */
package game.ui;

import app.agent.GameCanvas;
import app.game.Font;
import app.game.ScaledCanvas;
import app.game.ServerConnection;
import app.widget.Callback;
import app.widget.PanelRenderer;
import app.widget.SlotBank;
import app.widget.Strings;
import app.widget.Widget;
import net.PacketSender;

public final class MainMenu extends SoftKeyPanel implements Callback {
  private static MainMenu instance;
  /**
   * Static, so it keeps the last name sent by useSelected across instances.
   */
  public static String selectedName = "";

  /**
   * 0 to 2 for a slot, or -1 after a tap outside the slots cleared it.
   */
  public int selectedIndex;

  public byte[] iconIds;

  public String[] itemNames;

  public String[] itemDescriptions;

  public int[] characterLevels;

  public int[] spriteIds;
  public int[] sprite2Ids;
  public int[] sprite3Ids;
  public int[] sprite4Ids;

  public boolean allEmpty = true;
  private int itemWidth = 48;
  private int itemHeight = 85;
  private int itemSpacing;
  private int startX;
  private int startY;
  private Widget startButton;
  /**
   * Ticks left before a tapped slot is used; 0 means nothing is pending.
   */
  private int holdTimer;

  public MainMenu() {
    if (GameCanvas.screenWidth < 160) {
      itemWidth = 32;
    }
    itemSpacing = 7;
      // The shift binds looser than the minus, so the leftover width is halved; a 176-wide screen
      // with 48-wide slots gives (176 - 144) >> 1 = 16, minus 5, so 11.
      startX   = (GameCanvas.screenWidth - (itemWidth * 3) >> 1) - 5;
      startY = GameCanvas.centerY - (itemHeight >>1) + 10;

      // Large screens over 200 wide switch to 74 by 110 slots, and below 320 wide the spacing
      // drops to 6; at 240 wide, (240 - 222) >> 1 = 9, minus 6 gives startX 3.
      if (GameCanvas.largeScreen && GameCanvas.screenWidth > 200) {
          itemWidth = 74;
          itemSpacing = 25;
          itemHeight = 110;
        startX   = (GameCanvas.screenWidth - (itemWidth * 3) >> 1) - 20;
        startY = GameCanvas.centerY - (itemHeight >>1);

        if (GameCanvas.screenWidth < 320) {
          itemSpacing = 6;
          startX = (GameCanvas.screenWidth - (itemWidth * 3) >> 1) - 6;
        }
    }

    this.leftKey = null;
    this.startButton = new Widget(Strings.startCaption, this, 1000, null);
    // The center key has an empty caption but the same event id 1000 as start, so it also uses the
    // selection.
    this.centerKey = new Widget("", this, 1000, null);
    this.rightKey = new Widget(Strings.logoutCaption, this, 1001, null);

    this.leftKey = this.startButton;

    // On large screens only the logout key stays; from 320 wide it gets a fixed position, and
    // isSoftKeyPressed then tests it by its own position instead of the bar slots.
    if (GameCanvas.largeScreen) {
        this.centerKey = null;
        this.leftKey = null;
    }

      if (GameCanvas.largeScreen && GameCanvas.screenWidth >= 320) {
          this.rightKey.x = GameCanvas.screenWidth / 2 + 88;
          this.rightKey.y = GameCanvas.screenHeight - 26;
      }
  }

  public static MainMenu getInstance() {
    if (instance == null) {
    	instance = new MainMenu();
    }
    return instance;
  }

  private void useSelected() {
	    // A null name means the slot is empty, so character creation opens instead of a server
	    // request.
	    if (this.itemNames[this.selectedIndex] != null) {
	      selectedName = this.itemNames[this.selectedIndex];
	      PacketSender.getInstance().sendSelectCharacter(this.itemNames[this.selectedIndex]);

	      GameCanvas.showMessage(Strings.loadingMessage);
	      GameCanvas.needsRedraw = true;
	    } else {
	    	CreateCharScreen.getInstance().activate();
	    }
	  }

  @Override
  public final void activate() {
    // Config is reset and a collection requested before the base activate registers this panel as
    // the current soft keys.
    GameConfig.reset();
    System.gc();

    super.activate();
    // allEmpty is worked out again from the names at each activation. If every name is null,
    // character creation is opened right after this screen.
    this.allEmpty = true;
    for (int i = 0; i < this.itemNames.length; i++) {
      if (this.itemNames[i] != null) {
        this.allEmpty = false;
        break;
      }
    }
    if (this.allEmpty) {
      CreateCharScreen.getInstance().activate();
    }
  }

  @Override
  public final void onEvent(int eventId, Object data) {
    switch (eventId) {
        case 1000:
            // A cleared selection of -1 is skipped, as in onTick.
            if (this.selectedIndex >= 0) {
              useSelected();
            }
      break;
    case 1001:
        // Logout drops the server connection before returning to the login screen.
        ServerConnection.getInstance().disconnect();
        GameCanvas.resetToLogin();
      break;
    }
  }

  @Override
  public final void paint(ScaledCanvas graphics) {
    GameCanvas.drawBackground(graphics);

    int i;
    // First pass draws all three panels, empty ones included; the selected slot uses the alternate
    // fill, and every slot gets the plain border on top.
    for (i = 0; i < 3; i++) {
          if (this.selectedIndex == i) {
              PanelRenderer.fillAltPanel(this.startX + (this.itemWidth + this.itemSpacing) * i, this.startY, this.itemWidth, this.itemHeight, graphics);
          } else {
              PanelRenderer.fillPanel(this.startX + (this.itemWidth + this.itemSpacing) * i, this.startY, this.itemWidth, this.itemHeight, graphics);
          }

          PanelRenderer.drawPlainPanel(this.startX + (this.itemWidth + this.itemSpacing) * i, this.startY, this.itemWidth, this.itemHeight, graphics);
    }

    // Second pass draws only named slots, each from the four GameScreen.itemSlots banks picked by
    // that slot's sprite id arrays.
    for (i = 0; i < 3; i++) {
      if (this.itemNames[i] != null) {
        SlotBank bank1 = GameScreen.itemSlots[this.spriteIds[i]];
        SlotBank bank2 = GameScreen.itemSlots[this.sprite2Ids[i]];
        SlotBank bank3 = GameScreen.itemSlots[this.sprite3Ids[i]];
        SlotBank bank4 = GameScreen.itemSlots[this.sprite4Ids[i]];

        // Fall back to the icon bank when the sprite bank is incomplete or not loaded
        if (bank1.slots != null && bank1.slots.length >= 8) {
          boolean needFallback = false;
          // Any null entry or unloaded sprite in bank1 switches it to the icon; the other three
          // banks are used as found.
          for (int t = 0; t < bank1.slots.length; t++) {
            if (bank1.slots[t] == null || !Draw.isLoaded(bank1.slots[t].spriteId)) {
              needFallback = true;
              break;
            }
          }
          if (needFallback) {
            bank1 = Player.getInstance().getIcon(this.iconIds[i]);
          }
        } else {
          bank1 = Player.getInstance().getIcon(this.iconIds[i]);
        }

        // modelX is the horizontal middle of slot i; with startX 11, width 48 and spacing 7, slot
        // 1 gives 11 + 55 + 24 = 90.
        int modelX = this.startX + (this.itemWidth + this.itemSpacing) * i + (this.itemWidth >> 1);

        if (!GameCanvas.largeScreen) {
          // Small screens place the model 16 below the slot middle and show only the selected
          // slot's name, level and description, centered above the row at 45, 28 and 16 pixels
          // over it.
          int modelY = this.startY + (this.itemHeight >> 1) + 16;

          // Layers are drawn in the order bank4, bank1, bank2, bank3, so later ones cover earlier;
          // for each, Player.blockTable row 0 gives the slot index in the bank, an x added to
          // modelX and a y subtracted from modelY, and the sprite's own offsets are added.
          short id = bank4.slots[Player.blockTable[0][3][0]].spriteId;
          int x = Player.blockTable[0][3][1] + modelX;
          int drawX = x + bank4.slots[Player.blockTable[0][3][0]].offsetX;
          int modelOffset = Player.blockTable[0][3][2];
          int yOffset = modelY - modelOffset;
          int yOff = bank4.slots[Player.blockTable[0][3][0]].offsetY;
          Draw.drawSprite(graphics, id, drawX, yOff + yOffset, 0, 0);

          id = bank1.slots[Player.blockTable[0][0][0]].spriteId;
          x = Player.blockTable[0][0][1] + modelX;
          drawX = x + bank1.slots[Player.blockTable[0][0][0]].offsetX;
          modelOffset = Player.blockTable[0][0][2];
          yOffset = modelY - modelOffset;
          yOff = bank1.slots[Player.blockTable[0][0][0]].offsetY;
          Draw.drawSprite(graphics, id, drawX, yOff + yOffset, 0, 0);

          id = bank2.slots[Player.blockTable[0][1][0]].spriteId;
          x = Player.blockTable[0][1][1] + modelX;
          drawX = x + bank2.slots[Player.blockTable[0][1][0]].offsetX;
          modelOffset = Player.blockTable[0][1][2];
          yOffset = modelY - modelOffset;
          yOff = bank2.slots[Player.blockTable[0][1][0]].offsetY;
          Draw.drawSprite(graphics, id, drawX, yOff + yOffset, 0, 0);

          id = bank3.slots[Player.blockTable[0][2][0]].spriteId;
          x = Player.blockTable[0][2][1] + modelX;
          drawX = x + bank3.slots[Player.blockTable[0][2][0]].offsetX;
          modelOffset = Player.blockTable[0][2][2];
          yOffset = modelY - modelOffset;
          yOff = bank3.slots[Player.blockTable[0][2][0]].offsetY;
          Draw.drawSprite(graphics, id, drawX, yOff + yOffset, 0, 0);

          if (this.selectedIndex == i) {
              Font.Font.drawText(graphics, Strings.statLabels[0] + ": " + this.itemNames[i], GameCanvas.centerX, this.startY - 45, 2);
              Font.NumberFont.drawString(graphics, Strings.statLabels[1] + ": " + this.characterLevels[i], GameCanvas.centerX, this.startY - 28, 2, Font.textColor);
              Font.NumberFont.drawString(graphics, this.itemDescriptions[i], GameCanvas.centerX, this.startY - 16, 2, Font.textColor);
          }
        } else {
          // Large screens place the model 5 above the slot middle and label every slot beneath it
          // with name and level, plus the description when wider than 200.
          int modelY = this.startY + (this.itemHeight >> 1) - 5;
          short id = bank4.slots[Player.blockTable[0][3][0]].spriteId;
          int x = Player.blockTable[0][3][1] + modelX;
          int drawX = x + bank4.slots[Player.blockTable[0][3][0]].offsetX;
          int modelOffset = Player.blockTable[0][3][2];
          int yOffset = modelY - modelOffset;
          int yOff = bank4.slots[Player.blockTable[0][3][0]].offsetY;
          Draw.drawSprite(graphics, id, drawX, yOff + yOffset, 0, 0);

          id = bank1.slots[Player.blockTable[0][0][0]].spriteId;
          x = Player.blockTable[0][0][1] + modelX;
          drawX = x + bank1.slots[Player.blockTable[0][0][0]].offsetX;
          modelOffset = Player.blockTable[0][0][2];
          yOffset = modelY - modelOffset;
          yOff = bank1.slots[Player.blockTable[0][0][0]].offsetY;
          Draw.drawSprite(graphics, id, drawX, yOff + yOffset, 0, 0);

          id = bank2.slots[Player.blockTable[0][1][0]].spriteId;
          x = Player.blockTable[0][1][1] + modelX;
          drawX = x + bank2.slots[Player.blockTable[0][1][0]].offsetX;
          modelOffset = Player.blockTable[0][1][2];
          yOffset = modelY - modelOffset;
          yOff = bank2.slots[Player.blockTable[0][1][0]].offsetY;
          Draw.drawSprite(graphics, id, drawX, yOff + yOffset, 0, 0);

          id = bank3.slots[Player.blockTable[0][2][0]].spriteId;
          x = Player.blockTable[0][2][1] + modelX;
          drawX = x + bank3.slots[Player.blockTable[0][2][0]].offsetX;
          modelOffset = Player.blockTable[0][2][2];
          yOffset = modelY - modelOffset;
          yOff = bank3.slots[Player.blockTable[0][2][0]].offsetY;
          Draw.drawSprite(graphics, id, drawX, yOff + yOffset, 0, 0);

          Font.Font.drawText(graphics, this.itemNames[i], modelX, this.startY + (this.itemHeight >> 1) + 5, 2);
          Font.NumberFont.drawText(graphics, Strings.statLabels[1] + ": " + this.characterLevels[i], modelX, this.startY + (this.itemHeight >> 1) + 22, 2);
          if (GameCanvas.screenWidth > 200) {
            Font.NumberFont.drawText(graphics, this.itemDescriptions[i], modelX, this.startY + (this.itemHeight >> 1) + 34, 2);
          }
        }
      }
    }

    // The base paint runs last, so the soft-key bar is drawn over the slots.
    super.paint(graphics);
  }

  @Override
  public final void onTick() {
    // cameraX moves one per tick and wraps to 100 once past three screen widths plus 100; on a
    // 176-wide screen that is after 628.
    GameScreen.cameraX++;
    if (GameScreen.cameraX > GameCanvas.screenWidth * 3 + 100) {
      GameScreen.cameraX = 100;
    }

    if (this.holdTimer > 0) {
      this.holdTimer--;
      // The selection is read when the timer reaches zero, so a slot changed or cleared during the
      // countdown is the one used or skipped.
      if (this.holdTimer == 0 && this.selectedIndex >= 0) {
        useSelected();
      }
    }
  }

  @Override
  public final void handleInput() {
    // The base class handles soft keys first, so event 1000 acts on the selection from before this
    // frame's moves.
    super.handleInput();

    // Keys 6 and 4 step right and left with wraparound; from a cleared -1, right gives 0 and left
    // gives 2.
    if (GameCanvas.keyStates[6]) {
      this.selectedIndex++;
      if (this.selectedIndex >= 3) {
        this.selectedIndex = 0;
      }
    }
    if (GameCanvas.keyStates[4]) {
      this.selectedIndex--;
      if (this.selectedIndex < 0) {
        this.selectedIndex = 2;
      }
    }

    if (GameCanvas.pointerDown && GameCanvas.inRegion(this.startX, this.startY, (this.itemWidth + this.itemSpacing) * 3, this.itemHeight)) {
      // The slot is the pointer offset divided by the slot pitch, clamped to 0 to 2; with startX
      // 11 and pitch 55, x 70 gives 59 / 55 = 1, and a gap counts as the slot on its left.
      int index = (GameCanvas.pointerX - this.startX) / (this.itemWidth + this.itemSpacing);
      this.selectedIndex = index <= 2 ? index : 2;
      this.selectedIndex = this.selectedIndex >= 0 ? this.selectedIndex : 0;
    }

    // A tap on a slot uses the selection after a short delay; a tap elsewhere clears it
    if (GameCanvas.pointerClicked) {
      if (GameCanvas.inRegion(this.startX, this.startY, (this.itemWidth + this.itemSpacing) * 3, this.itemHeight)) {
        this.holdTimer = 5;
      } else {
        this.selectedIndex = -1;
      }
    }

    // Touch and key state are cleared only after all the checks above have read them.
    GameCanvas.resetTouch();
    GameCanvas.resetKeys();
  }
}
