package game.ui;

import app.agent.GameCanvas;
import app.battle.AutoFarmer;
import app.battle.BattleService;
import app.game.SyncVector;
import app.widget.Actor;
import app.widget.AnimationController;
import app.widget.Card;
import app.widget.DialogEntry;
import app.widget.Effect;
import app.widget.Group;
import app.widget.LineParser;
import app.widget.Mob;
import app.widget.OptionGroup;
import app.widget.Options;
import app.widget.Projectile;
import app.widget.Slot2;
import effects.AnimationEffect;
import effects.LightningBolt;
import effects.PathNode;
import effects.SpriteManager;
import net.PacketSender;

public class Player extends SpriteManager {
	public static LineParser lineParser;
	private static Player instance;
	public static boolean paused, scriptRunning;
	public static boolean autoAdvance = true, autoPray = false, autoRest = false, autoPick = true, autoSteal = true, autoRepair = true;

	public static final int[][][] blockTable;

	public static byte[] dataBuffer;

	public static boolean avoidingTarget;
	public boolean pendingAttack;
	public byte defaultAction;

	public OptionGroup animator;
	public Mob equipment;

	public Actor activeMode;

	public Options behavior;
	public DialogEntry bodyFrames;
	public Projectile bankItems;
	public Player chasedUnit;
	public Monster attackTarget;
	public Slot2[] attachments;
	public Player[] nearbyPlayers;
	public Monster[] nearbyMonsters;

	private int actionTick, jumpState;

	public byte direction;
	public boolean dead;
	public byte clickType;
	public short clickId;
	public Card[] bagItemsAlt;
	public short drawY;
	public int animationFrame;
	public boolean isHostile;
	public short fxId;
	private long fxStart;
	public int playerId;
	public short moveSpeed2;
	public int index;
	public boolean hasMarker, isHidden;
	private long keyTime, deadline;

	public int mana, exp, fallTimer, maxHealth2;

	public int posX2 = 24, posY2 = 24, state2 = 5, facing = 1;
	public SyncVector portalMap = new SyncVector();

	public int attackSideA = -9999, attackSideB = -9999;
	private long lastGroundTime = 0;
	private Group weaponLayer = null;
	public AnimationController bonusAction = null;

	/**
	 * Builds this player's skill targets in attachments, monsters first and then players, and
	 * draws lightning between them. Any exception is printed and swallowed, so a failed pass
	 * leaves attachments as far as it got.
	 */
	public final void collectTargets() {
		try {
			int idx;
			if (this.isHostile) {
				if (this.activeMode.type.kind == 2) {
					return;
				}
				if (this.activeMode.type.id == 42 && !this.activeMode.isActive()) {
					pendingAttack = true;
					this.fxStart = System.currentTimeMillis();
				}
				if (this.behavior == null) {
					return;
				}
				// A hostile caster needs an attackTarget or an attackable chasedUnit; otherwise
				// nothing is collected and attachments keeps its previous contents.
				boolean canTarget = this.attackTarget != null;
				if (!canTarget && this.chasedUnit != null && canAttack(this.chasedUnit)) {
					canTarget = true;
				}
				if (!canTarget) {
					return;
				}
				// While a battle service is active, the attack is handed to AutoFarmer and no
				// local targets or selection packet are produced.
				if (BattleService.current != null) {
					AutoFarmer.sendSkillAttack(this.behavior);
					return;
				}
				int rangeX = this.activeMode.getScaledWidth();
				int rangeY = this.activeMode.getScaledHeight();
				SyncVector vector = new SyncVector();
				SyncVector vector1 = new SyncVector();
				// The chased player is counted first, so it uses one of the getScaledDepth slots
				// before any neighbour is considered.
				if (this.chasedUnit != null) {
					vector1.addElement(this.chasedUnit);
					// Both loops stop once monsters plus players reach getScaledDepth. Neighbours
					// must lie within rangeX/rangeY of the chased player and on the side this
					// player faces.
					for (idx = 0; idx < GameScreen.activeSpells.size()
							&& vector.size() + vector1.size() < this.activeMode.getScaledDepth(); idx++) {
						Player p = (Player) GameScreen.activeSpells.elementAt(idx);
						if (p.state2 != 14 && p.state2 != 5 && p.state2 != 15 && !p.isHidden) {
							if (p.equals(this.chasedUnit)) {
								continue;
							}
							if (canAttack(p) && this.chasedUnit.posX2 - rangeX <= p.posX2 && p.posX2 <= this.chasedUnit.posX2
									+ rangeX && this.chasedUnit.posY2 - rangeY <= p.posY2 && p.posY2 <= this.chasedUnit.posY2
									+ rangeY
									&& ((this.facing == -1 && p.posX2 <= this.posX2) || (this.facing == 1 && p.posX2 >= this.posX2))) {
								vector1.addElement(p);
							}
						}
					}
					for (idx = 0; idx < GameScreen.buildings.size() && vector.size() + vector1.size() < this.activeMode.getScaledDepth(); idx++) {
						Monster m = (Monster) GameScreen.buildings.elementAt(idx);
						if (m.state != 1 && m.state != 0 && this.chasedUnit.posX2 - rangeX <= m.posX
								&& m.posX <= this.chasedUnit.posX2 + rangeX
								&& this.chasedUnit.posY2 - rangeY <= m.posY
								&& m.posY <= this.chasedUnit.posY2 + rangeY
								&& ((this.facing == -1 && m.posX <= this.posX2) || (this.facing == 1 && m.posX >= this.posX2))) {
							vector.addElement(m);
						}
					}
				} else {
					if (this.attackTarget != null && this.attackTarget.state != 1 && this.attackTarget.state != 0) {
						vector.addElement(this.attackTarget);
						// Monsters around a monster target use a fixed box of 100 by 50 around it,
						// not rangeX/rangeY. Players around it use rangeX/rangeY and must pass a
						// clickType match or an attackSide id match.
						for (idx = 0; idx < GameScreen.buildings.size()
								&& vector.size() + vector1.size() < this.activeMode.getScaledDepth(); idx++) {
							Monster m = (Monster) GameScreen.buildings.elementAt(idx);
							if (m.state != 1 && m.state != 0) {
								if (m.equals(this.attackTarget)) {
									continue;
								}
								if (this.attackTarget.posX - 100 <= m.posX
										&& m.posX <= this.attackTarget.posX + 100
										&& this.attackTarget.posY - 50 <= m.posY
										&& m.posY <= this.attackTarget.posY + 50) {
									vector.addElement(m);
								}
							}
						}
						for (idx = 0; idx < GameScreen.activeSpells.size()
								&& vector.size() + vector1.size() < this.activeMode.getScaledDepth(); idx++) {
							Player p = (Player) GameScreen.activeSpells.elementAt(idx);
							if (p.state2 == 14 || p.state2 == 5 || p.state2 == 15 || p.isHidden) {
								continue;
							}
							if (((this.clickType == 4 && p.clickType == 5) || (this.clickType == 5 && p.clickType == 4)
									|| p.clickType == 3 || this.clickType == 3 || (p.clickType == 1 && this.clickType == 1)
									|| (this.attackSideA >= 0 && this.attackSideA == p.playerId) || (this.attackSideB >= 0
									&& this.attackSideB == p.playerId))
									&& this.attackTarget.posX - rangeX <= p.posX2
									&& p.posX2 <= this.attackTarget.posX + rangeX
									&& this.attackTarget.posY - rangeY <= p.posY2
									&& p.posY2 <= this.attackTarget.posY + rangeY
									&& ((this.facing == -1 && p.posX2 <= this.posX2) || (this.facing == 1 && p.posX2 >= this.posX2))) {
								vector1.addElement(p);
							}
						}
					}
				}
				// Layout is monsters at 0..vector.size()-1, then players after them. A monster
				// entry sets only info and a player entry sets only image. behavior.count must be
				// at least 1 to index effects.
				this.attachments = new Slot2[vector.size() + vector1.size()];

				for (int j = 0; j < vector.size(); j++) {
					this.attachments[j] = new Slot2();
					this.attachments[j].group = GameScreen.effects[this.behavior.count - 1];
					this.attachments[j].info = (Monster) vector.elementAt(j);
				}

				for (int j = 0; j < vector1.size(); j++) {
					this.attachments[j + vector.size()] = new Slot2();
					this.attachments[j + vector.size()].group = GameScreen.effects[this.behavior.count - 1];
					this.attachments[j + vector.size()].image = (Player) vector1.elementAt(j);
				}

				// The first target is the bolt origin. Branches go to targets 1 through 6 only,
				// because the loop breaks right after j reaches 6.
				if (this.attachments.length > 1) {
					PathNode pointA = new PathNode();
					if (this.attachments[0].info != null) {
						pointA = new PathNode(this.attachments[0].info.posX, this.attachments[0].info.posY);
					} else if (this.attachments[0].image != null) {
						pointA = new PathNode(this.attachments[0].image.posX2, this.attachments[0].image.posY2);
					}
					SyncVector vector3 = new SyncVector();
					for (int j = 1; j < this.attachments.length; j++) {
						if (this.attachments[j].info != null) {
							vector3.addElement(
									new PathNode(this.attachments[j].info.posX, this.attachments[j].info.posY));
						} else if (this.attachments[j].image != null) {
							vector3.addElement(
									new PathNode(this.attachments[j].image.posX2, this.attachments[j].image.posY2));
						}
						if (j > 5) {
							break;
						}
					}
					LightningBolt.spawn(vector3, pointA, true, this.getNameColor());
				}
				// Selection kind sent to the server is 1 for a monster target and 2 for a chased
				// player alone.
				int typeA = 1;
				if (this.attackTarget == null) {
					typeA = this.chasedUnit != null ? 2 : 0;
				}
				if (this.isHostile){
					PacketSender.getInstance().sendSelectionChange(vector, vector1, typeA);
				}
			} else {
				// Non-hostile players do not search. They use the nearbyMonsters and nearbyPlayers
				// arrays filled in elsewhere.
				if (this.behavior == null) {
					return;
				}
				boolean canTarget2 = this.attackTarget != null;
				if (!canTarget2 && this.chasedUnit != null) {
					canTarget2 = true;
				}
				if (!canTarget2) {
					return;
				}
				if (this.nearbyMonsters != null && this.nearbyPlayers != null) {
					this.attachments = new Slot2[this.nearbyMonsters.length + this.nearbyPlayers.length];

					for (int j = 0; j < this.nearbyMonsters.length; j++) {
						this.attachments[j] = new Slot2();
						this.attachments[j].group = GameScreen.effects[this.behavior.count - 1];
						this.attachments[j].info = this.nearbyMonsters[j];
					}

					for (int j = 0; j < this.nearbyPlayers.length; j++) {
						this.attachments[j + this.nearbyMonsters.length] = new Slot2();
						this.attachments[j + this.nearbyMonsters.length].group = GameScreen.effects[this.behavior.count - 1];
						this.attachments[j + this.nearbyMonsters.length].image = this.nearbyPlayers[j];
					}

					// The arrays are cleared once consumed, so each delivered target set builds
					// attachments only once.
					this.nearbyMonsters = null;
					this.nearbyPlayers = null;
				} else {
					if (this.nearbyMonsters != null) {
						this.attachments = new Slot2[this.nearbyMonsters.length];
						for (int j = 0; j < this.nearbyMonsters.length; j++) {
							this.attachments[j] = new Slot2();
							this.attachments[j].group = GameScreen.effects[this.behavior.count - 1];
							this.attachments[j].info = this.nearbyMonsters[j];
						}
						this.nearbyMonsters = null;
					} else if (this.nearbyPlayers != null) {
						this.attachments = new Slot2[this.nearbyPlayers.length];
						for (int j = 0; j < this.nearbyPlayers.length; j++) {
							this.attachments[j] = new Slot2();
							this.attachments[j].group = GameScreen.effects[this.behavior.count - 1];
							this.attachments[j].image = this.nearbyPlayers[j];
						}
						this.nearbyPlayers = null;
					}
				}
				// Bolts need an origin plus at least one more target. The first slot is
				// null-checked here because it is filled from externally supplied arrays.
				if (this.attachments.length > 1 && this.attachments[0] != null) {
					PathNode pointB = new PathNode();
					if (this.attachments[0].info != null) {
						pointB = new PathNode(this.attachments[0].info.posX, this.attachments[0].info.posY);
					} else if (this.attachments[0].image != null) {
						pointB = new PathNode(this.attachments[0].image.posX2, this.attachments[0].image.posY2);
					}
					SyncVector vector2 = new SyncVector();
					for (int j = 1; j < this.attachments.length; j++) {
						if (this.attachments[j].info != null) {
							vector2.addElement(
									new PathNode(this.attachments[j].info.posX, this.attachments[j].info.posY));
						} else if (this.attachments[j].image != null) {
							vector2.addElement(
									new PathNode(this.attachments[j].image.posX2, this.attachments[j].image.posY2));
						}
						if (j > 5) {
							break;
						}
					}
					LightningBolt.spawn(vector2, pointB, true, this.getNameColor());
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Picks the next on-screen candidate after the current target and makes it the single active
	 * target. Each call advances one step and wraps to the first candidate after the last.
	 */
	public final void selectAtCursor() {
		// Holds the position just past the current target, so repeated calls cycle through the candidates
		int selectedIndex = 0;
		Object matchedInstance;
		// A dead chased player is dropped first, so it can neither be matched nor cycled from.
		if (this.chasedUnit != null && this.chasedUnit.dead) {
			this.chasedUnit = null;
		}
		// Target switching is blocked while the local player has a skill behavior or bonus action
		// pending.
		if (getInstance().behavior != null || getInstance().bonusAction != null) {
			return;
		}
		this.portalMap.removeAllElements();
		// Only candidates inside this screen box, inset 10 on most edges, are considered.
		int minXX = GameScreen.frameCounter2 + 10;
		int maxXX = GameScreen.frameCounter2 + GameCanvas.screenHeight - 10;
		int minYY = GameScreen.offsetY + 10;
		int maxYY = GameScreen.offsetY + GameScreen.contentHeight;
		// In this branch players are listed first, then projectiles, monsters and mobs. That order
		// is the cycling order.
		if (GameState.mode == 3 || GameState.screen == 111) {
			if (GameState.screen != 98 && GameState.screen != 104) {
				selectedIndex = 0;
				for (int i = 0; i < GameScreen.activeSpells.size(); i++) {
					Player p = (Player) GameScreen.activeSpells.elementAt(i);
					if (p.dead || p.state2 == 15 || p.isHidden) {
						continue;
					}
					if (minXX <= p.posX2 && p.posX2 <= maxXX && minYY <= p.posY2 && p.posY2 <= maxYY) {
						if (GameState.screen != 111) {
							// Outside screen 111, only players with a clickType different from the
							// local player's are offered, and states 14 and 5 are excluded.
							if (p.clickType != getInstance().clickType && p.state2 != 14 && p.state2 != 5) {
								this.portalMap.addElement(p);
								if (this.chasedUnit != null && p.equals(this.chasedUnit)) {
									// Size after adding equals the index of the candidate after
									// the current target. With candidates A, B, C and B current,
									// selectedIndex is 2 and C is picked next.
									selectedIndex = this.portalMap.size();
								}
							}
						} else if (instance.clickType == 0) {
							this.portalMap.addElement(p);
							if (this.chasedUnit != null && p.equals(this.chasedUnit)) {
								selectedIndex = this.portalMap.size();
							}
						} else if (instance.animator.id == 6) {
							if (instance.clickType == p.clickType) {
								if (p.state2 == 14 || p.state2 == 5) {
									this.portalMap.addElement(p);
									if (this.chasedUnit != null && p.equals(this.chasedUnit)) {
										selectedIndex = this.portalMap.size();
									}
								}
							} else if ((instance.clickType == 4 && p.clickType != 5)
									|| (instance.clickType == 5 && p.clickType != 4)
									|| (p.state2 == 14 || p.state2 == 5)) {
								continue;
							} else {
								this.portalMap.addElement(p);
								if (this.chasedUnit != null && p.equals(this.chasedUnit)) {
									selectedIndex = this.portalMap.size();
								}
							}
						} else if ((instance.clickType == 4 && p.clickType != 5)
								|| (instance.clickType == 5 && p.clickType != 4)
								|| (p.state2 == 14 || p.state2 == 5)) {
							continue;
						} else {
							this.portalMap.addElement(p);
							if (this.chasedUnit != null && p.equals(this.chasedUnit)) {
								selectedIndex = this.portalMap.size();
							}
						}
					}
				}
			} else {
				// On screens 98 and 104 every visible, living, non-hidden player is offered
				// regardless of clickType.
				for (int i = 0; i < GameScreen.activeSpells.size(); i++) {
					Player p = (Player) GameScreen.activeSpells.elementAt(i);
					if (!p.dead && p.state2 != 15 && !p.isHidden && minXX <= p.posX2 && p.posX2 <= maxXX
							&& minYY <= p.posY2 && p.posY2 <= maxYY) {
						this.portalMap.addElement(p);
						if (this.chasedUnit != null && p.equals(this.chasedUnit)) {
							selectedIndex = this.portalMap.size();
						}
					}
				}
			}

			for (int i = 0; i < GameScreen.incomingMessages.size(); i++) {
				Projectile projectile = (Projectile) GameScreen.incomingMessages.elementAt(i);
				if (minXX <= projectile.originX && projectile.originX <= maxXX && minYY <= projectile.originY
						&& projectile.originY <= maxYY) {
					this.portalMap.addElement(projectile);
					if (this.bankItems != null && projectile.equals(this.bankItems)) {
						selectedIndex = this.portalMap.size();
					}
				}
			}

			for (int i = 0; i < GameScreen.buildings.size(); i++) {
				Monster m = (Monster) GameScreen.buildings.elementAt(i);
				// These monster typeIds are excluded when the local clickType is 4 or 5, as are
				// monsters in state 1 or 0.
				if ((m.typeId == 97 && getInstance().clickType == 4)
						|| (m.typeId == 96 && getInstance().clickType == 5)
						|| (m.typeId == 98 && getInstance().clickType == 4)
						|| (m.typeId == 167 && getInstance().clickType == 4)
						|| (m.typeId == 99 && getInstance().clickType == 5)
						|| (m.typeId == 166 && getInstance().clickType == 5)
						|| (m.state == 1)
						|| (m.state == 0)) {
					continue;
				}
				if (minXX <= m.posX && m.posX <= maxXX && minYY <= m.posY && m.posY <= maxYY) {
					this.portalMap.addElement(m);
					if (this.attackTarget != null && m.equals(this.attackTarget)) {
						selectedIndex = this.portalMap.size();
					}
				}
			}

			// Mobs of kind 15 are never offered.
			for (int i = 0; i < GameScreen.entryList.size(); i++) {
				Mob mob = (Mob) GameScreen.entryList.elementAt(i);
				if (mob.kind == 15) {
					continue;
				}
				if (minXX <= mob.posX && mob.posX <= maxXX && minYY <= mob.posY && mob.posY <= maxYY) {
					this.portalMap.addElement(mob);
					if (this.equipment != null && mob.equals(this.equipment)) {
						selectedIndex = this.portalMap.size();
					}
				}
			}
		} else {
			selectedIndex = 0;
			// Outside mode 3 and screen 111, the order is projectiles, monsters, mobs, then
			// players.
			for (int i = 0; i < GameScreen.incomingMessages.size(); i++) {
				Projectile projectile = (Projectile) GameScreen.incomingMessages.elementAt(i);
				if (minXX <= projectile.originX && projectile.originX <= maxXX && minYY <= projectile.originY
						&& projectile.originY <= maxYY) {
					this.portalMap.addElement(projectile);
					if (this.bankItems != null && projectile.equals(this.bankItems)) {
						selectedIndex = this.portalMap.size();
					}
				}
			}

			for (int i = 0; i < GameScreen.buildings.size(); i++) {
				Monster m = (Monster) GameScreen.buildings.elementAt(i);
				// The extra typeId 202 rule also skips monsters in state 8 that are not on screen.
				if ((m.typeId == 97 && getInstance().clickType == 4)
						|| (m.typeId == 96 && getInstance().clickType == 5)
						|| (m.typeId == 98 && getInstance().clickType == 4)
						|| (m.typeId == 167 && getInstance().clickType == 4)
						|| (m.typeId == 99 && getInstance().clickType == 5)
						|| (m.typeId == 202 && m.state == 8 && !m.isOnScreen()) || (m.typeId == 166
						&& getInstance().clickType == 5)) {
					continue;
				}
				if (m.state == 1) {
					continue;
				}
				if (m.state == 0) {
					continue;
				}
				if (minXX <= m.posX && m.posX <= maxXX && minYY <= m.posY && m.posY <= maxYY) {
					this.portalMap.addElement(m);
					if (this.attackTarget != null && m.equals(this.attackTarget)) {
						selectedIndex = this.portalMap.size();
					}
				}
			}

			for (int i = 0; i < GameScreen.entryList.size(); i++) {
				Mob mob = (Mob) GameScreen.entryList.elementAt(i);
				if (mob.kind == 15) {
					continue;
				}
				if (minXX <= mob.posX && mob.posX <= maxXX && minYY <= mob.posY && mob.posY <= maxYY) {
					this.portalMap.addElement(mob);
					if (this.equipment != null && mob.equals(this.equipment)) {
						selectedIndex = this.portalMap.size();
					}
				}
			}

			for (int i = 0; i < GameScreen.activeSpells.size(); i++) {
				Player p = (Player) GameScreen.activeSpells.elementAt(i);
				if (!p.dead && p.state2 != 15 && !p.isHidden && minXX <= p.posX2 && p.posX2 <= maxXX
						&& minYY <= p.posY2 && p.posY2 <= maxYY) {
					this.portalMap.addElement(p);
					if (this.chasedUnit != null && p.equals(this.chasedUnit)) {
						selectedIndex = this.portalMap.size();
					}
				}
			}

			if (this.portalMap.size() > 0) {
				// When the current target was the last candidate, selectedIndex equals size and
				// the choice wraps to the first candidate.
				if (selectedIndex < this.portalMap.size()) {
					matchedInstance = this.portalMap.elementAt(selectedIndex);
				} else {
					matchedInstance = this.portalMap.elementAt(0);
				}
				if (matchedInstance instanceof Monster) {
					this.attackTarget = (Monster) matchedInstance;
					// releaseHandle runs before a new Mob is stored, so choosing a Mob is not
					// undone by it.
					releaseHandle();
					this.chasedUnit = null;
					this.bankItems = null;
					avoidingTarget = true;
					return;
				} else if (matchedInstance instanceof Mob) {
					this.attackTarget = null;
					releaseHandle();
					this.equipment = (Mob) matchedInstance;
					this.chasedUnit = null;
					this.bankItems = null;
					avoidingTarget = true;
					return;
				} else if (matchedInstance instanceof Player) {
					this.attackTarget = null;
					releaseHandle();
					this.chasedUnit = (Player) matchedInstance;
					this.bankItems = null;
					avoidingTarget = true;
					return;
				} else if (matchedInstance instanceof Projectile) {
					this.attackTarget = null;
					releaseHandle();
					this.chasedUnit = null;
					this.bankItems = (Projectile) matchedInstance;
					avoidingTarget = true;
					return;
				}
				return;
			} else {
				// With no candidates, every target is cleared and avoidingTarget becomes false.
				this.attackTarget = null;
				releaseHandle();
				this.chasedUnit = null;
				this.bankItems = null;
				avoidingTarget = false;
				return;
			}
		}

		if (this.portalMap.size() <= 0) {
			this.attackTarget = null;
			releaseHandle();
			this.chasedUnit = null;
			this.bankItems = null;
			avoidingTarget = false;
		} else {
			if (selectedIndex < this.portalMap.size()) {
				matchedInstance = this.portalMap.elementAt(selectedIndex);
			} else {
				matchedInstance = this.portalMap.elementAt(0);
			}
			if (matchedInstance instanceof Player) {
				this.attackTarget = null;
				releaseHandle();
				this.chasedUnit = (Player) matchedInstance;
				this.bankItems = null;
				avoidingTarget = true;
			} else if (matchedInstance instanceof Mob) {
				this.attackTarget = null;
				releaseHandle();
				this.equipment = (Mob) matchedInstance;
				this.chasedUnit = null;
				this.bankItems = null;
				avoidingTarget = true;
			} else if (matchedInstance instanceof Monster) {
				this.attackTarget = (Monster) matchedInstance;
				releaseHandle();
				this.chasedUnit = null;
				this.bankItems = null;
				avoidingTarget = true;
			} else if (matchedInstance instanceof Projectile) {
				this.attackTarget = null;
				releaseHandle();
				this.chasedUnit = null;
				this.bankItems = (Projectile) matchedInstance;
				avoidingTarget = true;
			}
		}
	}

	/**
	 * Only a hostile player detaches and forgets its equipment Mob. For others the reference is
	 * left untouched.
	 */
	public final void releaseHandle() {
		if (this.isHostile) {
			if (this.equipment != null) {
				this.equipment.owner = null;
				this.equipment = null;
			}
		}
	}

	public final void updateSpriteSlots() {
		// Each slot group gets (filled slots - 1) as its limit
		int leftSlots = 0;
		// Slots 0, 6 and 5 form one group, slots 2, 8 and 7 another, and slots 4, 3 and 9 a third.
		if (this.bagItemsAlt[0] == null) {
			leftSlots++;
		}
		if (this.bagItemsAlt[6] == null) {
			leftSlots++;
		}
		if (this.bagItemsAlt[5] == null) {
			leftSlots++;
		}
		// All three filled gives 2, one filled gives 0, and none filled gives -1.
		leftSlots = 2 - leftSlots;
		applySkillLimits(this.bagItemsAlt[0], leftSlots);
		applySkillLimits(this.bagItemsAlt[6], leftSlots);
		applySkillLimits(this.bagItemsAlt[5], leftSlots);
		int rightSlots = 0;
		if (this.bagItemsAlt[2] == null) {
			rightSlots++;
		}
		if (this.bagItemsAlt[8] == null) {
			rightSlots++;
		}
		if (this.bagItemsAlt[7] == null) {
			rightSlots++;
		}
		rightSlots = 2 - rightSlots;
		applySkillLimits(this.bagItemsAlt[2], rightSlots);
		applySkillLimits(this.bagItemsAlt[8], rightSlots);
		applySkillLimits(this.bagItemsAlt[7], rightSlots);
		// This group's limit is computed here but applied only after slot 1 is handled.
		int actionSlots = 0;
		if (this.bagItemsAlt[4] == null) {
			actionSlots++;
		}
		if (this.bagItemsAlt[3] == null) {
			actionSlots++;
		}
		if (this.bagItemsAlt[9] == null) {
			actionSlots++;
		}
		actionSlots = 2 - actionSlots;

		boolean meleeEquipped = false;
		// Effects of rule kind 2 on slot 1 are switched on only while its atk equals the current
		// hand type, and switched off otherwise.
		if (this.bagItemsAlt[1] != null) {
			if (this.bagItemsAlt[1].atk == this.getHandType()) {
				meleeEquipped = true;
			}
			if (meleeEquipped) {
				if (this.bagItemsAlt[1].effects != null) {
					for (int i = 0; i < this.bagItemsAlt[1].effects.size(); i++) {
						Effect effect = (Effect) this.bagItemsAlt[1].effects.elementAt(i);
						if (effect.rule.kind == 2) {
							effect.flag = 1;
						}
					}
				}
			} else if (this.bagItemsAlt[1].effects != null) {
				for (int i = 0; i < this.bagItemsAlt[1].effects.size(); i++) {
					Effect effect = (Effect) this.bagItemsAlt[1].effects.elementAt(i);
					if (effect.rule.kind == 2) {
						effect.flag = 0;
					}
				}
			}
		}
		applySkillLimits(this.bagItemsAlt[4], actionSlots);
		applySkillLimits(this.bagItemsAlt[3], actionSlots);
		applySkillLimits(this.bagItemsAlt[9], actionSlots);
	}

	/**
	 * Restores fallTimer to maxHealth2 and mana to exp, and zeroes the action, jump and animation
	 * counters. It then plays effect 20 on this player and clears the screen's selected item.
	 */
	public final void reset2() {
		this.fallTimer = this.maxHealth2;
		this.mana = this.exp;
		resetPaintState();
		this.actionTick = 0;
		this.jumpState = 0;
		this.animationFrame = 0;
		AnimationEffect.spawnOnTarget(20, this, 2);
		GameScreen.getInstance().selectedItem = null;
	}
}
