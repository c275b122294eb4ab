package effects;

import app.game.ScaledCanvas;
import app.game.SyncVector;

/** Class with helpful methods to control multiple sprites */
public class SpriteManager {
	
	/** All sprites (SyncVector type) */
	public SyncVector sprites = new SyncVector();

	/** Call this method to update all sprites */
	public final void updateSprites(byte ownerType, int ownerState) {
		// Each non-null sprite advances one step per call, and finished ones are removed from the
		// list.
		for (int i = 0; i < sprites.size(); i++) {
			SkillEffect sprite = (SkillEffect) sprites.elementAt(i);
			if (sprite != null) {
				sprite.advance();
				if (sprite.isDone) sprites.removeElementAt(i--);
			}
		}
		
		// Owner type 0 with state 14, or type 1 with state 0, clears every sprite after the update
		// pass.
		if (ownerType == 0)
			if (ownerState == 14) 
				sprites.removeAllElements();
		
		if (ownerType == 1)
			if (ownerState == 0)
				sprites.removeAllElements();
	}
	
	/** Call this method to paint all sprites */
	public final void drawSprites(ScaledCanvas g, int posX, int posY, int offsetY) {
		// offsetY is added to posY, so it shifts sprites vertically.
		for (int i = 0; i < sprites.size(); i++) {
			SkillEffect sprite = (SkillEffect) sprites.elementAt(i);
			if (sprite != null) sprite.paintFront(g, posX, posY + offsetY);
		}
	}
	
	/**
	 * This makes the same pass as drawSprites but paints each sprite's back layer.
	 */
	public final void drawSpriteOverlays(ScaledCanvas g, int posX, int posY, int offsetY) {
		for (int i = 0; i < sprites.size(); i++) {
			SkillEffect sprite = (SkillEffect) sprites.elementAt(i);
			if (sprite != null) sprite.paintBack(g, posX, posY + offsetY);
		}
	}
	
}
