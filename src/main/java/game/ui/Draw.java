package game.ui;

import app.game.ScaledCanvas;
import d.a.graphics.ImageBitmap;

/**
 * Small images by sprite id, cut from sheets by the sprite table that the server's data fills. An
 * id whose row or sheet is not there yet paints a plain square instead. An instance is one part
 * rectangle of a skill effect's image.
 */
public class Draw {
	/**
	 * {sheet, x, y, width, height} per sprite id. Rows stay zero until the server's data fills
	 * them; a row with no width is not loaded.
	 */
	public static short[][] spriteInfo = new short[4096][5];
	/** The images that spriteInfo's sheet column indexes. */
	public static ImageBitmap[] sheets = new ImageBitmap[0];
	private static final int PLACEHOLDER_SIZE = 8;
	private static ImageBitmap placeholder;

	public short srcX;
	public short srcY;
	public int width;
	public int height;

	/**
	 * The first byte of a part record is not read.
	 */
	public Draw(int part, int srcX, int srcY, int width, int height) {
		// Narrowed to short, so 40000 becomes -25536.
		this.srcX = (short) srcX;
		this.srcY = (short) srcY;
		this.width = width;
		this.height = height;
	}

	public static boolean isLoaded(int id) {
		if (id < 0 || id >= spriteInfo.length || spriteInfo[id] == null || spriteInfo[id][3] <= 0)
			return false;
		// A filled row is still unusable until its sheet exists, because sheets starts empty.
		int sheet = spriteInfo[id][0];
		return sheet >= 0 && sheet < sheets.length && sheets[sheet] != null;
	}

	/**
	 * Transform and anchor are the J2ME codes that ScaledCanvas.drawImageRegion takes.
	 */
	public static void drawSprite(ScaledCanvas g, int id, int x, int y, int transform, int anchor) {
		if (isLoaded(id)) {
			short[] r = spriteInfo[id];
			g.drawImageRegion(sheets[r[0]], r[1], r[2], r[3], r[4], transform, x, y, anchor);
			return;
		}
		// The grey square is made once, on first need, and then shared.
		if (placeholder == null)
			placeholder = ImageBitmap.placeholder(PLACEHOLDER_SIZE, PLACEHOLDER_SIZE, 0x808080);
		g.drawImageRegion(placeholder, 0, 0, PLACEHOLDER_SIZE, PLACEHOLDER_SIZE, transform, x, y, anchor);
	}

	public static int spriteHeight(int id) {
		// Unloaded ids report the placeholder's 8 px, so layouts match what drawSprite paints.
		return isLoaded(id) ? spriteInfo[id][4] : PLACEHOLDER_SIZE;
	}
}
