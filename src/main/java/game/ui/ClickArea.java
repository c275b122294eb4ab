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
	 * True when the point lies inside the horizontal window starting at cameraX and within
	 * 30 px below the content height. Always false while activeTarget is in state 8.
	 */
	public final boolean hitTest() {
		return this.x >= GameScreen.cameraX && this.x <= GameScreen.cameraX + GameScreen.viewWidth &&
				this.y >= GameScreen.cameraY && this.y <= GameScreen.cameraY + GameScreen.viewHeight + 30 &&
				(activeTarget == null || activeTarget.state != 8);
	}
}
