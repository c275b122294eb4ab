/*
 * Draws onto an Android Canvas with one shared Paint, offering anchored image drawing with
 * rotation and mirroring plus simple shapes and text. The canvas comes from an ImageBitmap or from
 * setCanvas, and each saves it once. clipRect depends on that saved state: it restores to it and
 * replays the offsets that translate accumulates. drawRegion works inside its own save/restore, so
 * its rotation and clip do not leak into later calls. The paint style set by the fill and stroke
 * methods stays in place for the next call.
 */
package d.a.graphics;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

@SuppressLint("RtlHardcoded")
public class Painter {

	public Canvas canvas;

	// variables
	public Paint paint;
	/**
	 * These hold running totals of all translate calls, so clipRect can reapply them after
	 * restoring the canvas.
	 */
	public int offsetX = 0;
	public int offsetY = 0;

	public Painter(ImageBitmap image) {
		canvas = new Canvas(image.bitmap);
		// This single save is the state clipRect restores to, clearing clip and translation.
		canvas.save();

		// set default paint
		paint = new Paint();
		paint.setAntiAlias(false);
		paint.setFilterBitmap(true);
		paint.setDither(true);
	}

	/**
	 * No canvas is set here, so setCanvas must run before any drawing call.
	 */
	public Painter() {
		paint = new Paint();
		paint.setAntiAlias(false);
		paint.setFilterBitmap(true);
		paint.setDither(true);
	}

	public void setCanvas(Canvas newCanvas) {
		canvas = newCanvas;
		canvas.save();
	}

	public void setColor(int color) {
		// 0 and 1 are shorthand for black and white. Other values keep only their RGB, so
		// 0x00FF0000 draws opaque red.
		if (color == 0)
			color = 0xff000000;
		else if (color == 1)
			color = 0xffffffff;
		paint.setColor(Color.rgb(Color.red(color), Color.green(color),
				Color.blue(color)));
	}

	public void translate(int offsetX, int offsetY) {
		canvas.translate(offsetX, offsetY);
		this.offsetX += offsetX;
		this.offsetY += offsetY;
	}

	public void drawRegion(ImageBitmap image, int src_x, int src_y,
			int src_width, int src_height, int transform, int x_dest, int y_dest,
			int anchor) {
		if (image == null)
			return;

		canvas.save();

		int w, h;
		switch (transform) {
			case 4:
			case 5:
			case 6:
			case 7:
				// Transforms 4 to 7 include a quarter turn, so the anchor works on swapped
				// dimensions. A 10x20 region with anchor 3 under transform 5 is shifted by (10,5).
				w = src_height;
				h = src_width;
				break;

			default:
				w = src_width;
				h = src_height;
				break;
		}
		// anchor bits: 1 horizontal center, 2 vertical center, 4 left, 8 right, 16 top, 32 bottom
		int anchorY;
		int anchorX;
		switch (anchor) {
			case 20:
				anchorX = anchorY = 0;
				break;
			case 17:
				anchorX = w >> 1;
				anchorY = 0;
				break;
			case 24:
				anchorX = w;
				anchorY = 0;
				break;
			case 6:
				anchorX = 0;
				anchorY = h >> 1;
				break;
			case 3:
				anchorX = w >> 1;
				anchorY = h >> 1;
				break;
			case 10:
				anchorX = w;
				anchorY = h >> 1;
				break;
			case 36:
				anchorX = 0;
				anchorY = h;
				break;
			case 33:
				anchorX = w >> 1;
				anchorY = h;
				break;
			case 40:
				anchorX = w;
				anchorY = h;
				break;
			// Any other anchor value is treated as top-left, like 20.
			default:
				anchorX = anchorY = 0;
				break;
		}
		// (x, y) is now the top-left corner the transformed region should occupy.
		int x = x_dest - anchorX;
		int y = y_dest - anchorY;
		int px = 0;
		int py = 0;

		// rotate or mirror around the anchored point and shift the clip origin
		switch (transform) {
			// Each transform pivots at (x, y), and px/py place the untransformed region so it
			// lands right of and below the pivot. For 180 degrees the region is laid out at (x-w,
			// y-h)..(x, y), which the rotation carries onto (x, y)..(x+w, y+h).
			case 3:
				canvas.rotate(180.0f, x, y);
				px = -src_width;
				py = -src_height;
				break;

			case 6:
				canvas.rotate(270.0f, x, y);
				px = -src_width;
				break;

			case 5:
				canvas.rotate(90.0f, x, y);
				py = -src_height;
				break;

			case 2:
				canvas.scale(-1.0f, 1.0f, x, y);
				px = -src_width;
				break;

			case 7:
				canvas.scale(-1.0f, 1.0f, x, y);
				canvas.rotate(270.0f, x, y);
				px = -src_width;
				py = -src_height;
				break;

			case 4:
				canvas.scale(-1.0f, 1.0f, x, y);
				canvas.rotate(90.0f, x, y);
				break;

			case 1:
				canvas.scale(-1.0f, 1.0f, x, y);
				canvas.rotate(180.0f, x, y);
				py = -src_height;
				break;

			default:
				break;
		}

		// The clip is the region's destination in pre-transform coordinates. The bitmap is shifted
		// by -src_x, -src_y so that only the source rectangle falls inside the clip.
		canvas.clipRect(x + px , y + py , x + px+ src_width , y + py + src_height);
		canvas.drawBitmap(image.bitmap, x + px - src_x, y + py - src_y, paint);
		// Pairs with the save at the top of this method, removing this call's rotation and clip.
		canvas.restore();
	}

	public void drawBitmap(ImageBitmap image, int x, int y, int anchor) {
		if (image == null)
			return;
		int w = image.getWidth();
		int h = image.getHeight();
		// same anchor bits as in drawRegion
		int anchorY;
		int anchorX;
		switch (anchor) {
		case 20:
			anchorX = anchorY = 0;
			break;
		case 17:
			anchorX = w >> 1;
			anchorY = 0;
			break;
		case 24:
			anchorX = w;
			anchorY = 0;
			break;
		case 6:
			anchorX = 0;
			anchorY = h >> 1;
			break;
		case 3:
			anchorX = w >> 1;
			anchorY = h >> 1;
			break;
		case 10:
			anchorX = w;
			anchorY = h >> 1;
			break;
		case 36:
			anchorX = 0;
			anchorY = h;
			break;
		case 33:
			anchorX = w >> 1;
			anchorY = h;
			break;
		case 40:
			anchorX = w;
			anchorY = h;
			break;
		default:
			anchorX = anchorY = 0;
			break;
		}
		// No transform or clip applies here, and the anchor uses the full bitmap size in pixels.
		canvas.drawBitmap(image.bitmap, x-anchorX, y-anchorY, paint);

		}

	public void drawText(String s, int x, int y, int anchor, Paint p) {
		// Text anchors differ from image anchors: 1 aligns right, 2 centres and anything else
		// aligns left. The caller's Paint keeps the new alignment, and y is the text baseline.
		switch (anchor) {
			default:
				p.setTextAlign(Paint.Align.LEFT);
				break;
			case 1:
				p.setTextAlign(Paint.Align.RIGHT);
				break;
			case 2:
				p.setTextAlign(Paint.Align.CENTER);
				break;
		}
		canvas.drawText(s, x, y, p);
	}

	public void drawArc(int x, int y, int width, int height, int start,int sweep) {
		// Leaves the shared paint in stroke style. start and sweep are in degrees, and the arc is
		// not joined to the centre.
		paint.setStyle(Paint.Style.STROKE);

		canvas.drawArc(new RectF(x, y, x + width, y + height), start, sweep, false, paint);
	}

	public void fillRoundRect(int x, int y, int width, int height, int radiusX,
			int radiusY) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRoundRect(new RectF(x, y, x + width, y + height), radiusX, radiusY, paint);
	}

	public void drawLine(int x, int y, int x2, int y2) {
		canvas.drawLine(x, y, x2, y2, paint);
	}

	public void fillRect(int x, int y, int width, int height) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + width, y + height, paint);
	}

	public void strokeRoundRect(int x, int y, int width, int height,int radiusX, int radiusY) {
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRoundRect(new RectF(x, y, x + width, y + height), radiusX, radiusY, paint);
	}

	public void clipRect(int x, int y, int width, int height) {
		// The current clip is discarded, not intersected: back to the state saved before any clip,
		// shifted by the offsets again.
		canvas.restore();
		canvas.save();
		canvas.translate(offsetX, offsetY);
		// Example: after translate(10, 5), clipRect(0, 0, 20, 20) limits drawing to canvas pixels
		// 10..30 across and 5..25 down.
		canvas.clipRect(x, y, x + width, y + height);
	}

	public int getOffsetX() {
		return offsetX;
	}

	public int getOffsetY() {
		return offsetY;
	}
}
