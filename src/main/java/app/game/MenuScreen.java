/*
 * Splash screen that paints the screen black with the splash image drawn at its centre point.
 * After about 50 ticks it hands over to the login screen, or to the language screen when the
 * stored indLanguage value is negative.
 */
package app.game;

import app.agent.GameCanvas;
import d.a.graphics.ImageBitmap;
import game.ui.SoftKeyPanel;

import java.io.IOException;

public final class MenuScreen extends SoftKeyPanel
{
    public static int tickCount;
    private static int splashTicks;
    public static ImageBitmap splashImage;
    
    static {
        MenuScreen.tickCount = 0;
        MenuScreen.splashTicks = 50;
        try {
        	MenuScreen.splashImage = ImageBitmap.loadScaled("njOnline.jpg");
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    
    @Override
    public void activate() {
        // Both counters are reset, so re-entering this screen shows the splash for the full period
        // again.
        MenuScreen.tickCount = 0;
        MenuScreen.splashTicks = 50;
        super.activate();
    }
    
    @Override
    public void paint(final ScaledCanvas graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        if (MenuScreen.splashImage != null) {
            graphics.drawImage(MenuScreen.splashImage, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, 3);
        }
    }
    
    @Override
    public void onTick() {
        // This is a post-increment with splashTicks at 50, so the switch first happens on the 52nd
        // call, when the counter read is 51. The condition stays true on every later call.
        if (MenuScreen.tickCount++ > MenuScreen.splashTicks) {
            if (Prefs.getInt("indLanguage") >= 0) {
                GameCanvas.resetInput();
                GameCanvas.loginScreen.activate();
            }
            else {
                GameCanvas.resetInput();
                GameCanvas.languageScreen.activate();
            }
        }
    }
}
