/*
 * Runs a two-row language picker over a scrolling background. activate picks a random theme, sizes
 * and centers the panel, and creates the center and right soft keys. handleInput moves or taps the
 * selection, paint draws the title and rows, and onTick advances the camera. Confirming stores the
 * choice in Strings.languageIndex and the "indLanguage" preference, then resets to the login
 * screen. A selection of -1 means no row is highlighted, which is the touch-mode start.
 */
package game.ui;

import app.agent.GameCanvas;
import app.game.Font;
import app.game.Prefs;
import app.game.ScaledCanvas;
import app.widget.Callback;
import app.widget.PanelRenderer;
import app.widget.Strings;
import app.widget.Widget;

public final class LanguageScreen extends SoftKeyPanel implements Callback {

    private int selectedIndex = -1;
    private int x;
    private int y;
    private int width;
    private int height;

    @Override
    public final void activate() {
        GameScreen.viewHeight = GameCanvas.screenHeight;

        // The screen mode is set from the theme still held in GameConfig, before a new theme is
        // drawn below.
        if (GameCanvas.screenMode == 2)
            GameCanvas.setScreenMode(0);
        else
            GameCanvas.setScreenMode(GameConfig.theme);

        super.activate();

        if (GameScreen.instance != null)
            GameScreen.instance = null;

        // The new theme is the current time mod 9, so 0 to 8, with 5 and 6 replaced by 4.
        if ((GameConfig.theme = (byte) (System.currentTimeMillis() % 9L)) == 5)
            GameConfig.theme = 4;
        if (GameConfig.theme == 6)
            GameConfig.theme = 4;

        GameScreen.layoutPanels(true);
        GameScreen.cameraX = 100;

        // Screens 128 px wide or at most 208 px tall get a 126 × 160 panel. The panel is centered,
        // and it is lifted 10 px on screens at most 250 px tall.
        width = 170;
        height = 175;

        if (GameCanvas.screenWidth == 128 || GameCanvas.screenHeight <= 208) {
            width = 126;
            height = 160;
        }

        x = GameCanvas.screenWidth / 2 - width / 2;
        y = GameCanvas.screenHeight / 2 - height / 2;

        if (GameCanvas.screenHeight <= 250)
            y -= 10;

        // In touch mode the center key has an empty label and no row starts selected, because a
        // tap confirms directly in handleInput.
        centerKey = new Widget(GameCanvas.touchMode ? "" : Strings.centerLabel, this, 1000, null);

        rightKey = new Widget(Strings.rightLabel, GameCanvas.getInstance(), 8885, null);

        selectedIndex = -1;

        if (!GameCanvas.touchMode)
            selectedIndex = 0;

        if (GameCanvas.touchMode && GameCanvas.screenWidth >= 320) {
            centerKey.x = GameCanvas.screenWidth / 2 - 35;
            rightKey.x = GameCanvas.screenWidth / 2 + 88;
            centerKey.y = GameCanvas.screenHeight - 26;
            rightKey.y = GameCanvas.screenHeight - 26;
        }
    }

    @Override
    public final void onEvent(int actionId, Object source) {
        switch (actionId) {
            case 1000:
                // Any open dialog is closed before the state reset.
                GameCanvas.buttonScreen = null;
                // Any index other than 0, including -1, selects language 1. Strings are reloaded
                // once after the preference is written and again after resetToLogin.
                int selection = selectedIndex == 0 ? 0 : 1;
                Strings.languageIndex = selection;
                Prefs.putInt("indLanguage", selection);
                Strings.reload();
                Prefs.commit();
                GameCanvas.resetToLogin();
                Strings.reload();
                break;
        }
    }

    @Override
    public final void paint(ScaledCanvas scaledCanvas) {
        scaledCanvas.setColor(0);
        scaledCanvas.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

        GameCanvas.drawBackground(scaledCanvas);
        PanelRenderer.drawPanel(x, y, width, height, scaledCanvas);

        scaledCanvas.setColor(PanelRenderer.shadowFill);
        // The title pill is 22 px wider than the title and starts 12 px left of it, so it reaches
        // 10 px past the title's right end.
        scaledCanvas.fillRoundRect(GameCanvas.centerX - Font.DefaultFont.measure(Strings.title) / 2 - 12, y + 7, Font.DefaultFont.measure(Strings.title) + 22, 24, 6, 6);
        scaledCanvas.setColor(PanelRenderer.highlightFill);
        scaledCanvas.drawRoundRect(GameCanvas.centerX - Font.DefaultFont.measure(Strings.title) / 2 - 12, y + 7, Font.DefaultFont.measure(Strings.title) + 22, 24, 6, 6);

        Font.DefaultFont.drawText(scaledCanvas, Strings.title, GameCanvas.centerX, y + 12, 2);

        String[] languageNames = Strings.languageNames;
        // Rows start 50 px below the panel top and are 28 px tall on a 35 px pitch. The selected
        // row is filled and framed again in the highlight colors.
        int startY = y + 50;

        for (int i = 0; i < languageNames.length; i++) {
            scaledCanvas.setColor(PanelRenderer.shadowFill);
            scaledCanvas.fillRect(x + 10, i * 35 + startY, width - 20, 28);
            scaledCanvas.setColor(5720393);
            scaledCanvas.drawRectFrame(x + 10, i * 35 + startY, width - 20, 28);

            if (i == selectedIndex) {
                scaledCanvas.setColor(PanelRenderer.highlightFill);
                scaledCanvas.fillRect(x + 10, i * 35 + startY, width - 20, 28);
                scaledCanvas.setColor(11053224);
                scaledCanvas.drawRectFrame(x + 10, i * 35 + startY, width - 20, 28);
            }

            Font.NumberFont.drawText(scaledCanvas, languageNames[i], width / 2 + x, i * 35 + startY + 8, 2);
        }

        super.paint(scaledCanvas);
        PanelRenderer.drawSlotIcons(scaledCanvas, leftKey, centerKey, rightKey);
    }

    @Override
    public final void onTick() {
        // The camera moves 1 px per tick and wraps back to 100 once it passes 3 × screenWidth +
        // 100. On a 240 px screen that happens after 820.
        if (++GameScreen.cameraX > GameCanvas.screenWidth * 3 + 100)
            GameScreen.cameraX = 100;

        super.onTick();
    }

    @Override
    public final void handleInput() {
        // Any of key flags 2, 4, 6 or 8 flips between the two rows. From -1 the selection lands on
        // 0.
        if (GameCanvas.keyStates[2] || GameCanvas.keyStates[4] || GameCanvas.keyStates[6] || GameCanvas.keyStates[8])
            selectedIndex = selectedIndex == 0 ? 1 : 0;

        // The 70 px touch band covers both 35 px rows. An offset of 40 gives index 1. A tap (a
        // release without a drag) inside it chooses the row under it and confirms the choice.
        if (GameCanvas.pointerReleased && GameCanvas.inRegion(x + 10, y + 45, width - 10, 70)) {
            if (GameCanvas.pointerClicked) {
                selectedIndex = (GameCanvas.pointerY - (y + 45)) / 35;

                onEvent(1000, null);
            }
        }

        // Keys are reset only after the parent's handleInput has seen them.
        super.handleInput();
        GameCanvas.resetKeys();
    }
}
