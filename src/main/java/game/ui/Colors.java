package game.ui;

/**
 * Anchors for sprites.
 */
public final class Colors {
	/** Bottom centre: a monster stands on its feet at its position. */
	public static int spriteAnchor = 33;
	/** Left centre: the arrows beside a row are centred on its text. */
	public static int rowArrow = 6;
}
