package effects;

import app.game.ScaledCanvas;
import app.game.SyncVector;

/** Class with helpful methods to control multiple sprites */
public class SpriteManager {
	
	/** All sprites (SyncVector type) */
	public SyncVector sprites = new SyncVector();

	/** Call this method to update all sprites */
	public final void updateSprites(byte curState, int skillId) {
		// Each non-null sprite advances one step per call, and finished ones are removed from the
		// list.
		for (int i = 0; i < sprites.size(); i++) {
			SkillEffect sprite = (SkillEffect) sprites.elementAt(i);
			if (sprite != null) {
				sprite.advance();
				if (sprite.isDone) sprites.removeElementAt(i--);
			}
		}
		
		// State 0 with skill 14, or state 1 with skill 0, clears every sprite after the update
		// pass.
		if (curState == 0)
			if (skillId == 14) 
				sprites.removeAllElements();
		
		if (curState == 1)
			if (skillId == 0)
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
