package game.ui;

import app.agent.GameCanvas;
import app.battle.BattleService;
import app.game.Font;
import app.game.SyncVector;
import app.widget.Actor;
import app.widget.AnimationController;
import app.widget.Card;
import app.widget.Effect;
import app.widget.Goal;
import app.widget.Group;
import app.widget.Profile;
import app.widget.Registry;
import app.widget.Spawn;
import app.widget.Stats;
import app.widget.Strings;
import effects.AnimatedSprite;
import effects.AnimationEffect;
import effects.SpriteManager;
import effects.SpriteSheet;
import net.PacketSender;

public class Player extends SpriteManager {
    public static boolean autoSupport;
    public static boolean forceSupport;
    public static boolean gameEnded;
    public static boolean gameOverShown;
    public static Registry registry;
    public static int lastAmount;
    public static boolean autoHeal;
    public static boolean autoEat;
    public static boolean autoLoot;
    public static boolean autoAttack;
    public static boolean autoRun;
    public static boolean autoBuy;
    public static boolean autoAdvance = true;
    public static boolean optionEnabled = true;
    public static boolean featureEnabled = true;
    public static boolean settingEnabled = true;
    public static boolean switchEnabled = true;
    public static boolean modeEnabled = true;
    public static boolean choiceEnabled = true;
    /**
     * Also used as the health percentage below which auto-heal fires.
     */
    public static int attackRange = 20;
    /**
     * Also used as the percentage of exp below which auto-eat fires.
     */
    public static int baseMaxPower = 20;
    /**
     * Auto-loot matches card values against this number.
     */
    public static int maxHealth = 70;
    public static final int[][][] blockTable;
    /**
     * Shared by all Player instances; a pending position-report request.
     */
    private static boolean cooldownTick;
    public static byte[] sharedBytes;
    private static short syncDelay;
    public boolean isAttacking;
    public boolean recentHit;
    public int actionState;
    private boolean hasGoal;
    private boolean hasPet;
    private boolean inCombat;
    public byte variant;
    public long timestamp;
    public SpriteSheet spriteSheet;
    public Goal moveTarget;
    public Profile animator;
    public Stats stats;
    public Actor activeMode;
    public Group equipment;
    public Player chasedUnit;
    public Card[] backpack;
    public short[] teleportTarget;
    private int actionTick;
    private int lastAmountY;
    private int tickCounter;
    private int actionLimit;
    private int lastPosX;
    private int lastPosY;
    private int critBonus;
    private int distanceY;
    public int actionPoints;
    public int lastTargetY;
    public int attackTicks;
    public int moveTicks;
    private int labelX;
    private int cursor;
    private int actionCount;
    private Group auraLayer;
    public Monster bodyRef;
    public short bodyAnim;
    private int attackX;
    private int attackY;
    private int beamX;
    private int beamY;
    public int clickX;
    public short fxId;
    public boolean alive;
    public byte hitFlash;
    public int state;
    public short drawY;
    private byte stunTicks;
    public int animationFrame;
    public long eventTime;
    public boolean isHostile;
    public short posHeight;
    public boolean flying;
    private long fxStart;
    public short clickId;
    public int playerId;
    public short markerId;
    public int index;
    private long lastMoveTime;
    public boolean airborne;
    public int slotIndex;
    public int frameSubIndex;
    private long deadline;
    public int points;
    public int maxRange;
    public int mana;
    public short chain;
    public int exp;
    public short gridY;
    public int cooldown;
    public int maxHealth2;
    public int healthRegen;
    public int manaRegen;
    private int frameCounter = 0;
    private int animState = 0;
    public int posX2 = 24;
    public int posY2 = 24;
    public int state2 = 5;
    public int facing = 1; // 1 - to right, -1 - to left
    public int hitboxHeight = 32;
    public int hitboxHalfWidth = 11;
    public int feetOffset = 16;
    public boolean jumpSpin = true;
    public boolean autoEnabled = false;
    public boolean hasShield = false;
    public SyncVector itemMap = new SyncVector();
    public SyncVector itemList = new SyncVector();
    private SyncVector effectList = new SyncVector();
    private boolean firstLoad = true;
    public Card[] equipped = new Card[5];
    private long lastHit = 0L;
    public SyncVector moveQueue = new SyncVector();
    private int effectStep = 0;
    private long lastHelpTime = System.currentTimeMillis();
    public int auraValue = 0;
    private long lastGroundTime = 0L;
    private boolean isLoading = false;
    private Group weaponLayer = null;
    public AnimationController animController = null;
    private int attackFrame = 0;
    private int[] attackFrames = {1715, 1737, 1714, 1738};

    public void tick() {
        lastPosX = this.posX2;
        this.lastPosY = this.posY2;
        int distX;
        // the local player reports its position when it has moved far enough
        if (this.isHostile && this.cooldown > 0) {
            distX = scaledDelta(this.actionPoints, this.posX2);
            int distY = scaledDelta(this.lastTargetY, this.posY2);
            if ((distX > 0 || distY > 0)
                    && System.currentTimeMillis() - this.lastMoveTime >= 250L) {
                // cooldownTick is static, so one flag is shared by every Player. The landing check
                // and the state 10 exit also set it. It is consumed here only on a tick where the
                // local player has cooldown > 0.
                cooldownTick = true;
            }

            if (cooldownTick) {
                cooldownTick = false;
                // After gameEnded, no packet is sent, but the timer and the last reported position
                // still advance, so no backlog of movement builds up.
                if (!gameEnded) {
                    PacketSender.getInstance().sendMoveDelta(this.posX2, this.posY2);
                }
                this.lastMoveTime = System.currentTimeMillis();
                // actionPoints and lastTargetY hold the last reported position. The walking and
                // state 10 checks below compare against them to tell whether the player has moved
                // since that report.
                this.actionPoints = this.posX2;
                this.lastTargetY = this.posY2;
            }
        }
        if (this.bodyRef != null) {
            if (this.bodyRef.typeId == 122 || this.bodyRef.typeId == 70
                    || this.bodyRef.getMobType() != null
                    && this.bodyRef.getMobType().mode == 1) {
                if (this.bodyRef.state != 3) {
                    // frameCount % 6 runs 0..5, so the offset runs +18, +12, +6, 0, -6, -12 px.
                    // The follower sways around a point 60 px above the player.
                    this.bodyRef.homeX = this.posX2 + (3 - GameCanvas.frameCount % 6) * 6;
                    this.bodyRef.homeY = this.posY2 - 60;

                    distX = this.bodyRef.homeX - this.bodyRef.posX;
                    int distY = this.bodyRef.homeY - this.bodyRef.posY;
                    // The follower moves only when it is more than 50 px from its home point, and
                    // then by a tenth of the gap. A 120 px gap gives a 12 px step. Inside 50 px it
                    // is left where it is.
                    if (distX > 50 || distX < -50) this.bodyRef.posX += distX / 10;
                    if (distY > 50 || distY < -50) this.bodyRef.posY += distY / 10;
                }
                this.bodyRef.update();
            } else { // correct mounted mobs to player
                if (this.bodyRef.state != 3) {
                    if (this.facing == -1) {
                        // A mounted body sits 20 px behind the player, on the side opposite to
                        // facing, and 20 px above its feet.
                        this.bodyRef.homeX = this.posX2 + 20;
                        this.bodyRef.homeY = this.posY2;
                        this.bodyRef.facingDir = this.facing;
                        this.bodyRef.posY = this.posY2 - 20;
                    } else {
                        this.bodyRef.homeX = this.posX2 - 20;
                        this.bodyRef.homeY = this.posY2;
                        this.bodyRef.facingDir = this.facing;
                        this.bodyRef.posY = this.posY2 - 20;
                    }
                    distX = this.bodyRef.homeX - this.bodyRef.posX;
                    int distY = this.bodyRef.homeY - this.bodyRef.posY;
                    // Within 50 px the body snaps exactly onto homeX. Farther out it closes a
                    // tenth of the gap per tick.
                    if (distX <= 50 && distX >= -50) {
                        this.bodyRef.posX += distX;
                    } else {
                        this.bodyRef.posX += distX / 10;
                    }

                    if (distY > 50 || distY < -50) {
                        this.bodyRef.posY += distY / 10;
                    }
                }
                this.bodyRef.update();
            }
        }
        // inCombat is cleared every tick and set again in the regen loop by any entry with
        // rule.type 7. effectStep therefore counts consecutive ticks that have such an entry.
        this.inCombat = false;
        // hitFlash counts down on every second frame. Landing on 30 or 60 clears it, so a start of
        // 45 runs 44..30 and then drops to 0.
        if (this.hitFlash > 0 && GameCanvas.frameCount % 2 == 0) {
            --this.hitFlash;

            if (this.hitFlash == 30 || this.hitFlash == 60) {
                this.hitFlash = 0;
            }

        }

        if (this.activeMode != null && (this.activeMode.type.id == 77
                || this.activeMode.type.id == 73)) {
            updateLandingState();
        }
        updateLandingState();
        if (this.bodyRef != null) {
            this.bodyRef.update();
        }
        if (this.animController != null) {
            this.animController.updateFrame();
        }

        // The last effect with rule id 66 sets auraValue. If none matches, the previous value
        // stays.
        if (this.equipped[4] != null && this.equipped[4].effects != null) {
            for (int i = 0; i < this.equipped[4].effects.size(); ++i) {
                Effect effect = (Effect) this.equipped[4].effects.elementAt(i);
                if (effect.rule.id == 66) {
                    this.auraValue = effect.value;
                }
            }
        }

        // The shield needs auraValue of at least 500 and is dropped below that.
        if (this.hasShield && this.auraValue < 500) {
            this.hasShield = false;
        }

        if (this.hasShield) {
            // This relies on equipped[4] being set whenever hasShield is true.
            if (this.equipped[4].definition.id == 443 && this.equipped[4].atk >= 2) {
                if (this.attackFrames[1] == 1737) {
                    this.attackY -= 5;
                }
                AnimatedSprite leftEffect, rightEffect;
                if (this.facing != 1) {
                    leftEffect = new AnimatedSprite(this.attackX - 4, this.attackY, 0);
                    rightEffect = new AnimatedSprite(this.attackX - 1, this.attackY, 0);
                } else {
                    leftEffect = new AnimatedSprite(this.attackX + 4, this.attackY, 0);
                    rightEffect = new AnimatedSprite(this.attackX + 1, this.attackY, 0);
                }
                if (this.state2 != 1 || this.state2 != 6) {
                    this.effectList.addElement(leftEffect);
                    this.effectList.addElement(rightEffect);
                }
            }
            for (int i = 0; i < this.effectList.size(); ++i) {
                AnimatedSprite effect = (AnimatedSprite) this.effectList.elementAt(i);
                effect.advance();
                // A sprite is removed once its frame reaches 6.
                if (effect.frame >= 6) {
                    this.effectList.removeElementAt(i);
                }
            }
        } else if (this.autoEnabled) {
            // Sprites are added every third frame, at the front point and the rear beam point set
            // while walking, and only in state2 2 or 10.
            if (this.equipped[4].definition.id == 524 && this.equipped[4].atk >= 2) {
                AnimatedSprite leftEffect, rightEffect;
                if (this.facing != 1) {
                    leftEffect = new AnimatedSprite(this.attackX, this.attackY, 1);
                    rightEffect = new AnimatedSprite(this.beamX, this.beamY, 1);
                } else {
                    leftEffect = new AnimatedSprite(this.attackX, this.attackY, 1);
                    rightEffect = new AnimatedSprite(this.beamX, this.beamY, 1);
                }
                if ((this.state2 == 2 || this.state2 == 10) && GameCanvas.frameCount % 3 == 0) {
                    this.effectList.addElement(leftEffect);
                    this.effectList.addElement(rightEffect);
                }
            }
            for (int i = 0; i < this.effectList.size(); ++i) {
                AnimatedSprite effect = (AnimatedSprite) this.effectList.elementAt(i);
                effect.advance();
                if (effect.frame >= 6) {
                    this.effectList.removeElementAt(i);
                }
            }
        }

        // auto pot HP
        if (this.isHostile && autoHeal && this.cooldown < this.maxHealth2 * attackRange / 100
                && System.currentTimeMillis() - this.lastHelpTime > 5000L
                && this.state2 != 14 && this.state2 != 5 && this.cooldown > 0) {
            // With no active Spawn entries, the first backpack card of kind 16 whose value is at
            // most maxRange triggers the call. Only the time of use is recorded.
            if (this.itemList.size() == 0) {
                for (int i = 0; i < this.backpack.length; ++i) {
                    if (this.backpack[i] != null
                            && this.backpack[i].definition.kind == 16
                            && this.backpack[i].definition.value
                            <= this.maxRange) {
                        World.checkBadge16();
                        this.lastHelpTime = System.currentTimeMillis();
                        break;
                    }
                }
            } else {
                // With entries present, this fires only when none has rule.type 17. The last index
                // is reached only on a non-empty list, which is why the empty case is handled
                // separately above.
                for (int i = 0; i < this.itemList.size(); ++i) {
                    if (((Spawn) getInstance().itemList.elementAt(i)).rule.type == 17) {
                        break;
                    }
                    if (i == this.itemList.size() - 1) {
                        World.checkBadge16();
                        this.lastHelpTime = System.currentTimeMillis();
                    }
                }
            }
        }

        // Auto-loot runs every 10th frame, never while World.flagBusy is set. It uses the first
        // card of kind 18 whose value equals the static Player.maxHealth, and sends that card's
        // backpack slot index.
        if (this.isHostile && autoLoot && GameCanvas.frameCount % 10 == 0
                && !World.flagBusy
                && this.state2 != 14 && this.state2 != 5 && this.cooldown > 0) {
            int itemLevel = Player.maxHealth;
            if (this.itemList.size() == 0) {

                for (int slot = 0; slot < this.backpack.length; ++slot) {
                    Card card = this.backpack[slot];
                    if (card != null
                            && card.definition.kind == 18
                            && card.definition.value == itemLevel) {
                        PacketSender.getInstance().sendByteF(slot);

                        break;
                    }
                }
            } else {
                for (int i = 0; i < this.itemList.size(); ++i) {
                    Spawn effect = (Spawn) getInstance().itemList.elementAt(i);
                    if (effect.rule.type == 0) {
                        break;
                    }
                    if (i == this.itemList.size() - 1) {

                        for (int slot = 0; slot < this.backpack.length; ++slot) {
                            Card card = this.backpack[slot];
                            if (card != null
                                    && card.definition.kind == 18
                                    && card.definition.value == itemLevel) {
                                PacketSender.getInstance().sendByteF(slot);

                                break;
                            }
                        }
                    }
                }
            }
        }

        // At most one skill is selected per tick, and at least 500 ms apart. Skills with type id
        // 67..72 are skipped, as is any skill whose code matches an entry already in itemList.
        if (this.isHostile && autoAdvance && BattleService.current == null
                && !GameState.busy
                && getInstance().state2 != 14
                && getInstance().state2 != 5 && this.cooldown > 0
                && System.currentTimeMillis() - this.lastHit > 500L) {
            for (int i = 0; i < this.itemMap.size(); ++i) {

                Actor skill = (Actor) this.itemMap.elementAt(i);
                if (skill.type.id >= 67 && skill.type.id <= 72) {
                    continue;
                }

                if (skill != null && skill.type.category == 2 && !skill.isActive()) {

                    // skip skills whose effect is already running
                    boolean follow = false;
                    for (int j = 0; j < this.itemList.size(); ++j) {
                        Spawn effect = (Spawn) this.itemList.elementAt(j);
                        if (effect != null && effect.rule.code == skill.type.code) {
                            follow = true;
                            break;
                        }
                    }

                    if (!follow) {
                        World.getInstance().selectItem(skill, true);
                        PacketSender.getInstance().sendSelectedBuildingType();
                        this.updateMode();
                        this.lastHit = System.currentTimeMillis();
                        break;
                    }
                }
            }
        }

        // With exp 300 and baseMaxPower 20, this fires while mana is below 60. There is no time
        // throttle beyond running on every 4th frame.
        if (this.isHostile && autoEat
                && this.mana < this.exp * baseMaxPower / 100
                && GameCanvas.frameCount % 4 == 0 && this.state2 != 14
                && this.state2 != 5 && this.cooldown > 0) {
            World.checkBadge17();
        }
        if (this.isHostile && autoSupport && this.animator.id == 6
                && lastAmount > 0
                && getInstance().state2 != 14 && getInstance().state2 != 5) {
            Player friend = World.findByKey(lastAmount);
            if (friend != null) {
                if (friend.cooldown <= 0
                        || friend.state2 == 14 || friend.state2 == 5 || forceSupport) {
                    for (int i = 0; i < this.itemMap.size(); ++i) {
                        Actor skill = (Actor) getInstance().itemMap.elementAt(i);
                        // Only the first category 4 skill is ever tried. When the friend is out of
                        // its scaled width or height, a message is shown and the search stops.
                        if (skill != null && skill.type.category == 4) {
                            if (MathUtil.abs(this.posX2 - friend.posX2) < skill.getScaledWidth()
                                    && MathUtil.abs(this.posY2 - friend.posY2) < skill.getScaledHeight()) {
                                getInstance().activeMode = skill;
                                World.getInstance().updateTimer(lastAmount);
                                forceSupport = false;
                                this.updateMode();
                                break;
                            } else {
                                ChatLog.addStyledMessage(Strings.targetTooFar, 20, Font.SmallFont);
                            }
                            break;
                        }
                    }
                }
            }
        }

        // regen
        if (this.cooldown > 0) {
            for (int i = 0; i < this.itemList.size(); ++i) {
                Spawn effect = (Spawn) this.itemList.elementAt(i);
                if (effect.rule.type == 0 || effect.rule.type == 12) {
                    if (GameCanvas.boostActive) {
                        this.cooldown += effect.code;
                        this.mana += effect.code;
                    }
                } else if (effect.rule.type == 4 || effect.rule.type == 17) {
                    if (GameCanvas.boostActive) {
                        this.cooldown += effect.code;
                    }
                } else if (effect.rule.type == 13) {
                    if (GameCanvas.boostActive) {
                        // Rule type 13 drains 3% of maxHealth2 per boost tick but never drops
                        // below 1. With maxHealth2 1000 that is 30 per tick, and the drain alone
                        // cannot reach zero.
                        this.cooldown -= this.maxHealth2 * 3 / 100;
                        if (this.cooldown <= 0) {
                            this.cooldown = 1;
                        }
                    }
                } else if (effect.rule.type == 7) {
                    this.inCombat = true;
                }
            }
            if (this.inCombat) {
                ++this.effectStep;
            } else {
                this.effectStep = 0;
            }
            if (this.healthRegen > 0 && GameCanvas.regenActive) {
                this.cooldown += this.healthRegen;
            }
            if (this.manaRegen > 0 && GameCanvas.regenActive) {
                this.mana += this.manaRegen;
            }
            if (this.cooldown > this.maxHealth2) {
                this.cooldown = this.maxHealth2;
            }
            if (this.mana > this.exp) {
                this.mana = this.exp;
            }
        }

        if (this.hasGoal) {
            World.targetX = this.posX2 - World.centerX2
                    + World.cursorDelay * this.facing;
            World.targetY = this.posY2 - World.cursorCount;
        }

        // tickCounter wraps through 0..99.
        this.tickCounter = (this.tickCounter + 1) % 100;

        if (this.isHostile) {
            // The chased unit is dropped once it is flagged AFK or no longer listed in
            // World.activeSpells.
            if (this.chasedUnit != null && (this.chasedUnit.isAfkFlag()
                    || !World.activeSpells.contains(this.chasedUnit))) {
                this.chasedUnit = null;
            }

            // The local player is kept between 10 and mapWidth - 10, and its speed is zeroed at
            // either edge.
            if (this.posX2 < 10) {
                this.clickX = 0;
                this.posX2 = 10;
            } else if (this.posX2 > GameState.mapWidth - 10) {
                this.posX2 = GameState.mapWidth - 10;
                this.clickX = 0;
            }

            // Both flags are set before the flush so that this exit runs only once. The return
            // skips the rest of the tick. The same check in the jump case only breaks out of the
            // switch.
            if (!gameEnded && isInsideArea()) {
                gameOverShown = true;
                gameEnded = true;
                PacketSender.getInstance().sendFlush();//выход из игры
                GameCanvas.saveState();
                GameCanvas.returnToMenu();
                return;
            }

            if (this.recentHit) {
                // recentHit stays true for 2000 ms after fxStart.
                this.recentHit = System.currentTimeMillis() - this.fxStart < 2000L;
            }
            if (this.isAttacking) {
                this.moveTarget = null;
            }
            // Within 10 px of a clicked target, the target is dropped. Otherwise the walk speed is
            // getDisplayLevel() in the facing direction.
            if (this.moveTarget != null
                    && (this.state2 == 1 || this.state2 == 2)) {
                this.state2 = 2;
                if (this.posX2 - this.moveTarget.x > 0) {
                    this.facing = -1;
                    if (this.posX2 - this.moveTarget.x <= 10) {
                        this.moveTarget = null;
                    }
                } else {
                    this.facing = 1;
                    if (this.posX2 - this.moveTarget.x >= -10) {
                        this.moveTarget = null;
                    }
                }
                if (this.moveTarget != null) {
                    this.clickX = this.getDisplayLevel() * this.facing;
                    this.state = 0;
                }
            }

            this.updateTarget();

            // While in the air, isLoading is set and the ground timer keeps restarting. After 500
            // ms standing in state 1 or 6, one position report is requested and isLoading is
            // cleared.
            if (this.state2 == 1 || this.state2 == 6) {
                if (System.currentTimeMillis() - this.lastGroundTime > 500L) {
                    if (this.isLoading) {
                        cooldownTick = true;
                        this.isLoading = false;
                        this.lastGroundTime = System.currentTimeMillis();
                    }
                }
            } else {
                this.lastGroundTime = System.currentTimeMillis();
                this.isLoading = true;
            }
        } else {

            // Every 20 frames firstLoad is recomputed. It becomes false when another Player is on
            // the same row within 35 px, or 1..31 px higher within 24 px horizontally.
            if (GameCanvas.frameCount % 20 == 0 && this.playerId >= 0) {
                this.firstLoad = true;
                for (int index = 0; index < World.activeSpells.size(); ++index) {
                    Player ob = null;
                    try {
                        ob = (Player) World.activeSpells.elementAt(index);

                    } catch (Exception ex) {
                    }
                    if (ob != null && !ob.equals(this)
                            && (ob.posY2 == this.posY2
                            && MathUtil.abs(ob.posX2 - this.posX2) < 35
                            || this.posY2 - ob.posY2 < 32
                            && this.posY2 - ob.posY2 > 0
                            && MathUtil.abs(ob.posX2 - this.posX2) < 24)) {
                        this.firstLoad = false; // another player is very near
                    }
                }
            }
            if (this.state2 == 1 || this.state2 == 6) {
                boolean inArray = false;
                if (this.moveTarget != null) {
                    // A way point counts as reached within 4 px on both axes. Standing on a tile
                    // with flag 2 puts the Player at rest. Otherwise it starts falling (state2 4).
                    if (abs(this.moveTarget.x - this.posX2) < 4
                            && abs(this.moveTarget.y - this.posY2) < 4) {
                        // snap to the reached way point
                        this.posX2 = this.moveTarget.x;
                        this.posY2 = this.moveTarget.y;
                        this.moveTarget = null;
                        if ((GameState.tileFlags(this.posX2, this.posY2) & 2) == 2) {
                            this.resetPaintState();
                            GameCanvas.getEffects().spawnFx(-1, this.posX2 + 8, this.posY2);
                            GameCanvas.getEffects().spawnFx(1, this.posX2 - 8, this.posY2);
                        } else {
                            this.state2 = 4;
                            this.state = 0;
                        }
                        inArray = true;
                    } else if (this.posY2
                            == this.moveTarget.y) {
                        if (this.posX2 != this.moveTarget.x) {
                            this.posX2 = (this.posX2 + this.moveTarget.x) / 2;
                            this.actionState = GameCanvas.frameCount % 5 + 2;
                        }
                    } else if (this.posY2 >= this.moveTarget.y) {
                        this.actionState = 7;
                        this.posX2 = (this.posX2 + this.moveTarget.x) / 2;
                        this.posY2 = (this.posY2 + this.moveTarget.y) / 2;

                    } else {
                        this.actionState = 12;
                        this.posX2 = (this.posX2 + this.moveTarget.x) / 2;
                        if (this.state < 0) {
                            this.state = 0;

                        }
                        this.posY2 += this.state;

                        if (((GameState.tileFlags(this.posX2, this.posY2) & 2) == 2)) {
                            GameCanvas.getEffects().spawnFx(-1, this.posX2 + 8, this.posY2);
                            GameCanvas.getEffects().spawnFx(1, this.posX2 - 8, this.posY2);
                        }
                        ++this.state;
                        if (this.state > 16) {
                            this.posY2 = (this.posY2 + this.moveTarget.y) / 2;
                        }
                    }
                } else {
                    inArray = true;
                }
                // take next point of way
                if (inArray) {
                    if (this.moveQueue.size() > 0) {
                        // When more than five way points are queued, this Player is placed
                        // straight on the last one, the queue is emptied and it stands (state2 6).
                        // The early return also skips the switch, the pending-target and teleport
                        // handling, refreshState and updateSprites for this tick.
                        if (this.moveQueue.size() > 5) { // if more than 5 snapshots
                            this.moveTarget = (Goal) this.moveQueue.lastElement();
                            this.moveQueue.removeElementAt(0);

                            this.posX2 = this.moveTarget.x;
                            this.posY2 = this.moveTarget.y;

                            this.moveQueue.removeAllElements(); // and clear queue
                            this.state2 = 6;
                            this.moveTarget = null;
                            return;
                        }
                        this.moveTarget = (Goal) this.moveQueue.firstElement();
                        this.moveQueue.removeElementAt(0);
                        if (this.moveTarget.kind == 2) {
                            this.state2 = 2;
                            if (this.posX2 - this.moveTarget.x > 0) {
                                this.facing = -1;
                            } else if (this.posX2 - this.moveTarget.x < 0) {
                                this.facing = 1;
                            }
                            this.clickX = this.facing * 5;
                            this.state = 0;
                        } else if (this.moveTarget.kind == 3) {
                            this.state2 = 3;

                            GameCanvas.getEffects().spawnFx(-1, this.posX2 + 8, this.posY2);
                            GameCanvas.getEffects().spawnFx(1, this.posX2 - 8, this.posY2);

                            if (this.posX2 - this.moveTarget.x > 0) {
                                this.facing = -1;
                            } else if (this.posX2 - this.moveTarget.x < 0) {
                                this.facing = 1;
                            }
                            // state -10 is the upward speed at the start of a jump. Case 3 adds
                            // state to posY2 and then increments it, so the rise is 10+9+...+1 =
                            // 55 px over 10 ticks before state reaches 0 at the apex. Horizontal
                            // speed is a ninth of the gap: a 90 px gap gives 10 px per tick.
                            this.clickX = abs(this.posX2 - this.moveTarget.x) / 9 * this.facing;
                            this.state = -10;

                        } else if (this.moveTarget.kind == 4) {
                            this.state2 = 4;
                            if (this.posX2 - this.moveTarget.x > 0) {
                                this.facing = -1;
                            } else if (this.posX2 - this.moveTarget.x < 0) {
                                this.facing = 1;
                            }
                            this.clickX = abs(this.posX2 - this.moveTarget.x)
                                    / 9 * this.facing;
                            this.state = 0;
                        } else {
                            this.posX2 = this.moveTarget.x;
                            this.posY2 = this.moveTarget.y;
                            this.moveTarget = null;
                        }
                    }
                }
                if (this.state2 == 6) {
                    if (this.actionState >= 8 && this.actionState <= 11) {
                        ++this.actionState;
                        ++this.animationFrame;
                        if (this.actionState > 11) {
                            this.actionState = 8;
                        }
                        if (this.animationFrame > 5) {
                            this.actionState = 0;
                        }
                    }
                    if (this.actionState <= 1) {
                        ++this.animationFrame;
                        if (this.animationFrame > 6) {
                            this.actionState = 0;
                        } else {
                            this.actionState = 1;
                        }
                        if (this.animationFrame > 10) {
                            this.animationFrame = 0;
                        }

                    }

                }
                this.labelX = this.posX2;
                this.cursor = this.posY2;
                if (System.currentTimeMillis() - this.eventTime > 7000L) {

                    if (!this.hasShield && this.hasBow() && this.auraValue >= 500) {
                        this.hasShield = true;
                        AnimationEffect.spawnOnTarget(60, this, 1);
                    }

                    if (this.autoEnabled
                            && this.hasCrossbow()) {
                        this.autoEnabled = false;
                        this.airborne = true;
                    }

                }
            }
        }
        // While stunTicks is positive, the stun pose 21 replaces the whole state switch for that
        // tick.
        if (this.stunTicks > 0) {
            this.actionState = 21;
            --this.stunTicks;

        } else {
            switch (this.state2) {
                case 1: {
                    this.hasPet = false;
                    this.animState = 0;
                    if (this.hasShield) {
                        if (this.facing == 1) {
                            this.attackX = this.posX2 + 21 + 4;
                            this.attackY = this.posY2 - 15;
                        } else {
                            this.attackX = this.posX2 - 24 - 4;
                            this.attackY = this.posY2 - 15;
                        }
                    }
                    for (int i = 0; i < this.effectList.size(); ++i) {
                        AnimatedSprite effect = (AnimatedSprite) this.effectList.elementAt(i);
                        effect.advance();
                        if (effect.frame >= 6) {
                            this.effectList.removeElementAt(i);
                        }
                    }
                    this.flying = false;
                    this.clickX = 0;
                    this.state = 0;
                    ++this.animationFrame;
                    this.labelX = this.posX2;
                    this.cursor = this.posY2;
                    if (this.animationFrame > 30) {
                        this.animationFrame = 0;

                    }
                    // animationFrame runs 0..30. Pose 0 is shown for 5 of every 15 frames, pose 1
                    // for the other 10.
                    if (this.animationFrame % 15 < 5) {
                        this.actionState = 0;
                    } else {
                        this.actionState = 1;
                    }
                    this.markTilesAround();

                    if (System.currentTimeMillis() - this.eventTime > 7000L) {
                        if (!this.hasShield && this.hasBow() && this.auraValue >= 500) {
                            this.hasShield = true;

                            AnimationEffect.spawnOnTarget(60, this, 1);
                        }
                        if (this.autoEnabled
                                && this.hasCrossbow()) {
                            this.autoEnabled = false;
                            this.airborne = true;
                        }
                    }

                    break;
                }
                case 2: {
                    if (this.autoEnabled) {
                        ++this.animState;
                        if (this.equipped[4].definition.id == 485 && this.equipped[4].atk >= 4) {
                            this.hasPet = true;
                        }
                        if (this.animState > 20) {
                            this.hasPet = false;
                        }
                    }
                    if (this.hasShield) {
                        if (this.facing == 1) {
                            if (this.attackFrames[this.attackFrame] == 1737) {
                                this.attackX = this.posX2 + 21 + 4;
                                this.attackY = this.posY2 - 19;
                            } else {
                                this.attackX = this.posX2 + 21 + 4;
                                this.attackY = this.posY2 - 16;
                            }
                        } else if (this.attackFrames[this.attackFrame] == 1737) {
                            this.attackX = this.posX2 - 24 - 4;
                            this.attackY = this.posY2 - 19;
                        } else {
                            this.attackX = this.posX2 - 24 - 4;
                            this.attackY = this.posY2 - 16;
                        }
                    } else if (this.autoEnabled) {
                        if (this.facing == 1) {
                            this.attackX = this.posX2 + 15;
                            this.beamX = this.posX2 - 25;
                            this.attackY = this.posY2;
                            this.beamY = this.posY2;
                        } else {
                            this.attackX = this.posX2 - 18;
                            this.beamX = this.posX2 + 25;
                            this.attackY = this.posY2;
                            this.beamY = this.posY2;
                        }
                    }
                    // distance to the target before this step, to notice overshooting it
                    int target_distance = 0;
                    if (!this.isHostile && this.moveTarget != null) {
                        target_distance = abs(this.posX2 - this.moveTarget.x);
                    }
                    ++this.animationFrame;
                    if (this.animationFrame >= 10) {
                        this.animationFrame = 0;
                        this.frameSubIndex = 0;
                    }
                    // frame half speed logic
                    this.actionState = (this.animationFrame >> 1) + 2;

                    // tiles with flag 64 slow the movement down
                    if (((GameState.tileFlags(this.posX2, this.posY2 - 1)
                            & 64) == 64)) {
                        this.posX2 += this.clickX >> 1;
                    } else {
                        this.posX2 += this.clickX;
                    }

                    // When hoverIndex2 is 1, a wall in front becomes a jump with speed -10.
                    // Otherwise the local player stops flush against it, and other Players go
                    // idle.
                    if (this.facing == 1) {
                        if (World.hoverIndex2 != 1) {
                            if (GameState.isBlocked(this.posX2 + this.hitboxHalfWidth, this.posY2
                                    - this.feetOffset, 4)) {

                                if (this.isHostile) {
                                    this.clickX = 0; // stay at edge
                                    this.posX2 = GameState.tileEdge(this.posX2 + this.hitboxHalfWidth) - this.hitboxHalfWidth;
                                }
                                else this.resetToIdle();
                            }
                        } else {
                            if (GameState.isBlocked(this.posX2 + this.hitboxHalfWidth, this.posY2 - this.feetOffset, 4)) {
                                if (isHostile) {
                                    this.state2 = 3;
                                    if (this.state2 == 3) {
                                        this.state -= 10; // jump up
                                    }
                                } else this.resetToIdle();
                            }
                        }
                    } else {
                        if (World.hoverIndex2 != 1) {
                            if (GameState.isBlocked(this.posX2 - this.hitboxHalfWidth - 1, this.posY2
                                    - this.feetOffset, 8)) {
                                if (this.isHostile) {
                                    this.clickX = 0;
                                    this.posX2 = GameState.tileEdge(this.posX2 - this.hitboxHalfWidth - 1)
                                            + GameState.tileSize + this.hitboxHalfWidth;
                                }
                                else this.resetToIdle();
                            }
                        } else {
                            if (GameState.isBlocked(this.posX2 - this.hitboxHalfWidth - 1, this.posY2 - this.feetOffset, 8)) {
                                if (isHostile) {
                                    this.state2 = 3;
                                    if (this.state2 == 3) {
                                        this.state -= 10;
                                    }
                                } else this.resetToIdle();
                            }
                        }

                    }

                    if (!this.autoEnabled && this.hasCrossbow()) {
                        this.autoEnabled = !this.autoEnabled;
                        this.airborne = false;
                    }

                    // critBonus is the larger of the x and y distances from the spot last recorded
                    // while standing. The shield re-arms after more than 150 px of travel for the
                    // local player, or more than 40 px for other Players.
                    if (!this.hasShield && this.hasBow() && this.auraValue >= 500) {
                        this.critBonus = MathUtil.abs(this.posX2 - this.labelX);
                        this.distanceY = MathUtil.abs(this.posY2 - this.cursor);
                        this.critBonus = this.critBonus > this.distanceY ? this.critBonus : this.distanceY;
                        if ((this.isHostile && this.critBonus > 150) || (!this.isHostile && this.critBonus > 40)) {
                            this.hasShield = true;
                            AnimationEffect.spawnOnTarget(60, this, 1);
                        }
                        this.distanceY = 0;
                        this.critBonus = 0;
                    }

                    // The local player's speed decays by one per tick toward 0. A walk begun at
                    // speed 5 stops after 5 ticks, and the idle paint reset runs once speed is 0.
                    if (this.isHostile) {
                        if (this.clickX > 0) {
                            --this.clickX;
                        } else if (this.clickX < 0) {
                            ++this.clickX;
                        } else {
                            this.resetPaintState();
                            this.frameSubIndex = 0;
                        }
                    }

                    // With no flag 2 tile underfoot, the local player starts falling only if it
                    // has moved since the last report. Other Players fall back to idle instead.
                    if ((GameState.tileFlags(this.posX2, this.posY2) & 2)
                            != 2) {

                        if (this.isHostile) {
                            if (((this.posX2 - this.actionPoints != 0)
                                    || (this.posY2 - this.lastTargetY != 0))
                                    && this.isHostile) { // no ground below: start falling

                                this.actionState = 7;
                                this.state2 = 4;
                                this.clickX = this.facing * 3;
                                this.actionCount = 0;
                            }
                        } else {
                            this.resetToIdle();
                        }

                    }

                    if (!this.isHostile && this.moveTarget != null) {
                        // if gone over target
                        if (abs(this.posX2 - this.moveTarget.x)
                                > target_distance) {
                            this.resetToIdle();
                        }
                    }
                    if (this.autoEnabled) {
                        if (GameCanvas.frameCount % 5 == 0) {
                            // facing << 5 places the effect 32 px behind the player, and facing <<
                            // 3 places it 8 px behind.
                            AnimationEffect.spawnFacing(120,
                                    this.posX2
                                    - (this.facing << 5), this.posY2,
                                    0, (byte) this.facing);
                        }
                    } else {
                        GameCanvas.getEffects().spawnFx(this.facing, this.posX2 - (this.facing << 3), this.posY2);
                    }

                    this.markTilesAround();

                    // facing << 4 is 16 px behind. Hand types 1..3 pick effects 116..118, spawned
                    // every 8th frame.
                    final int effectX = this.posX2 - (this.facing << 4);
                    final int effectY = this.posY2;
                    if (this.hasShield && this.equipped[4].atk >= 4 && getHandType() > 0 && GameCanvas.frameCount % 8 == 0) {
                        if (getHandType() == 1) {
                            AnimationEffect.spawnAt(116, effectX, effectY, 2);
                        } else if (getHandType() == 2) {
                            AnimationEffect.spawnAt(117, effectX, effectY, 2);
                        } else if (getHandType() == 3) {
                            AnimationEffect.spawnAt(118, effectX, effectY, 2);
                        }
                    }
                    break;

                }

                case 3: { // jump
                    this.hasPet = false;
                    this.animState = 0;

                    if (this.hasShield) {
                        if (this.facing == 1) {
                            this.attackX = this.posX2 + 21 + 4;
                            this.attackY = this.posY2 - 30;
                        } else {
                            this.attackX = this.posX2 - 23 - 4;
                            this.attackY = this.posY2 - 30;
                        }
                    }

                    if (World.hoverIndex2 == 1) {
                        if (this.facing == 1) {
                            this.clickX = 5;

                        } else {
                            this.clickX = -5;
                        }
                    }

                    if (this.hasCrossbow()) {
                        this.autoEnabled = true;
                        this.airborne = false;
                    }

                    this.posX2 += this.clickX;
                    this.posY2 += this.state;
                    if (this.posY2 < 0) {
                        this.posY2 = 0;
                        // Hitting the top of the map sets state to -1. The increment just below
                        // turns that into 0, so the apex branch ends the rise on this same tick.
                        this.state = -1;
                    }

                    ++this.state;

                    // For other Players, the horizontal jump speed is clamped so that it never
                    // passes the target x. If the speed points away from the target, the whole
                    // remaining gap dx is taken in one step.
                    if (!this.isHostile && this.moveTarget != null) {
                        final int dx = this.moveTarget.x - this.posX2;
                        if (dx > 0) {
                            if (this.clickX > dx) {
                                this.clickX = dx;
                            }
                            if (this.clickX < 0) {
                                this.clickX = dx;
                            }
                        } else if (dx < 0) {
                            if (this.clickX < dx) {
                                this.clickX = dx;
                            }
                            if (this.clickX > 0) {
                                this.clickX = dx;
                            }
                        } else {
                            this.clickX = dx;
                        }
                    }

                    if (this.animationFrame == 0) {
                        this.actionState = 7;
                    } else {
                        this.actionState = 23;
                    }
                    // With jumpSpin, state values -3..0 show poses 8..11 during the last rising
                    // ticks.
                    if (this.jumpSpin) {
                        if (this.state == -3) {
                            this.actionState = 8;
                        } else if (this.state == -2) {
                            this.actionState = 9;
                        } else if (this.state == -1) {
                            this.actionState = 10;
                        } else if (this.state == 0) {
                            this.actionState = 11;
                        }
                    }

                    // stop at walls
                    if (this.facing == 1) {
                        if ((GameState.tileFlags(this.posX2 + this.hitboxHalfWidth, this.posY2 - 1) & 4) == 4) {
                            if (this.posX2 <= GameState.tileEdge(this.posX2 + this.hitboxHalfWidth) + 12) {
                                this.posX2 = GameState.tileEdge(this.posX2 + this.hitboxHalfWidth) - this.hitboxHalfWidth;
                                this.clickX = 0;
                            }
                        }
                    } else {
                        if ((GameState.tileFlags(this.posX2 - this.hitboxHalfWidth, this.posY2 - 1) & 8) == 8) {
                            if (this.posX2 >= GameState.tileEdge(this.posX2 - this.hitboxHalfWidth) + 12) {
                                this.posX2 = GameState.tileEdge(this.posX2 + 24 - this.hitboxHalfWidth) + this.hitboxHalfWidth;
                                this.clickX = 0;
                            }
                        }
                    }
                    // top of the jump reached
                    if (this.state == 0) {
                        // At the apex the local player remembers the apex y in lastAmountY and
                        // starts falling with speed 1. actionCount is 1 only when jumpSpin is on.
                        if (this.isHostile) {
                            this.lastAmountY = this.posY2;
                            this.state2 = 4;
                            this.animationFrame = 0;
                            if (this.jumpSpin) {
                                this.actionCount = 1;
                            } else {
                                this.actionCount = 0;
                            }
                            this.state = 1;
                        } else {
                            this.resetToIdle();
                        }
                    }

                    if (this.isHostile && !gameEnded && isInsideArea()) {
                        gameEnded = true;
                        gameOverShown = true;
                        PacketSender.getInstance().sendFlush();//выход из игры
                        GameCanvas.saveState();
                        GameCanvas.returnToMenu();
                        break;
                    }

                    if (this.actionTick < 0) {
                        ++this.actionTick;
                    }

                    // hitting a ceiling ends the jump
                    if ((this.posY2 > this.hitboxHeight)
                            && (GameState.isBlocked(this.posX2, this.posY2 - this.hitboxHeight, 8192))) {
                        if (this.isHostile) {
                            this.state2 = 4;
                            this.animationFrame = 0;
                            this.actionCount = 0;
                            this.state = 1;
                        } else this.resetToIdle();

                    }
                    if (!this.isHostile && this.moveTarget != null) {
                        // if gone over target
                        if (this.posY2 < this.moveTarget.y) {
                            this.resetToIdle();
                        }
                    }
                    break;
                }
                case 4: { // falling
                    this.hasPet = false;
                    this.animState = 0;
                    if (this.hasShield) {
                        if (this.facing == 1) {
                            this.attackX = this.posX2 + 21 + 4;
                            this.attackY = this.posY2 - 19;
                        } else {
                            this.attackX = this.posX2 - 24;
                            this.attackY = this.posY2 - 20;
                        }
                    }

                    this.updateWalking();
                    break;
                }
                case 5: { // teleportation
                    this.hasPet = false;
                    this.animState = 0;
                    ++this.animationFrame;
                    // In state 5, actionCount and actionTick are the destination x and y. x closes
                    // a quarter of the gap per tick, so a 100 px gap moves 25 px. For the first 7
                    // frames y moves by frame - 10, that is -9..-3, 42 px upward in all. After
                    // that y also closes by quarters.
                    this.posX2 += (this.actionCount - this.posX2) / 4;
                    if (this.animationFrame > 7) {
                        this.posY2 += (this.actionTick - this.posY2) / 4;
                    } else {
                        this.posY2 += this.animationFrame - 10;
                    }

                    // Arrival needs under 4 px in x and under 10 px in y. It then snaps to the
                    // exact destination and switches to state2 14.
                    if (MathUtil.abs(this.actionCount - this.posX2) < 4
                            && MathUtil.abs(this.actionTick - this.posY2) < 10) {

                        // destination reached
                        this.posX2 = this.actionCount;
                        this.posY2 = this.actionTick;
                        this.state2 = 14;
                        this.selectSlot(60);
                        if (this.isHostile) {
                            World.getInstance().clearState();
                        }
                    }
                    this.actionState = 21;
                    break;
                }
                case 6: {
                    this.hasPet = false;
                    this.animState = 0;
                    // Once the stun is over, state 6 leaves pose 21 and goes back to pose 0.
                    if (this.actionState != 21
                            || this.stunTicks > 0) {
                        break;
                    }
                    this.actionState = 0;
                    break;
                }
                case 9: {
                    this.hasPet = false;
                    this.animState = 0;
                    this.posX2 += this.clickX * this.facing;
                    this.posY2 += this.actionLimit;
                    ++this.actionLimit;

                    if (this.animationFrame == 0) {
                        this.actionState = 7;
                    } else {
                        this.actionState = 23;
                    }
                    if (this.jumpSpin) {
                        if (this.actionLimit == -3) {
                            this.actionState = 8;
                        } else if (this.actionLimit == -2) {
                            this.actionState = 9;
                        } else if (this.actionLimit == -1) {
                            this.actionState = 10;
                        } else if (this.actionLimit == 0) {
                            this.actionState = 11;
                        }
                    }

                    if (this.actionLimit == 0) {
                        this.state2 = 6;
                        ((Goal) this.moveQueue.firstElement()).kind = 4;
                        this.animationFrame = 0;
                        this.state = 1;
                    }
                    break;
                }
                case 10: {
                    this.hasPet = false;
                    this.animState = 0;

                    // State 10 lasts only while flag 64 is blocked at the feet. Otherwise the
                    // player falls.
                    if (!GameState.isBlocked(this.posX2,
                            this.posY2, 64)) {
                        this.state2 = 4;
                    }

                    this.animationFrame = this.animationFrame + 1;
                    if (this.animationFrame >= 5) {
                        this.animationFrame = 0;
                        this.frameSubIndex = 0;
                    }
                    this.actionState = this.animationFrame + 2;

                    if (this.facing == 1) {
                        if (GameState.isBlocked(this.posX2 + this.hitboxHalfWidth, this.posY2 - 1, 4)) {
                            this.clickX = 0;
                            this.posX2 = GameState.tileEdge(this.posX2 + this.hitboxHalfWidth) - this.hitboxHalfWidth;
                        }
                    } else {
                        if (GameState.isBlocked(this.posX2 - this.hitboxHalfWidth - 1, this.posY2 - 1, 8)) {
                            this.clickX = 0;
                            this.posX2 = GameState.tileEdge(this.posX2 - this.hitboxHalfWidth - 1) + GameState.tileSize + this.hitboxHalfWidth;
                        }
                    }

                    this.posX2 += this.clickX;
                    if (this.clickX > 0) {
                        --this.clickX;
                    } else if (this.clickX < 0) {
                        ++this.clickX;
                    } else
                    if ((this.posX2 - this.actionPoints) != 0) {
                        if (this.isHostile) {
                            if (System
                                    .currentTimeMillis() - (this.deadline + syncDelay) >= 0L) {
                                cooldownTick = true;
                            }
                        }

                        this.state2 = 11;
                        this.frameSubIndex = 0;
                    }

                    GameCanvas.getEffects();
                    GameCanvas.setView(this.posX2, this.posY2);
                    GameCanvas.getEffects().spawnFx(this.facing, this.posX2
                            - (this.facing
                            << 3), this.posY2);
                    break;

                }

                case 11: {
                    this.hasPet = false;
                    this.animState = 0;
                    this.updateDropping();
                    break;

                }
                case 12: {
                    this.hasPet = false;
                    this.animState = 0;
                    this.updateFalling();
                    break;
                }
                case 13: {
                    this.hasPet = false;
                    this.animState = 0;
                    break;

                }
                case 14: {
                    this.hasPet = false;
                    this.animState = 0;
                    break;
                }
                default:
                    break;
            }
        }

        // A pending target in chain/gridY is applied once and then cleared.
        if (this.chain != 0 || this.gridY != 0) {
            this.setTarget(this.chain, this.gridY);
            this.chain = 0;
            this.gridY = 0;
        }

        // teleportTarget holds a tick counter in [0], then the destination x and y in [1] and [2].
        // The effect plays at counter 0, the counter then runs up to 10, and the move happens on
        // the next tick, 11 ticks in all, with a second effect on arrival.
        if (this.teleportTarget != null) {
            if (this.teleportTarget[0] == 0) {
                ++this.teleportTarget[0];
                AnimationEffect.spawnOnTarget(60, this,
                        1);

            } else if (this.teleportTarget[0] < 10) {
                ++this.teleportTarget[0];
            } else {

                this.posX2 = this.teleportTarget[1];
                this.posY2 = this.teleportTarget[2];
                this.teleportTarget = null;

                AnimationEffect.spawnOnTarget(60, this, 1);
                if (this.isHostile) {
                    // Ability 38 is applied with 1 when the destination has no ground, and with 0
                    // otherwise.
                    if ((GameState.tileFlags(this.posX2, this.posY2) & 2) != 2) {
                        this.state2 = 4; // no ground at the destination
                        getInstance().applyAbility(World.abilityList[38], 1);
                    } else getInstance().applyAbility(World.abilityList[38], 0);
                }

            }
        }

        // A non-local Player that has nothing queued snaps to attackTicks/moveTicks. Zero in
        // either one is treated as unset, so a position with x or y equal to 0 is never applied
        // here.
        if (!this.isHostile && this.moveQueue.size() == 0 && this.attackTicks != 0
                && this.moveTicks != 0 && this.moveTarget == null) {

            if (this.attackTicks != this.posX2) {
                this.posX2 = this.attackTicks;
            }
            if (this.moveTicks != this.posY2) {
                this.posY2 = this.moveTicks;
            }
            if (this.cooldown > 0) {
                this.state2 = 6;
            }
        }

        // frameCounter cycles through 0..5.
        ++this.frameCounter;
        if (this.frameCounter > 5) {
            this.frameCounter = 0;
        }

        this.refreshState();
        this.updateSprites((byte)0, this.state2);
    }

}
