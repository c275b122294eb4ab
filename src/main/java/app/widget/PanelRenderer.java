/*
 * Draws bordered panels, the bottom soft-key band, banner headers and message boxes onto a
 * ScaledCanvas. Colours and row height are public statics that drawPanel, the fill methods and
 * drawSeparator read at draw time, so changing them restyles later draws until reset restores
 * them. GameCanvas.useFrameArt switches between art-based chrome (corner images, soft-key images)
 * and plain rectangles and text.
 */
package app.widget;

import app.agent.GameCanvas;
import app.game.Font;
import app.game.ScaledCanvas;
import d.a.graphics.ImageBitmap;
import game.ui.GameScreen;
import game.ui.Icons;
import game.ui.SoftKeyPanel;

/**
 * Bordered-panel, dialog-header and button chrome renderer.
 */
public final class PanelRenderer {

    public static int panelFill = 0x642200;
    public static int highlightFill = 0x923200;
    public static int shadowFill = 0x3c1400;
    public static int titleFill = 0xe84f00;
    public static int white = 0xffffff;
    /**
     * Height of the bottom band drawn by drawSeparator.
     */
    public static int rowHeight = 24;

    /** Puts the colours and the row height back to the values above. */
    public final void reset() {
        panelFill = 0x642200;
        highlightFill = 0x923200;
        shadowFill = 0x3c1400;
        titleFill = 0xe84f00;
        white = 0xffffff;
        rowHeight = 24;
    }

    /** Draws a bordered filled panel with optional corner art. */
    public static void drawPanel(int x, int y, int width, int height, ScaledCanvas g) {
        g.setColor(panelFill);
        g.fillRect(x, y, width, height);
        // Three nested outlines 0, 1 and 2 px outside the fill: dark grey inner, light grey
        // middle, black outer.
        g.setColor(0);
        g.drawRectFrame(x - 2, y - 2, width + 3, height + 3);
        g.setColor(0xd4d4d4);
        g.drawRectFrame(x - 1, y - 1, width + 1, height + 1);
        g.setColor(0x574949);
        g.drawRectFrame(x, y, width - 1, height - 1);
        // With frame art, frameImages[0] is drawn once at the top-left and three more times over
        // its full region, with transform arguments 2, 1 and 3, at the other corners;
        // frameImages[1] goes at the middle of the top edge.
        if (GameCanvas.useFrameArt) {
            g.drawImage(GameCanvas.frameImages[0], x - 4, y - 3, 20);
            g.drawImageRegion(GameCanvas.frameImages[0], 0, 0, GameCanvas.frameWidth, GameCanvas.frameHeight, 2, x + width + 4, y - 3, Icons.cornerTopRight);
            g.drawImageRegion(GameCanvas.frameImages[0], 0, 0, GameCanvas.frameWidth, GameCanvas.frameHeight, 1, x - 4, y + height + 3, Icons.cornerBottomLeft);
            g.drawImageRegion(GameCanvas.frameImages[0], 0, 0, GameCanvas.frameWidth, GameCanvas.frameHeight, 3, x + width + 4, y + height + 3, Icons.cornerBottomRight);
            g.drawImage(GameCanvas.frameImages[1], x + width / 2, y - 4, Icons.topOrnament);
        }
    }

    /** Draws the separator band at the bottom of the screen. */
    public static void drawSeparator(ScaledCanvas g) {
        // Only without frame art: a black band rowHeight+1 tall across the bottom, with a
        // one-pixel grey line one px below its top; with screenHeight 320 and rowHeight 24 the
        // band starts at 296 and the line at 297.
        if (!GameCanvas.useFrameArt) {
            g.setColor(0);
            g.fillRect(0, GameCanvas.screenHeight - rowHeight, GameCanvas.screenWidth, rowHeight + 1);
            g.setColor(0x888888);
            g.fillRect(0, GameCanvas.screenHeight - (rowHeight - 1), GameCanvas.screenWidth, 1);
        }
    }

    /** Draws the three soft key labels in the bottom band. */
    public static void drawSlotIcons(ScaledCanvas g, Widget left, Widget center, Widget right) {
        // Frame art uses the large font and drops captions 3 px instead of 1.
        Font f = GameCanvas.useFrameArt ? Font.LargeFont : Font.Font;
        int yOff = GameCanvas.useFrameArt ? 3 : 1;
        // Plain mode puts the left caption at x 5, the centre caption at centerX and the right one
        // 5 px from the right edge; a right widget with an image shows the image instead of its
        // caption.
        if (!GameCanvas.useFrameArt) {
            if (left != null) {
                f.drawText(g, left.caption, 5, GameCanvas.screenHeight - SoftKeyPanel.softKeyHeight + 4 + yOff, 0);
            }
            if (center != null) {
                f.drawText(g, center.caption, GameCanvas.centerX, GameCanvas.screenHeight - SoftKeyPanel.softKeyHeight + 4 + yOff, 2);
            }
            if (right != null) {
                if (right.image != null) {
                    g.drawImage(right.image, GameCanvas.screenWidth - 5, GameCanvas.screenHeight - 11, 10);
                } else {
                    f.drawText(g, right.caption, GameCanvas.screenWidth - 5, GameCanvas.screenHeight - SoftKeyPanel.softKeyHeight + 4 + yOff, 1);
                }
            }
        } else {
            // In frame-art mode a slot is drawn only if its caption measures wider than 0, so an
            // empty caption hides the button.
            if (left != null && f.measure(left.caption) > 0) {
                // Positive x and y mean the widget draws itself at its own place; 0 on either axis
                // falls back to the fixed button layout, with the caption about 35 px right of the
                // button image's left edge.
                if (left.x > 0 && left.y > 0) {
                    left.draw(g);
                } else {
                    // softKeyPressedImage marks the slot whose index matches activeSoftKey (0 left, 1
                    // centre, 2 right).
                    if (SoftKeyPanel.activeSoftKey == 0) {
                        g.drawImage(GameScreen.softKeyPressedImage, 1, GameCanvas.screenHeight - SoftKeyPanel.softKeyHeight + 1, 0);
                    } else {
                        g.drawImage(GameScreen.softKeyImage, 1, GameCanvas.screenHeight - SoftKeyPanel.softKeyHeight + 1, 0);
                    }
                    f.drawText(g, left.caption, 35, GameCanvas.screenHeight - SoftKeyPanel.softKeyHeight + 4 + yOff, 2);
                }
            }
            if (center != null && f.measure(center.caption) > 0) {
                if (center.x > 0 && center.y > 0) {
                    center.draw(g);
                } else {
                    if (SoftKeyPanel.activeSoftKey == 1) {
                        g.drawImage(GameScreen.softKeyPressedImage, GameCanvas.centerX - 35, GameCanvas.screenHeight - SoftKeyPanel.softKeyHeight + 1, 0);
                    } else {
                        g.drawImage(GameScreen.softKeyImage, GameCanvas.centerX - 35, GameCanvas.screenHeight - SoftKeyPanel.softKeyHeight + 1, 0);
                    }
                    f.drawText(g, center.caption, GameCanvas.centerX, GameCanvas.screenHeight - SoftKeyPanel.softKeyHeight + 4 + yOff, 2);
                }
            }
            if (right != null && f.measure(right.caption) > 0) {
                if (right.x > 0 && right.y > 0) {
                    right.draw(g);
                } else {
                    if (SoftKeyPanel.activeSoftKey == 2) {
                        g.drawImage(GameScreen.softKeyPressedImage, GameCanvas.screenWidth - 71, GameCanvas.screenHeight - SoftKeyPanel.softKeyHeight + 1, 0);
                    } else {
                        g.drawImage(GameScreen.softKeyImage, GameCanvas.screenWidth - 71, GameCanvas.screenHeight - SoftKeyPanel.softKeyHeight + 1, 0);
                    }
                    f.drawText(g, right.caption, GameCanvas.screenWidth - 35, GameCanvas.screenHeight - SoftKeyPanel.softKeyHeight + 4 + yOff, 2);
                }
            }
        }
    }

    /** Draws a full dialog header with an inner fill and custom text. */
    public static void drawBanner(ScaledCanvas g, boolean activeMode, int x, int y, int width, int height, int textX, int textY, String text) {
        g.setColor(0);
        if (activeMode) {
            // bannerSheet holds 29x27 tiles; the active header uses source y 81 (left), 108
            // (middle) and 135 (right), and the inactive header uses 0, 27 and 54.
            g.drawImageRegion(GameScreen.bannerSheet, 0, 81, 29, 27, 0, x, y, 0);
            g.drawImageRegion(GameScreen.bannerSheet, 0, 135, 29, 27, 0, x + width - 29, y, 0);
            // An extra middle tile just left of the right cap covers the tail when width-58 is not
            // a multiple of 29.
            g.drawImageRegion(GameScreen.bannerSheet, 0, 108, 29, 27, 0, x + width - 29 - 29, y, 0);
            // For example, width 150 gives (150-58)/29 = 3 tiles at x+29, x+58 and x+87; the tile
            // at x+92 above overlaps the last one and meets the cap at x+121.
            for (int i = 0; i < (width - 29 - 29) / 29; i++) {
                g.drawImageRegion(GameScreen.bannerSheet, 0, 108, 29, 27, 0, 29 + i * 29 + x, y, 0);
            }
        } else {
            g.drawImageRegion(GameScreen.bannerSheet, 0, 0, 29, 27, 0, x, y, 0);
            g.drawImageRegion(GameScreen.bannerSheet, 0, 54, 29, 27, 0, x + width - 29, y, 0);
            g.drawImageRegion(GameScreen.bannerSheet, 0, 27, 29, 27, 0, x + width - 29 - 29, y, 0);
            for (int i = 0; i < (width - 29 - 29) / 29; i++) {
                g.drawImageRegion(GameScreen.bannerSheet, 0, 27, 29, 27, 0, 29 + i * 29 + x, y, 0);
            }
        }
        // Clips the text to the header, inset 3 px on the left, 1 px at the top and right and 3 px
        // at the bottom.
        g.clipRect(3 + x, 1 + y, width - 1 - 3, height - 1 - 3);
        Font.Font.drawText(g, text, textX, textY, 0);
    }

    /** Draws a dialog header without the inner fill. */
    public static void drawBanner(ScaledCanvas g, boolean activeMode, int x, int y, int width, int textX, int textY, String text) {
        // Same tiles as the other overload, but the text is drawn without a clip.
        g.setColor(0);
        if (activeMode) {
            g.drawImageRegion(GameScreen.bannerSheet, 0, 81, 29, 27, 0, x, y, 0);
            g.drawImageRegion(GameScreen.bannerSheet, 0, 135, 29, 27, 0, x + width - 29, y, 0);
            g.drawImageRegion(GameScreen.bannerSheet, 0, 108, 29, 27, 0, x + width - 29 - 29, y, 0);
            for (int i = 0; i < (width - 29 - 29) / 29; i++) {
                g.drawImageRegion(GameScreen.bannerSheet, 0, 108, 29, 27, 0, 29 + i * 29 + x, y, 0);
            }
        } else {
            g.drawImageRegion(GameScreen.bannerSheet, 0, 0, 29, 27, 0, x, y, 0);
            g.drawImageRegion(GameScreen.bannerSheet, 0, 54, 29, 27, 0, x + width - 29, y, 0);
            g.drawImageRegion(GameScreen.bannerSheet, 0, 27, 29, 27, 0, x + width - 29 - 29, y, 0);
            for (int i = 0; i < (width - 29 - 29) / 29; i++) {
                g.drawImageRegion(GameScreen.bannerSheet, 0, 27, 29, 27, 0, 29 + i * 29 + x, y, 0);
            }
        }
        Font.Font.drawText(g, text, textX, textY, 0);
    }

    /** Draws the bordered panel without fill - only border and corner art. */
    public static void drawPlainPanel(int x, int y, int width, int height, ScaledCanvas g) {
        // Same outlines and corner art as drawPanel but with no fill, so whatever is beneath shows
        // through.
        g.setColor(0);
        g.drawRectFrame(x - 2, y - 2, width + 3, height + 3);
        g.setColor(0xd4d4d4);
        g.drawRectFrame(x - 1, y - 1, width + 1, height + 1);
        g.setColor(0x574949);
        g.drawRectFrame(x, y, width - 1, height - 1);
        if (GameCanvas.useFrameArt) {
            g.drawImage(GameCanvas.frameImages[0], x - 4, y - 3, 20);
            g.drawImageRegion(GameCanvas.frameImages[0], 0, 0, GameCanvas.frameWidth, GameCanvas.frameHeight, 2, x + width + 4, y - 3, Icons.cornerTopRight);
            g.drawImageRegion(GameCanvas.frameImages[0], 0, 0, GameCanvas.frameWidth, GameCanvas.frameHeight, 1, x - 4, y + height + 3, Icons.cornerBottomLeft);
            g.drawImageRegion(GameCanvas.frameImages[0], 0, 0, GameCanvas.frameWidth, GameCanvas.frameHeight, 3, x + width + 4, y + height + 3, Icons.cornerBottomRight);
            g.drawImage(GameCanvas.frameImages[1], x + width / 2, y - 4, Icons.topOrnament);
        }
    }

    /** Fills a rectangle with the standard background color. */
    public static void fillPanel(int x, int y, int width, int height, ScaledCanvas g) {
        g.setColor(panelFill);
        g.fillRect(x, y, width, height);
    }

    /** Fills a rectangle with the highlighted background color. */
    public static void fillAltPanel(int x, int y, int width, int height, ScaledCanvas g) {
        g.setColor(highlightFill);
        g.fillRect(x, y, width, height);
    }

    /** Draws a message box with optional icon. */
    public final void drawMessageBox(ScaledCanvas g, int x, int y, int width, int height, String[] lines, ImageBitmap icon) {
        if (icon == null) {
            drawPanel(x, y, width, height, g);
            // The lines are centred at x+width/2; the first starts one font height above y+20 and
            // each next one is one font height lower.
            int yPos = y + 20 - Font.Font.getHeight();
            for (int i = 0; i < lines.length; i++) {
                Font.Font.drawText(g, lines[i], x + width / 2, yPos, 2);
                yPos += Font.Font.getHeight();
            }
        } else {
            // With an icon the panel grows upward by the icon's height, so its bottom stays at
            // y+height; the icon is drawn at x+width/2, y+height/2-4 and the text moves up by the
            // icon's height.
            drawPanel(x, y - icon.getScaledHeight(), width, icon.getScaledHeight() + height, g);
            g.drawImage(icon, x + width / 2, y + height / 2 - 4, 33);
            int yPos = y + 20 - Font.Font.getHeight();
            for (int i = 0; i < lines.length; i++) {
                // For example, with an icon 30 tall the panel top moves to y-30 and the first line
                // to y-10 minus one font height.
                Font.Font.drawText(g, lines[i], x + width / 2, yPos - icon.getScaledHeight(), 2);
                yPos += Font.Font.getHeight();
            }
        }
    }
}
