/*
 * Base for screens that own a three-slot soft-key bar at the bottom of the screen, with the active
 * one stored in GameCanvas.softKeys by activate. handleInput maps key 12, 5 or 13, or a pointer
 * hit found by isSoftKeyPressed, to the left, center or right action, and sends left and right to
 * ChatPanel's send and close buttons while chat is open. paint draws the separator and the slot
 * icons. Bar geometry and the slot under the pointer are static, so they are shared by every
 * panel.
 */
package game.ui;

import app.agent.GameCanvas;
import app.game.Font;
import app.game.GameView;
import app.game.ScaledCanvas;
import app.game.SoundManager;
import app.widget.PanelRenderer;
import app.widget.Widget;
import effects.ChatBubble;

public class SoftKeyPanel {
  /**
   * Bar height is the font height plus 8 pixels.
   */
  public static final int bottomBarHeight = Font.Font.getHeight() + 8;
  public static int softKeyWidth = (70 * ScaledCanvas.scale);
  /**
   * Starts at 22 until updateSoftKeyHeight sets 26 on large screens or 24 otherwise; ChatPanel
   * reads it when built, so the call order decides its button positions.
   */
  public static int softKeyHeight = 22;
  /**
   * -1 for none, then 0, 1 and 2 for left, center and right; set by hit tests and reset to -1 once
   * handleInput acts.
   */
  public static int activeSoftKey = -1;

  public Widget leftKey;

  public Widget centerKey;

  public Widget rightKey;

  public static void updateSoftKeyHeight() {
      if (GameCanvas.largeScreen) {
        softKeyHeight = 26;
      } else {
        softKeyHeight = 24;
      }
  }



  public static boolean isSoftKeyPressed(Widget key) {
	    boolean pressed = false;

	    if (key != null) {
	      // A key with both x and y nonzero tests its own position; a key with either at 0 is
	      // tested against the bar slots.
	      if (key.x != 0 && key.y != 0) {
	        pressed = key.isClicked();
	      }
	      // Keys without a position are hit-tested against the left, center and right slots of the bottom bar
	      else if (GameCanvas.buttonScreen !=null) {
	    	// Each slot is softKeyWidth wide and reaches 5 pixels past the bar at top and bottom;
	    	// the center slot starts at (screenWidth - softKeyWidth) >> 1, so 85 on a 240-wide
	    	// screen with 70-wide slots.
	    	if (((ButtonScreen)GameCanvas.buttonScreen).centerButton != null
	    			&& GameCanvas.inRegion(GameCanvas.screenWidth - softKeyWidth >> 1, GameCanvas.screenHeight - softKeyHeight - 5,  softKeyWidth,
		                  softKeyHeight + 10)) {
	          // The slot is marked as soon as the pointer is over a filled slot, even when the
	          // asked key is another; a press needs both pointerReleased and pointerClicked.
	          activeSoftKey = 1;
	          if (key == ((ButtonScreen)GameCanvas.buttonScreen).centerButton && GameCanvas.pointerReleased && GameCanvas.pointerClicked) {
	            return true;
	          }
	        }
	        if (GameCanvas.buttonScreen.leftButton != null && GameCanvas.inRegion(0, GameCanvas.screenHeight - softKeyHeight - 5,  softKeyWidth, softKeyHeight + 10)) {
	          activeSoftKey = 0;
	          if (key == GameCanvas.buttonScreen.leftButton && GameCanvas.pointerReleased && GameCanvas.pointerClicked) {
	            return true;
	          }
	        }
	        if (  ((ButtonScreen)GameCanvas.buttonScreen).rightButton != null && GameCanvas.inRegion(GameCanvas.screenWidth -  softKeyWidth, GameCanvas.screenHeight -  softKeyHeight - 5,  softKeyWidth,
	                 softKeyHeight + 10)) {
	          activeSoftKey = 2;
	          // The right slot also accepts the chat close button.
	          if ((key == ((ButtonScreen)GameCanvas.buttonScreen).rightButton || key == ChatPanel.getInstance().closeButton) && GameCanvas.pointerReleased && GameCanvas.pointerClicked) {
	            return true;
	          }
	        }
	      } else {

	        // With no button screen, the key must be the current panel's own key for that slot.
	        if (key == GameCanvas.softKeys.leftKey && GameCanvas.inRegion(0, GameCanvas.screenHeight -  softKeyHeight - 5,  softKeyWidth, softKeyHeight + 10)) {
	          activeSoftKey = 0;
	          if (GameCanvas.pointerReleased && GameCanvas.pointerClicked) {
	            return true;
	          }
	        }

	        if (key == GameCanvas.softKeys.rightKey && GameCanvas.inRegion(GameCanvas.screenWidth -  softKeyWidth, GameCanvas.screenHeight -  softKeyHeight - 5,  softKeyWidth, softKeyHeight + 10)) {
	          activeSoftKey = 2;
	          if (GameCanvas.pointerReleased && GameCanvas.pointerClicked) {
	            return true;
	          }
	        }

	        // While a chat bubble is shown the center slot matches any key, and this case sets
	        // pressed instead of returning.
	        if ((key == GameCanvas.softKeys.centerKey || ChatBubble.currentBubble != null) && GameCanvas.inRegion(GameCanvas.screenWidth - softKeyWidth >>1, GameCanvas.screenHeight -  softKeyHeight - 5,  softKeyWidth, softKeyHeight + 10)) {
	          activeSoftKey = 1;
	          if (GameCanvas.pointerReleased && GameCanvas.pointerClicked) {
	            pressed = true;
	          }
	        }

	      }
	    }


	    return pressed;
	  }

  public void activate() {
    GameCanvas.resetKeys();
    GameCanvas.resetTouch();
    // The previous panel is deactivated before this one replaces it.
    if (GameCanvas.softKeys != null) {
      GameCanvas.softKeys.deactivate();
    }
    GameCanvas.softKeys = this;
	GameView.instance.setFullScreenMode(true);
  }

  public void deactivate() {}

  public void onKey(int keyCode) {}

  public void onTick() {}

  /**
   * Fills the whole screen, one row past its height, before drawing the bar. Slot content priority
   * is the chat bubble okButton, then the chat buttons, then this panel's keys. This panel's keys
   * show only when there is no button screen and the list panel is hidden.
   */
  public void paint(ScaledCanvas graphics) {
    // Translation is reset to the origin, so the bar draws in screen coordinates whatever offset
    // the screen left.
    graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
    graphics.clipRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight + 1);
    PanelRenderer.drawSeparator(graphics);

    if (ChatBubble.currentBubble != null) {
      PanelRenderer.drawSlotIcons(graphics, null, ChatBubble.currentBubble.okButton, null);
    } else if (ChatPanel.getInstance().chatOpen) {
      PanelRenderer.drawSlotIcons(graphics, ChatPanel.getInstance().sendButton, ChatPanel.getInstance().extraButton, ChatPanel.getInstance().closeButton);
    } else if (GameCanvas.buttonScreen == null && !GameCanvas.serverList.active) {
      PanelRenderer.drawSlotIcons(graphics, leftKey, centerKey, rightKey);
    }
  }

  public void handleInput() {
    // Each check clears its key state, activeSoftKey and pointerClicked before acting, so one
    // press cannot also match a later check.
    if (GameCanvas.keyStates[5] || SoftKeyPanel.isSoftKeyPressed(GameCanvas.softKeys.centerKey)) {
      GameCanvas.keyStates[5] = false;
      activeSoftKey = -1;
      GameCanvas.pointerClicked = false;
      if (centerKey != null) {
        SoundManager.playSound(1, 10.0F);
        centerKey.trigger();
      }
    }
    if (GameCanvas.keyStates[12] || SoftKeyPanel.isSoftKeyPressed(GameCanvas.softKeys.leftKey)) {
      GameCanvas.keyStates[12] = false;
      activeSoftKey = -1;
      GameCanvas.pointerClicked = false;
      // While chat is open the left key sends the chat text instead of the panel's left action;
      // the right key likewise goes to chat close.
      if (ChatPanel.getInstance().chatOpen) {
        SoundManager.playSound(1, 10.0F);
        if (ChatPanel.getInstance().sendButton != null) {
          ChatPanel.getInstance().sendButton.trigger();
        }
      } else if (leftKey != null) {
        SoundManager.playSound(1, 10.0F);
        leftKey.trigger();
      }
    }
    if (GameCanvas.keyStates[13] || SoftKeyPanel.isSoftKeyPressed(GameCanvas.softKeys.rightKey)) {
      GameCanvas.keyStates[13] = false;
      activeSoftKey = -1;
      GameCanvas.pointerClicked = false;
      if (ChatPanel.getInstance().chatOpen) {
        SoundManager.playSound(1, 10.0F);
        if (ChatPanel.getInstance().closeButton != null) {
          ChatPanel.getInstance().closeButton.trigger();
        }
      } else if (rightKey != null) {
        SoundManager.playSound(1, 10.0F);
        rightKey.trigger();
      }
    }
  }
}
