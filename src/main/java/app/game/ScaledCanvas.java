/*
 * Wraps a Painter so callers draw in logical units: positions and sizes are multiplied by the
 * static scale before reaching the Painter, and translation offsets are divided back. The scale is
 * shared by every instance and is also read by GameView's touch handling and by TextStyle's text
 * sizes.
 */
package app.game;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import d.a.graphics.ImageBitmap;
import d.a.graphics.Painter;

@SuppressLint("RtlHardcoded")
public class ScaledCanvas {
	public static int scale = 1;
	public Painter canvas;

	/**
	 * A null image measures 0 instead of throwing.
	 */
	public static int widthOf(ImageBitmap img) {
		if (img == null) {
			return 0;
		}
		return img.getScaledWidth();
	}

	public static int heightOf(ImageBitmap img) {
		if (img == null) {
			return 0;
		}
		return img.getScaledHeight();
	}

	public ScaledCanvas(Painter g) {
		this.canvas = g;
	}

	/**
	 * Leaves canvas null, so any drawing call fails until it is set.
	 */
	public ScaledCanvas() {

	}

	/**
	 * Integer division, e.g. an offset of 7 pixels at scale 2 gives 3.
	 */
	public int getTranslateX() {
		return this.canvas.getOffsetX() / scale;
	}

	public void setColor(int color) {
		this.canvas.setColor(color);
	}

	public void translate(int x, int y) {
		this.canvas.translate(x * scale, y * scale);
	}

	public void drawLine(int x, int y, int x2, int y2) {
		this.canvas.drawLine(x * scale, y * scale, x2 * scale, y2 * scale);
	}

	/**
	 * Only the bounds are scaled; the start and sweep angles pass through unchanged.
	 */
	public void drawArc(int x, int y, int width, int height, int start,
			int sweep) {
		this.canvas.drawArc(x * scale, y * scale, width * scale, height * scale, start,
				sweep);
	}

	public void drawImage(ImageBitmap img, int x, int y, int align) {
		this.canvas.drawBitmap(img, x * scale, y * scale, align);
	}

	/**
	 * The source rectangle is scaled too, so srcX 10 at scale 3 reads from bitmap pixel 30.
	 */
	public void drawImageRegion(ImageBitmap img, int srcX, int srcY, int srcWidth,
			int srcHeight, int transform, int destX, int destY, int anchor) {
		this.canvas.drawRegion(img, srcX * scale, srcY * scale, srcWidth * scale,
				srcHeight * scale, transform, destX * scale, destY * scale, anchor);
	}

	public void drawString(String str, int x, int y, int align, Paint paint) {
		this.canvas.drawText(str, x * scale, y * scale, align, paint);
	}

	public int getTranslateY() {
		return this.canvas.getOffsetY() / scale;
	}

	/**
	 * Four one-unit bars cover x to x + width and y to y + height inclusive; the bottom bar is
	 * width + 1 long so it reaches the right bar's corner.
	 */
	public void drawRectFrame(int x, int y, int width, int height) {
		this.fillRect(x, y, 1, height);
		this.fillRect(x + width, y, 1, height);
		this.fillRect(x, y, width, 1);
		this.fillRect(x, y + height, width + 1, 1);
	}

	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		this.canvas.strokeRoundRect(x * scale, y * scale, width * scale, height
				* scale, arcWidth * scale, arcHeight * scale);
	}

	public void fillRect(int x, int y, int width, int height) {
		this.canvas.fillRect(x * scale, y * scale, width * scale, height * scale);
	}

	public void fillRoundRect(int x, int y, int width, int height,
			int arcWidth, int arcHeight) {
		this.canvas.fillRoundRect(x * scale, y * scale, width * scale, height
				* scale, arcWidth * scale, arcHeight * scale);
	}

	public void clipRect(int x, int y, int width, int height) {
		this.canvas.clipRect(x * scale, y * scale, width * scale, height * scale);
	}
}
