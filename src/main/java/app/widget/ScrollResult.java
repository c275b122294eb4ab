package app.widget;

/**
 * A scrolling result
 *
 * @see Scroller
 */
public final class ScrollResult
{
	/**
	 * -1 means no tile was picked.
	 */
	public int tileIndex = -1;
	public boolean moved = false;
	/**
	 * True while a drag is in progress.
	 */
	public boolean held;
}
