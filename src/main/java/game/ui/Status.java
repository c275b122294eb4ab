package game.ui;

import d.a.graphics.ImageBitmap;

/** Build platform (1 and 2 add a local test server to the list) and the login screen's logo. */
public final class Status {
    /**
     * Any value other than 1 or 2 leaves the local test server off the list.
     */
    public static int platform;
    /** A plain placeholder when the asset is missing. */
    public static ImageBitmap logo = ImageBitmap.loadOrPlaceholder("logo.png", 120, 40);
}
