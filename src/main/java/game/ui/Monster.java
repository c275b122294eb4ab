/*
 * Each instance is one on-screen mob that runs a per-tick state machine and draws itself. The
 * `state` field picks the behaviour in update(): 1 knockback or fall, 2 idle, 3 attack, 4 perched,
 * 5 patrol, 6 drop, 7 push-back, 8 dormant and 9 a one-shot animation; state 0 is neither updated
 * nor drawn. Outside callers such as engageEnemy, setWaypoint, retarget, alert and the follow and
 * secondary setters only set fields and a state, and the next update() call acts on them. Per-type
 * data comes from the shared static mobTypes table indexed by typeId, and types from 168 up also
 * use the static frame tables. draw() reads the frame that update() chose, then adds the health
 * bar, badge label and status-effect overlays.
 */
package game.ui;

import app.agent.GameCanvas;
import app.battle.AutoFarmer;
import app.battle.BattleService;
import app.game.Font;
import app.game.ScaledCanvas;
import app.game.SyncVector;
import app.widget.Definition;
import app.widget.Reward;
import app.widget.Strings;
import d.a.graphics.ImageBitmap;
import effects.AnimationEffect;
import effects.AutoEffect;
import effects.FrameData;
import effects.SourceRect;
import effects.SpriteManager;
import effects.TrackingEffect;
import net.PacketSender;

/**
 * Relies on the inherited updateSprites, drawSpriteOverlays and drawSprites for attached sprite
 * layers, which are drawn beneath and above the body.
 */
public final class Monster extends SpriteManager {
	/**
	 * Read during knockback to choose how velocity changes; when it is null, Player.getInstance()
	 * is consulted in its place.
	 */
	public static Player player;
	/**
	 * Player this monster glides toward and strikes once, using posX2 and posY2; it is cleared
	 * once reached, or once the player's state2 is 5 or 14.
	 */
	private Player secondaryTarget;

	/**
	 * Values 1 to 3 pick a label from Strings.badgeNames and widen the health bar; any positive
	 * value also makes a removal from GameScreen.monsters drop the monster from AutoFarmer.
	 */
	public short badge;
	/**
	 * The home point is copied from the spawn position in the constructor; patrol, return-home and
	 * drop logic are all measured from it.
	 */
	public int homeY;
	/**
	 * Index into mobTypes; for values from 168 up, typeId - 168 also indexes frameTable,
	 * idleFrames and deathFrames.
	 */
	public int typeId;

	/**
	 * Matched by findBySpawnId (non-friendly only); non-friendly ranged attacks also pass it to
	 * TrackingEffect.spawnTargeted in the slot where friendly ones pass badge.
	 */
	public short spawnId;
	/**
	 * When set, update() removes the monster from GameScreen.monsters on any ready tick with
	 * health at or below zero.
	 */
	private boolean removeWhenDead;

	/**
	 * Holds the ClickArea made by the most recent type-202 constructor; it is shared by all
	 * instances because it is static.
	 */
	private static ClickArea clickTarget;

	/**
	 * True while a hit on enemy is still owed; update() delivers it on the first ready tick
	 * outside state 3, and every attack path that applies damage itself clears it so the hit lands
	 * only once.
	 */
	public boolean pendingReport = true;
	/**
	 * Set by alert(); walkStep and retargetStep then switch the monster into knockback state 1.
	 */
	public boolean alerted = false;
	public int health;
	public int tier;
	public int posX, posY;
	public int homeX;

	public int facingDir = 1;
	public int maxHealth;
	/**
	 * Countdown for state 7: retarget() sets it to 4, and most other states zero it.
	 */
	private int stateTimer;
	/**
	 * Player attacked in state 3, set by engageEnemy and cleared after the owed hit is delivered.
	 */
	private Player enemy;

	public boolean friendly;
	/**
	 * Row of the friendly frames table that is played during ranged and follow attacks; set by
	 * setAttackInfo.
	 */
	private byte animDirection;
	/**
	 * Effect id for attacks; a negative value selects the approach-and-strike path in state 3, and
	 * -1 is replaced by 59 in the follow and chase spawns.
	 */
	private short projectileId;
	/**
	 * 0 spawns an AnimationEffect, and 1 spawns an AutoEffect only if projectileId is not
	 * negative; other values spawn nothing.
	 */
	private byte attackKind;

	/**
	 * Horizontal pixels added to posX on each knockback tick.
	 */
	private int velocity;
	/**
	 * Another monster to home in on; update() and chaseStep use its posX and posY.
	 */
	private Monster followTarget;

	/**
	 * Point targeted in state 3 when animSet is 1; its col and row serve as pixel coordinates, and
	 * pressed is set once the monster is within 24 by 15 pixels.
	 */
	private Reward waypoint;
	/**
	 * Time of the last alert(); types 98 and 99 use it to fade out over 1200 ms.
	 */
	private long hitTime = 0;
	/**
	 * Player consulted by retargetStep and alert(); retargetStep nulls it when its countdown ends.
	 */
	public Player target;
	/**
	 * General per-state counter. In state 1 it is the vertical speed added to posY each tick; in
	 * state 3 and chaseStep, 0 means approaching and 1 means returning home.
	 */
	private int stateTicks;	
	/**
	 * Assigned only here, so the null check in update() passes while it keeps this value.
	 */
	private SyncVector attachments = new SyncVector();

	/**
	 * In state 1 it blocks a repeat bounce for 16 ticks after one; in state 3 it counts approach
	 * ticks and forces the strike once it exceeds 12.
	 */
	private int cooldown;
	/**
	 * Vertical step sign, +1 or -1, for the movement modes 4 and 5 in walkStep.
	 */
	private int verticalDir = 1;
	/**
	 * animIndex walks friendly frame lists; frame is the sprite or model index drawn; animSet
	 * chooses the attack target, 0 for enemy and 1 for waypoint.
	 */
	private int animIndex = 0, frame, animSet;

	// Per-type frame sequences for types from 168 upwards.
	private static byte[][] idleFrames, frameTable, deathFrames;
	/**
	 * Measured lazily from sprites[0] for non-friendly monsters and fixed at 40 for friendly ones;
	 * used to place the bar, labels and overlays.
	 */
	public int spriteWidth, spriteHeight;

	/**
	 * Static, so each constructor re-rolls it between 2000 and 3500 ms for every monster at once.
	 */
	private static long attackDelay;
	/**
	 * Stamped when walkStep's random roll drops the monster into idle state 2; idle then waits
	 * until lastAttackTime + attackDelay has passed.
	 */
	private long lastAttackTime;

	/**
	 * Passed through to takeDamage and TrackingEffect; nothing in this class assigns them.
	 */
	public int tileX, tileY;
	/**
	 * Behaviour selector for update(); state 0 makes both update() and isOnScreen() skip the
	 * monster.
	 */
	public int state;
	/**
	 * Static list of ClickAreas; the type-202 constructor appends to it.
	 */
	public static SyncVector clickAreas = new SyncVector();

	/**
	 * Must be filled before any constructor runs, since the constructor dereferences
	 * mobTypes[typeId] without a null check.
	 */
	public static Definition[] mobTypes;
	/**
	 * Key for findByNetId, and also per-instance jitter: netId % 2, % 3, % 5 and % 10 vary speeds
	 * and wait times so monsters of one type fall out of step. A netId of -1 skips the automatic
	 * switch to state 1 at zero health.
	 */
	public short netId;
	/**
	 * Status flags; each one adds a draw() overlay, and frozen, confused and poisoned also gate
	 * movement. Knockback clears all five.
	 */
	public boolean marked, confused, burning, frozen, poisoned;
	/**
	 * -1 means no vertical bob offset; for types 205 to 208, draw() cycles it through
	 * Player.dataBuffer, and walkStep resets it for other movement-mode-4 types.
	 */
	private byte bobIndex = -1;
	static {
		// Walk frames per type; pickFrame indexes a row with typeId - 168 and cycles it by frame
		// count.
		frameTable = new byte[][] { { 3, 4, 5, 6 }, { 0 }, { 2, 2, 2, 2, 3, 3, 3, 3 }, {0,1}, { 0, 1 }, { 3, 4, 5 },
				{ 0 }, { 3, 3, 4, 4, 5, 5 }, { 0 }, { 3, 4, 5 }, { 0, 1, 2, 3, 4 }, { 3, 4, 5 }, { 4, 5, 6 }, { 0 },
				{ 0, 1 }, { 0, 1 }, { 3, 3, 4, 4, 5, 5 }, { 0, 1, 2 }, { 0, 1, 2 }, { 5, 6, 7, 8 }, { 0, 1, 2 },
				{ 0, 1, 2 }, { 0, 1, 2 }, { 3, 4, 5, 6 }, { 0, 1, 2 }, { 0, 1, 2, 3 }, { 0, 1, 2 }, { 0, 1, 2 },
				{ 0, 1, 2 }, { 0, 1, 2 }, { 0 }, { 0 }, { 0 }, { 0 }, { 0, 1, 2 }, { 0 }, { 0 },
				{ 0, 0, 1, 1, 2, 2 }, { 0, 0, 1, 1, 2, 2, 3, 3, 4, 4 }, { 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 1 }, { 0, 1 } };
		
		// Frames used to pick a frame when a monster is reset after leaving the map in state 1.
		idleFrames = new byte[][] { { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0 } };
		// Cycled in state 9; the sequence ends when the cycle lands on frame 1, which moves the
		// monster to dormant state 8.
		deathFrames = new byte[][] { { 5, 4, 3, 2, 1 }, {}, {}, {}, 
			{}, {}, {}, { 5, 4, 3, 2, 1 },
			{ 5, 4, 3, 2, 1 }, { 5, 4, 3, 2, 1 }, {}, { 5, 4, 3, 2, 1 },
			{}, {}, {}, {}, {}, {}, {}, {},
			{}, {}, {}, {}, {}, {}, {}, {}, {}, {},
			{}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {},
			{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 },
			{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 },
			{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 },
			{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0 } };
	}

	/**
	 * Tier 2 and tier 3 get their own colours; tier 1, and any tier outside 2 and 3, get 0xFF0000.
	 */
	public int getHealthBarColor() {
		int col = 0xFF0000;
		if (tier > 1) {
			if (tier == 2) {
				col = 0x0080FF;
			} else if (tier == 3) {
				col = 0x719563;
			}
		}
		return col;
	}

	/**
	 * Index is tick modulo the row length, so a row of {2,2,2,2,3,3,3,3} (typeId 170) at tick 13
	 * gives index 5 and frame 3. Types 198 to 201, 203 and 204 return 0, but their row is still
	 * read to compute the index.
	 */
	private int pickFrame(int tick) {
		int index = tick % frameTable[typeId - 168].length;
		return typeId != 198 && typeId != 199 && typeId != 200 && typeId != 201 && typeId != 203 && typeId != 204
				? frameTable[typeId - 168][index]
				: 0;
	}

	/**
	 * Step is tick % 5; for typeId 168 at tick 12, step 2 returns frame 3. Type 178 has no case
	 * for step 4 and falls through to 0, as do all types not listed.
	 */
	private int pickAttackFrame(int tick) {
		int step = tick % 5;
		if (typeId == 178) {
			switch (step) {
			case 0:
				return 5;
			case 1:
				return 6;
			case 2:
				return 7;
			case 3:
				return 8;
			}
		} else if (typeId == 168 || typeId == 177) {
			switch (step) {
			case 0:
				return 1;
			case 1:
				return 2;
			case 2:
				return 3;
			case 3:
				return 4;
			case 4:
				return 5;
			}
		} else if (typeId == 179 || typeId == 175) {
			switch (step) {
			case 0:
				return 0;
			case 1:
				return 2;
			case 2:
				return 3;
			case 3:
				return 4;
			case 4:
				return 5;
			}
		} else if (typeId == 176) {
			switch (step) {
			case 0:
				return 2;
			case 1:
				return 3;
			case 2:
				return 4;
			case 3:
				return 5;
			case 4:
				return 6;
			}
		} else if (typeId == 174) {
			switch (step) {
			case 0:
				return 5;
			case 1:
				return 6;
			case 2:
				return 7;
			case 3:
				return 8;
			case 4:
				return 9;
			}
		}
		return 0;
	}

	/**
	 * posX and posY also become the home point; state is passed in but overridden for some types.
	 */
	public Monster(short netId, boolean marked, boolean confused, boolean burning, boolean frozen, boolean poisoned,
			int typeId, int tier, int health, int spawnId, int maxHealth, short posX, short posY, byte state,
			byte badge, boolean friendly, boolean removeWhenDead) {
		this.marked = marked;
		this.confused = confused;
		this.burning = burning;
		this.frozen = frozen;
		this.poisoned = poisoned;
		this.tier = tier;
		this.netId = netId;
		this.typeId = typeId;
		this.health = health;
		this.spawnId = (short) spawnId;
		this.posX = posX;
		this.homeX = posX;
		this.posY = posY;
		this.homeY = posY;
		// These types start dormant in state 8; update() also holds 168, 175 and 179 there for as
		// long as they have no enemy.
		if (typeId == 168 || typeId == 179 || typeId == 175 || typeId == 177 || typeId == 202) {
			state = 8;
		}
		this.state = state;
		this.maxHealth = maxHealth;
		this.badge = badge;
		this.friendly = friendly;
		// Type 202 registers a click area 100 pixels above home and makes itself
		// ClickArea.activeTarget.
		if (typeId == 202) {
			clickTarget = new ClickArea(homeX, homeY - 100);
			clickAreas.addElement(clickTarget);
			ClickArea.activeTarget = this;
		}
		// An empty placeholder array marks the sprites as requested, so later monsters of the same
		// type send no new request; update()'s ready check then fails for non-friendly monsters
		// until real sprites replace it.
		if (mobTypes[typeId].sprites == null) {
			mobTypes[typeId].sprites = new ImageBitmap[0];
			PacketSender.getInstance().sendMonsterSpriteRequest(typeId);
		}
		// Re-rolls the static delay shared by all monsters, not only this one.
		Monster.attackDelay = MathUtil.randomInRange(2000, 3500);
		this.removeWhenDead = removeWhenDead;
	}

	/**
	 * Scans from the end of GameScreen.monsters, so with duplicate netIds the latest-added match
	 * wins; null entries are skipped and no match returns null.
	 */
	public static Monster findByNetId(int netId) {
		for (int i = GameScreen.monsters.size() - 1; i >= 0; --i) {
			Monster m = (Monster) GameScreen.monsters.elementAt(i);
			if (m != null && m.netId == netId) {
				return m;
			}
		}
		return null;
	}

	/**
	 * Same reverse scan, but friendly monsters are never returned.
	 */
	public static Monster findBySpawnId(int spawnId) {
		for (int i = GameScreen.monsters.size() - 1; i >= 0; --i) {
			Monster m = (Monster) GameScreen.monsters.elementAt(i);
			if (m != null && m.spawnId == spawnId && !m.friendly) {
				return m;
			}
		}
		return null;
	}

	public final Definition getMobType() {
		return mobTypes[typeId];
	}

	/**
	 * Runs while state is 7. The frame comes from the type's flags, with later flag checks taking
	 * priority over the friendly default, and stateTimer counts down to the end of the push.
	 */
	private void retargetStep() {
		frame = friendly ? ((getMobType().flags == 204) ? 9 : ((getMobType().flags == 203) ? 9 : ((getMobType().flags == 139) ? 4 : (getMobType().flags == 160) ? 12 : 10))) : 2;
		if (getMobType().flags == 209 || getMobType().flags == 210) {
			frame = 3;
		} else if (getMobType().flags == 141) {
			frame = 13;
		} else if (getMobType().flags == 169 || getMobType().flags == 170 || getMobType().flags == 171
				|| getMobType().flags == 172 || getMobType().flags == 182) {
			frame = 3;
		} else if (getMobType().flags == 168 || getMobType().flags == 176 || getMobType().flags == 177
				|| getMobType().flags == 179 || getMobType().flags == 180) {
			frame = 7;
		} else if (getMobType().flags == 173 || getMobType().flags == 184) {
			frame = 6;
		} else if (getMobType().flags == 181 || getMobType().flags == 178 || getMobType().flags == 185
				|| getMobType().flags == 202) {
			frame = 4;
		} else if (getMobType().flags == 174) {
			frame = 10;
		} else if (getMobType().flags == 183) {
			frame = 5;
		} else if (getMobType().flags == 175) {
			frame = 8;
		}
		// retarget() sets the timer to 4, so the push lasts three ticks and the branch below runs
		// on the fourth.
		--stateTimer;
		if (stateTimer > 0) {
			if (mobTypes[typeId].sizeY != 0) {
				// For target.facing 1, spd is -2, so posX moves +2 per tick in the direction the
				// target faces.
				int spd = -target.facing << 1;
				boolean shouldMove = false;
				// Push only while strictly inside homeX plus or minus the type's range, so the
				// push never carries the monster past its patrol bounds.
				if (posX > homeX - mobTypes[typeId].type) {
					if (posX < homeX + mobTypes[typeId].type) {
						shouldMove = true;
					}
				}
				if (shouldMove) {
					posX -= spd;
				}
			}
		} else {
			// Parsed as (target present and alerted) or health == 0; either case starts a
			// knockback arc with velocity facing * 8 and stateTicks -5, which first rises and then
			// falls.
			if (target != null && alerted || health == 0) {
				state = 1;
				velocity = (target.facing << 3);
				stateTicks = -5;
				cooldown = 0;
			} else {
				// Otherwise resume patrol facing away from where the target faces, or idle if
				// within 24 pixels of it.
				state = 5;

				if (target != null) {
					facingDir = -target.facing;
					if (MathUtil.abs(posX - target.posX2) < 24) {
						state = 2;
					}
				}
				velocity = stateTicks = stateTimer = cooldown = 0;
			}
			// The target is used only for this one push sequence.
			target = null;
		}
	}

	/**
	 * The whole step is in a catch that discards exceptions, so a failure leaves position and
	 * frame as they were for this tick. mobTypes[typeId].sizeY selects the movement mode: 0
	 * stationary, 1 to 3 ground patrol, 4 flying bob, 5 flying with perching.
	 */
	private void walkStep() {
		try {
			// Nothing moves while battles are paused.
			if (!BattleService.paused) {

				// state becomes 1, but the walk code below still runs for this tick.
				if (alerted) {
					state = 1;
					velocity = target.facing << 3;
					stateTicks = -5;
					cooldown = 0;
				}
				// Frozen monsters neither move nor change frame.
				if (!frozen) {
					// Confused or poisoned monsters stand still on frame 0.
					if (!confused && !poisoned) {
						switch (mobTypes[typeId].sizeY) {
						// Stationary mode; type 176 switches into its state 9 sequence.
						case 0: {
							if (typeId == 176) {
								state = 9;
							}
							frame = 0;
							break;
						}
						case 1:
						case 3:
						case 2: {
							// Speed is sizeX pixels per tick: sizeX 1 moves only on even frames,
							// sizeX above 2 gains netId % 2, and sizeX 2 drops to 1 on odd frames,
							// averaging 1.5.
							int spd = mobTypes[typeId].sizeX;
							if (mobTypes[typeId].sizeX == 1) {
								if (GameCanvas.frameCount % 2 == 1) {
									break;
								}
							} else {
								if (spd > 2) {
									spd = (byte) (spd + netId % 2);
								} else if (GameCanvas.frameCount % 2 == 1) {
									spd = (byte) (spd - 1);
								}
							}
							posX += spd * facingDir;

							// Random pause: when the roll equals type / 3, the monster goes idle
							// and stamps lastAttackTime, which starts the attackDelay wait.
							if (MathUtil.randomInRange(0, mobTypes[typeId].type) == mobTypes[typeId].type / 3) {
								state = 2;
								lastAttackTime = System.currentTimeMillis();
							}

							// Turn around at homeX plus or minus type; types 168 and 177 also play
							// their state 9 sequence at each turn.
							if (posX > homeX + mobTypes[typeId].type) {
								facingDir = -1;
								if (typeId == 168 || typeId == 177) {
									state = 9;
									stateTicks = 0;
								}
							} else if (posX < homeX - mobTypes[typeId].type) {
								facingDir = 1;
								if (typeId == 168 || typeId == 177) {
									state = 9;
									stateTicks = 0;
								}
							}
							// Below 168 the frame alternates 1,1,0,0 over each four-frame cycle;
							// friendly monsters use data[animIndex], which state 5 advances.
							if (!friendly) {
								if (typeId < 168) {
									frame = GameCanvas.frameCount % 4 > 1 ? 0 : 1;
								} else {
									frame = pickFrame(GameCanvas.frameCount);
								}
							} else {
								frame = mobTypes[typeId].data[animIndex];
							}
							break;
						}
						// Flying mode: horizontal speed gains netId % 2, and vertical movement
						// happens on 7 of every 10 frames (frameCount % 10 from 3 to 9).
						case 4: {
							int spd = mobTypes[typeId].sizeX;
							spd = (byte) (spd + netId % 2);
							posX += spd * facingDir;

							if (GameCanvas.frameCount % 10 > 2) {
								// Types 205 to 208 keep their height and bob in draw(); the others
								// clear bobIndex.
								if (!(typeId == 205 || typeId == 206 || typeId == 207 || typeId == 208)) {
									bobIndex = -1;
									posY += spd * verticalDir;
								}
							}
							if (posX > homeX + mobTypes[typeId].type) {
								facingDir = -1;
								if (typeId == 179 || typeId == 175) {
									state = 9;
								}
								stateTicks = 0;
							} else if (posX < homeX - mobTypes[typeId].type) {
								facingDir = 1;
								if (typeId == 179 || typeId == 175) {
									state = 9;
								}
								stateTicks = 0;
							}

							// Vertical bounds: turn up below homeY + 24, and turn down above a
							// ceiling that shifts from 20 to 29 pixels above home with the frame
							// count.
							if (posY > homeY + 24) {
								verticalDir = -1;
							} else if (posY < homeY - (20 + GameCanvas.frameCount % 10)) {
								verticalDir = 1;
							}

							if (!friendly) {
								if (typeId < 168) {
									frame = GameCanvas.frameCount % 4 > 1 ? 0 : 1;
								} else {
									frame = pickFrame(GameCanvas.frameCount);
								}
							} else {
								frame = mobTypes[typeId].data[animIndex];
							}
							break;
						}
						// Like mode 4, but reaching a horizontal edge also drops into idle (state
						// 9 for 175 and 179), and vertical speed gains (frameCount + netId) % 2.
						case 5: {
							int spd = mobTypes[typeId].sizeX;
							spd = (byte) (spd + netId % 2);
							posX += spd * facingDir;

							spd = (byte) (spd + (GameCanvas.frameCount + netId) % 2);
							if (GameCanvas.frameCount % 10 > 2) {
								posY += spd * verticalDir;
							}

							if (posX > homeX + mobTypes[typeId].type) {
								facingDir = -1;
								if (typeId == 179 || typeId == 175) {
									state = 9;
								} else {
									state = 2;
								}
								stateTicks = 0;
							} else if (posX < homeX - mobTypes[typeId].type) {
								facingDir = 1;
								if (typeId == 179 || typeId == 175) {
									state = 9;
								} else {
									state = 2;
								}
								stateTicks = 0;
							}

							if (posY > homeY + 24) {
								verticalDir = -1;
							} else if (posY < homeY - (20 + GameCanvas.frameCount % 10)) {
								verticalDir = 1;
							}

							// Over a tile with flag 2, the monster heads upward; on frames where
							// frameCount % 10 is 6 to 9 it snaps to the tile edge and perches in
							// state 4.
							if (GameConfig.hasFlag(posX, posY, 2)) {
								if (GameCanvas.frameCount % 10 > 5) {
									posY = GameConfig.tileEdge(posY);
									state = 4;
									stateTicks = 0;
								}
								verticalDir = -1;
							}
							// Types below 168 use frames 3 and 1 in this mode instead of 0 and 1.
							if (!friendly) {
								if (typeId < 168) {
									frame = GameCanvas.frameCount % 4 > 1 ? 3 : 1;
								} else {
									frame = pickFrame(GameCanvas.frameCount);
								}
							} else {
								frame = mobTypes[typeId].data[animIndex];
							}
							break;
						}
						}
					} else {
						frame = 0;
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Reached from state 3 when a follow or secondary target is set. stateTicks 0 is the approach;
	 * 1 is the glide home.
	 */
	private void chaseStep() {
		if (stateTicks == 0) {
			int tx = 0, ty = 0;
			// secondaryTarget is read second, so when both are set its coordinates win.
			if (followTarget != null) {
				tx = followTarget.posX;
				ty = followTarget.posY;
			}
			if (secondaryTarget != null) {
				tx = secondaryTarget.posX2;
				ty = secondaryTarget.posY2;
			}
			// facingDir here is 0 or 1 rather than +1 or -1; draw() treats only positive values as
			// facing right.
			animSet = animDirection;
			facingDir = posX >= tx ? 0 : 1;
			// Friendly monsters play frames[animSet]; when the list ends they return to idle and
			// both targets are cleared.
			if (friendly) {
				animIndex++;
				if (animIndex >= mobTypes[typeId].frames[animSet].length) {
					animIndex = 0;
					state = 2;
					followTarget = null;
					secondaryTarget = null;
					stateTicks = 0;
					velocity = 0;
				}
				// The projectile launches on the second-to-last frame; for a five-frame list it
				// spawns when animIndex reaches 3.
				if (animIndex == mobTypes[typeId].frames[animSet].length - 2) {
					if (attackKind == 0) {
						AnimationEffect.spawnFacing(projectileId == -1 ? (short) 59 : projectileId, tx, ty, 1,
								(byte) (facingDir != 0 ? 1 : -1));
					} else if (attackKind == 1 && projectileId >= 0) {
						AutoEffect.spawn(projectileId, tx, ty, (byte) 1, (short) -1, facingDir == 0 ? -1 : 1);
					}
				}
				// animSet was just copied from animDirection, so this reads the same row that the
				// bound checks used.
				frame = mobTypes[typeId].frames[animDirection][animIndex];
			}
			if (mobTypes[typeId].sizeY != 0) {
				if (!confused) {
					if (frozen && poisoned) {
						posX += (tx - posX) / 3;
					}
				}
			}
			// Leaving the patrol range switches to the return phase.
			if (posX > homeX + mobTypes[typeId].type) {
				stateTicks = 1;
			}
			if (posX < homeX - mobTypes[typeId].type) {
				stateTicks = 1;
			}
		} else if (stateTicks == 1) {
			// The return glide covers a quarter of the remaining gap per tick with integer
			// division; from 40 pixels away the gap goes 30, 23, 18, 14 and so on.
			if (mobTypes[typeId].sizeY != 0) {
				if (!confused) {
					if (!frozen) {
						if (!poisoned) {
							posX += (homeX - posX) / 4;
							posY += (homeY - posY) / 4;
						}
					}
				}
			}
			// Within 5 pixels on both axes the monster counts as home and goes idle; this also
			// ends gaps below 4 that the quarter step can no longer close.
			if (MathUtil.abs(homeX - posX) < 5) {
				if (MathUtil.abs(homeY - posY) < 5) {
					state = 2;
					animIndex = stateTicks = 0;
					velocity = 0;
				}
			}
		}
	}

	/**
	 * Called once per game tick. It does nothing until the type definition and sprites exist (and,
	 * for non-friendly monsters, the current frame's sprite) and state is not 0. It then delivers
	 * owed damage, runs the current state's case, homes toward any follow or secondary target,
	 * handles removal, and hands state to the inherited sprite layer.
	 */
	public final void update() {
		
		boolean ready = mobTypes[typeId] == null ? false
				: (mobTypes[typeId].sprites == null ? false
						: (!friendly ? (frame >= mobTypes[typeId].sprites.length ? false
								: mobTypes[typeId].sprites[frame] == null ? false : state != 0) : state != 0));
		if (ready) {
			// Without an enemy, these types are held dormant every tick, which overrides any
			// patrol state they enter.
			if (enemy == null) {
				if (typeId == 168 || typeId == 179 || typeId == 175) {
					state = 8;
				}
			}
			if (attachments != null || mobTypes[typeId].type == 0) {
				// Outside the attack state, an owed hit from an interrupted attack is applied now
				// and the enemy is dropped, so the hit still lands exactly once.
				if (state != 3) {
					if (pendingReport) {
						if (enemy != null) {
							enemy.takeDamage(tileX, tileY, friendly, getMobType().flags);
							enemy = null;
						}
						pendingReport = false;
					}
				}
				// At zero health the monster is put into state 1 on every tick, except when netId
				// is -1.
				if (health <= 0 && netId != -1) {
					state = 1;
				}
				switch (state) {
				case 1: {
					// All status effects end when knockback or death starts.
					marked = confused = burning = frozen = poisoned = false;
					// Types 98 and 99 stay put and switch to state 0 1200 ms after alert(),
					// matching the fade in draw().
					if (typeId == 98 || typeId == 99) {
						if (System.currentTimeMillis() - hitTime > 1200) {
							state = 0;
						}
					} else {
						// Per-type knockback frame; types not listed use 2 if non-friendly and 10
						// if friendly.
						int knockbackFrame = typeId == 209 || typeId == 210 ? 6
								: (typeId == 168 || typeId == 176 || typeId == 177 || typeId == 179 || typeId == 180
										|| typeId == 191) ? 7
								: (typeId == 178 || typeId == 181 || typeId == 183 || typeId == 185 || typeId == 188
										|| typeId == 192 || typeId == 194) ? 4
								: (typeId == 173 || typeId == 184) ? 6
								: typeId == 175 ? 8
								: typeId == 170 || typeId == 195 || typeId == 196 || typeId == 197 || typeId == 186
										|| typeId == 189 || typeId == 190 ? 3
								: typeId == 187 ? 9
								: typeId == 193 ? 5
								: typeId == 174 ? 10
								: !friendly ? 2 : 10;
						// stateTicks acts as the vertical speed: starting from -5 the monster
						// rises 4, 3, 2, 1 pixels, pauses, then falls faster each tick.
						++stateTicks;
						posY = posY + stateTicks;
						// With the player's activeMode level above 72, horizontal speed grows by 5
						// every 9th frame; otherwise it decays by 1 every other frame toward a
						// magnitude of 1. For example, velocity 8 would reach 1 after 14 frames.
						if (Monster.player != null) {
							if (Monster.player.activeMode != null) {
								if (Monster.player.activeMode.level > 72) {
									if (GameCanvas.frameCount % 9 == 0) {
										if (velocity > 1) {
											velocity += 5;
										} else if (velocity < -1) {
											velocity -= 5;
										}
									}
								} else if (GameCanvas.frameCount % 2 == 0) {
									if (velocity > 1) {
										--velocity;
									} else if (velocity < -1) {
										++velocity;
									}
								}
							}
						} else if (Player.getInstance() != null) {
							if (Player.getInstance().activeMode != null) {
								if (Player.getInstance().activeMode.level > 72) {
									if (GameCanvas.frameCount % 9 == 0) {
										if (velocity > 1) {
											velocity += 5;
										} else if (velocity < -1) {
											velocity -= 5;
										}
									}
								} else if (GameCanvas.frameCount % 2 == 0) {
									if (velocity > 1) {
										--velocity;
									} else if (velocity < -1) {
										++velocity;
									}
								}
							}
						}

						// Knockback moves the monster horizontally here, after the velocity
						// adjustment above.
						posX += velocity;
						frame = knockbackFrame;
						// Beyond the map's bottom, left or right tile edge, the monster is reset
						// to state 0 at (0,0) with health refilled from multiplier. The return
						// skips follow handling, removal and updateSprites for this tick.
						if (posY > GameScreen.mapBottom * GameConfig.tileSize || posX < GameScreen.mapLeft * GameConfig.tileSize
								|| posX > GameScreen.mapRight * GameConfig.tileSize) {
							// Fell out of the map: reset and skip the rest of this update.
							stateTicks = 0;
							velocity = 0;
							posY = posX = 0;
							health = getMobType().multiplier;
							state = 0;
							if (typeId < 168) {
								frame = 0;
							} else {
								frame = idleFrames[typeId - 168][GameCanvas.frameCount % idleFrames[typeId - 168].length];
							}
							stateTimer = 0;
							return;
						} else {
							// Landing on a tile with flag 2 bounces the monster: downward speed
							// above 4 becomes -4, and smaller speeds are negated, so 7 becomes -4
							// and 3 becomes -3. The 16-tick cooldown stops it bouncing again on
							// the same tile.
							if (cooldown == 0) {
								if ((GameConfig.tileFlags(posX, posY) & 2) == 2) {
									stateTicks = stateTicks > 4 ? -4 : -stateTicks;
									cooldown = 16;
								}
							}
							if (cooldown > 0) {
								--cooldown;
							}
						}
					}
					break;
				}
				// Idle. The frame depends on type, and the monster resumes patrol once its wait
				// has passed.
				case 2: {
					stateTimer = 0;
					// Ground and stationary modes show a fixed frame chosen by type.
					switch (mobTypes[typeId].sizeY) {
					case 0:
					case 1:
					case 2:
					case 3: {
						if (typeId == 209 || typeId == 210) {
							frame = 1;
						} else if (typeId == 173 || typeId == 175 || typeId == 176 || typeId == 177 || typeId == 179
								|| typeId == 180 || typeId == 181 || typeId == 183 || typeId == 184 || typeId == 185) {
							frame = 1;
						} else if (typeId == 168 || typeId == 179) {
							frame = 6;
						} else if (typeId == 174) {
							frame = 4;
						} else {
							frame = 0;
						}
						++stateTicks;
						// Both a tick count and the shared delay must pass; for netId 23 that
						// means more than 13 ticks and attackDelay ms after lastAttackTime.
						if (stateTicks > 10 + (netId % 10)
								&& System.currentTimeMillis() - (lastAttackTime + Monster.attackDelay) >= 0) {
							state = 5;
						}
						// Friendly monsters show frame 1 on the two frames out of every 101 where
						// frameCount % 101 is 0 or 1, and frame 0 otherwise.
						if (friendly) {
							frame = GameCanvas.frameCount % 101 > 1 ? 0 : 1;
						}
						break;
					}
					// Flying modes keep animating while idle and leave after more than netId % 3
					// ticks, for example 3 ticks when netId is 5.
					case 4:
					case 5: {
						if (!friendly) {
							if (typeId < 168) {
								frame = GameCanvas.frameCount % 4 > 1 ? 0 : 1;
							} else {
								frame = pickFrame(GameCanvas.frameCount);
							}
						} else {
							frame = mobTypes[typeId].data[animIndex];
						}
						++stateTicks;
						if (stateTicks > netId % 3) {
							state = 5;
						}
						break;
					}
					}
					break;
				}
				// Attack state, entered through engageEnemy or setWaypoint. Without follow or
				// secondary targets, a negative projectileId means an approach-and-strike, and any
				// other value means a ranged shot; with either target set, chaseStep handles it.
				case 3: {
					if (followTarget == null && secondaryTarget == null) {
						if (projectileId < 0) {
							frame = typeId == 209 || typeId == 210 ? 6
									: (typeId == 176 || typeId == 177 || typeId == 179) ? 6
									: (typeId == 175) ? 7
									: (typeId == 180 || typeId == 181 || typeId == 183 || typeId == 184 || typeId == 173
											|| typeId == 188 || typeId == 192 || typeId == 194 || typeId == 202) ? 3
									: typeId == 193 ? 4
									: (typeId == 187 || typeId == 168 || typeId == 175 || typeId == 176 || typeId == 179
											|| typeId == 174) ? pickAttackFrame(GameCanvas.frameCount)
									: GameCanvas.frameCount % 4 > 1 ? mobTypes[typeId].sizeY == 5 ? 3 : 0 : 1;
							// Approach phase: aim at the enemy's posX2 and posY2 or at the
							// waypoint's col and row, depending on animSet.
							if (stateTicks == 0) {
								int moveTargetX = 0, moveTargetY = 0;
								if (animSet == 0) {
									moveTargetX = enemy.posX2;
									moveTargetY = enemy.posY2;
								} else if (animSet == 1) {
									moveTargetX = waypoint.col;
									moveTargetY = waypoint.row;
								}
								// Near the target, or when stationary, switch to the strike frame
								// for the type.
								if (MathUtil.abs(moveTargetX - posX) < 24
										|| (MathUtil.abs(moveTargetX - posX) < 5) || mobTypes[typeId].sizeY == 0) {
									frame = (typeId == 168 || typeId == 176 || typeId == 177 || typeId == 179) ? 6
											: (typeId == 175) ? 7
											: (typeId == 180 || typeId == 181 || typeId == 183 || typeId == 184
													|| typeId == 173 || typeId == 202) ? 3
											: (typeId == 187 || typeId == 168 || typeId == 179 || typeId == 174)
													? pickAttackFrame(GameCanvas.frameCount)
											: mobTypes[typeId].sprites.length == 3 ? 0 : 3;
								}
								if (friendly) {
									if (MathUtil.abs(moveTargetX - posX) < 48
											|| (MathUtil.abs(moveTargetX - posX) < 10) || mobTypes[typeId].sizeY == 0) {
										frame = mobTypes[typeId].sprites.length == 3 ? 0 : 3;
									}
								}
								// Friendly monsters cycle frames[0] when within 48 pixels
								// horizontally or 10 vertically, and cycle frames[1] otherwise.
								if (friendly) {
									animIndex++;
									if (MathUtil.abs(moveTargetX - posX) < 48
											|| (MathUtil.abs(moveTargetY - posY) < 10)) {
										if (animIndex >= mobTypes[typeId].frames[0].length) {
											animIndex = 0;
										}
										frame = mobTypes[typeId].frames[0][animIndex];
									} else {
										if (animIndex >= mobTypes[typeId].frames[1].length) {
											animIndex = 0;
										}
										frame = mobTypes[typeId].frames[1][animIndex];
									}
								}
								// Frames 3, 6 and 7 count as the strike, so reaching one ends the
								// approach this tick.
								if (frame == 3 || frame == 6 || frame == 7) {
									stateTicks = 1;
								}
								if (mobTypes[typeId].sizeY != 0) {
									if (!confused) {
										if (frozen && poisoned) {
											posX += (moveTargetX - posX) / 3;
										}
									}
								}
								if (posX > homeX + mobTypes[typeId].type) {
									stateTicks = 1;
								}
								if (posX < homeX - mobTypes[typeId].type) {
									stateTicks = 1;
								}
								// Flying monsters close a twentieth of the vertical gap per tick;
								// a 100-pixel gap shrinks by 5.
								if ((mobTypes[typeId].sizeY == 4 || mobTypes[typeId].sizeY == 5) && !confused) {
									posY += (moveTargetY - posY) / 20;
								}
								// cooldown is not reset by engageEnemy or setWaypoint, so the
								// 12-tick limit counts from its current value.
								++cooldown;
								// The strike resolves on proximity (friendly within 48 by 15,
								// anyone within 12 by 12), when the tick limit passes, when the
								// strike frame was reached, or for flags 166 and 167 on their
								// second-to-last frame.
								if ((friendly && (MathUtil.abs(moveTargetX - posX) < 48
										&& MathUtil.abs(moveTargetY - posY) < 15))
										|| (MathUtil.abs(moveTargetX - posX) < 12
												&& MathUtil.abs(moveTargetY - posY) < 12)
										|| cooldown > 12 || stateTicks == 1
										|| ((mobTypes != null && mobTypes[typeId].frames != null)
												&& animIndex == (mobTypes[typeId].frames[0].length - 2)
												&& (getMobType().flags == 166 || getMobType().flags == 167))) {
									stateTicks = 1;
									if (animSet == 0) {
										// Friendly melee: damage is applied immediately, then the
										// per-flags impact effects are spawned, mirrored when the
										// enemy is to the left.
										if (friendly && (MathUtil.abs(moveTargetX - posX) < 48
												&& MathUtil.abs(moveTargetY - posY) < 15)) {
											enemy.takeDamage(tileX, tileY, friendly, getMobType().flags);
											pendingReport = false;
											if (getMobType().flags == 210) {
												if (enemy.posX2 > posX) {
													AnimationEffect.spawn(142, posX, posY, 1);
												} else {
													AnimationEffect.spawnFacing(142, posX, posY, 1, (byte) -1);
												}
											} else if (getMobType().flags == 209) {
												if (enemy.posX2 > posX) {
													AnimationEffect.spawn(108, posX, posY, 1);
												} else {
													AnimationEffect.spawnFacing(108, posX, posY, 1, (byte) -1);
												}
											} else if (getMobType().flags == 114) {
												AnimationEffect.spawnTrackingEffect(79, enemy, 3);
											} else if (getMobType().flags == 115) {
												if (enemy == Player.getInstance()) {
													GameScreen.screenShake = 1;
												}
												GameScreen.shakeTicks = 0;
												AnimationEffect.spawn(81, enemy.posX2, homeY + GameConfig.groundOffset, 2);
												AnimationEffect.spawn(81, enemy.posX2 - 40, homeY + GameConfig.groundOffset, 2);
												AnimationEffect.spawn(81, enemy.posX2 + 40, homeY + GameConfig.groundOffset, 2);
											} else if (getMobType().flags == 116) {
												if (enemy == Player.getInstance()) {
													GameScreen.screenShake = 1;
													GameScreen.shakeTicks = 0;
												}
												if (enemy.posX2 > posX) {
													AnimationEffect.spawn(86, posX, posY - spriteHeight / 2 + 5, 1);
												} else {
													AnimationEffect.spawn(88, posX, posY - spriteHeight / 2 + 5, 1);
												}
												AnimationEffect.spawn(87, enemy.posX2, enemy.posY2 - enemy.hitboxHeight / 2, 2);
												AnimationEffect.spawn(87, enemy.posX2 - 40,
														enemy.posY2 - enemy.hitboxHeight / 2, 2);
												AnimationEffect.spawn(87, enemy.posX2 + 40,
														enemy.posY2 - enemy.hitboxHeight / 2, 2);
											} else if (getMobType().flags == 138) {
												if (enemy.posX2 > posX) {
													AnimationEffect.spawn(89, posX + spriteWidth / 2,
															posY - spriteHeight / 2 - 5, 1);
												} else {
													AnimationEffect.spawnFacing(89, posX - spriteWidth / 2,
															posY - spriteHeight / 2 - 5, 1, (byte) -1);
												}
												AnimationEffect.spawnTrackingEffect(90, enemy, 2);
											} else if (getMobType().flags == 139) {
												if (enemy == Player.getInstance()) {
													GameScreen.screenShake = 1;
													GameScreen.shakeTicks = 0;
												}
												AnimationEffect.spawnTrackingEffect(91, enemy, 2);
											} else if (getMobType().flags == 140 || getMobType().flags == 161) {
												if (enemy == Player.getInstance()) {
													GameScreen.screenShake = 1;
													GameScreen.shakeTicks = 0;
												}
												AnimationEffect.spawnTrackingEffect(112, enemy, 2);
												AnimationEffect.spawn(109, enemy.posX2 - 40, enemy.posY2 - 40, 1);
												AnimationEffect.spawn(109, enemy.posX2 + 40, enemy.posY2 - 40, 1);
												AnimationEffect.spawn(109, enemy.posX2 - 20, enemy.posY2, 2);
												AnimationEffect.spawn(109, enemy.posX2 + 20, enemy.posY2, 2);
											} else if (getMobType().flags == 141 || getMobType().flags == 162) {
												if (enemy.posX2 > posX) {
													AnimationEffect.spawn(108, posX + spriteWidth / 2, posY, 1);
												} else {
													AnimationEffect.spawnFacing(108, posX - spriteWidth / 2, posY, 1,
															(byte) -1);
												}
												AnimationEffect.spawnFacing(122, posX, posY, 1, (byte) facingDir);
												AnimationEffect.spawnTrackingEffect(91, enemy, 1);
											} else if (getMobType().flags == 144 || getMobType().flags == 163) {
												if (enemy == Player.getInstance()) {
													GameScreen.screenShake = 1;
													GameScreen.shakeTicks = 0;
												}
												AnimationEffect.spawnTrackingEffect(112, enemy, 2);
												AnimationEffect.spawn(109, enemy.posX2 - 40, enemy.posY2 - 40, 1);
												AnimationEffect.spawn(109, enemy.posX2 + 40, enemy.posY2 - 40, 1);
												AnimationEffect.spawn(109, enemy.posX2 - 20, enemy.posY2, 2);
												AnimationEffect.spawn(109, enemy.posX2 + 20, enemy.posY2, 2);
											} else if (getMobType().flags == 160) {
												if (enemy.posX2 > posX) {
													AnimationEffect.spawn(123, posX + spriteWidth / 2, posY - 5, 1);
												} else {
													AnimationEffect.spawnFacing(123, posX - spriteWidth / 2, posY - 5, 1,
															(byte) -1);
												}
												AnimationEffect.spawnTrackingEffect(91, enemy, 1);
											} else if (getMobType().flags == 164 || getMobType().flags == 165) {
												if (enemy.posX2 > posX) {
													AnimationEffect.spawn(125, posX + spriteWidth / 2, posY, 1);
												} else {
													AnimationEffect.spawnFacing(125, posX - spriteWidth / 2, posY, 1,
															(byte) -1);
												}
												AnimationEffect.spawnTrackingEffect(90, enemy, 1);
											} else if (getMobType().flags == 167) {
												if (enemy.posX2 > posX) {
													AnimationEffect.spawn(125, posX + spriteWidth / 2, posY, 1);
												} else {
													AnimationEffect.spawnFacing(125, posX - spriteWidth / 2, posY, 1,
															(byte) -1);
												}
											} else if (getMobType().flags == 166) {
												if (enemy.posX2 > posX) {
													AnimationEffect.spawn(108, posX + spriteWidth / 2, posY, 1);
												} else {
													AnimationEffect.spawnFacing(108, posX - spriteWidth / 2, posY, 1,
															(byte) -1);
												}
											} else if (getMobType().flags == 198) {
												if (enemy.posX2 > posX) {
													AnimationEffect.spawn(143, posX + spriteWidth / 2, posY, 1);
												} else {
													AnimationEffect.spawnFacing(143, posX - spriteWidth / 2, posY, 1,
															(byte) -1);
												}
											} else if (getMobType().flags == 199) {
												if (enemy.posX2 > posX) {
													AnimationEffect.spawn(144, posX + spriteWidth / 2, posY, 1);
												} else {
													AnimationEffect.spawnFacing(144, posX - spriteWidth / 2, posY, 1,
															(byte) -1);
												}
											} else if (getMobType().flags == 200) {
												if (enemy.posX2 > posX) {
													AnimationEffect.spawn(142, posX + spriteWidth / 2, posY, 1);
												} else {
													AnimationEffect.spawnFacing(142, posX - spriteWidth / 2, posY, 1,
															(byte) -1);
												}
											} else if (getMobType().flags == 201) {
												if (enemy.posX2 > posX) {
													AnimationEffect.spawn(144, posX + spriteWidth / 2, posY, 1);
												} else {
													AnimationEffect.spawnFacing(144, posX - spriteWidth / 2, posY, 1,
															(byte) -1);
												}
											} else if (getMobType().flags == 203) {
												if (enemy.posX2 > posX) {
													AnimationEffect.spawn(159, posX + spriteWidth / 2, posY, 1);
													AnimationEffect.spawn(156, enemy.posX2, enemy.posY2, 1);
												} else {
													AnimationEffect.spawnFacing(159, posX - spriteWidth / 2, posY, 1,
															(byte) -1);
													AnimationEffect.spawn(156, enemy.posX2, enemy.posY2, -1);
												}
											} else if (getMobType().flags == 204) {
												if (enemy.posX2 > posX) {
													AnimationEffect.spawn(159, posX + spriteWidth / 2, posY, 1);
													AnimationEffect.spawn(173, enemy.posX2, enemy.posY2, 1);
												} else {
													AnimationEffect.spawnFacing(159, posX - spriteWidth / 2, posY, 1,
															(byte) -1);
													AnimationEffect.spawn(173, enemy.posX2, enemy.posY2, -1);
												}
											}
										} else if (MathUtil.abs(moveTargetX - posX) >= 24
												|| MathUtil.abs(moveTargetY - posY) >= 15) {
											// Out of melee range, friendly monsters either launch
											// a TrackingEffect (flags 114, 115, 139, 144, 163)
											// without applying damage here, or spawn impact
											// effects on the enemy and apply damage at once.
											// Non-friendly monsters always launch a
											// TrackingEffect.
											if (friendly) {
												if (getMobType().flags == 210) {
													if (enemy.posX2 > posX) {
														AnimationEffect.spawn(178, enemy.posX2, enemy.posY2, 1);
													} else {
														AnimationEffect.spawnFacing(178, enemy.posX2, enemy.posY2, 1,
																(byte) -1);
													}
												} else if (getMobType().flags == 209) {
													if (enemy.posX2 > posX) {
														AnimationEffect.spawn(179, enemy.posX2, enemy.posY2, 1);
													} else {
														AnimationEffect.spawnFacing(179, enemy.posX2, enemy.posY2, 1,
																(byte) -1);
													}
												} else if (getMobType().flags == 114 || getMobType().flags == 115) {
													TrackingEffect.spawnTargeted(posX + (facingDir - 1) * 15, posY - 20,
															friendly, badge, getMobType().flags, tileX, tileY, enemy);
												} else if (getMobType().flags == 116) {
													AnimationEffect.spawnTrackingEffect(84, enemy, 2);
													pendingReport = false;
													enemy.takeDamage(tileX, tileY, friendly, getMobType().flags);
												} else if (getMobType().flags == 138) {
													if (enemy == Player.getInstance()) {
														GameScreen.screenShake = 1;
														GameScreen.shakeTicks = 0;
													}
													AnimationEffect.spawnTrackingEffect(83, enemy, 2);
													pendingReport = false;
													enemy.takeDamage(tileX, tileY, friendly, getMobType().flags);
												} else if (getMobType().flags == 139) {
													TrackingEffect.spawnTargeted(posX + (facingDir - 1) * 30, posY - 30,
															friendly, badge, getMobType().flags, tileX, tileY, enemy);
												} else if (getMobType().flags == 140 || getMobType().flags == 161) {
													if (enemy == Player.getInstance()) {
														GameScreen.screenShake = 1;
														GameScreen.shakeTicks = 0;
													}
													AnimationEffect.spawnTrackingEffect(110, enemy, 2);
													AnimationEffect.spawn(104, enemy.posX2 - 20, enemy.posY2, 2);
													AnimationEffect.spawn(104, enemy.posX2 + 20, enemy.posY2, 2);
													pendingReport = false;
													enemy.takeDamage(tileX, tileY, friendly, getMobType().flags);
												} else if (getMobType().flags == 141 || getMobType().flags == 162) {
													if (enemy == Player.getInstance()) {
														GameScreen.screenShake = 1;
														GameScreen.shakeTicks = 0;
													}
													AnimationEffect.spawnTrackingEffect(121, enemy, 1);
													pendingReport = false;
													enemy.takeDamage(tileX, tileY, friendly, getMobType().flags);
												} else if (getMobType().flags == 144 || getMobType().flags == 163) {
													TrackingEffect.spawnTargeted(posX + (facingDir - 1) * 15, posY - 20,
															friendly, badge, getMobType().flags, tileX, tileY, enemy);
												} else if (getMobType().flags == 160) {
													AnimationEffect.spawnTrackingEffect(124, enemy, 2);
													pendingReport = false;
													enemy.takeDamage(tileX, tileY, friendly, getMobType().flags);
												} else if (getMobType().flags == 164 || getMobType().flags == 165) {
													AnimationEffect.spawnTrackingEffect(126, enemy, 1);
													pendingReport = false;
													enemy.takeDamage(tileX, tileY, friendly, getMobType().flags);
												} else if (getMobType().flags == 167) {
													AnimationEffect.spawn(112, enemy.posX2 + 5, enemy.posY2, 1);
													AnimationEffect.spawn(112, enemy.posX2 - 5, enemy.posY2, 1);
													AnimationEffect.spawnTrackingEffect(112, enemy, 1);
													pendingReport = false;
													enemy.takeDamage(tileX, tileY, friendly, getMobType().flags);
												} else if (getMobType().flags == 166) {
													AnimationEffect.spawn(92, enemy.posX2 + 5, enemy.posY2, 1);
													AnimationEffect.spawn(92, enemy.posX2 - 5, enemy.posY2, 1);
													AnimationEffect.spawnTrackingEffect(92, enemy, 1);
													pendingReport = false;
													enemy.takeDamage(tileX, tileY, friendly, getMobType().flags);
												} else if (getMobType().flags == 198) {
													AnimationEffect.spawn(142, enemy.posX2 + 5, enemy.posY2, 1);
													AnimationEffect.spawn(142, enemy.posX2 - 5, enemy.posY2, 1);
													AnimationEffect.spawnTrackingEffect(142, enemy, 1);
													pendingReport = false;
													enemy.takeDamage(tileX, tileY, friendly, getMobType().flags);
												} else if (getMobType().flags == 199) {
													AnimationEffect.spawn(143, enemy.posX2 + 5, enemy.posY2, 1);
													AnimationEffect.spawn(143, enemy.posX2 - 5, enemy.posY2, 1);
													AnimationEffect.spawnTrackingEffect(143, enemy, 1);
													pendingReport = false;
													enemy.takeDamage(tileX, tileY, friendly, getMobType().flags);
												} else if (getMobType().flags == 200) {
													AnimationEffect.spawn(144, enemy.posX2 + 5, enemy.posY2, 1);
													AnimationEffect.spawn(144, enemy.posX2 - 5, enemy.posY2, 1);
													AnimationEffect.spawnTrackingEffect(144, enemy, 1);
													pendingReport = false;
													enemy.takeDamage(tileX, tileY, friendly, getMobType().flags);
												} else if (getMobType().flags == 201) {
													AnimationEffect.spawn(108, enemy.posX2 + 5, enemy.posY2, 1);
													AnimationEffect.spawn(108, enemy.posX2 - 5, enemy.posY2, 1);
													AnimationEffect.spawnTrackingEffect(108, enemy, 1);
													pendingReport = false;
													enemy.takeDamage(tileX, tileY, friendly, getMobType().flags);
												} else if (getMobType().flags == 203) {
													AnimationEffect.spawn(149, enemy.posX2 + 5, enemy.posY2, 1);
													AnimationEffect.spawn(149, enemy.posX2 - 5, enemy.posY2, 1);
													AnimationEffect.spawnTrackingEffect(149, enemy, 1);
													AnimationEffect.spawnTrackingEffect(156, enemy, 1);
													pendingReport = false;
													enemy.takeDamage(tileX, tileY, friendly, getMobType().flags);
												} else if (getMobType().flags == 204) {
													AnimationEffect.spawn(153, enemy.posX2 + 5, enemy.posY2, 1);
													AnimationEffect.spawn(153, enemy.posX2 - 5, enemy.posY2, 1);
													AnimationEffect.spawnTrackingEffect(153, enemy, 1);
													AnimationEffect.spawnTrackingEffect(173, enemy, 1);
													pendingReport = false;
													enemy.takeDamage(tileX, tileY, friendly, getMobType().flags);
												}
											} else {
												// Non-friendly shots start 5 pixels left of the
												// monster and are offset vertically by facingDir *
												// 10, with spawnId as the owner value.
												TrackingEffect.spawnTargeted(posX - 5, posY + facingDir * 10, friendly,
														spawnId, getMobType().flags, tileX, tileY, enemy);
											}
											// Clearing the flag stops update() from applying the
											// hit a second time.
											pendingReport = false;
										} else {
											// Close-range, non-friendly hit: damage is applied
											// directly.
											enemy.takeDamage(tileX, tileY, friendly, getMobType().flags);
											pendingReport = false;
										}
									} else if (animSet == 1) {
										// Reaching the waypoint marks it pressed; from farther
										// away a projectile is sent toward it instead, launched 20
										// pixels higher for friendly monsters.
										if (MathUtil.abs(moveTargetX - posX) < 24
												&& MathUtil.abs(moveTargetY - posY) < 15) {
											waypoint.pressed = true;
										} else if (friendly) {
											TrackingEffect.spawnToPoint(posX - 5, posY + facingDir * 10 - 20, waypoint);
										} else {
											TrackingEffect.spawnToPoint(posX - 5, posY + facingDir * 10, waypoint);
										}
										pendingReport = false;
									}
								}
								// Face the target after the strike, using +1 or -1 here.
								facingDir = posX < moveTargetX ? 1 : -1;
								break;
							}
							// Return phase of the strike path: the same quarter-step glide home as
							// in chaseStep, but animIndex is left as it is.
							if (stateTicks == 1) {
								if (mobTypes[typeId].sizeY != 0 && !confused && !frozen && !poisoned) {
									posX += (homeX - posX) / 4;
									posY += (homeY - posY) / 4;
								}
								if (MathUtil.abs(homeX - posX) < 5 && MathUtil.abs(homeY - posY) < 5) {
									state = 2;
									stateTicks = 0;
									velocity = 0;
								}
							}
							break;
						}
						// Ranged path: friendly monsters fire once on the last frame of
						// frames[animSet], while non-friendly monsters spawn the effect on every
						// tick of this phase.
						if (stateTicks == 0) {
							int targetX = enemy.posX2;
							int targetY = enemy.posY2;
							animSet = animDirection;
							facingDir = posX >= targetX ? 0 : 1;
							if (friendly) {
								animIndex++;
								if (animIndex >= mobTypes[typeId].frames[animSet].length) {
									animIndex = 0;
									state = 2;
									followTarget = null;
									secondaryTarget = null;
									stateTicks = 0;
									velocity = 0;
								}
								if (animIndex == mobTypes[typeId].frames[animSet].length - 1) {
									if (attackKind == 0) {
										AnimationEffect.spawnFacing(projectileId, targetX, targetY, 1,
												(byte) (facingDir != 0 ? 1 : -1));
									} else if (attackKind == 1 && projectileId >= 0) {
										AutoEffect.spawn(projectileId, targetX, targetY, (byte) 1, (short) -1,
												facingDir == 0 ? -1 : 1);
									}
								}
								frame = mobTypes[typeId].frames[animDirection][animIndex];
							} else {
								AnimationEffect.spawnFacing(projectileId, targetX, targetY, 1,
										(byte) (facingDir != 0 ? 1 : -1));
							}
							if (mobTypes[typeId].sizeY != 0 && !confused && frozen && poisoned) {
								posX += (targetX - posX) / 3;
							}
							if (posX > homeX + mobTypes[typeId].type) {
								stateTicks = 1;
							}
							if (posX < homeX - mobTypes[typeId].type) {
								stateTicks = 1;
							}
							break;
						}
						// Return home once the ranged phase has ended because the monster left its
						// patrol range.
						if (stateTicks == 1) {
							if (mobTypes[typeId].sizeY != 0 && !confused && !frozen && !poisoned) {
								posX += (homeX - posX) / 4;
								posY += (homeY - posY) / 4;
							}
							if (MathUtil.abs(homeX - posX) < 5 && MathUtil.abs(homeY - posY) < 5) {
								state = 2;
								animIndex = 0;
								stateTicks = 0;
								velocity = 0;
							}
						}
						break;
					}
					// Follow or secondary target set: the chase logic runs in place of the strike
					// paths.
					chaseStep();
					break;
				}
				// Perched: after more than netId % 5 + 40 ticks, the monster lifts 2 pixels and
				// resumes flying.
				case 4: {
					stateTimer = 0;
					frame = 0;
					++stateTicks;
					if (stateTicks > netId % 5 + 40) {
						posY -= 2;
						state = 5;
						stateTicks = 0;
					}
					break;
				}
				// Friendly monsters advance their walk animation every 4th frame and wrap at the
				// end of data; any exception there is discarded so walkStep still runs.
				case 5: {
					try {
						if (GameCanvas.frameCount % 4 == 0) {
							if (friendly) {
								animIndex++;
								if (animIndex > mobTypes[typeId].data.length - 1) {
									animIndex = 0;
								}
							}
						}
					} catch (Exception e) {
					}
					stateTimer = 0;
					this.walkStep();
					break;
				}
				// Drop: falls with growing speed (1, 2, 3 pixels per tick and so on) and is
				// clamped to homeY, then resumes patrol.
				case 6: {
					stateTimer = 0;
					++stateTicks;
					posY += stateTicks;
					if (posY >= homeY) {
						posY = homeY;
						stateTicks = 0;
						state = 5;
					}
					break;
				}
				case 7: {
					this.retargetStep();
					break;
				}
				// Dormant: holds frame 0; isOnScreen hides types 175, 179 and 202 in this state.
				case 8: {
					frame = 0;
					break;
				}
				// Plays deathFrames for the type, starting wherever the frame count points; the
				// first time the cycle yields frame 1 the monster turns dormant.
				case 9: {
					frame = deathFrames[typeId - 168][GameCanvas.frameCount % deathFrames[typeId - 168].length];
					if (frame == 1) {
						state = 8;
					}
					break;
				}
				}
				// Friendly monsters with a follow target are forced into state 3 every tick so
				// chaseStep drives them. Non-friendly monsters close a quarter of the gap per tick
				// themselves.
				if (followTarget != null) {
					if (friendly) {
						state = 3;
					} else {
						int x = followTarget.posX - posX;
						int y = followTarget.posY - posY;
						posX += x / 4;
						posY += y / 4;
						facingDir = posX >= followTarget.posX ? 0 : 1;
						// Arrival means within 20 pixels on both axes, or the followed monster is
						// in state 0 or 1; the impact effect spawns once, and clearing the target
						// ends the homing.
						if (followTarget.state == 1 || followTarget.state == 0 || (MathUtil.abs(x) < 20 && MathUtil.abs(y) < 20)) {
							if (attackKind == 0) {
								AnimationEffect.spawn(projectileId == -1 ? (short) 59 : projectileId,
										followTarget.posX, followTarget.posY, facingDir == 0 ? -1 : 1);
							} else if (attackKind == 1 && projectileId >= 0) {
								AutoEffect.spawn(projectileId, followTarget.posX, followTarget.posY, (byte) 1, (short) -1,
										facingDir == 0 ? -1 : 1);
							}
							followTarget = null;
						}
					}
				}
				if (secondaryTarget != null) {
					if (friendly) {
						state = 3;
					} else {
						int x = secondaryTarget.posX2 - posX;
						int y = secondaryTarget.posY2 - posY;
						posX += x / 4;
						posY += y / 4;
						facingDir = posX < secondaryTarget.posX2 ? 1 : 0;
						// For a player target, arrival also counts when its state2 is 5 or 14.
						if (secondaryTarget.state2 == 5 || secondaryTarget.state2 == 14 || (MathUtil.abs(x) < 20 && MathUtil.abs(y) < 20)) {
							if (attackKind == 0) {
								AnimationEffect.spawn(projectileId == -1 ? (short) 59 : projectileId,
										secondaryTarget.posX2, secondaryTarget.posY2, facingDir != 0 ? 1 : -1);
							} else if (attackKind == 1 && projectileId >= 0) {
								AutoEffect.spawn(projectileId, secondaryTarget.posX2, secondaryTarget.posY2, (byte) 1,
										(short) -1, facingDir == 0 ? -1 : 1);
							}
							secondaryTarget = null;
						}
					}
				}
				// Removal still lets updateSprites run for this tick, after the monster has left
				// GameScreen.monsters.
				if (removeWhenDead) {
					if (health <= 0) {
						GameScreen.monsters.removeElement(this);
						if (badge > 0) {
							AutoFarmer.removeMonsterTarget(this);
						}
					}
				}
				updateSprites((byte) 1, state);
			}
		}
	}

	/**
	 * Draws only when isOnScreen passes. The body is drawn first (or, for friendly monsters, parts
	 * built from a model), then the health bar or badge, then status overlays, all relative to
	 * posX and a bob-adjusted drawY.
	 */
	public final void draw(ScaledCanvas g) {
		if (isOnScreen()) {
			int drawY = posY;
			// Types 205 to 208 step bobIndex once per draw call through Player.dataBuffer and wrap
			// at its end; only the drawn height changes, not posY.
			if (typeId == 205 || typeId == 206 || typeId == 207 || typeId == 208) {
				bobIndex++;
				if (bobIndex > Player.dataBuffer.length - 1) {
					bobIndex = 0;
				}
			}
			if (bobIndex >= 0) {
				drawY += Player.dataBuffer[bobIndex];
			}
			Definition mobType = mobTypes[typeId];
			if (!friendly) {
				// Non-friendly sizes are measured once from sprites[0] and cached; a value of 0
				// triggers a new measurement.
				if (spriteWidth == 0) {
					spriteWidth = ScaledCanvas.widthOf(mobType.sprites[0]);
				}
				if (spriteHeight == 0) {
					spriteHeight = ScaledCanvas.heightOf(mobType.sprites[0]);
				}
			} else {
				spriteWidth = 40;
				spriteHeight = 40;
			}
			// Overlay layers go down before the body, and drawSprites adds the upper layers after
			// it.
			drawSpriteOverlays(g, posX, drawY, 0);
			try {
				// Transform 0 draws as-is and 2 mirrors; the monster faces right only when
				// facingDir is positive, so the 0 that chaseStep sets also mirrors. Type 219 never
				// mirrors.
				int f = facingDir > 0 ? 0 : 2;
				if (typeId == 219) {
					f = 0;
				}
				// Fading knockback of types 98 and 99: the full sprite is drawn for 400 ms after
				// hitTime, its top three fifths until 800 ms, its top third until 1200 ms, and
				// nothing after that.
				if ((typeId == 98 || typeId == 99) && state == 1) {
					long now = System.currentTimeMillis();
					if (now - hitTime < 400) {
						g.drawImageRegion(mobType.sprites[frame], 0, 0, ScaledCanvas.widthOf(mobType.sprites[frame]),
								ScaledCanvas.heightOf(mobType.sprites[frame]), f, posX, drawY, Colors.spriteAnchor);
					} else if (now - hitTime < 800) {
						g.drawImageRegion(mobType.sprites[frame], 0, 0, ScaledCanvas.widthOf(mobType.sprites[frame]),
								ScaledCanvas.heightOf(mobType.sprites[frame]) * 3 / 5, f, posX, drawY, Colors.spriteAnchor);
					} else if (now - hitTime < 1200) {
						g.drawImageRegion(mobType.sprites[frame], 0, 0, ScaledCanvas.widthOf(mobType.sprites[frame]),
								ScaledCanvas.heightOf(mobType.sprites[frame]) / 3, f, posX, drawY, Colors.spriteAnchor);
					}
					// The flicker cycles sprites 457, 458 and 459 for two frames each, then skips
					// two frames.
					if (GameCanvas.frameCount % 8 < 2) {
						Draw.drawSprite(g, 457, posX, drawY, 0, Colors.spriteAnchor);
					} else if (GameCanvas.frameCount % 8 < 4) {
						Draw.drawSprite(g, 458, posX, drawY, 0, Colors.spriteAnchor);
					} else if (GameCanvas.frameCount % 8 < 6) {
						Draw.drawSprite(g, 459, posX, drawY, 0, Colors.spriteAnchor);
					}
				} else {
					// Friendly bodies are assembled from models[frame]: each part cuts the
					// SourceRect chosen by its index out of sprites[0] and places it at its x and
					// y offsets.
					if (friendly) {
						if (getMobType().models != null) {
							FrameData model = getMobType().models[frame];

							for (int u = 0; u < model.xs.length; ++u) {
								byte idx = model.indices[u];
								SourceRect texCoords = getMobType().textures[idx];
								if (facingDir > 0) {
									g.drawImageRegion(getMobType().sprites[0], texCoords.x, texCoords.y, texCoords.width,
											texCoords.height, 0, posX + (model.xs[u]), model.ys[u] + drawY - 1,
											20);
								} else {
									// Facing left, each part's x offset is negated and the region
									// is drawn mirrored, with anchor 24 in place of 20.
									g.drawImageRegion(getMobType().sprites[0], texCoords.x, texCoords.y, texCoords.width,
											texCoords.height, 2, posX - (model.xs[u]), model.ys[u] + drawY - 1, 24);
								}
							}
						}
					} else {
						if (typeId == 168 && state != 8) {
							g.drawImageRegion(mobType.sprites[frame], 0, 0,
									ScaledCanvas.widthOf(mobType.sprites[frame]),
									ScaledCanvas.heightOf(mobType.sprites[frame]), f, posX, drawY, Colors.spriteAnchor);
						} else {
							g.drawImageRegion(mobType.sprites[frame], 0, 0,
									ScaledCanvas.widthOf(mobType.sprites[frame]),
									ScaledCanvas.heightOf(mobType.sprites[frame]), f, posX, drawY, Colors.spriteAnchor);
						}
					}
				}
				// Exceptions while drawing the body are printed and skipped, so the health bar and
				// overlays below are still drawn.
				this.drawSprites(g, posX, drawY, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The health bar shows only while this monster is the local player's attack target and
			// not in knockback.
			if (Player.getInstance().attackTarget != null && Player.getInstance().attackTarget.equals(this)
					&& state != 1) {
				int barY;
				if (friendly) {
					int widthMod = maxHealth;
					if (maxHealth < health) {
						widthMod = health;
					}
					// Percent is 100 * health / max(maxHealth, health), computed in long. Later,
					// widthMod is reused as the bar thickness, 4 or 6 pixels.
					int healthEx = (int) ((100L * health) / widthMod);
					int healthWidth = spriteWidth;
					widthMod = 4;
					// friendly is always true in this branch, so friendly bars are always 1.5
					// times the sprite width and 6 pixels thick; with a 40-pixel sprite, r is 62.
					if (badge == 1 || badge == 2 || badge == 3 || friendly) {
						widthMod = 6;
						healthWidth += healthWidth / 2;
					}
					// Fill width is r * percent / 100, with a 2-pixel minimum; at 25 percent and r
					// 62 it is 15.
					int r = healthWidth + 2;
					healthEx = r * healthEx / 100;
					if (healthEx < 2) {
						healthEx = 2;
					}
					int barRaise = 0;
					// Types 140 and 160 draw the bar 20 pixels higher.
					if (typeId == 140 || typeId == 160) {
						barRaise = 20;
					}
					barY = drawY - barRaise;
					// Types 142 and 143 show sprite 988 in place of a bar.
					if (typeId != 142 && typeId != 143) {
						g.setColor(16777215);
						g.fillRect(posX - r / 2 - 1, barY - spriteHeight - 12, r, widthMod);
						g.setColor(getHealthBarColor());
						g.fillRect(posX - r / 2 - 1, barY - spriteHeight - 12, healthEx, widthMod);
						g.setColor(0);
						g.drawRectFrame(posX - r / 2 - 1, barY - spriteHeight - 12, r, widthMod);
					} else {
						Draw.drawSprite(g, 988, posX, barY - spriteHeight, 0, 33);
					}
				} else {
					int widthMod = maxHealth;
					if (maxHealth < health) {
						widthMod = health;
					}
					int healthEx = (int) ((100L * health) / widthMod);
					int healthWidth = spriteWidth;
					// Non-friendly bars for types from 168 up use half the sprite width. For a
					// 40-pixel type-100 sprite at 25 percent with no badge, r is 42, the fill is
					// 10 and the thickness is 4.
					if (typeId > 167) {
						healthWidth = spriteWidth / 2;
					}
					widthMod = 4;
					if (badge == 1 || badge == 2 || badge == 3 || friendly) {
						healthWidth += healthWidth / 2;
						widthMod = 6;
					}
					int r = healthWidth + 2;
					healthEx = r * healthEx / 100;
					if (healthEx < 2) {
						healthEx = 2;
					}
					int barRaise = 0;
					if (typeId == 140 || typeId == 160) {
						barRaise = 20;
					}
					barY = drawY - barRaise;
					if (typeId != 142 && typeId != 143) {
						g.setColor(16777215);
						g.fillRect(posX - r / 2 - 1, barY - spriteHeight - 12, r, widthMod);
						g.setColor(getHealthBarColor());
						g.fillRect(posX - r / 2 - 1, barY - spriteHeight - 12, healthEx, widthMod);
						g.setColor(0);
						g.drawRectFrame(posX - r / 2 - 1, barY - spriteHeight - 12, r, widthMod);
					} else {
						Draw.drawSprite(g, 988, posX, barY - spriteHeight, 0, 33);
					}
				}
				// The badge label sits 26 pixels above the sprite top and the mark icon 28 pixels
				// above, or 15 pixels above with no badge; badge 3 uses the large font.
				if (badge > 0) {
					if (badge == 1) {
						Font.NameFont.drawString(g, Strings.badgeNames[badge], posX, barY - spriteHeight - 26, 2, Font.textStyle);
					} else if (badge == 2) {
						Font.NameFont.drawString(g, Strings.badgeNames[badge], posX, barY - spriteHeight - 26, 2, Font.textStyle);
					} else if (badge == 3) {
						Font.LargeNameFont.drawString(g, Strings.badgeNames[badge], posX, barY - spriteHeight - 26, 2, Font.textStyle);
					}
					if (marked) {
						Draw.drawSprite(g, 494, posX, barY - spriteHeight - 28, 0, 33);
					}
				} else if (marked) {
					Draw.drawSprite(g, 494, posX, barY - spriteHeight - 15, 0, 33);
				}
			} else if (badge > 0) {
				if (badge == 1) {
					Font.NameFont.drawString(g, Strings.badgeNames[badge], posX, drawY - spriteHeight - 20, 2, Font.textStyle);
				} else if (badge == 2) {
					Font.NameFont.drawString(g, Strings.badgeNames[badge], posX, drawY - spriteHeight - 20, 2, Font.textStyle);
				} else if (badge == 3) {
					Font.LargeNameFont.drawString(g, Strings.badgeNames[badge], posX, drawY - spriteHeight - 20, 2, Font.textStyle);
				}
				if (marked) {
					Draw.drawSprite(g, 494, posX, drawY - spriteHeight - 22, 0, 33);
				}
			} else if (marked) {
				Draw.drawSprite(g, 494, posX, drawY - spriteHeight - 5, 0, 33);
			}
			// Confused alternates sprites 1082 and 1084 at half height, changing every frame.
			if (confused) {
				if (GameCanvas.frameCount % 2 == 0) {
					Draw.drawSprite(g, 1082, posX, drawY - spriteHeight / 2, 0, 3);
				} else {
					Draw.drawSprite(g, 1084, posX, drawY - spriteHeight / 2, 0, 3);
				}
			}
			if (frozen) {
				Draw.drawSprite(g, 290, posX, drawY, 0, 33);
			}
			// Poisoned cycles sprites 998, 999 and 1000, two frames each, just above the sprite.
			if (poisoned) {
				switch (GameCanvas.frameCount % 6) {
				case 0:
				case 1: {
					Draw.drawSprite(g, 998, posX, drawY - spriteHeight - 5, 0, 3);
					break;
				}
				case 2:
				case 3: {
					Draw.drawSprite(g, 999, posX, drawY - spriteHeight - 5, 0, 3);
					break;
				}
				case 4:
				case 5: {
					Draw.drawSprite(g, 1000, posX, drawY - spriteHeight - 5, 0, 3);
					break;
				}
				}
			}
			// Burning runs a 16-frame cycle: each of four spots around the body (upper left, upper
			// right, lower left, lower right) shows sprites 1013 to 1016 in turn.
			if (burning) {
				switch (GameCanvas.frameCount % 16) {
				case 0: {
					Draw.drawSprite(g, 1013, posX - spriteWidth / 2, drawY - spriteHeight + spriteHeight / 4, 0, 3);
					break;
				}
				case 1: {
					Draw.drawSprite(g, 1014, posX - spriteWidth / 2, drawY - spriteHeight + spriteHeight / 4, 0, 3);
					break;
				}
				case 2: {
					Draw.drawSprite(g, 1015, posX - spriteWidth / 2, drawY - spriteHeight + spriteHeight / 4, 0, 3);
					break;
				}
				case 3: {
					Draw.drawSprite(g, 1016, posX - spriteWidth / 2, drawY - spriteHeight + spriteHeight / 4, 0, 3);
					break;
				}
				case 4: {
					Draw.drawSprite(g, 1013, posX + spriteWidth / 2, drawY - spriteHeight, 0, 3);
					break;
				}
				case 5: {
					Draw.drawSprite(g, 1014, posX + spriteWidth / 2, drawY - spriteHeight, 0, 3);
					break;
				}
				case 6: {
					Draw.drawSprite(g, 1015, posX + spriteWidth / 2, drawY - spriteHeight, 0, 3);
					break;
				}
				case 7: {
					Draw.drawSprite(g, 1016, posX + spriteWidth / 2, drawY - spriteHeight, 0, 3);
					break;
				}
				case 8: {
					Draw.drawSprite(g, 1013, posX - spriteWidth / 2, drawY, 0, 3);
					break;
				}
				case 9: {
					Draw.drawSprite(g, 1014, posX - spriteWidth / 2, drawY, 0, 3);
					break;
				}
				case 10: {
					Draw.drawSprite(g, 1015, posX - spriteWidth / 2, drawY, 0, 3);
					break;
				}
				case 11: {
					Draw.drawSprite(g, 1016, posX - spriteWidth / 2, drawY, 0, 3);
					break;
				}
				case 12: {
					Draw.drawSprite(g, 1013, posX + spriteWidth / 2, drawY - spriteHeight / 4, 0, 3);
					break;
				}
				case 13: {
					Draw.drawSprite(g, 1014, posX + spriteWidth / 2, drawY - spriteHeight / 4, 0, 3);
					break;
				}
				case 14: {
					Draw.drawSprite(g, 1015, posX + spriteWidth / 2, drawY - spriteHeight / 4, 0, 3);
					break;
				}
				case 15: {
					Draw.drawSprite(g, 1016, posX + spriteWidth / 2, drawY - spriteHeight / 4, 0, 3);
					break;
				}
				}
			}
		}
	}

	/**
	 * Starts an attack on a point: the next update() handles it in state 3 with animSet 1.
	 */
	public final void setWaypoint(Reward point) {
		waypoint = point;
		stateTicks = 0;
		velocity = 0;
		state = 3;
		animSet = 1;
	}

	/**
	 * Starts an attack on a player: pendingReport is set so the hit still lands if the attack is
	 * cut short, and animIndex starts at a per-type frame. animSet 0 aims state 3 at the enemy.
	 */
	public final void engageEnemy(Player target) {
		this.pendingReport = true;
		this.enemy = target;
		stateTicks = (velocity = 0);
		state = 3;
		if (typeId == 209 || typeId == 210) {
			animIndex = 0;
		} else if (typeId == 168 || typeId == 176 || typeId == 177 || typeId == 179) {
			animIndex = 6;
		} else if (typeId == 169 || typeId == 171 || typeId == 172 || typeId == 182) {
			animIndex = 2;
		} else if (typeId == 175) {
			animIndex = 7;
		} else if (typeId == 181 || typeId == 185 || typeId == 188 || typeId == 194 || typeId == 192) {
			animIndex = 3;
		} else if (typeId == 183 || typeId == 170 || typeId == 193) {
			animIndex = 4;
		} else if (typeId == 187 || typeId == 168 || typeId == 175 || typeId == 176
				|| typeId == 179 || typeId == 174) {
			animIndex = pickAttackFrame(GameCanvas.frameCount);
		} else {
			animIndex = 0;
		}

		animSet = 0;
	}

	/**
	 * While set, update() keeps friendly monsters in state 3 and makes non-friendly ones home
	 * toward it.
	 */
	public final void setFollowTarget(Monster followTarget) {
		this.followTarget = followTarget;
	}

	/**
	 * Configures the projectile used by later ranged, chase and follow attacks; it does not start
	 * an attack by itself.
	 */
	public final void setAttackInfo(short projectileId, byte animDirection, byte attackKind) {
		this.projectileId = projectileId;
		this.animDirection = animDirection;
		this.attackKind = attackKind;
	}

	/**
	 * Requires posX and posY inside the camera view, plus 30 pixels below it, a loaded type and a
	 * state other than 0. Non-friendly monsters also need a sprite for the current frame and must
	 * pass per-type rules: 175, 179 and 202 are hidden in state 8, and 176 is hidden on frames 0
	 * and 1. Friendly monsters skip the sprite and per-type checks.
	 */
	public final boolean isOnScreen() {
		return posX >= GameScreen.cameraX && posX <= GameScreen.cameraX + GameScreen.viewWidth
				&& posY >= GameScreen.cameraY && posY <= GameScreen.cameraY + GameScreen.viewHeight + 30
				&& mobTypes[typeId] != null
				&& (friendly || (frame < mobTypes[typeId].sprites.length
						&& mobTypes[typeId].sprites[frame] != null)
						&& ((!(typeId == 179 || typeId == 175 || typeId == 202))
								? ((typeId != 176) || (frame != 1 && frame != 0))
								: (state != 8)))
				&& state != 0;
	}

	/**
	 * Starts the state 7 push-back for four ticks, but only for a monster that still has health;
	 * retargetStep reads target during it.
	 */
	public final void retarget() {
		if (health > 0) {
			stateTimer = 4;
			state = 7;
		}
	}

	public final void setSecondaryTarget(Player secondaryTarget) {
		this.secondaryTarget = secondaryTarget;
	}

	/**
	 * Zeroes health and stamps hitTime. With a target, only alerted is set, and walkStep or
	 * retargetStep turn it into knockback; without one, knockback starts now.
	 */
	public final void alert() {
		health = 0;
		hitTime = System.currentTimeMillis();
		if (target != null) {
			alerted = true;
		} else {
			alerted = true;
			health = 0;
			state = 1;
			stateTicks = -5;
			// Pushed back opposite its facing at 4 pixels per tick, so facingDir 1 gives velocity
			// -4, while stateTicks -5 starts the rise.
			velocity = -facingDir << 2;
			cooldown = 0;
		}
	}

	/**
	 * Spawns one tracking effect chosen by typeId; most types target the local player, and types
	 * 164 to 166 target enemy instead.
	 */
	public final void sendSpecialEffect() {
		if (typeId == 116) {
			AnimationEffect.spawnTrackingEffect(84, Player.getInstance(), 1);
		} else if (typeId == 115) {
			AnimationEffect.spawnTrackingEffect(81, Player.getInstance(), 1);
		} else if (typeId == 138) {
			AnimationEffect.spawnTrackingEffect(90, Player.getInstance(), 1);
		} else if (typeId == 139) {
			AnimationEffect.spawnTrackingEffect(91, Player.getInstance(), 1);
		} else if (typeId == 140 || typeId == 161) {
			AnimationEffect.spawnTrackingEffect(110, Player.getInstance(), 2);
		} else if (typeId == 141 || typeId == 162) {
			AnimationEffect.spawnTrackingEffect(121, Player.getInstance(), 1);
		} else if (typeId == 144 || typeId == 163) {
			AnimationEffect.spawnTrackingEffect(121, Player.getInstance(), 1);
		} else if (typeId == 160) {
			AnimationEffect.spawnTrackingEffect(124, Player.getInstance(), 1);
		} else if (typeId == 164 || typeId == 165) {
			AnimationEffect.spawnTrackingEffect(126, enemy, 1);
		} else if (typeId == 166) {
			AnimationEffect.spawnTrackingEffect(103, enemy, 1);
		} else if (typeId == 166) {
			AnimationEffect.spawnTrackingEffect(105, enemy, 1);
		}
	}
}
