/*
 * An image paired with a time value, both left for callers to set.
 */
package effects;

import d.a.graphics.ImageBitmap;

public final class TimedImage {
    public long time;
    public ImageBitmap image;
}
