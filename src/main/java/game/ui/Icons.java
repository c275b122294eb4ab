package game.ui;

/**
 * Anchors for icons and frame art.
 */
public final class Icons {
	/** Centre: the cooldown box drawn over it is centred on the same point. */
	public static int iconFrame = 3;
	/** The frame corners mirror the top-left one, which is drawn top-left anchored. */
	public static int cornerTopRight = 24;
	/**
	 * The bottom corners are mirrored from the top-left art as well, each with its own anchor.
	 */
	public static int cornerBottomLeft = 36;
	public static int cornerBottomRight = 40;
	/** Centred on the panel's top edge. */
	public static int topOrnament = 3;
}
