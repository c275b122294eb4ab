/*
 * Holds the single chat-entry state: a text input actor, send and close widgets, and a listener
 * that receives what the player types. open and openWithText store the message text, reset the
 * close caption and put text in the box, and either may set chatOpen. onEvent handles the ids 8000
 * and 8001 that the two widgets were built with, and paint draws the box only while chatOpen is
 * set. SoftKeyPanel reads chatOpen and these buttons to route its left and right keys here.
 */
package game.ui;

import app.agent.GameCanvas;
import app.game.Actor;
import app.game.ScaledCanvas;
import app.widget.Callback;
import app.widget.Strings;
import app.widget.Widget;

public final class ChatPanel implements Callback {
  private static ChatPanel instance;
  public boolean chatOpen = false;
  public Widget sendButton;
  public Widget closeButton;
  public Widget extraButton;
  public Actor inputBox;
  public DialogListener listener;
  public String messageText;
  private long lastSendTime = 0L;

  protected ChatPanel() {
    // Both buttons sit one pixel below the top of the soft-key bar, send at the left edge and
    // close 53 pixels in from the right, using softKeyHeight as it stands when this panel is first
    // built.
    this.sendButton = new Widget(Strings.sendCaption, this, 8000, null, 1, GameCanvas.screenHeight - SoftKeyPanel.softKeyHeight + 1);
    this.closeButton = new Widget(Strings.deleteCaption, this, 8001, null, GameCanvas.screenWidth - 53, GameCanvas.screenHeight - SoftKeyPanel.softKeyHeight + 1);
    this.extraButton = null;
    this.inputBox = new Actor();

    this.inputBox.label = "chat";
    this.inputBox.inputMode = 16;
    this.inputBox.width = GameCanvas.screenWidth - 32;
    this.inputBox.height = SoftKeyPanel.bottomBarHeight + 2;
    this.inputBox.active = true;
    this.inputBox.setMaxLength(40);
  }

  public static ChatPanel getInstance() {
    if (instance == null) {
    	instance = new ChatPanel();
    }
    return instance;
  }

  /**
   * Chat opens, and the listener is replaced, only if the box is empty before the new text is
   * assigned, and no button screen is shown.
   */
  public final void open(int mode, DialogListener newListener, String text) {
    this.closeButton.caption = Strings.chatCaption;
    this.messageText = text;
    this.inputBox.setInputMode(mode);

    if (this.inputBox.getText().equals("") && GameCanvas.buttonScreen == null) {
      this.listener = newListener;
      this.chatOpen = true;
    }
    // The text is written after the emptiness check, so that check sees the box's previous
    // contents, not the new text.
    this.inputBox.text = text;
  }

  @Override
  public final void onEvent(int id, Object data) {
    switch (id) {
    case 8000:
      // Sending is limited to once per second
      if (this.listener != null) {
        long currentTimeMillis = System.currentTimeMillis();
        // lastSendTime starts at 0, so the first send passes; a send at 1500 ms after one at 1000
        // ms gives 500, below 1000, and is dropped with the box kept.
        if (currentTimeMillis - this.lastSendTime >= 1000L) {
          this.lastSendTime = currentTimeMillis;
          this.listener.onAction(this.inputBox.getText(), this.messageText);
          this.inputBox.setText("");
          this.closeButton.caption = Strings.chatCaption;
          return;
        }
      }
      break;
    case 8001:
      // Each close press deletes one character; chat closes and the listener is told only when
      // that leaves the box empty.
      this.inputBox.backspace();
      if (this.inputBox.getText().equals("")) {
        this.chatOpen = false;
        this.listener.onDismiss();
      }
      break;
    }
  }

  public final void paint(ScaledCanvas graphics) {
    if (this.chatOpen) {
      this.inputBox.paint(graphics);
    }
  }

  /**
   * Unlike open, this keeps the current listener and checks only for a button screen; on large
   * screens it also calls the box's open.
   */
  public final void openWithText(String text) {
    this.closeButton.caption = Strings.chatCaption;
    this.messageText = text;
    if (GameCanvas.buttonScreen == null) {
      this.chatOpen = true;
      if (GameCanvas.largeScreen) {
        this.inputBox.open();
      }
    }
    this.inputBox.text = text;
  }
}
