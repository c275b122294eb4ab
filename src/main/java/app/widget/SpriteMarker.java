/*
 * Draws the sprite that spriteId names in GameConfig.spriteTable at a fixed point on a 24-pixel
 * grid, skipped when markers are hidden or the id has no entry.
 */
package app.widget;

import app.agent.GameCanvas;
import game.ui.GameConfig;
import app.game.ScaledCanvas;
import d.a.graphics.ImageBitmap;

public final class SpriteMarker {
	public int spriteId;
	private int x;
	private int y;

	public SpriteMarker(int col, int row) {
		this.x = col * 24 + 12;
		this.y = row * 24 + 24 + 3;
	}

	private Object lookupSprite() {
		return GameConfig.spriteTable.get(String.valueOf(this.spriteId));
	}

	public final void draw(ScaledCanvas g) {
		if (!GameCanvas.hideMarkers && lookupSprite() != null) {
			g.drawImage((ImageBitmap) lookupSprite(), this.x, this.y, 33);
		}
	}
}
