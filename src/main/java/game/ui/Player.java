package game.ui;

import app.agent.GameCanvas;
import app.battle.PhaseSignal;
import app.game.Font;
import app.game.SyncVector;
import app.widget.Actor;
import app.widget.Card;
import app.widget.ChatLine;
import app.widget.DefinitionRegistry;
import app.widget.DialogEntry;
import app.widget.Effect;
import app.widget.Goal;
import app.widget.Group;
import app.widget.Mob;
import app.widget.OptionGroup;
import app.widget.Options;
import app.widget.Partner;
import app.widget.Profile;
import app.widget.Projectile;
import app.widget.Slot2;
import app.widget.SlotBank;
import app.widget.Strings;
import app.widget.Waypoint;
import effects.ChatBubble;
import effects.SpriteManager;
import net.Packet;
import net.PacketSender;

public class Player extends SpriteManager {
    public static boolean autoAttack;
    public static boolean autoRevive;
    public static boolean autoPickup;
    public static boolean isTraining;
    public static boolean isTrading;
    public static boolean inParty;
    public static boolean gameOverShown;
    public static Profile profile;
    public static int lastMapId;
    public static int lastZoneId;
    public static int lastPlanetId;
    private static Player instance;
    public static boolean isLocked;
    public static boolean isFrozen;
    public static boolean isStunned;
    public static boolean isSleeping;
    public static boolean isBlind;
    public static boolean isPoisoned;
    public static boolean isMounted;
    public static boolean isTransformed;
    public static boolean showHp = true;
    public static boolean showFps = false;
    public static boolean lowGraphics = false;
    public static boolean showNames = true;
    public static boolean showEffects = true;
    public static boolean showChat = true;
    public static boolean playMusic = true;
    public static boolean playSound = true;
    public static boolean showShadows = true;
    public static boolean showClouds = true;
    public static boolean showWeather = true;
    public static boolean showPets = true;
    public static boolean showAuras = true;
    public static boolean showTitles = true;
    public static boolean autoTarget = true;
    public static boolean vibrate = false;
    public static int hpWarnPercent = 20;
    public static int mpWarnPercent = 20;
    public static int restHpPercent = 70;
    public static int restMpPercent = 30;
    public static int maxRetries = 3;
    public static int pickupRange = 5;
    public static int idleSeconds = 30;

    // For each frame: body part index and its x/y offsets
    public static final int[][][] partOffsets = {
            {{0, -10, 32}, {1, -7, 7}, {1, -11, 15}, {1, -9, 45}},
            {{0, -10, 33}, {1, -7, 7}, {1, -11, 16}, {1, -9, 46}},
            {{1, -10, 33}, {2, -10, 11}, {2, -9, 16}, {1, -12, 49}},
            {{1, -10, 32}, {3, -11, 9}, {3, -11, 16}, {1, -13, 47}},
            {{1, -10, 34}, {4, -9, 9}, {4, -8, 16}, {1, -12, 47}},
            {{1, -10, 34}, {5, -11, 11}, {5, -10, 17}, {1, -13, 49}},
            {{1, -10, 33}, {6, -9, 9}, {6, -8, 16}, {1, -12, 47}},
            {{0, -9, 36}, {7, -5, 15}, {7, -10, 21}, {1, -8, 49}},
            {{4, -13, 26}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}},
            {{5, -13, 25}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}},
            {{6, -12, 26}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}},
            {{7, -13, 25}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}},
            {{0, -9, 35}, {8, -4, 13}, {8, -14, 27}, {1, -9, 49}},
            {{0, -9, 31}, {9, -11, 8}, {10, -10, 17}, {0, 0, 0}},
            {{2, -7, 33}, {9, -11, 8}, {11, -8, 15}, {0, 0, 0}},
            {{2, -8, 32}, {9, -11, 8}, {12, -8, 14}, {0, 0, 0}},
            {{2, -7, 32}, {9, -11, 8}, {13, -12, 15}, {0, 0, 0}},
            {{0, -11, 31}, {9, -11, 8}, {14, -15, 18}, {0, 0, 0}},
            {{2, -9, 32}, {9, -11, 8}, {15, -13, 19}, {0, 0, 0}},
            {{2, -9, 31}, {9, -11, 8}, {16, -7, 22}, {0, 0, 0}},
            {{2, -9, 32}, {9, -11, 8}, {17, -11, 18}, {0, 0, 0}},
            {{3, -12, 34}, {8, -4, 13}, {8, -15, 25}, {1, -10, 46}},
            {{0, -9, 32}, {8, -4, 9}, {10, -10, 18}, {0, 0, 0}},
            {{2, -7, 34}, {8, -4, 9}, {11, -8, 16}, {0, 0, 0}},
            {{2, -8, 33}, {8, -4, 9}, {12, -8, 15}, {0, 0, 0}},
            {{2, -7, 33}, {8, -4, 9}, {13, -12, 16}, {0, 0, 0}},
            {{0, -11, 32}, {7, -5, 9}, {14, -15, 19}, {0, 0, 0}},
            {{2, -9, 33}, {7, -5, 9}, {15, -13, 20}, {0, 0, 0}},
            {{2, -9, 32}, {7, -5, 9}, {16, -7, 23}, {0, 0, 0}},
            {{2, -9, 33}, {7, -5, 9}, {17, -11, 19}, {0, 0, 0}}};
    private static boolean needsInit = true;
    public static byte[] bobOffsets = {0, 0, 0, -1, -1, -1, -2, -2, -2, -1, -1, -1};
    private static short cooldown = 250;
    public static boolean isPaused = false;

    static {
        // Static initializers run in textual order, so every default assigned above is already set
        // when loadSettings runs, and whatever it loads overrides those defaults.
        loadSettings();
    }

    public int hpCurrent;
    public int hpMax;
    public int mpCurrent;
    public int mpMax;
    public int expCurrent;
    public int expNext;
    public int level;
    public int gold;
    public int strength;
    public int agility;
    public int intellect;
    public int vitality;
    public int defense;
    public int critical;
    public int power;
    public int powerLimit;
    public boolean isAttacking;
    public int potential;
    public boolean hasOverlay;
    public boolean isFlying;
    public boolean isSwimming;
    public boolean isCasting;
    public int actionState;
    private boolean hasGoal;
    public int spawnCount;
    private boolean isWaiting;
    public int weaponSlot;
    public int lastSeenTick;
    private boolean isTeleporting;
    public int petLevel;
    public byte direction;
    public long lastActionTime;
    public ChatBubble mapRef;
    public Goal moveTarget;
    public OptionGroup animator;
    public Mob equipment;
    public Actor activeMode;
    public Options behavior;
    public DialogEntry bodyFrames;
    public Group bagItems;
    public Projectile bankItems;
    public Player chasedUnit;
    public Monster attackTarget;
    public String playerName;
    public short spriteId;
    public boolean isNameHidden;
    public Slot2[] attachments;
    public Card[] backpack;
    public Player[] nearbyPlayers;
    public Monster[] nearbyMonsters;
    public short[] equipSprites;
    private int actionTick;
    private int actionDelay;
    private int actionCount;
    private int actionMode;
    private int actionIndex;
    private int actionLimit;
    private int lastPosX;
    private int lastPosY;
    private int stuckCount;
    private int mapCount;
    private int defenseBonus;
    private int magicBonus;
    private int luckBonus;
    private int critBonus;
    private int dodgeBonus;
    private int blockBonus;
    private int expRate;
    private int goldRate;
    private int chatColor;
    private int actionType;
    public int stamina;
    public int staminaMax;
    public int rank;
    public int actionPoints;
    public int lastTargetY;
    public int speedX;
    public int speedY;
    private int labelX;
    private int cursor;
    private int jumpState;
    public byte hitDirection;
    public long lastLoginTime;
    public Actor backupMode;
    private Group auraLayer;
    public Monster bodyRef;
    public short bodyAnim;
    public boolean dead;
    public Card[] boxItems;
    private int attackX;
    private int attackY;
    private int beamX;
    private int beamY;
    public byte clickType;
    public int state;
    public long clickTime;
    public short clickId;
    public boolean airborne;
    public Card[] bagItemsAlt;
    public byte mode;
    public int fallTimer;
    public long dropTime;
    public short drawY;
    private byte hitFlash;
    public int animationFrame;
    public long eventTime;
    public short eventId;
    public boolean isHostile;
    public short fxId;
    public boolean flying;
    private long fxStart;
    public short fxLevel;
    public int playerId;
    public short headSlot;
    public int index;
    private long lastMoveTime;
    public short bodySlot;
    public boolean isVisible;
    public int frameSubIndex;
    public short chain;
    public boolean isHidden;
    public int baseLevel;
    private long lastRegenTime;
    public short legSlot;
    public int numFrames;
    private long deadline;
    public short weaponSprite;
    public int maxRange;
    public short mountSprite;
    public int mana;
    public int exp;
    public int baseHp;
    public short petSprite;
    public int baseMp;
    public short auraId;
    public int jumpTimer;
    public int healthRegen;
    public int manaRegen;
    public int viewY;
    public int wanderX;
    public int wanderY;
    public int zoneId;
    public int clanId;
    public int clanRole;
    private int frameCounter = 0;
    private int animState = 0;
    public int posX2 = 24;
    public int posY2 = 24;
    public int state2 = 5;
    public int facing = 1;
    public int[] stats = new int[4];
    public String overheadText = "";
    public int hitboxWidth = 22;
    public int hitboxHeight = 32;
    /**
     * This equals half of hitboxWidth (22 / 2).
     */
    public int hitboxHalfWidth = 11;
    public int feetOffset = 16;
    public boolean alive = true;
    public boolean autoEnabled = false;
    public boolean hasShield = false;
    public SyncVector itemMap = new SyncVector();
    public SyncVector npcMap = new SyncVector();
    public SyncVector itemList = new SyncVector();
    private SyncVector effectList = new SyncVector();
    private boolean canMove = true;
    public Card[] slots = new Card[5];
    public SyncVector portalMap = new SyncVector();
    public int attackSideA = -9999;
    public int attackSideB = -9999;
    private long lastHit = 0L;
    public SyncVector questList = new SyncVector();
    public SyncVector moveQueue = new SyncVector();
    private int effectStep = 0;
    private long lastHelpTime = System.currentTimeMillis();
    public int auraTick = 0;
    private long lastGroundTime = 0L;
    private boolean isLoading = false;
    public short stateId = -1;
    public short selectedItem = -1;
    private int auraFrame = -1;
    public int bodyPart = -1;
    private Group headGroup = null;
    private Group bodyGroup = null;
    private Group legGroup = null;
    public Partner partner = null;
    private int comboStep = 0;
    private int comboTimer = 0;
    private int shakeX = 0;
    private int shakeY = 0;
    private int shakeTime = 0;
    private int[] iconIds = {1715, 1737, 1714, 1738};

    public Player() {
        super();
        // The field initializer sets 5 and the constructor overrides it, so new players start in
        // state 6. setTarget later puts them back to 5.
        this.state2 = 6;
    }

    public static int indexOfPlayer(int id) {
        for (int i = 0; i < World.activeSpells.size(); i++) {
            // Every element of activeSpells is cast to Player, so any other type throws
            // ClassCastException. The first index with a matching playerId is returned, or -1 if
            // none matches.
            if (((Player) World.activeSpells.elementAt(i)).playerId == id) {
                return i;
            }
        }
        return -1;
    }

    private static int scaledDelta(int a, int b) {
        // This is a plain absolute difference; no scaling is applied.
        return MathUtil.abs(a - b);
    }

    public static SlotBank getIcon(int id) {
        SlotBank found = null;
        try {
            // Id 0 maps to slot 0x1B and every other id maps to slot 2. An index or null failure
            // is swallowed and yields null.
            if (id == 0)
                found = World.itemSlots[0x1B];
            else
                found = World.itemSlots[2];
        } catch (Exception e) {
        }
        return found;
    }

    public static app.widget.ChatLine findQuestById(int id) {
        for (int i = 0; i < getInstance().questList.size(); i++) {
            app.widget.ChatLine q = (app.widget.ChatLine) getInstance().questList.elementAt(i);
            // This matches on the quest's type field. Null entries are skipped and the first match
            // wins.
            if (q != null && q.type == id)
                return q;
        }
        return null;
    }

    public static app.widget.Card findSkillById(int id) {
        app.widget.Card[] skillSlots = getInstance().backpack;
        for (int i = 0; i < skillSlots.length; i++) {
            app.widget.Card card = skillSlots[i];
            // backpack must be non-null, and each occupied card must have a definition. Empty
            // slots are skipped.
            if (card != null && card.definition.id == id)
                return card;
        }
        return null;
    }

    public static Player getInstance() {
        // The instance is created lazily with no locking. It is marked hostile, which makes
        // checkStuck skip it and makes setTarget clear attackSideB on every active player. Its
        // deadline starts at creation time.
        if (instance == null) {
            instance = new Player();
            instance.isHostile = true;
            instance.hasGoal = true;
            instance.deadline = System.currentTimeMillis();
        }
        return instance;
    }

    // Moves the player back onto solid ground when it stays stuck for more than one check
    private void checkStuck() {
        // This runs only for non-hostile players. The singleton from getInstance() is marked
        // hostile, so it never takes this path.
        if (!this.isHostile) {
            if (this.actionState == 12 && this.lastPosX == this.posX2 && this.lastPosY == this.posY2) {
                ++this.stuckCount;
            } else if (this.actionState == 0 && (GameConfig.tileFlags(this.posX2, this.posY2) & 2) != 2) {
                ++this.stuckCount;
            } else {
                this.stuckCount = 0;
            }

            if (this.stuckCount > 1) {
                // The scan moves down one 24-pixel row at a time, at most 7 rows (offsets 0 to
                // 144). If every tile in that range has bit 2, nothing changes.
                for (int y = this.posY2; y < this.posY2 + 150; y += 24) {
                    if ((GameConfig.tileFlags(this.posX2, y) & 2) != 2) {
                        int groundY = GameConfig.rowTop(y) + 24;
                        // A gap of more than one row is closed by half on each check. For example,
                        // posY2 100 with groundY 172 moves to 136, so the drop spreads over
                        // several checks. A gap of one row or less snaps straight to groundY and
                        // clears all motion state.
                        if (groundY - this.posY2 > 24) {
                            this.posY2 += (groundY - this.posY2) / 2;
                            if (!this.autoEnabled && !this.hasShield) {
                                this.actionState = 12;
                            }

                            this.moveQueue.removeAllElements();
                            this.moveTarget = null;
                        } else {
                            this.state2 = 1;
                            this.moveQueue.removeAllElements();
                            this.moveTarget = null;
                            this.state = 0;
                            this.fallTimer = 0;
                            this.animationFrame = 0;
                            this.jumpState = 0;
                            this.actionTick = 0;
                            this.stuckCount = 0;
                            this.speedX = 0;
                            this.speedY = 0;
                            this.posY2 = groundY;
                        }

                        // cursor follows the corrected height in both branches.
                        this.cursor = this.posY2;
                        break;
                    }
                }
            }
        }

    }

    private static void applySkillLimits(app.widget.Card card, int limit) {
        if (card != null && card.effects != null) {
            int enabled = 0;

            // Every flag is reset first, so effects of other kinds always end disabled. Kind 2
            // effects are enabled in list order until limit of them are on. A limit of 0 or less
            // enables none.
            for (int i = 0; i < card.effects.size(); ++i) {
                app.widget.Effect effect = (app.widget.Effect) card.effects.elementAt(i);
                effect.flag = 0;
                if (effect.rule.kind == 2) {
                    if (enabled < limit) {
                        effect.flag = 1;
                        ++enabled;
                    }
                } else if (effect.rule.kind == 3 && card.hp >= 4) {
                    effect.flag = 1;
                } else if (effect.rule.kind == 4 && card.hp >= 8) {
                    effect.flag = 1;
                } else if (effect.rule.kind == 5 && card.hp >= 12) {
                    effect.flag = 1;
                } else if (effect.rule.kind == 6 && card.hp >= 14) {
                    effect.flag = 1;
                } else if (effect.rule.kind == 7 && card.hp >= 16) {
                    effect.flag = 1;
                }
            }

        }
    }

    public static void readPlayerData(net.Packet packet, boolean shortForm) {
        try {
            // The slots are cleared before any read, so a failed parse leaves them all null.
            for (int i = 0; i < World.slots.length; ++i) {
                World.slots[i] = null;
            }

            byte result = packet.getInStream().readByte();
            app.widget.Card card = new app.widget.Card();
            card.type = 3;
            card.level = packet.getInStream().readByte();
            card.definition = app.widget.DefinitionRegistry.get(packet.getInStream().readShort());
            card.selected = packet.getInStream().readBoolean();
            card.expired = packet.getInStream().readBoolean();
            card.star = 1;
            if (shortForm) {
                getInstance().spawnCount = packet.getInStream().readInt();
            } else {
                getInstance().lastSeenTick = packet.getInStream().readInt();

                // In the long form the trailing spawnCount is optional. If reading it fails, the
                // error is ignored and spawnCount keeps its previous value.
                try {
                    getInstance().spawnCount = packet.getInStream().readInt();
                } catch (Exception e) {
                }
            }

            World.slots[0] = card;
            World.effect = World.cursorColors[53];
            World.animFrame = 0;
            World.getInstance().selectedTile = null;

            World.getInstance().pendingTarget = null;
            World.getInstance().redraw();
            GameCanvas.refresh();
            if (result == 1) {
                // card.level is a raw byte used as the backpack index. A value outside the array
                // throws, and the outer catch absorbs it after the screen has already been
                // redrawn.
                getInstance().backpack[card.level] = card;
                ChatLog.addMessage(app.widget.Strings.itemReceived + " " + card.definition.name);
            } else {
                // The message names the definition at id + 1 alongside the received one.
                ChatLog.addStyledMessage(app.widget.Strings.itemChanged + " " + app.widget.DefinitionRegistry.get(
                        (short) (card.definition.id + 1)).name + " " + app.widget.Strings.itemChangedJoin + " "
                        + card.definition.name, 25, Font.defaultStyle);
                World.slots[0] = card;
            }

            app.battle.PhaseSignal.resumePaused();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Char.itemBagToBox()");
        }

    }

    public static boolean isPathClear(int x, int y) {
        // -1 for either coordinate means the current position of the static instance, which must
        // already exist. The result is false when findTile finds no tile.
        int checkX = x == -1 ? instance.posX2 : x;
        int checkY = y == -1 ? instance.posY2 : y;
        int[] tile = new int[2];
        return GameConfig.findTile(checkX, checkY, tile) ? moveView(tile[0], tile[1]) : false;
    }

    public static boolean isNearby(Player other) {
        int left = World.frameCounter2;
        int right = World.frameCounter2 + GameCanvas.sightRange;
        int top = World.offsetY + 10;
        int bottom = World.offsetY + World.contentHeight;
        // The bounds are inclusive, and the top edge sits 10 pixels below offsetY. State 15 and
        // hidden players are never counted as nearby, whatever their position.
        return other.state2 != 15 && !other.isHidden && left <= other.posX2 && other.posX2 <= right && top <= other.posY2
                && other.posY2 <= bottom;
    }

    private Waypoint[] getActionSlots() {
        if (this.behavior == null)
            return null;
        // Any actionType other than 0 selects the secondary list. A null behavior gives null.
        if (this.actionType == 0)
            return this.behavior.primary;
        return this.behavior.secondary;
    }

    public static int indexOfSkill(int id) {
        app.widget.Card[] skillSlots = getInstance().backpack;

        for (int i = 0; i < skillSlots.length; ++i) {
            if (skillSlots[i] != null && skillSlots[i].definition.id == id) {
                return i;
            }
        }

        return -1;
    }

    /**
     * This uses the static instance directly, so getInstance() must have run first or a
     * NullPointerException is thrown.
     */
    public static void moveTo(int targetX, int targetY) {
        int stepsY = 3;
        // The step width comes from the char codes of the first two characters of stepText. Their
        // sum is shifted right by 2, because addition binds tighter than the shift, and then 4 is
        // added. A sum of 200 gives 50 + 4 = 54 pixels. stepText needs at least two characters or
        // charAt throws.
        int stepX = (app.widget.Strings.stepText.charAt(0) + app.widget.Strings.stepText.charAt(1) >> 2) + 4;
        int stepsX = scaledDelta(targetX, instance.posX2) / stepX;
        int rowsY = scaledDelta(targetY, instance.posY2) / 10;
        int x = instance.posX2;
        int y = instance.posY2;
        // A vertical gap under 30 pixels (fewer than three 10-pixel rows) first lifts the path to
        // 60 above the target and keeps three vertical steps. Larger gaps walk in rowsY steps from
        // the current height.
        if (rowsY < 3) {
            PacketSender sender = PacketSender.getInstance();
            y = targetY - 60;
            sender.sendMoveDelta(instance.posX2, y);
        } else {
            stepsY = rowsY;
        }

        for (int i = 0; i < stepsX; ++i) {
            if (targetX > instance.posX2) {
                x += stepX;
            } else {
                x -= stepX;
            }

            PacketSender.getInstance().sendMoveDelta(x, y);
        }

        // Integer division can leave up to stepX - 1 pixels unwalked, so this send lands exactly
        // on targetX before the vertical leg.
        PacketSender.getInstance().sendMoveDelta(targetX, y);

        for (int i = 0; i < stepsY; ++i) {
            // The direction is decided against the starting posY2, not the running y. After the
            // 60-pixel lift, a target at or above the start makes these steps move further up, and
            // the final send closes the gap.
            if (targetY > instance.posY2) {
                y += 10;
            } else {
                y -= 10;
            }

            PacketSender.getInstance().sendMoveDelta(targetX, y);
        }

        // This send does the same for the vertical leg. With a 47-pixel gap, four 10-pixel steps
        // cover 40 and this send covers the last 7. The local position is updated only after all
        // deltas are sent.
        PacketSender.getInstance().sendMoveDelta(targetX, targetY);
        instance.lastMoveTime = System.currentTimeMillis();
        instance.actionPoints = targetX;
        instance.posX2 = targetX;
        instance.lastTargetY = targetY;
        instance.posY2 = targetY;
    }

    private void setTarget(short jump, short tick) {
        // A hostile player sets gameOverShown and clears attackSideB across all of
        // World.activeSpells before resetting its own state.
        if (this.isHostile) {
            gameOverShown = true;

            for (int i = 0; i < World.activeSpells.size(); ++i) {
                ((Player) World.activeSpells.elementAt(i)).attackSideB = -9999;
            }
        }

        this.state2 = 5;
        this.jumpState = jump;
        this.actionTick = tick;
        this.animationFrame = 0;
        this.jumpTimer = 0;
        this.attackSideA = -9999;
        this.attackSideB = -9999;
    }

    public static boolean hasSkill(int id) {
        boolean found = false;
        app.widget.Card[] skillSlots = getInstance().backpack;

        // The result is the same as indexOfSkill(id) >= 0.
        for (int i = 0; i < skillSlots.length; ++i) {
            if (skillSlots[i] != null && skillSlots[i].definition.id == id) {
                found = true;
                break;
            }
        }

        return found;
    }
}
