/*
 * A positioned animation whose kind picks both its frame rate and its sprite sheet; advance steps
 * the frame, and draw copies that frame's cell from a vertical strip.
 */
package effects;

import app.game.ScaledCanvas;
import game.ui.GameScreen;

public final class AnimatedSprite {
	
	private int posX, posY, kind;
	public int frame = 0;
	private int tick = 0;
	
	public AnimatedSprite(int x, int y, int k) {
		posX = x; posY = y; kind = k;
	}
	
	/**
	 * Kind 0 steps on every call; kinds 1 to 5 step on every second call, so after four calls tick
	 * is 4 and frame is 2. Other kinds never change, and nothing here wraps frame.
	 */
	public final void advance() {
		if (kind == 1) {
			tick++;	
			if (tick % 2 == 0) frame++;	
		} else if (kind == 0) {
			frame++;
		} else if (kind == 2 || kind == 3 || kind == 4 || kind == 5) {
			tick++;	
			if (tick % 2 == 0) frame++;	
		}
	}
	
	/**
	 * Kind 1 at frame 2 reads source y 40 in its 20x20 strip; kind 3 at frame 2 reads y 16 (2 <<
	 * 3). Kinds 2 to 5 are drawn 20 right and 4 down from the position; any other kind draws
	 * nothing.
	 */
	public final void draw(ScaledCanvas g) {
		// frames are stacked vertically in each sheet; the last argument is the anchor
		if (kind == 0) {
			g.drawImageRegion(GameScreen.dotEffectImage, 0, frame * 3, 3, 3, 0,
					posX, posY, 0);
		} else if (kind == 1) {
			g.drawImageRegion(GameScreen.flashEffectImage, 0, frame * 20, 20, 20, 0,
					posX, posY, 33);
		} else if (kind == 2) {
			g.drawImageRegion(GameScreen.statusIcon14x15Image, 0, frame * 15, 14, 15, 0,
					posX + 20, posY + 4, 20);
		} else if (kind == 3) {
			g.drawImageRegion(GameScreen.statusIcon8Image, 0, frame << 3, 8, 8, 0,
					posX + 20, posY + 4, 20);
		} else if (kind == 4) {
			g.drawImageRegion(GameScreen.statusIcon8AltImage, 0, frame << 3, 8, 8, 0,
					posX + 20, posY + 4, 20);
		} else if (kind == 5) {
			g.drawImageRegion(GameScreen.statusIcon14Image, 0, frame * 14, 14, 14, 0,
					posX + 20, posY + 4, 20);
		}
	}

}
