/*
 * Stamps its creation time in milliseconds and starts with no image and a zero last-update time.
 */
package app.widget;

import d.a.graphics.ImageBitmap;

public final class Cooldown {
    public long lastUpdate;
    public long createdAt;
    public ImageBitmap image;

    public Cooldown() {
        this.image = null;
        this.lastUpdate = 0L;
        this.createdAt = System.currentTimeMillis();
    }
}
