/*
 * Holds one preset text paint per style id from 1 to 26, built once when the class loads, and
 * draws strings with them on a ScaledCanvas. The constructor picks the typeface and size from the
 * id and multiplies the size by ScaledCanvas.scale, and fromId maps an id to its shared instance.
 * drawStyledText takes the color and offsets from its own id argument, not from the instance's,
 * and sets the color on the instance's single Paint before each draw. drawTextWithShadow layers
 * two such calls.
 */
package app.game;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.team.njonline.GameActivity;

public final class TextStyle {
	/**
	 * These are created during class initialization, so GameView.largeText and ScaledCanvas.scale
	 * must be final before TextStyle is first used; later changes do not resize them. There is no
	 * instance for id 6.
	 */
	private static TextStyle STYLE_25 = new TextStyle(25);
	private static TextStyle STYLE_26 = new TextStyle(26);
	private static TextStyle STYLE_1 = new TextStyle(1);
	private static TextStyle STYLE_2 = new TextStyle(2);
	private static TextStyle STYLE_3 = new TextStyle(3);
	private static TextStyle STYLE_4 = new TextStyle(4);
	private static TextStyle STYLE_5 = new TextStyle(5);
	private static TextStyle STYLE_7 = new TextStyle(7);
	private static TextStyle STYLE_8 = new TextStyle(8);
	private static TextStyle STYLE_9 = new TextStyle(9);
	private static TextStyle STYLE_10 = new TextStyle(10);
	private static TextStyle STYLE_11 = new TextStyle(11);
	private static TextStyle STYLE_12 = new TextStyle(12);
	private static TextStyle STYLE_13 = new TextStyle(13);
	private static TextStyle STYLE_14 = new TextStyle(14);
	private static TextStyle STYLE_15 = new TextStyle(15);
	private static TextStyle STYLE_16 = new TextStyle(16);
	private static TextStyle STYLE_17 = new TextStyle(17);
	private static TextStyle STYLE_18 = new TextStyle(18);
	private static TextStyle STYLE_19 = new TextStyle(19);
	private static TextStyle STYLE_20 = new TextStyle(20);
	private static TextStyle STYLE_21 = new TextStyle(21);
	private static TextStyle STYLE_22 = new TextStyle(22);
	private static TextStyle STYLE_23 = new TextStyle(23);
	private static TextStyle STYLE_24 = new TextStyle(24);
	/**
	 * One Paint per style; every draw call overwrites its color, which stays set until the next
	 * call.
	 */
	private Paint paint = new Paint();
	private int styleId;

	private TextStyle(int id) {
		this.styleId = id;
		if (this.styleId < 22) {
			this.paint.setTypeface(Typeface.createFromAsset(
					GameActivity.assets, "fonts/Sweetie.ttf"));
		} else {
			this.paint.setTypeface(Typeface.createFromAsset(
					GameActivity.assets, "fonts/UTMAzuki.ttf"));
		}
		// text size
		float spread = 0;
		if (GameView.largeText) {
			spread = 2;
		}
		// default
		float fntSize = 9 + spread;

		// styles 10 and 11 use a slightly smaller size
		if (this.styleId == 10 || this.styleId == 11) {
			fntSize = (float) 8.5 + spread;
		}

		// styles 1-7 are bold
		if (this.styleId > 0 && this.styleId < 8) {
			this.paint.setFakeBoldText(true);
			fntSize = (float) 9.5 + spread;
		}
		// These checks override the earlier ones. Sizes are 9 by default, 8.5 for ids 10 and 11,
		// 9.5 for 1 to 7, 14 for 22 and up, 7 for 17 to 21 and 10 for 16, each plus 2 with large
		// text. For example id 3 with large text at scale 2 gives (9.5 + 2) x 2 = 23 pixels.
		if (this.styleId >= 22) {
			fntSize = 14 + spread;
		} else if (this.styleId >= 17 && this.styleId < 22) {
			fntSize = 7 + spread;
		} else if (this.styleId == 16) {
			fntSize = 10 + spread;
		}
		// The stored size is in pixels, so getTextSize divides it back.
		this.paint.setTextSize(fntSize * ScaledCanvas.scale);
	}

	public final int getTextSize() {
		// Truncates, e.g. 23 pixels at scale 2 gives 11.
		return (int) (this.paint.getTextSize() / ScaledCanvas.scale);
	}

	/**
	 * Returns the width in logical units, at this style's own size.
	 */
	public final int measureWidth(String text) {
		text.trim();
		// Pixel width divided by scale and truncated, e.g. 45 pixels at scale 2 gives 22; text
		// must be non-null.
		return (int) (this.paint.measureText(text) / ScaledCanvas.scale);
	}

	/**
	 * Id 6 returns the same instance as 7, and any id outside 1 to 26 returns null, which callers
	 * must handle.
	 */
	public static TextStyle fromId(int id) {
		TextStyle t = null;
		switch (id) {
		case 1:
			t = STYLE_1;
			break;
		case 2:
			t = STYLE_2;
			break;
		case 3:
			t = STYLE_3;
			break;
		case 4:
			t = STYLE_4;
			break;
		case 5:
			t = STYLE_5;
			break;
		case 6:
			t = STYLE_7;
			break;
		case 7:
			t = STYLE_7;
			break;
		case 8:
			t = STYLE_8;
			break;
		case 9:
			t = STYLE_9;
			break;
		case 10:
			t = STYLE_10;
			break;
		case 11:
			t = STYLE_11;
			break;
		case 12:
			t = STYLE_12;
			break;
		case 13:
			t = STYLE_13;
			break;
		case 14:
			t = STYLE_14;
			break;
		case 15:
			t = STYLE_15;
			break;
		case 16:
			t = STYLE_16;
			break;
		case 17:
			t = STYLE_17;
			break;
		case 18:
			t = STYLE_18;
			break;
		case 19:
			t = STYLE_19;
			break;
		case 20:
			t = STYLE_20;
			break;
		case 21:
			t = STYLE_21;
			break;
		case 22:
			t = STYLE_22;
			break;
		case 23:
			t = STYLE_23;
			break;
		case 24:
			t = STYLE_24;
			break;
		case 25:
			t = STYLE_25;
			break;
		case 26:
			t = STYLE_26;
			break;
		default:
			break;
		}
		return t;
	}

	/**
	 * Text must be non-null. y moves down 9 units before any drawing, and ratio is handed to
	 * drawString as its alignment; an id outside 1 to 26 draws nothing.
	 */
	public final void drawStyledText(ScaledCanvas g, String text, int x, int y,
			int ratio, int id) {
		text.trim();
		y += 9;
		switch (id) {
		// basic text with color
		case 1:
			this.paint.setColor(Color.RED);
			g.drawString(text, x, y, ratio, this.paint);
			break;
		case 2:
			this.paint.setColor(Color.BLUE);
			g.drawString(text, x, y, ratio, this.paint);
			break;
		case 3:
			this.paint.setColor(0xFFCE00FF);
			g.drawString(text, x, y, ratio, this.paint);
			break;
		case 4:
			this.paint.setColor(0xFFFFAA00);
			g.drawString(text, x, y, ratio, this.paint);
			break;
		case 5:
			paint.setColor(Color.GREEN);
			g.drawString(text, x, y, ratio, this.paint);
			break;
		case 6:
			this.paint.setColor(Color.YELLOW);
			g.drawString(text, x, y, ratio, this.paint);
			break;
		case 7:
			this.paint.setColor(Color.WHITE);
			g.drawString(text, x, y, ratio, this.paint);
			break;
		case 8:
			this.paint.setColor(Color.BLACK);
			g.drawString(text, x, y, ratio, this.paint);
			break;
		case 9:
			this.paint.setColor(Color.CYAN);
			g.drawString(text, x, y, ratio, this.paint);
			break;
		case 10:
			this.paint.setColor(Color.WHITE);
			g.drawString(text, x, y, ratio, this.paint);
			break;
		case 11:
			this.paint.setColor(Color.YELLOW);
			g.drawString(text, x, y, ratio, this.paint);
			break;
		case 12:
			this.paint.setColor(0xFF555555);
			g.drawString(text, x, y, ratio, this.paint);
			break;
		case 13:
			this.paint.setColor(Color.RED);
			g.drawString(text, x, y, ratio, this.paint);
			break;
		case 14:
			this.paint.setColor(0xFF0080FF);
			g.drawString(text, x, y, ratio, this.paint);
			break;
		case 15:
			this.paint.setColor(0xFF84C729);
			g.drawString(text, x, y, ratio, this.paint);
			break;
		case 16:
			this.paint.setColor(0xFFEEE117);
			g.drawString(text, x, y, ratio, this.paint);
			break;
			// text with a black shadow
		case 17:
			// In ids 17 to 21 both copies sit 3 units higher, at the caller's y + 6. The black
			// copy is 1 unit right of the colored one, which is drawn last and lies on top.
			this.paint.setColor(Color.BLACK);
			g.drawString(text, x - 1, y - 3, ratio, this.paint);
			this.paint.setColor(Color.YELLOW);
			g.drawString(text, x - 2, y - 3, ratio, this.paint);
			break;
		case 18:
			this.paint.setColor(Color.BLACK);
			g.drawString(text, x - 1, y - 3, ratio, this.paint);
			this.paint.setColor(Color.RED);
			g.drawString(text, x - 2, y - 3, ratio, this.paint);
			break;
		case 19:
			this.paint.setColor(Color.BLACK);
			g.drawString(text, x - 1, y - 3, ratio, this.paint);
			this.paint.setColor(Color.GREEN);
			g.drawString(text, x - 2, y - 3, ratio, this.paint);
			break;
		case 20:
			this.paint.setColor(Color.BLACK);
			g.drawString(text, x - 1, y - 3, ratio, this.paint);
			this.paint.setColor(Color.WHITE);
			g.drawString(text, x - 2, y - 3, ratio, this.paint);
			break;
		case 21:
			this.paint.setColor(Color.BLACK);
			g.drawString(text, x - 1, y - 3, ratio, this.paint);
			this.paint.setColor(0xFFF59C38);
			g.drawString(text, x - 2, y - 3, ratio, this.paint);
			break;

			// text drawn over a double-offset backing
		case 22:
			// In ids 22 to 26 the backing color is drawn twice at x - 1, at y and one unit lower.
			// The main color then goes at x - 2 and y over it, leaving the backing showing to the
			// right and below.
			this.paint.setColor(Color.TRANSPARENT);
			g.drawString(text, x - 1, y, ratio, this.paint);
			g.drawString(text, x - 1, y + 1, ratio, this.paint);
			this.paint.setColor(Color.YELLOW);
			g.drawString(text, x - 2, y, ratio, this.paint);
			break;
		case 23:
			this.paint.setColor(0xFF555555);
			g.drawString(text, x - 1, y, ratio, this.paint);
			g.drawString(text, x - 1, y + 1, ratio, this.paint);
			this.paint.setColor(0xFFFF2C2C);
			g.drawString(text, x - 2, y, ratio, this.paint);
			break;
		case 24:
			this.paint.setColor(0xFF555555);
			g.drawString(text, x - 1, y, ratio, this.paint);
			g.drawString(text, x - 1, y + 1, ratio, this.paint);
			this.paint.setColor(Color.GREEN);
			g.drawString(text, x - 2, y, ratio, this.paint);
			break;
		case 25:
			this.paint.setColor(0xFF555555);
			g.drawString(text, x - 1, y, ratio, this.paint);
			g.drawString(text, x - 1, y + 1, ratio, this.paint);
			this.paint.setColor(Color.WHITE);
			g.drawString(text, x - 2, y, ratio, this.paint);
			break;
		case 26:
			this.paint.setColor(Color.RED);
			g.drawString(text, x - 1, y, ratio, this.paint);
			g.drawString(text, x - 1, y + 1, ratio, this.paint);
			this.paint.setColor(Color.YELLOW);
			g.drawString(text, x - 2, y, ratio, this.paint);
			break;

		default:
			break;

		}
	}

	/**
	 * The shadowId style is drawn first, one unit lower. The colorId style is then drawn over it at y.
	 */
	public final void drawTextWithShadow(ScaledCanvas g, String text, int x,
			int y, int ratio, int shadowId, int colorId) {
		// Both passes use this instance's font and size whatever the two ids are, and the paint
		// keeps colorId's color afterwards. With shadowId 8 and colorId 7, black text lands at the
		// caller's y + 10 and white text over it at y + 9.
		drawStyledText(g, text, x, y + 1, ratio, shadowId);
		drawStyledText(g, text, x, y, ratio, colorId);

	}
}
