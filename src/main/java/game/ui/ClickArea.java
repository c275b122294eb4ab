package game.ui;

public final class ClickArea {
	public int state = 0;
	public byte flags = 0;
	public int x;
	public int y;
	public int slot;
	public static Monster activeTarget;

	public ClickArea(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * True when the point lies inside the horizontal window starting at frameCounter2 and within
	 * 30 px below the content height. Always false while activeTarget is in state 8.
	 */
	public final boolean hitTest() {
		return this.x >= GameScreen.frameCounter2 && this.x <= GameScreen.frameCounter2 + GameScreen.screenWidth &&
				this.y >= GameScreen.offsetY && this.y <= GameScreen.offsetY + GameScreen.contentHeight + 30 &&
				(activeTarget == null || activeTarget.state != 8);
	}
}
