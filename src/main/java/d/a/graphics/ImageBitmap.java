/*
 * Holds an Android Bitmap and creates it from ARGB pixels, encoded bytes or app assets, optionally
 * stretched to the game view's real size. Logical sizes map to pixels through ScaledCanvas.scale:
 * placeholder multiplies by it and the getScaled getters divide by it. toPainter wraps the image
 * in a Painter that draws onto this bitmap.
 */
package d.a.graphics;

import app.game.GameView;
import app.game.ScaledCanvas;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.team.njonline.GameActivity;

import java.io.IOException;
import java.io.InputStream;

public class ImageBitmap {
	// variables
	public Bitmap bitmap;

	// static
	public static ImageBitmap createFromPixels(int[] pixels, int width, int height, boolean ft) {
		ImageBitmap ret = new ImageBitmap();
		ret.bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		return ret;
	}

	public static ImageBitmap decodeBytes(byte[] data, int offset, int length) {
		ImageBitmap ret = new ImageBitmap();
		// decodeByteArray yields a null bitmap for bytes it cannot decode, so callers must check
		// ret.bitmap, not ret.
		ret.bitmap = BitmapFactory.decodeByteArray(data, offset, length);
		return ret;
	}

	public static ImageBitmap loadAsset(String path) throws IOException {
		// Asset paths are relative to the asset root, so a leading slash is dropped; path must be
		// non-empty for charAt(0).
		if (path.charAt(0) == '/')
			path = path.substring(1);
		ImageBitmap ret = new ImageBitmap();
		InputStream stream = GameActivity.assets.open(path);
		ret.bitmap = BitmapFactory.decodeStream(stream);
		stream.close();
		return ret;
	}

	public static ImageBitmap loadScaled(String path) throws IOException {
		if (path.charAt(0) == '/')
			path = path.substring(1);

		ImageBitmap ret = new ImageBitmap();
		InputStream stream = GameActivity.assets.open(path);
		Bitmap bitmap = BitmapFactory.decodeStream(stream);
		stream.close();
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// Each axis is stretched on its own. A 240x320 image with a real size of 480x800 gets
		// factors 2.0 and 2.5, so the aspect ratio is not kept.
		float scaleWidth = (float) GameView.realWidth / width;
		float scaleHeight = (float) GameView.realHeight / height;
		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);
		ret.bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
		return ret;
	}

	public static ImageBitmap createBlank(int width, int height) {
		ImageBitmap image = new ImageBitmap();
		image.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		return image;
	}

	/**
	 * A plain image of one colour (0xRRGGBB) and the given logical size, shown where an image is
	 * missing.
	 */
	public static ImageBitmap placeholder(int width, int height, int color) {
		// Example: 16x16 at scale 2 makes a 32x32 bitmap, and getScaledWidth returns 16 again; the
		// OR forces full alpha whatever the colour's top byte.
		ImageBitmap image = createBlank(width * ScaledCanvas.scale, height * ScaledCanvas.scale);
		image.bitmap.eraseColor(0xFF000000 | color);
		return image;
	}

	/**
	 * An asset that is missing or does not decode comes back as a placeholder of the given
	 * logical size, never as null.
	 */
	public static ImageBitmap loadOrPlaceholder(String path, int width, int height) {
		try {
			ImageBitmap ret = loadAsset(path);
			if (ret.bitmap != null)
				return ret;
		} catch (IOException e) {
		}
		return placeholder(width, height, 0x808080);
	}

	public Painter toPainter() {
		return new Painter(this);
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getScaledHeight() {
		// Integer division truncates, so 33 pixels at scale 2 give 16.
		return bitmap.getHeight() / ScaledCanvas.scale;
	}

	public int getScaledWidth() {
		return bitmap.getWidth() / ScaledCanvas.scale;
	}

	public void getPixels(int[] rgbData, int offset, int scanlength,
			int x, int y, int width, int height) {
		bitmap.getPixels(rgbData, offset, scanlength, x, y, width, height);
	}
}
