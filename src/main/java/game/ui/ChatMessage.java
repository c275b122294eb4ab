/*
 * Holds one ticker message's text, font and lifetime in update ticks. The one-argument form uses
 * SmallFont and 20 ticks.
 */
package game.ui;

import app.game.Font;

public class ChatMessage {
   Font font;
   public String text;
   public int lifetime;
   
   public ChatMessage() {
   }
   
   public ChatMessage(String text) {
      this.font = Font.SmallFont;
      this.text = text;
      this.lifetime = 20;
   }
   
   public ChatMessage(String text, Font font, int lifetime) {
      this.font = font;
      this.text = text;
      this.lifetime = lifetime;
   }
}
