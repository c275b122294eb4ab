/*
 * Keeps one static banner message with an optional subtitle and a tick countdown. show stores the
 * text and starts the countdown, tick lowers it and hides the banner when it reaches zero, and
 * paint draws it while visible. showDefault and showMessage also set done, which delays drawing
 * and adds an icon.
 */
package game.ui;

import app.agent.GameCanvas;
import app.game.Font;
import app.game.ScaledCanvas;
import app.widget.PanelRenderer;
import app.widget.Strings;

/**
 * Single banner at the top of the screen. remainingTicks drops by one per tick() call.
 */
public final class Banner
{
   static boolean visible;
   private static String text;
   private static String subtitle;
   public static boolean done;
   private static int remainingTicks;
   
   public static void showDefault() {
      show(Strings.defaultBannerText, null, 5000);
      // show never resets done and only hide clears it, so a later plain show before hide is still
      // drawn in the done style.
      done = true;
   }
   
   public static void paint(ScaledCanvas canvas) {
      String shown = text;
      // GameConfig.statusText, when set, replaces the banner text.
      if (GameConfig.statusText != null) {
         shown = GameConfig.statusText;
      }

      // For done banners, drawing waits until 10 ticks have passed: 5000 counts down to 4990. An
      // open cancel dialog hides the banner whatever its state.
      if (visible && (!done || remainingTicks <= 4990) && !GameScreen.cancelOpen) {
         PanelRenderer.drawPanel(GameCanvas.centerX - 64, 10, 128, 40, canvas);
         if (done) {
            GameCanvas.drawIcon(GameCanvas.centerX - Font.MainFont.measure(shown) / 2 - 10, 30,
                  canvas, false);
            Font.MainFont.drawText(canvas, shown, GameCanvas.centerX + 5, 23, 2);
         } else {
            if (subtitle != null) {
               Font.MainFont.drawText(canvas, shown, GameCanvas.centerX, 18, 2);
               Font.SmallFont.drawText(canvas, subtitle, GameCanvas.centerX, 32, 2);
            } else {
               Font.MainFont.drawText(canvas, shown, GameCanvas.centerX, 23, 2);
            }

         }
      }
   }
   
   public static void showMessage(String message) {
      show(message, null, 5000);
      done = true;
   }
   
   /**
    * A null message is ignored and leaves the current banner as it is.
    */
   public static void show(String message, String sub, int duration) {
      if (message != null) {
         visible = true;
         text = message;
         subtitle = sub;
         remainingTicks = duration;
      }
   }
   
   public static void tick() {
      // This counts down only while positive, so hide runs once, on the step to zero. A banner
      // shown with a duration of zero or less stays until hide is called.
      if (remainingTicks > 0 && --remainingTicks == 0) {
         hide();
      }
   }
   
   public static void hide() {
      text = "";
      subtitle = null;
      done = false;
      remainingTicks = 0;
      visible = false;
   }
}
