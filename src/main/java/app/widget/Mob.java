/*
 * Draws and updates a non-player figure whose look comes from an entry of the shared static
 * template table, picked once at construction. paintChar has three paths. A nonzero clickType uses
 * Player's own drawing. Template kinds 13, 31 and 27 each draw a single sprite. Any other kind
 * draws three layered parts from GameScreen.itemSlots, then a looping overlay effect and the
 * title. tick chooses that overlay from GameScreen.effects, based on whether the player is
 * gathering something matching the template kind, and then runs Player.tick. checkStuck clears the
 * overlay on every entry of GameScreen.npcs, so the next tick of each mob chooses a new one.
 */
package app.widget;

import app.agent.GameCanvas;
import game.ui.Draw;
import game.ui.GameConfig;
import game.ui.GameScreen;
import game.ui.Player;
import app.game.Font;
import app.game.ScaledCanvas;

public final class Mob extends Player {
	/**
	 * Shared by all mobs and indexed by the constructor, so it must be filled before any Mob is
	 * built; an equipmentId outside its bounds throws.
	 */
	public static ItemTemplate[] templates;
	public ItemTemplate template;
	public Player owner;

	/**
	 * Puts the mob at (x, y) in posX2/posY2, keeps type in state2 (a value of 15 later hides it in
	 * paintChar) and looks up its template.
	 */
	public Mob(int msgType, int type, int x, int y, int equipmentId) {
		this.posX2 = x;
		this.posY2 = y;
		this.state2 = type;
		this.template = templates[equipmentId];
	}

	/**
	 * Draws nothing when off screen or when state2 is 15. A null template with clickType 0 also
	 * draws nothing. Kinds 13, 31 and 27 return after their single sprite, so they get no layered
	 * parts, overlay or title.
	 */
	@Override
	public final void paintChar(ScaledCanvas g) {
		if (isOnScreen() && this.state2 != 15) {
			if (this.clickType != 0) {
				super.paintChar(g);
			} else if (this.template != null) {
				if (this.template.kind == 13) {
					// Image 988 marks the mob the player currently has as mobTarget.
					if (Player.getInstance().mobTarget != null && Player.getInstance().mobTarget.equals(this)) {
						Draw.drawSprite(g, 988, this.posX2, this.posY2 - this.hitboxHeight - 1, 0, 33);
					}
					Draw.drawSprite(g, 1060, this.posX2, this.posY2, 0, 33);
					// Kind 13 also prints GameConfig.displayedCount above its sprite, raised 12
					// pixels plus one baseFont line height from posY2.
					Font.SmallFont.drawText(g, String.valueOf(GameConfig.displayedCount), this.posX2, this.posY2 - 10 - 2 - Font.baseFont.getHeight(), 2);
					return;
				}
				if (this.template.kind == 31) {
					if (Player.getInstance().mobTarget != null && Player.getInstance().mobTarget.equals(this)) {
						Draw.drawSprite(g, 988, this.posX2, this.posY2 - this.hitboxHeight - 1, 0, 33);
					}
					Draw.drawSprite(g, 1291, this.posX2, this.posY2, 0, 33);
					return;
				}
				if (this.template.kind == 27) {
					if (Player.getInstance().mobTarget != null && Player.getInstance().mobTarget.equals(this)) {
						Draw.drawSprite(g, 988, this.posX2, this.posY2 - this.hitboxHeight - 1, 0, 33);
					}
					Draw.drawSprite(g, 1224, this.posX2, this.posY2, 0, 33);
					return;
				}
				// The template's value, weight and cost fields choose the three SlotBanks. For
				// part k (0, 1, 2, drawn in that order), blockTable[actionState][k] gives the slot
				// index [0], the horizontal offset [1] and the upward offset [2].
				SlotBank weapon = GameScreen.itemSlots[this.template.value];
				SlotBank shield = GameScreen.itemSlots[this.template.weight];
				SlotBank helmet = GameScreen.itemSlots[this.template.cost];
				int x;
				// Facing 1 adds the horizontal offsets, and any other facing subtracts them and
				// uses flags 2, 24. For example, a table offset of 5 plus a slot offsetX of 3
				// lands at posX2 + 8 when facing 1 and at posX2 - 8 otherwise.
				if (this.facing == 1) {
					short weaponId = weapon.slots[Player.blockTable[this.actionState][0][0]].spriteId;
					x = this.posX2 + Player.blockTable[this.actionState][0][1];
					Draw.drawSprite(g, weaponId, x + weapon.slots[Player.blockTable[this.actionState][0][0]].offsetX, this.posY2 - Player.blockTable[this.actionState][0][2] + weapon.slots[Player.blockTable[this.actionState][0][0]].offsetY, 0, 0);
					Draw.drawSprite(g, shield.slots[Player.blockTable[this.actionState][1][0]].spriteId, this.posX2 + Player.blockTable[this.actionState][1][1] + shield.slots[Player.blockTable[this.actionState][1][0]].offsetX, this.posY2 - Player.blockTable[this.actionState][1][2] + shield.slots[Player.blockTable[this.actionState][1][0]].offsetY, 0, 0);
					Draw.drawSprite(g, helmet.slots[Player.blockTable[this.actionState][2][0]].spriteId, this.posX2 + Player.blockTable[this.actionState][2][1] + helmet.slots[Player.blockTable[this.actionState][2][0]].offsetX, this.posY2 - Player.blockTable[this.actionState][2][2] + helmet.slots[Player.blockTable[this.actionState][2][0]].offsetY, 0, 0);
				} else {
					Draw.drawSprite(g, weapon.slots[Player.blockTable[this.actionState][0][0]].spriteId, this.posX2 - Player.blockTable[this.actionState][0][1] - weapon.slots[Player.blockTable[this.actionState][0][0]].offsetX, this.posY2 - Player.blockTable[this.actionState][0][2] + weapon.slots[Player.blockTable[this.actionState][0][0]].offsetY, 2, 24);
					Draw.drawSprite(g, shield.slots[Player.blockTable[this.actionState][1][0]].spriteId, this.posX2 - Player.blockTable[this.actionState][1][1] - shield.slots[Player.blockTable[this.actionState][1][0]].offsetX, this.posY2 - Player.blockTable[this.actionState][1][2] + shield.slots[Player.blockTable[this.actionState][1][0]].offsetY, 2, 24);
					Draw.drawSprite(g, helmet.slots[Player.blockTable[this.actionState][2][0]].spriteId, this.posX2 - Player.blockTable[this.actionState][2][1] - helmet.slots[Player.blockTable[this.actionState][2][0]].offsetX, this.posY2 - Player.blockTable[this.actionState][2][2] + helmet.slots[Player.blockTable[this.actionState][2][0]].offsetY, 2, 24);
				}
				// Plays the overlay chosen by tick. The frame advances on even canvas frames only
				// and wraps to 0, so a 4-item layer loops every 8 canvas frames until effectLayer
				// is cleared.
				if (this.effectFrame >= 0 && this.effectLayer != null && this.clickType == 0) {
					Draw.drawSprite(g, this.effectLayer.items[this.effectFrame].frameId, this.posX2 + this.effectLayer.items[this.effectFrame].offsetX, this.posY2 + this.effectLayer.items[this.effectFrame].offsetY, 0, 3);
					if (GameCanvas.frameCount % 2 == 0) {
						this.effectFrame++;
						if (this.effectFrame >= this.effectLayer.items.length) {
							this.effectFrame = 0;
						}
					}
				}
				// The title sits higher when the mob is the player's mobTarget, to leave room for
				// the marker.
				if (Player.getInstance().mobTarget != null && Player.getInstance().mobTarget.equals(this)) {
					Font.NameFont.drawString(g, this.template.title, this.posX2, this.posY2 - this.hitboxHeight - Font.baseFont.getHeight() - 7, 2, Font.outlineFont);
					// This marker sits one pixel higher than the one drawn for the single-sprite
					// kinds.
					Draw.drawSprite(g, 988, this.posX2, this.posY2 - this.hitboxHeight - 2, 0, 33);
				} else {
					Font.NameFont.drawString(g, this.template.title, this.posX2, this.posY2 - this.hitboxHeight - 3 - Font.baseFont.getHeight(), 2, Font.outlineFont);
				}
			}
		}
	}

	/**
	 * Stops every overlay animation. Every element of npcs must be a Mob, or the cast throws.
	 */
	public static void checkStuck() {
		Mob mob;
		for (int i = 0; i < GameScreen.npcs.size(); i++) {
			mob = (Mob) GameScreen.npcs.elementAt(i);
			// Clearing the layer matters because tick only picks a new overlay while effectLayer
			// is null.
			mob.effectLayer = null;
			mob.effectFrame = -1;
		}
	}

	/**
	 * Chooses an overlay only while none is set, and runs Player.tick on every call after that
	 * choice.
	 */
	@Override
	public final void tick() {
		if (this.effectLayer == null) {
			// Maps the player's animator id to a template kind: ids 1–2 give 9, 3–4 give 10, 5–6
			// give 11. Index 0 is never read, because ids of 0 or less are rejected first. An id
			// above 6 is out of range for this array.
			byte[] gathers = new byte[]{-1, 9, 9, 10, 10, 11, 11};
			// True unless the player's height is 9 or 10 and its animator maps to this mob's kind.
			// For example, with height 9 and animator id 3, a kind-10 mob goes to the branches
			// below, while a kind-9 mob stays here.
			if (Player.getInstance().height < 9 || Player.getInstance().height > 10 || Player.getInstance().animator.id <= 0 || gathers[Player.getInstance().animator.id] != this.template.kind) {
				byte bubble = GameScreen.getInstance().getGatherKind();
				// The overlay is set only when getGatherKind matches this mob's kind: effect 57
				// without bodyFrames, and with bodyFrames effect 62 on its last frame (index + 1
				// == length) and 57 before that. A mismatch leaves the layer null, so the check
				// runs again next tick.
				if (Player.getInstance().bodyFrames == null && bubble == this.template.kind) {
					this.effectLayer = GameScreen.effects[57];
					this.effectFrame = 0;
				} else if (Player.getInstance().bodyFrames != null && bubble == this.template.kind) {
					if (Player.getInstance().bodyFrames.index + 1 == Player.getInstance().bodyFrames.items.length) {
						this.effectLayer = GameScreen.effects[62];
					} else {
						this.effectLayer = GameScreen.effects[57];
					}
					this.effectFrame = 0;
				}
			} else if (Player.getInstance().bodyFrames != null) {
				if (Player.getInstance().bodyFrames != null && Player.getInstance().bodyFrames.index + 1 == Player.getInstance().bodyFrames.items.length) {
					this.effectLayer = GameScreen.effects[62];
					this.effectFrame = 0;
				}
			} else {
				this.effectLayer = GameScreen.effects[57];
				this.effectFrame = 0;
			}
		}
		super.tick();
	}
}
