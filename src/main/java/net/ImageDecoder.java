package net;

import d.a.graphics.ImageBitmap;

/**
 * Turns image bytes from the server or from storage into an image.
 */
public final class ImageDecoder {

	/**
	 * Null data and bytes that do not decode give null, so the caller asks the server again.
	 */
	public static ImageBitmap decode(byte[] data) {
		if (data == null)
			return null;
		// A failed decode comes back as an image whose bitmap is null, not as null.
		ImageBitmap image = ImageBitmap.decodeBytes(data, 0, data.length);
		return image.bitmap == null ? null : image;
	}
}
