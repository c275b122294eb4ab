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
import app.widget.Projectile;
import app.widget.Slot2;
import app.widget.SlotBank;
import app.widget.Strings;
import app.widget.Waypoint;
import effects.ChatBubble;
import effects.SpriteManager;
import net.Packet;
import net.PacketSender;
import app.widget.Skill;
import app.game.Prefs;
import app.battle.BattleService;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import app.game.ScaledCanvas;
import app.game.SoundManager;
import app.widget.LineParser;
import app.widget.Rect;
import app.widget.AnimationController;
import app.widget.NpcType;
import effects.AnimatedSprite;
import effects.AnimationEffect;
import app.widget.Spawn;
import effects.SpriteSheet;
import app.battle.AutoFarmer;
import effects.LightningBolt;
import effects.PathNode;

// Player state: the auto-behaviour flags and their defaults, the tunable limits, saving and
// loading of those settings, and helpers for movement, item counting and target reset.
/**
 * Per-player render state. paintEquipment builds the player from four item banks plus weapon, hand
 * and overlay sprites.
 *
 * Holds the equipment slots and head state that nextStep reads. The two craft fields are written
 * by nextStep as per-instance output.
 *
 * The automation flags are statics shared by all instances. The target fields belong to each unit
 * and are filled by updateTarget.
 *
 * Holds the per-client values that selectIndex reads: a mode number (state2), a pet flag, a short
 * duration code and five card slots. It also keeps the two offsets that selectIndex derives from
 * them.
 */
public class Player extends SpriteManager {
    public static boolean autoAttack;
    public static boolean autoRevive;
    public static boolean autoPickup;
    public static boolean isTraining;
    public static boolean isTrading;
    public static boolean inParty;
    public static boolean gameOverShown;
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
    public static final int[][][] blockTable = {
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
    /**
     * Shared by all Player instances; a pending position-report request.
     */
    private static boolean reportPending = true;
    public static byte[] dataBuffer = {0, 0, 0, -1, -1, -1, -2, -2, -2, -1, -1, -1};
    private static short syncDelay = 250;
    public static boolean isPaused = false;
    public static boolean fourthLimitEnabled;
    public static boolean fifthLimitEnabled;
    public static boolean sixthLimitEnabled;
    public static boolean seventhLimitEnabled;
    public static boolean autoWear;
    public static boolean autoCook;
    public static boolean autoSwitch;
    public static boolean autoWield;
    public static boolean avoidEnemyPlayers;
    public static int fourthLimit;
    public static int fifthLimit;
    public static int sixthLimit;
    public static int seventhLimit;

   public static LineParser activeMenu;
   // Auto settings, written and read in a fixed order by saveSettings and loadSettings.
   // Automation flags; the pick, steal, attack, buy, sell and cast flags filter which
   // projectiles are targeted in updateTarget().
   public static boolean autoHeal;
   /**
    * Static, so one value is shared by every Player; it starts false.
    */
   public static boolean autoEat;
   public static int defaultLevel=5;


    public static boolean hasPendingTarget;
    public static boolean ready;
    public static int lastIndex;
    public static boolean autoRun;

    public static boolean autoBuy;
    public static boolean autoPray = false;
    public static boolean autoSell;
    public static boolean autoCast;
    public static boolean autoPick = true;
    public static boolean autoShop = true;
    public static boolean autoChat = true;
    /**
     * updateTarget clears this once none of the current targets is inside the screen rectangle.
     */
    public static boolean avoidingTarget;
    /**
     * Static and starting true; a write here changes the value seen by every Player.
     */
    public static boolean autoSteal, autoDig, autoSkip, autoRepair;

    public static boolean autoSupport;
    public static boolean forceSupport;
    public static boolean gameEnded;
    public static int lastAmount;
    public static boolean autoLoot;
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
     * Also used as the percentage of maxMana below which auto-eat fires.
     */
    public static int baseMaxPower = 20;
    /**
     * Auto-loot matches card values against this number.
     */
    public static int maxHealth = 70;

	public static boolean enabled = true;

	public static LineParser lineParser;
	public static boolean paused, scriptRunning;
	public static boolean autoRest = false;

	/**
	 * Static, so one value is shared by every GameClient instead of being held per client.
	 */
	public static boolean globalFlag = false;

	/**
	 * Static like globalFlag, and it starts true, so every instance sees the same value.
	 */
	public static boolean globalEnabled = true;

    /**
     * These are the defaults, used for any field that loadSettings has not yet read successfully.
     */
    static
    {
        autoHeal = false;
        autoEat = false;
        autoLoot = false;
        autoAttack = true;
        autoRun = false;
        autoBuy = false;
        autoAdvance = true;
        fourthLimitEnabled = true;
        fifthLimitEnabled = false;
        sixthLimitEnabled = false;
        seventhLimitEnabled = false;
        autoPray = false;
        autoShop = true;
        autoRest = false;
        autoPick = true;
        autoSteal = true;
        autoSell = false;
        autoDig = true;
        autoSkip = true;
        autoRepair = true;
        autoWear = true;
        autoCook = true;
        autoSwitch = true;
        autoCast = false;
        autoSupport = false;
        autoWield = true;
        avoidEnemyPlayers = false;
        attackRange = 20;
        baseMaxPower = 20;
        maxHealth = 70;
        fourthLimit = 30;
        fifthLimit = 3;
        sixthLimit = 5;
        seventhLimit = 30;
    }

    static {
        autoSteal = true;
        autoDig = true;
        autoSkip = true;
        autoRepair = true;
    }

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
    public ChatBubble chatBubble;
    public Goal moveTarget;
    public OptionGroup animator;
    public Mob mobTarget;
    public Actor activeMode;
    public Options behavior;
    public Group bodyFrames;
    public Group effectLayer;
    public Projectile lootTarget;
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
    /**
     * equipFrame, equipOffsetX and equipOffsetY serve equipmentSet; headFrame, headOffsetX and headOffsetY
     * serve headSet; accFrame, accOffsetX and accOffsetY serve accSet. In each group these are the
     * frame index, X offset and Y offset.
     */
    private int equipFrame;
    private int headFrame;
    private int accFrame;
    private int equipOffsetX;
    private int headOffsetX;
    private int accOffsetX;
    private int headOffsetY;
    private int accOffsetY;
    private int chatColor;
    private int actionType;
    public int stamina;
    public int staminaMax;
    public int rank;
    public int reportedX;
    public int reportedY;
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
    public int velocityY;
    public long clickTime;
    public short clickId;
    public boolean airborne;
    /**
     * The worn items, each at its definition's kind (0 to 15, Card.isNormal). Only entry 11 is read
     * in paintEquipment, where it overrides the head bank.
     */
    public Card[] wornItems = new Card[16];
    public byte mode;
    public int hp;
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
    /**
     * Stored as a short. nextStep switches on it after widening to int, and values with no case
     * use that table's default.
     */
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
    public int maxMana;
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
    /**
     * state2 starts at 5, a value the player scans reject, so a new Player is not picked as
     * chasedUnit until its state2 changes.
     *
     * The starting value 5 matches none of the state checks in paintEquipment. Until state2
     * changes, effect frames hold still and the plain path is drawn.
     *
     * Starts at 5. nextStep treats only the value 3 specially; every other value falls through to
     * the hasPet test.
     *
     * The start state is 5, where an HP of 0 is kept and the HP bar is empty.
     *
     * Starts at 5, so a new instance does not take the state-3 branch of selectIndex. Only the
     * exact value 3 matters there; any other value leaves the choice to hasPet.
     */
    public int state2 = 5;
    /**
     * Compared against 1 to choose the unmirrored branch, and also multiplied into horizontal
     * offsets (shiftX, craftTicks, adjustHigh). A value other than 1 or -1 would scale or cancel
     * those offsets.
     */
    public int facing = 1;
    public int[] stats = new int[4];
    public String overheadText = "";
    public int mapRangeX = 22;
    public int hitboxHeight = 32;
    /**
     * This equals half of mapRangeX (22 / 2).
     */
    public int hitboxHalfWidth = 11;
    public int feetOffset = 16;
    public boolean alive = true;
    public boolean autoEnabled = false;
    public boolean hasShield = false;
    public SyncVector itemMap = new SyncVector();
    public SyncVector itemList = new SyncVector();
    private SyncVector effectList = new SyncVector();
    private boolean canMove = true;
    /**
     * Entry 4 drives the weapon drawing. Its definition.id and atk are read in the state 14,
     * autoEnabled, hasShield and airborne paths.
     *
     * Exactly five entries, all null until assigned. nextStep reads index 4, the last one, on
     * every path.
     *
     * Created with length 5, and selectIndex reads index 4. The array must keep at least five
     * entries, and slot 4 must hold a card with a definition whenever selectIndex runs. The field
     * is public and can be replaced, so this length is not kept by the class itself.
     */
    public Card[] slots = new Card[5];
    public SyncVector portalMap = new SyncVector();
    /**
     * -9999 means no side is set; canAttack and drawStatusIcons only act on values of zero or
     * more.
     */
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
    /**
     * -1 marks the aura layer as idle.
     */
    private int auraFrame = -1;
    public int bodyPart = -1;
    private Group headGroup = null;
    private Group bodyGroup = null;
    private Group legGroup = null;
    private int comboStep = 0;
    private int comboTimer = 0;
    private int shakeX = 0;
    private int shakeY = 0;
    private int shakeTime = 0;
    private int[] iconIds = {1715, 1737, 1714, 1738};
    public int counter;
    public byte typeCode;
    public int primaryValue;
    public int secondaryValue;
    public Card extraItems[];
    public long startTime;
    public long lastTime;
    public byte stateCode;
   /**
    * Starts false and decides between the no-pet and pet tables in nextStep, but only when state2
    * is not 3.
    *
    * Chooses between the regular table and the with-pet table in selectIndex, but only when
    * state2 is not 3. It starts false, so a new instance uses the regular table.
    */
   private boolean hasPet;
   public int chatLines;
   public long buffEndA;
   public boolean hasMarker;
   public long buffEndB;
   public int variant;
   /**
    * This is the key of every switch in selectIndex. Only the listed codes have their own entry.
    * Any other value, including 0, 2 and negatives, falls to that table's default.
    */
   public short buffDurationB;
   public short buffDurationC;
   /**
    * craftTicks and craftCount start at 0 and hold the last pair computed by nextStep. Every case
    * assigns both before any adjustment.
    */
   private int craftTicks=0;
   private int craftCount=0;
   /**
    * Written only by selectIndex, from the duration code and the card in slot 4. It stays 0 for
    * any card id other than 443, 523 (0x20b), 485 and 524 (0x20c). Across all tables it ranges
    * from -15 to 4.
    */
   private int adjustHigh=0;
   /**
    * Set in the same steps as adjustHigh and reset with it. Across all tables it ranges from -7
    * to 2, and most entries are zero or negative.
    */
   private int adjustLow=0;
   private int attackFrame=0;
   /**
    * Body frames for the id 443 shield path when atk is below 3, indexed by attackFrame 0 to 3.
    */
   private int[] attackFrames={1715,1737,1714,1738};
    public int height;
    public short attackRange2;
    // Frame counters and offsets of the three action overlay layers
    private int waypointIndex;
    public int velocityX;

    private Group equipmentSet = null;
    private Group headSet = null;

    private Group accSet = null;

    // Projectile animation spawned by action waypoints
    public AnimationController bonusAction = null;
    private long keyTime;
    public short gridY;
    private boolean inCombat;
    private int equipOffsetY;

    public int lastTargetX;

    public byte charType;
    public int subIndex;
    public int maxHp;      // max HP (cached)

    // ---- Current action ----
    public int actionTimer = 0;
    /**
     * -1 marks the bag layer as idle.
     */
    public int effectFrame = -1;
    public boolean recentHit;
    public long timestamp;
    public SpriteSheet spriteSheet;
    public short[] teleportTarget;
    private int apexY;
    private int tickCounter;
    public int attackTicks;
    public int moveTicks;
    private byte stunTicks;
    public short posHeight;
    public short markerId;
    public int slotIndex;
    public int points;
    public boolean jumpSpin = true;
    private boolean roomForName = true;
    public int auraValue = 0;
	public byte defaultAction;
	public short moveSpeed2;

    public Player() {
        super();
        // The field initializer sets 5 and the constructor overrides it, so new players start in
        // state 6. setTarget later puts them back to 5.
        this.state2 = 6;
    }

    public static int indexOfPlayer(int id) {
        for (int i = 0; i < GameScreen.players.size(); i++) {
            // Every element of players is cast to Player, so any other type throws
            // ClassCastException. The first index with a matching playerId is returned, or -1 if
            // none matches.
            if (((Player) GameScreen.players.elementAt(i)).playerId == id) {
                return i;
            }
        }
        return -1;
    }

    private static int absDelta(int a, int b) {
        // This is a plain absolute difference; no scaling is applied.
        return MathUtil.abs(a - b);
    }

    public static SlotBank getIcon(int id) {
        SlotBank found = null;
        try {
            // Id 0 maps to slot 0x1B and every other id maps to slot 2. An index or null failure
            // is swallowed and yields null.
            if (id == 0)
                found = GameScreen.itemSlots[0x1B];
            else
                found = GameScreen.itemSlots[2];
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
        // refreshState skip it and makes setTarget clear attackSideB on every active player. Its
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
    private void refreshState() {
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
                for (int y = this.posY2; y < this.posY2 + 150; y += GameConfig.tileSize) {
                    if ((GameConfig.tileFlags(this.posX2, y) & 2) != 2) {
                        int groundY = GameConfig.tileEdge(y) + GameConfig.tileSize;
                        // A gap of more than one row is closed by half on each check. For example,
                        // posY2 100 with groundY 172 moves to 136, so the drop spreads over
                        // several checks. A gap of one row or less snaps straight to groundY and
                        // clears all motion state.
                        if (groundY - this.posY2 > GameConfig.tileSize) {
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
                            this.velocityY = 0;
                            this.hp = 0;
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
            for (int i = 0; i < GameScreen.slots.length; ++i) {
                GameScreen.slots[i] = null;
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

            GameScreen.slots[0] = card;
            GameScreen.effect = GameScreen.cursorColors[53];
            GameScreen.animFrame = 0;
            GameScreen.getInstance().selectedTile = null;

            GameScreen.getInstance().pendingTarget = null;
            GameScreen.getInstance().redraw();
            GameCanvas.dismissOverlay();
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
                GameScreen.slots[0] = card;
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
        int left = GameScreen.cameraX;
        int right = GameScreen.cameraX + GameCanvas.screenWidth;
        int top = GameScreen.cameraY + 10;
        int bottom = GameScreen.cameraY + GameScreen.viewHeight;
        // The bounds are inclusive, and the top edge sits 10 pixels below cameraY. State 15 and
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
        int stepsX = absDelta(targetX, instance.posX2) / stepX;
        int rowsY = absDelta(targetY, instance.posY2) / 10;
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
            // The direction is decided against the running y, so after the 60-pixel lift these
            // steps move down towards the target, and the final send closes the gap.
            if (targetY > y) {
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
        instance.reportedX = targetX;
        instance.posX2 = targetX;
        instance.reportedY = targetY;
        instance.posY2 = targetY;
    }

    private void setTarget(short jump, short tick) {
        // A hostile player sets gameOverShown and clears attackSideB across all of
        // GameScreen.players before resetting its own state.
        if (this.isHostile) {
            gameOverShown = true;

            for (int i = 0; i < GameScreen.players.size(); ++i) {
                ((Player) GameScreen.players.elementAt(i)).attackSideB = -9999;
            }
        }

        this.state2 = 5;
        this.actionCount = jump;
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

    public static boolean moveView(int x, int y)
    {
        boolean moved = false;
        Player player = getInstance();
        // -1 on either axis means "keep the current coordinate". If nothing differs after that, no
        // packet is sent and false is returned.
        if(x == -1)
        {
            x = player.posX2;
        }
        if(y == -1)
        {
            y = player.posY2;
        }
        if(x != player.posX2 || y != player.posY2)
        {
            // step between the intermediate positions that are sent
            int step = (Strings.stepText.charAt(0) + Strings.stepText.charAt(1) >> 2) + 4;
            int midX = player.posX2;
            int midY = y;
            // When the cell above the target is blocked, the intermediate packets use a row
            // derived from rowBase instead of y. The final packet still sends the exact y.
            if(GameConfig.hasFlag(x, y - 1, 64))
            {
                midY = GameConfig.tileEdge(y) - GameConfig.tileSize;
            }
            if(x > midX)
            {
                // Only positions strictly between the old and new x are sent; the target itself
                // goes out once after the loop. If only y changed, neither loop sends anything.
                for(midX += step; midX < x; midX += step)
                {
                    PacketSender.getInstance().sendMoveDelta(midX, GameConfig.findGroundY(midX, midY));
                }

            } else
            {
                for(midX -= step; midX > x; midX -= step)
                {
                    PacketSender.getInstance().sendMoveDelta(midX, GameConfig.findGroundY(midX, midY));
                }

            }
            PacketSender.getInstance().sendMoveDelta(x, y);
            player.lastMoveTime = System.currentTimeMillis();
            player.reportedX = x;
            player.posX2 = x;
            player.reportedY = y;
            player.posY2 = y;
            moved = true;
        }
        return moved;
    }

    private int[] getBonusIds()
    {
        if(autoEnabled)
        {
            // When autoEnabled is set, slots[4] is dereferenced, so it must be non-null.
            // Otherwise this returns null, as does getMenuIds.
            if(slots[4].definition.id == 485 && slots[4].atk >= 3)
            {
                return (new int[] {
                    2094, 2095, 2096
                });
            }
        }
        return null;
    }

    public static int countItems(int id)
    {
        Card items[] = getInstance().backpack;
        int i = 0;
        for(int j = 0; j < items.length; j++)
        {
            // Empty slots are skipped. A stackable card adds its star value as a quantity, and any
            // other matching card counts as one.
            if(items[j] != null && items[j].definition.id == id)
            {
                if(items[j].definition.stackable)
                {
                    i += items[j].star;
                } else
                {
                    i++;
                }
            }
        }

        return i;
    }

    public static void loadSettings()
    {
        System.out.println("Load Auto");
        try
        {
            // The field order here must match saveSettings exactly; avoidEnemyPlayers comes before
            // autoWear in the stream even though the declarations differ. Any exception,
            // such as missing or short data, is caught. Fields read before the failure keep their
            // new values and the rest keep their defaults.
            ByteArrayInputStream bytes = new ByteArrayInputStream(Prefs.load("WVV3Setting"));
            DataInputStream in = new DataInputStream(bytes);
            autoHeal = in.readBoolean();
            attackRange = in.readInt();
            autoEat = in.readBoolean();
            baseMaxPower = in.readInt();
            autoLoot = in.readBoolean();
            maxHealth = in.readInt();
            autoAttack = in.readBoolean();
            autoRun = in.readBoolean();
            autoBuy = in.readBoolean();
            autoAdvance = in.readBoolean();
            fourthLimitEnabled = in.readBoolean();
            fourthLimit = in.readInt();
            fifthLimitEnabled = in.readBoolean();
            fifthLimit = in.readInt();
            sixthLimitEnabled = in.readBoolean();
            sixthLimit = in.readInt();
            seventhLimitEnabled = in.readBoolean();
            seventhLimit = in.readInt();
            autoPray = in.readBoolean();
            autoShop = in.readBoolean();
            autoRest = in.readBoolean();
            autoPick = in.readBoolean();
            autoSteal = in.readBoolean();
            autoSell = in.readBoolean();
            autoDig = in.readBoolean();
            autoSkip = in.readBoolean();
            autoRepair = in.readBoolean();
            avoidEnemyPlayers = in.readBoolean();
            autoWear = in.readBoolean();
            autoCook = in.readBoolean();
            autoSwitch = in.readBoolean();
            autoCast = in.readBoolean();
            autoSupport = in.readBoolean();
            autoWield = in.readBoolean();
            int i = in.readInt();
            System.out.println("lent: " + i);
            // The array only grows, rounded up to the next multiple of ten above i: i = 23 gives
            // 30, and i = 20 also gives 30. Entries at index i and beyond are not touched by the
            // load.
            if(BattleService.itemIds.length < i)
            {
                BattleService.itemIds = new short[(i / 10 + 1) * 10];
            }
            for(int j = 0; j < i; j++)
            {
                BattleService.itemIds[j] = in.readShort();
            }

            // lastSlot is the last value in the stream, after the i shorts.
            BattleService.lastSlot = in.readInt();
            bytes.close();
            in.close();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    private static boolean isListed(Player player)
    {
        boolean found = false;
        // The scan stops at the first effect whose ownerId equals this player's id. Every element
        // is cast to Skill, so the list must hold only Skill objects.
        for(int i = 0; i < GameScreen.partyMembers.size(); i++)
        {
            Skill skill = (Skill)GameScreen.partyMembers.elementAt(i);
            if(player.playerId == skill.ownerId)
            {
                found = true;
                break;
            }
        }

        return found;
    }

    private int[] getMenuIds()
    {
        if(autoEnabled)
        {
            return (new int[] {
                2082, 2083, 2084, 2089
            });
        } else
        {
            return null;
        }
    }

    private static int abs(int i)
    {
        // Integer.MIN_VALUE comes back unchanged and negative, because its negation overflows.
        if(i <= 0)
        {
            i = -i;
        }
        return i;
    }

    public static void saveSettings()
    {
        System.out.println("Save Auto");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try
        {
            out.writeBoolean(autoHeal);
            out.writeInt(attackRange);
            out.writeBoolean(autoEat);
            out.writeInt(baseMaxPower);
            out.writeBoolean(autoLoot);
            out.writeInt(maxHealth);
            out.writeBoolean(autoAttack);
            out.writeBoolean(autoRun);
            out.writeBoolean(autoBuy);
            out.writeBoolean(autoAdvance);
            out.writeBoolean(fourthLimitEnabled);
            out.writeInt(fourthLimit);
            out.writeBoolean(fifthLimitEnabled);
            out.writeInt(fifthLimit);
            out.writeBoolean(sixthLimitEnabled);
            out.writeInt(sixthLimit);
            out.writeBoolean(seventhLimitEnabled);
            out.writeInt(seventhLimit);
            out.writeBoolean(autoPray);
            out.writeBoolean(autoShop);
            out.writeBoolean(autoRest);
            out.writeBoolean(autoPick);
            out.writeBoolean(autoSteal);
            out.writeBoolean(autoSell);
            out.writeBoolean(autoDig);
            out.writeBoolean(autoSkip);
            out.writeBoolean(autoRepair);
            out.writeBoolean(avoidEnemyPlayers);
            out.writeBoolean(autoWear);
            out.writeBoolean(autoCook);
            out.writeBoolean(autoSwitch);
            out.writeBoolean(autoCast);
            out.writeBoolean(autoSupport);
            out.writeBoolean(autoWield);
            // Negative ids are skipped, so the count written here has to use the same filter as
            // the write loop below. For example, {3, -1, 7} writes 2, then 3 and 7.
            int i = 0;
            for(int j = 0; j < BattleService.itemIds.length; j++)
            {
                if(BattleService.itemIds[j] >= 0)
                {
                    i++;
                }
            }

            System.out.println("lent: " + i);
            out.writeInt(i);
            for(int k = 0; k < BattleService.itemIds.length; k++)
            {
                if(BattleService.itemIds[k] >= 0)
                {
                    out.writeShort(BattleService.itemIds[k]);
                }
            }

            out.writeInt(BattleService.lastSlot);
            out.flush();
            bytes.flush();
            // Prefs.save is reached only if every write succeeded; on an exception nothing is
            // stored.
            Prefs.save("WVV3Setting", bytes.toByteArray());
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    // Keeps only the target of the given kind and clears the others.
    private void keepTarget(int keptKind)
    {
        // 0 keeps attackTarget, 1 skips releaseHandle, 2 keeps chasedUnit and 3 keeps
        // lootTarget. Any other value changes nothing.
        if(keptKind == 0)
        {
            releaseHandle();
            chasedUnit = null;
            lootTarget = null;
        } else
        if(keptKind == 1)
        {
            attackTarget = null;
            chasedUnit = null;
            lootTarget = null;
        } else
        if(keptKind == 2)
        {
            attackTarget = null;
            releaseHandle();
            lootTarget = null;
        } else
        if(keptKind == 3)
        {
            attackTarget = null;
            releaseHandle();
            chasedUnit = null;
        }
    }

   /**
    * Draws one frame of the player. Exactly one branch runs, tested in this order: state2 == 14,
    * isHidden, autoEnabled, hasShield, then facing. The counters chatLines, actionMode,
    * actionIndex and attackFrame advance inside this method, so painting the same player twice per
    * tick makes those animations run twice as fast.
    */
   private void paintEquipment(ScaledCanvas canvas)
   {
     // Any exception thrown while drawing ends this frame's painting silently. Layers already
     // drawn stay on the canvas, and everything after the throw is skipped, the overlay included.
     try {
        int spriteId;
        // headSlot, bodySlot, buffDurationB and buffDurationC are used directly as indices into
        // GameScreen.itemSlots and must be in range.
        SlotBank headBank = GameScreen.itemSlots[this.headSlot];
        SlotBank bodyBank = GameScreen.itemSlots[this.bodySlot];
        SlotBank frontBank = GameScreen.itemSlots[this.buffDurationB];
        SlotBank backBank = GameScreen.itemSlots[this.buffDurationC];
        // Effect slot 11 replaces the head bank and is also written back to headSlot, so that head
        // set stays in use after the effect entry is cleared. When wornItems is non-null it
        // needs at least 12 entries.
        if(this.wornItems != null && this.wornItems[11] != null) {
           headBank = GameScreen.itemSlots[this.wornItems[11].definition.partId];
           this.headSlot = this.wornItems[11].definition.partId;
        }
        // fall back to the default set when a head sprite is missing
        if(headBank.slots != null && headBank.slots.length >= 8) {
           // One null or not-yet-loaded entry swaps the whole bank for the fallback, so head
           // pieces from two sets are never combined.
           for(int n = 0; n < headBank.slots.length; ++n) {
              if(headBank.slots[n] == null || !Draw.isLoaded(headBank.slots[n].spriteId)) {
                 headBank = getIcon(this.index);
                 break;
              }
           }
        } else {
           // A bank with no slot array, or with fewer than 8 entries, always uses the fallback.
           headBank = getIcon(this.index);
        }

        // effectIds stays null when the head sprite for the current action has id 4 or less. A
        // null list stops both the frame stepping below and the effect draw in the plain path.
        int[] effectIds;
        if(headBank.slots[blockTable[this.actionState][0][0]].spriteId <= 4) {
           effectIds = null;
        } else if(headBank.slots[blockTable[this.actionState][0][0]].spriteId <= 4) {
           effectIds = null;
        } else {
           effectIds = this.getEffectIds();
        }

        // advance the effect overlay frame at a rate depending on the state
        if(((this.state2 == 1 || this.state2 == 6) && GameCanvas.frameCount % 10 == 0 || (this.state2 == 2 || this.state2 == 10) && GameCanvas.frameCount % 2 == 0 || GameCanvas.frameCount % 3 == 0 && (this.state2 == 4 || this.state2 == 3)) && effectIds != null) {
           // Ticks per step are 10 in states 1 and 6, 2 in states 2 and 10, and 3 in states 3 and
           // 4; any other state holds the current frame. With a three-entry list in state 2, the
           // index runs 0, 1, 2, 0 over six ticks.
           ++this.chatLines;
           if(this.chatLines >= effectIds.length) {
              this.chatLines = 0;
           }
        }

        // State 14 skips every bank layer. The only things drawn are an optional label at (labelX,
        // cursor) and sprite 1040 at the player position. Only ids 485 and 524 give a label, and
        // atk below 2 picks the first sprite of each pair.
        if(this.state2 == 14) {
           if(this.hasCrossbow()) {
              if(this.slots[4].definition.id == 485) {
                 if(this.slots[4].atk < 2) {
                    Draw.drawSprite(canvas, 1800, this.labelX, this.cursor, 2, 33);
                 } else {
                    Draw.drawSprite(canvas, 2063, this.labelX, this.cursor, 2, 33);
                 }
              } else if(this.slots[4].definition.id == 524) {
                 if(this.slots[4].atk < 2) {
                    Draw.drawSprite(canvas, 2064, this.labelX, this.cursor, 2, 33);
                 } else {
                    Draw.drawSprite(canvas, 2068, this.labelX, this.cursor, 2, 33);
                 }
              }
           }

           Draw.drawSprite(canvas, 1040, this.posX2, this.posY2, 0, 33);
        } else if(this.isHidden) {
           if(this.isHostile) {
              if(GameCanvas.frameCount % 50 != 48 && GameCanvas.frameCount % 50 != 90) {
                 Draw.drawSprite(canvas, 1195, this.posX2, this.posY2 - 18, 0, 3);
              } else {
                 Draw.drawSprite(canvas, 1196, this.posX2, this.posY2 - 18, 0, 3);
              }
           }
        } else {
           // actionMode steps once per paint call, with no tick gating. The menuIds branches below
           // step the same field again, so there it moves two places per paint and wraps against
           // whichever list is checked.
           int[] bonusIds = this.getBonusIds();
           if(bonusIds != null) {
              ++this.actionMode;
              if(this.actionMode >= bonusIds.length) {
                 this.actionMode = 0;
              }
           }

           // Only slot-4 ids 485 and 524 draw anything in this branch; with any other id, no body
           // is drawn this frame. Slot 4 must be non-null here, as it must be in the shield and
           // airborne paths.
           if(this.autoEnabled) {
              if(this.slots[4].definition.id == 485) {
                 if(this.slots[4].atk < 2) {
                    // bob is 1 for remainders 13–19 of animTick % 20 in states 1 and 6, which is 7
                    // ticks of every 20. In states 2 and 10 it is 1 for remainders 4–5 of % 6.
                    // Otherwise it is 0. Here bob is added to y, whereas the shield branch
                    // subtracts it.
                    int bob;
                    if(this.state2 != 1 && this.state2 != 6) {
                       if(this.state2 != 2 && this.state2 != 10) {
                          bob = 0;
                       } else {
                          bob = GameCanvas.frameCount % 6 > 3 ? 1 : 0;
                       }
                    } else {
                       bob = GameCanvas.frameCount % 20 > 12 ? 1 : 0;
                    }

                    // State 3 moves the weapon 5 px against the facing, so shiftX is -5 when
                    // facing is 1.
                    int shiftX = 0;
                    if(this.state2 == 3) {
                       shiftX = this.facing * -5;
                    }

                    if(this.facing == 1) {
                       if(this.state2 == 3) {
                          Draw.drawSprite(canvas, 1711, this.posX2, this.posY2 + 2, 0, 33);
                       } else {
                          Draw.drawSprite(canvas, bob == 0?1709:1710, this.posX2, this.posY2, 0, 33);
                       }

                       spriteId = this.nextStep();
                       // craftTicks is multiplied by facing so that this offset mirrors with the
                       // sprite.
                       int weaponX = this.posX2 + shiftX + this.craftTicks * this.facing;
                       // Example: posY2 24, blockTable[0][0][2] 10, head offsetY 2, bob 1 and
                       // craftCount 0 give 24 - 10 + 2 - 12 + 1 = 5.
                       int weaponY = this.posY2 - blockTable[0][0][2] + headBank.slots[blockTable[0][0][0]].offsetY - 12 + bob + this.craftCount;
                       Draw.drawSprite(canvas, spriteId, weaponX, weaponY, 0, 17);
                       // Drawn after the weapon so that the hand sprite covers it.
                       int handSprite = this.selectIndex();
                       int handX = this.posX2 + this.adjustHigh * this.facing;
                       int handY = this.posY2 - Draw.spriteHeight(this.getKindHeight()) - 8 + bob + this.adjustLow;
                       Draw.drawSprite(canvas, handSprite, handX, handY, 0, 33);
                    } else {
                       if(this.state2 == 3) {
                          Draw.drawSprite(canvas, 1711, this.posX2, this.posY2 + 2, 2, 33);
                       } else {
                          Draw.drawSprite(canvas, bob == 0?1709:1710, this.posX2, this.posY2, 2, 33);
                       }

                       spriteId = this.nextStep();
                       int weaponX = this.posX2 + shiftX + this.craftTicks * this.facing;
                       int weaponY = this.posY2 - blockTable[0][0][2] + headBank.slots[blockTable[0][0][0]].offsetY - 12 + bob + this.craftCount;
                       Draw.drawSprite(canvas, spriteId, weaponX, weaponY, 2, 17);
                       int handSprite = this.selectIndex();
                       int handX = this.posX2 + this.adjustHigh * this.facing;
                       int handY = this.posY2 - Draw.spriteHeight(this.getKindHeight()) - 8 + bob + this.adjustLow;
                       Draw.drawSprite(canvas, handSprite, handX, handY, 2, 33);
                    }
                 } else {
                    int bob;
                    if(this.state2 != 1 && this.state2 != 6) {
                       if(this.state2 != 2 && this.state2 != 10) {
                          bob = 0;
                       } else {
                          bob = GameCanvas.frameCount % 6 > 3 ? 1 : 0;
                       }
                    } else {
                       bob = GameCanvas.frameCount % 20 > 12 ? 1 : 0;
                    }

                    int shiftX = 0;
                    if(this.state2 == 3) {
                       shiftX = this.facing * -5;
                    }

                    if(this.facing == 1) {
                       if(this.state2 == 3) {
                          Draw.drawSprite(canvas, 2057, this.posX2, this.posY2 + 2, 0, 33);
                       } else if(!this.hasPet) {
                          Draw.drawSprite(canvas, bob == 0?2056:2055, this.posX2, this.posY2, 0, 33);
                       } else {
                          Draw.drawSprite(canvas, 2057, this.posX2, this.posY2, 0, 33);
                       }

                       // Bonus frames appear only in state 2, at x - 25 when facing 1 and at x +
                       // 25 when mirrored.
                       if(this.state2 == 2 && bonusIds != null) {
                          Draw.drawSprite(canvas, bonusIds[this.actionMode], this.posX2 - 25, this.posY2 - 2, 0, 33);
                       }

                       // The pet offset (x - 3, y - 1) applies only on the facing-1 side. The
                       // mirrored side below places weapon and hand without it, though its body
                       // sprite still depends on hasPet.
                       if(!this.hasPet) {
                          spriteId = this.nextStep();
                          int weaponX = this.posX2 + shiftX + this.craftTicks * this.facing;
                          int weaponY = this.posY2 - blockTable[0][0][2] + headBank.slots[blockTable[0][0][0]].offsetY - 12 + bob + this.craftCount;
                          Draw.drawSprite(canvas, spriteId, weaponX, weaponY, 0, 17);
                          int handSprite = this.selectIndex();
                          int handX = this.posX2 + this.adjustHigh * this.facing;
                          int handY = this.posY2 - Draw.spriteHeight(this.getKindHeight()) - 8 + bob + this.adjustLow;
                          Draw.drawSprite(canvas, handSprite, handX, handY, 0, 33);
                       } else {
                          spriteId = this.nextStep();
                          int weaponX = this.posX2 + shiftX + this.craftTicks * this.facing - 3;
                          int weaponY = this.posY2 - 1 - blockTable[0][0][2] + headBank.slots[blockTable[0][0][0]].offsetY - 12 + bob + this.craftCount;
                          Draw.drawSprite(canvas, spriteId, weaponX, weaponY, 0, 17);
                          int handSprite = this.selectIndex();
                          int handX = this.posX2 - 3 + this.adjustHigh * this.facing;
                          int handY = this.posY2 - 1 - Draw.spriteHeight(this.getKindHeight()) - 8 + bob + this.adjustLow;
                          Draw.drawSprite(canvas, handSprite, handX, handY, 0, 33);
                       }
                    } else {
                       if(this.state2 == 3) {
                          Draw.drawSprite(canvas, 2057, this.posX2, this.posY2 + 2, 2, 33);
                       } else if(!this.hasPet) {
                          Draw.drawSprite(canvas, bob == 0?2056:2055, this.posX2, this.posY2, 2, 33);
                       } else {
                          Draw.drawSprite(canvas, 2057, this.posX2, this.posY2, 2, 33);
                       }

                       if(this.state2 == 2 && bonusIds != null) {
                          Draw.drawSprite(canvas, bonusIds[this.actionMode], this.posX2 + 25, this.posY2 - 2, 2, 33);
                       }

                       spriteId = this.nextStep();
                       int weaponX = this.posX2 + shiftX + this.craftTicks * this.facing;
                       int weaponY = this.posY2 - blockTable[0][0][2] + headBank.slots[blockTable[0][0][0]].offsetY - 12 + bob + this.craftCount;
                       Draw.drawSprite(canvas, spriteId, weaponX, weaponY, 2, 17);
                       int handSprite = this.selectIndex();
                       int handX = this.posX2 + this.adjustHigh * this.facing;
                       int handY = this.posY2 - Draw.spriteHeight(this.getKindHeight()) - 8 + bob + this.adjustLow;
                       Draw.drawSprite(canvas, handSprite, handX, handY, 2, 33);
                    }
                 }
              } else if(this.slots[4].definition.id == 524) {
                 if(this.slots[4].atk < 2) {
                    int bob;
                    if(this.state2 != 1 && this.state2 != 6) {
                       if(this.state2 != 2 && this.state2 != 10) {
                          bob = 0;
                       } else {
                          bob = GameCanvas.frameCount % 6 > 3 ? 1 : 0;
                       }
                    } else {
                       bob = GameCanvas.frameCount % 20 > 12 ? 1 : 0;
                    }

                    int shiftX = 0;
                    if(this.state2 == 3) {
                       shiftX = this.facing * -5;
                    }

                    if(this.facing == 1) {
                       if(this.state2 == 3) {
                          Draw.drawSprite(canvas, 2066, this.posX2, this.posY2 + 2, 0, 33);
                       } else {
                          Draw.drawSprite(canvas, bob == 0?2064:2065, this.posX2, this.posY2, 0, 33);
                       }

                       spriteId = this.nextStep();
                       int weaponX = this.posX2 + shiftX + this.craftTicks * this.facing;
                       int weaponY = this.posY2 - blockTable[0][0][2] + headBank.slots[blockTable[0][0][0]].offsetY - 12 + bob + this.craftCount;
                       Draw.drawSprite(canvas, spriteId, weaponX, weaponY, 0, 17);
                       int handSprite = this.selectIndex();
                       int handX = this.posX2 + this.adjustHigh * this.facing;
                       int handY = this.posY2 - Draw.spriteHeight(this.getKindHeight()) - 8 + bob + this.adjustLow;
                       Draw.drawSprite(canvas, handSprite, handX, handY, 0, 33);
                    } else {
                       if(this.state2 == 3) {
                          Draw.drawSprite(canvas, 2066, this.posX2, this.posY2 + 2, 2, 33);
                       } else {
                          Draw.drawSprite(canvas, bob == 0?2064:2065, this.posX2, this.posY2, 2, 33);
                       }

                       spriteId = this.nextStep();
                       int weaponX = this.posX2 + shiftX + this.craftTicks * this.facing;
                       int weaponY = this.posY2 - blockTable[0][0][2] + headBank.slots[blockTable[0][0][0]].offsetY - 12 + bob + this.craftCount;
                       Draw.drawSprite(canvas, spriteId, weaponX, weaponY, 2, 17);
                       int handSprite = this.selectIndex();
                       int handX = this.posX2 + this.adjustHigh * this.facing;
                       int handY = this.posY2 - Draw.spriteHeight(this.getKindHeight()) - 8 + bob + this.adjustLow;
                       Draw.drawSprite(canvas, handSprite, handX, handY, 2, 33);
                    }
                 } else if(this.slots[4].atk >= 2 && this.slots[4].atk < 4) {
                    int[] menuIds = this.getMenuIds();
                    if(menuIds != null) {
                       ++this.actionMode;
                       if(this.actionMode >= menuIds.length) {
                          this.actionMode = 0;
                       }
                    }

                    int bob;
                    if(this.state2 != 1 && this.state2 != 6) {
                       if(this.state2 != 2 && this.state2 != 10) {
                          bob = 0;
                       } else {
                          bob = GameCanvas.frameCount % 6 > 3 ? 1 : 0;
                       }
                    } else {
                       bob = GameCanvas.frameCount % 20 > 12 ? 1 : 0;
                    }

                    int shiftX = 0;
                    if(this.state2 == 3) {
                       shiftX = this.facing * -5;
                    }

                    if(this.facing == 1) {
                       if(this.state2 == 3) {
                          Draw.drawSprite(canvas, 2070, this.posX2, this.posY2 + 2, 0, 33);
                       } else if(this.state2 == 4) {
                          Draw.drawSprite(canvas, bob == 0?2068:2069, this.posX2, this.posY2, 0, 33);
                       } else if(this.state2 != 2 && this.state2 != 10) {
                          // States other than 1, 2, 3, 4, 6 and 10 draw no body sprite here, only
                          // weapon and hand.
                          if(this.state2 == 1 || this.state2 == 6) {
                             Draw.drawSprite(canvas, bob == 0?2068:2069, this.posX2, this.posY2, 0, 33);
                          }
                       } else {
                          Draw.drawSprite(canvas, bob == 0?2068:2069, this.posX2, this.posY2, 0, 33);
                       }

                       spriteId = this.nextStep();
                       int weaponX = this.posX2 + shiftX + this.craftTicks * this.facing;
                       int weaponY = this.posY2 - blockTable[0][0][2] + headBank.slots[blockTable[0][0][0]].offsetY - 12 + bob + this.craftCount;
                       Draw.drawSprite(canvas, spriteId, weaponX, weaponY, 0, 17);
                       int handSprite = this.selectIndex();
                       int handX = this.posX2 + this.adjustHigh * this.facing;
                       int handY = this.posY2 - Draw.spriteHeight(this.getKindHeight()) - 8 + bob + this.adjustLow;
                       Draw.drawSprite(canvas, handSprite, handX, handY, 0, 33);
                    } else {
                       if(this.state2 == 3) {
                          Draw.drawSprite(canvas, 2070, this.posX2, this.posY2 + 2, 2, 33);
                       }

                       if(this.state2 == 4) {
                          Draw.drawSprite(canvas, bob == 0?2068:2069, this.posX2, this.posY2, 2, 33);
                       } else if(this.state2 != 2 && this.state2 != 10) {
                          if(this.state2 == 1 || this.state2 == 6) {
                             Draw.drawSprite(canvas, bob == 0?2068:2069, this.posX2, this.posY2, 2, 33);
                          }
                       } else {
                          Draw.drawSprite(canvas, bob == 0?2068:2069, this.posX2, this.posY2, 2, 33);
                       }

                       spriteId = this.nextStep();
                       int weaponX = this.posX2 + shiftX + this.craftTicks * this.facing;
                       int weaponY = this.posY2 - blockTable[0][0][2] + headBank.slots[blockTable[0][0][0]].offsetY - 12 + bob + this.craftCount;
                       Draw.drawSprite(canvas, spriteId, weaponX, weaponY, 2, 17);
                       int handSprite = this.selectIndex();
                       int handX = this.posX2 + this.adjustHigh * this.facing;
                       int handY = this.posY2 - Draw.spriteHeight(this.getKindHeight()) - 8 + bob + this.adjustLow;
                       Draw.drawSprite(canvas, handSprite, handX, handY, 2, 33);
                    }
                 } else {
                    // Reached for atk 4 and up. Two copies of the current menuIds frame flank the
                    // body: at x + 15 and x - 27 when facing 1, or at (x + 13, y - 17) and (x -
                    // 24, y + 2) in state 3. The mirrored side uses x - 15 and x + 27.
                    int[] menuIds = this.getMenuIds();
                    if(menuIds != null) {
                       ++this.actionMode;
                       if(this.actionMode >= menuIds.length) {
                          this.actionMode = 0;
                       }
                    }

                    int bob;
                    if(this.state2 != 1 && this.state2 != 6) {
                       if(this.state2 != 2 && this.state2 != 10) {
                          bob = 0;
                       } else {
                          bob = GameCanvas.frameCount % 6 > 3 ? 1 : 0;
                       }
                    } else {
                       bob = GameCanvas.frameCount % 20 > 12 ? 1 : 0;
                    }

                    int shiftX = 0;
                    if(this.state2 == 3) {
                       shiftX = this.facing * -5;
                    }

                    if(this.facing == 1) {
                       if(this.state2 == 3) {
                          Draw.drawSprite(canvas, 2070, this.posX2, this.posY2 + 2, 0, 33);
                          Draw.drawSprite(canvas, menuIds[this.actionMode], this.posX2 + 13, this.posY2 - 17, 0, 33);
                          Draw.drawSprite(canvas, menuIds[this.actionMode], this.posX2 - 24, this.posY2 + 2, 0, 33);
                       } else if(this.state2 == 4) {
                          Draw.drawSprite(canvas, bob == 0?2068:2069, this.posX2, this.posY2, 0, 33);
                          Draw.drawSprite(canvas, menuIds[this.actionMode], this.posX2 + 15, this.posY2, 0, 33);
                          Draw.drawSprite(canvas, menuIds[this.actionMode], this.posX2 - 27, this.posY2, 0, 33);
                       } else if(this.state2 != 2 && this.state2 != 10) {
                          if(this.state2 == 1 || this.state2 == 6) {
                             Draw.drawSprite(canvas, bob == 0?2068:2069, this.posX2, this.posY2, 0, 33);
                             Draw.drawSprite(canvas, menuIds[this.actionMode], this.posX2 + 15, this.posY2, 0, 33);
                             Draw.drawSprite(canvas, menuIds[this.actionMode], this.posX2 - 27, this.posY2, 0, 33);
                          }
                       } else {
                          Draw.drawSprite(canvas, bob == 0?2068:2069, this.posX2, this.posY2, 0, 33);
                          Draw.drawSprite(canvas, menuIds[this.actionMode], this.posX2 + 15, this.posY2, 0, 33);
                          Draw.drawSprite(canvas, menuIds[this.actionMode], this.posX2 - 27, this.posY2, 0, 33);
                       }

                       spriteId = this.nextStep();
                       int weaponX = this.posX2 + shiftX + this.craftTicks * this.facing;
                       int weaponY = this.posY2 - blockTable[0][0][2] + headBank.slots[blockTable[0][0][0]].offsetY - 12 + bob + this.craftCount;
                       Draw.drawSprite(canvas, spriteId, weaponX, weaponY, 0, 17);
                       int handSprite = this.selectIndex();
                       int handX = this.posX2 + this.adjustHigh * this.facing;
                       int handY = this.posY2 - Draw.spriteHeight(this.getKindHeight()) - 8 + bob + this.adjustLow;
                       Draw.drawSprite(canvas, handSprite, handX, handY, 0, 33);
                    } else {
                       if(this.state2 == 3) {
                          Draw.drawSprite(canvas, 2070, this.posX2, this.posY2 + 2, 2, 33);
                          Draw.drawSprite(canvas, menuIds[this.actionMode], this.posX2 - 12, this.posY2 - 17, 2, 33);
                          Draw.drawSprite(canvas, menuIds[this.actionMode], this.posX2 + 25, this.posY2 + 3, 2, 33);
                       }

                       if(this.state2 == 4) {
                          Draw.drawSprite(canvas, bob == 0?2068:2069, this.posX2, this.posY2, 2, 33);
                          Draw.drawSprite(canvas, menuIds[this.actionMode], this.posX2 - 15, this.posY2, 2, 33);
                          Draw.drawSprite(canvas, menuIds[this.actionMode], this.posX2 + 27, this.posY2, 2, 33);
                       } else if(this.state2 != 2 && this.state2 != 10) {
                          if(this.state2 == 1 || this.state2 == 6) {
                             Draw.drawSprite(canvas, bob == 0?2068:2069, this.posX2, this.posY2, 2, 33);
                             Draw.drawSprite(canvas, menuIds[this.actionMode], this.posX2 - 15, this.posY2, 2, 33);
                             Draw.drawSprite(canvas, menuIds[this.actionMode], this.posX2 + 27, this.posY2, 2, 33);
                          }
                       } else {
                          Draw.drawSprite(canvas, bob == 0?2068:2069, this.posX2, this.posY2, 2, 33);
                          Draw.drawSprite(canvas, menuIds[this.actionMode], this.posX2 - 15, this.posY2, 2, 33);
                          Draw.drawSprite(canvas, menuIds[this.actionMode], this.posX2 + 27, this.posY2, 2, 33);
                       }

                       spriteId = this.nextStep();
                       int weaponX = this.posX2 + shiftX + this.craftTicks * this.facing;
                       int weaponY = this.posY2 - blockTable[0][0][2] + headBank.slots[blockTable[0][0][0]].offsetY - 12 + bob + this.craftCount;
                       Draw.drawSprite(canvas, spriteId, weaponX, weaponY, 2, 17);
                       int handSprite = this.selectIndex();
                       int handX = this.posX2 + this.adjustHigh * this.facing;
                       int handY = this.posY2 - Draw.spriteHeight(this.getKindHeight()) - 8 + bob + this.adjustLow;
                       Draw.drawSprite(canvas, handSprite, handX, handY, 2, 33);
                    }
                 }
              }
           } else if(this.hasShield) {
              // actionIndex steps once per paint and wraps to 0 at the length of hintIds.
              int[] hintIds = this.hintSprites();
              if(hintIds != null) {
                 ++this.actionIndex;
                 if(this.actionIndex >= hintIds.length) {
                    this.actionIndex = 0;
                 }
              }

              // In states 2 and 10, animTick % 12 remainders 0–3, 4–6, 7–9 and 10–11 give
              // attackFrame 0, 1, 2, 3 with bob 0, 2, 4, 2. For example, at tick 8 the body is
              // drawn at posY2 - 4, because this branch subtracts bob. In states 1 and 6,
              // attackFrame is 1 for remainders 13–19 of 20 and bob becomes -1. Other states keep
              // the previous attackFrame and use bob 0.
              int bob;
              if(this.state2 != 1 && this.state2 != 6) {
                 if(this.state2 != 2 && this.state2 != 10) {
                    bob = 0;
                 } else if(GameCanvas.frameCount % 12 <= 3) {
                    this.attackFrame = 0;
                    bob = 0;
                 } else if(GameCanvas.frameCount % 12 <= 6) {
                    this.attackFrame = 1;
                    bob = 2;
                 } else if(GameCanvas.frameCount % 12 <= 9) {
                    this.attackFrame = 2;
                    bob = 4;
                 } else {
                    this.attackFrame = 3;
                    bob = 2;
                 }
              } else {
                 this.attackFrame = GameCanvas.frameCount % 20 > 12?1:0;
                 bob = -this.attackFrame;
              }

              // attackFrame indexes these tables and attackFrames. This method only assigns it 0
              // to 3, so each of them needs at least four entries.
              int[] rapierFrames = new int[]{2050, 2053, 2049, 2052};
              int[] clawFrames = new int[]{2075, 2078, 2074, 2079};
              int[] sparkYRight = new int[]{this.posY2 - 22, this.posY2 - 23, this.posY2 - 22, this.posY2 - 23};
              int[] sparkYLeft = new int[]{this.posY2 - 22, this.posY2 - 23, this.posY2 - 22, this.posY2 - 22};
              int lift;
              int shiftX;
              // State 3 shifts weapon and hand 5 px against the facing and applies lift = 5; other
              // states shift them 3 px. Unlike the autoEnabled branch, handX here also includes
              // shiftX.
              if(this.state2 == 3) {
                 shiftX = this.facing * -5;
                 lift = 5;
              } else {
                 shiftX = this.facing * -3;
                 lift = 0;
              }

              if(this.slots[4].definition.id == 523) {
                 if(this.facing == 1) {
                    spriteId = backBank.slots[blockTable[this.actionState][3][0]].spriteId;
                    // The back layer is drawn first so the body sprite covers it. It sits 10 px
                    // above its position in the plain path.
                    Draw.drawSprite(canvas, spriteId, this.posX2 + blockTable[this.actionState][3][1] + backBank.slots[blockTable[this.actionState][3][0]].offsetX, this.posY2 - blockTable[this.actionState][3][2] + backBank.slots[blockTable[this.actionState][3][0]].offsetY - 10, 0, 0);
                    if(this.state2 == 3) {
                       Draw.drawSprite(canvas, 2051, this.posX2, this.posY2, 0, 33);
                    } else if(this.state2 == 4) {
                       Draw.drawSprite(canvas, 2052, this.posX2, this.posY2, 0, 33);
                    } else if(this.state2 != 1 && this.state2 != 6) {
                       if(this.state2 == 2 || this.state2 == 10) {
                          Draw.drawSprite(canvas, rapierFrames[this.attackFrame], this.posX2, this.posY2 - bob, 0, 33);
                       }
                    } else {
                       Draw.drawSprite(canvas, this.attackFrame == 0?2047:2048, this.posX2, this.posY2, 0, 33);
                    }

                    spriteId = this.nextStep();
                    int weaponX = this.posX2 + shiftX + this.craftTicks * this.facing;
                    int weaponY = this.posY2 - blockTable[0][0][2] + headBank.slots[blockTable[0][0][0]].offsetY - 12 - lift - bob + this.craftCount;
                    Draw.drawSprite(canvas, spriteId, weaponX, weaponY, 0, 17);
                    int handSprite = this.selectIndex();
                    int handX = this.posX2 + shiftX + this.adjustHigh * this.facing;
                    int handY = this.posY2 - Draw.spriteHeight(this.getKindHeight()) - 9 - lift - bob + this.adjustLow;
                    Draw.drawSprite(canvas, handSprite, handX, handY, 0, 33);
                 } else {
                    Draw.drawSprite(canvas, backBank.slots[blockTable[this.actionState][3][0]].spriteId, this.posX2 - blockTable[this.actionState][3][1] - backBank.slots[blockTable[this.actionState][3][0]].offsetX, this.posY2 - blockTable[this.actionState][3][2] + backBank.slots[blockTable[this.actionState][3][0]].offsetY - 10, 2, 24);
                    if(this.state2 == 3) {
                       Draw.drawSprite(canvas, 2051, this.posX2, this.posY2, 2, 33);
                    } else if(this.state2 == 4) {
                       Draw.drawSprite(canvas, 2052, this.posX2, this.posY2, 2, 33);
                    } else if(this.state2 != 1 && this.state2 != 6) {
                       if(this.state2 == 2 || this.state2 == 10) {
                          Draw.drawSprite(canvas, rapierFrames[this.attackFrame], this.posX2, this.posY2 - bob, 2, 33);
                       }
                    } else {
                       Draw.drawSprite(canvas, this.attackFrame == 0?2047:2048, this.posX2, this.posY2, 2, 33);
                    }

                    spriteId = this.nextStep();
                    int weaponX = this.posX2 + shiftX + this.craftTicks * this.facing;
                    int weaponY = this.posY2 - blockTable[0][0][2] + headBank.slots[blockTable[0][0][0]].offsetY - 12 - lift - bob + this.craftCount;
                    Draw.drawSprite(canvas, spriteId, weaponX, weaponY, 2, 17);
                    int handSprite = this.selectIndex();
                    int handX = this.posX2 + shiftX + this.adjustHigh * this.facing;
                    int handY = this.posY2 - Draw.spriteHeight(this.getKindHeight()) - 9 - lift - bob + this.adjustLow;
                    Draw.drawSprite(canvas, handSprite, handX, handY, 2, 33);
                 }
              } else if(this.slots[4].definition.id == 443) {
                 if(this.slots[4].atk >= 3) {
                    if(this.facing == 1) {
                       spriteId = backBank.slots[blockTable[this.actionState][3][0]].spriteId;
                       Draw.drawSprite(canvas, spriteId, this.posX2 + blockTable[this.actionState][3][1] + backBank.slots[blockTable[this.actionState][3][0]].offsetX, this.posY2 - blockTable[this.actionState][3][2] + backBank.slots[blockTable[this.actionState][3][0]].offsetY - 10, 0, 0);
                       if(this.state2 == 3) {
                          Draw.drawSprite(canvas, 2077, this.posX2, this.posY2, 0, 33);
                          // sparkSheet is read as 3×3 cells stacked vertically, and frameCounter
                          // picks the cell. For example, frame 2 reads source rows 6 to 8.
                          canvas.drawImageRegion(GameScreen.sparkSheet, 0, this.frameCounter * 3, 3, 3, 0, this.posX2 + 21, this.posY2 - 30, 0);
                       } else if(this.state2 == 4) {
                          Draw.drawSprite(canvas, 2076, this.posX2, this.posY2, 0, 33);
                          canvas.drawImageRegion(GameScreen.sparkSheet, 0, this.frameCounter * 3, 3, 3, 0, this.posX2 + 21, this.posY2 - 19, 0);
                       } else if(this.state2 != 1 && this.state2 != 6) {
                          if(this.state2 == 2 || this.state2 == 10) {
                             Draw.drawSprite(canvas, clawFrames[this.attackFrame], this.posX2, this.posY2 - bob, 0, 33);
                             canvas.drawImageRegion(GameScreen.sparkSheet, 0, this.frameCounter * 3, 3, 3, 0, this.posX2 + 21, sparkYRight[this.attackFrame], 0);
                          }
                       } else {
                          Draw.drawSprite(canvas, this.attackFrame == 0?2073:2072, this.posX2, this.posY2, 0, 33);
                          canvas.drawImageRegion(GameScreen.sparkSheet, 0, this.frameCounter * 3, 3, 3, 0, this.posX2 + 21, this.posY2 - 19, 0);
                       }

                       spriteId = this.nextStep();
                       int weaponX = this.posX2 + shiftX + this.craftTicks * this.facing;
                       int weaponY = this.posY2 - blockTable[0][0][2] + headBank.slots[blockTable[0][0][0]].offsetY - 12 - lift - bob + this.craftCount;
                       Draw.drawSprite(canvas, spriteId, weaponX, weaponY, 0, 17);
                       int handSprite = this.selectIndex();
                       int handX = this.posX2 + shiftX + this.adjustHigh * this.facing;
                       int handY = this.posY2 - Draw.spriteHeight(this.getKindHeight()) - 9 - lift - bob + this.adjustLow;
                       Draw.drawSprite(canvas, handSprite, handX, handY, 0, 33);
                    } else {
                       Draw.drawSprite(canvas, backBank.slots[blockTable[this.actionState][3][0]].spriteId, this.posX2 - blockTable[this.actionState][3][1] - backBank.slots[blockTable[this.actionState][3][0]].offsetX, this.posY2 - blockTable[this.actionState][3][2] + backBank.slots[blockTable[this.actionState][3][0]].offsetY - 10, 2, 24);
                       if(this.state2 == 3) {
                          Draw.drawSprite(canvas, 2077, this.posX2, this.posY2, 2, 33);
                          canvas.drawImageRegion(GameScreen.sparkSheet, 0, this.frameCounter * 3, 3, 3, 0, this.posX2 - 23, this.posY2 - 30, 0);
                       } else if(this.state2 == 4) {
                          Draw.drawSprite(canvas, 2076, this.posX2, this.posY2, 2, 33);
                          canvas.drawImageRegion(GameScreen.sparkSheet, 0, this.frameCounter * 3, 3, 3, 0, this.posX2 - 24, this.posY2 - 20, 0);
                       } else if(this.state2 != 1 && this.state2 != 6) {
                          if(this.state2 == 2 || this.state2 == 10) {
                             Draw.drawSprite(canvas, clawFrames[this.attackFrame], this.posX2, this.posY2 - bob, 2, 33);
                             canvas.drawImageRegion(GameScreen.sparkSheet, 0, this.frameCounter * 3, 3, 3, 0, this.posX2 - 24, sparkYLeft[this.attackFrame], 0);
                          }
                       } else {
                          Draw.drawSprite(canvas, this.attackFrame == 0?2073:2072, this.posX2, this.posY2, 2, 33);
                          canvas.drawImageRegion(GameScreen.sparkSheet, 0, this.frameCounter * 3, 3, 3, 0, this.posX2 - 24, this.posY2 - 20, 0);
                       }

                       spriteId = this.nextStep();
                       int weaponX = this.posX2 + shiftX + this.craftTicks * this.facing;
                       int weaponY = this.posY2 - blockTable[0][0][2] + headBank.slots[blockTable[0][0][0]].offsetY - 12 - lift - bob + this.craftCount;
                       Draw.drawSprite(canvas, spriteId, weaponX, weaponY, 2, 17);
                       int handSprite = this.selectIndex();
                       int handX = this.posX2 + shiftX + this.adjustHigh * this.facing;
                       int handY = this.posY2 - Draw.spriteHeight(this.getKindHeight()) - 9 - lift - bob + this.adjustLow;
                       Draw.drawSprite(canvas, handSprite, handX, handY, 2, 33);
                    }
                 } else if(this.facing == 1) {
                    spriteId = backBank.slots[blockTable[this.actionState][3][0]].spriteId;
                    Draw.drawSprite(canvas, spriteId, this.posX2 + blockTable[this.actionState][3][1] + backBank.slots[blockTable[this.actionState][3][0]].offsetX, this.posY2 - blockTable[this.actionState][3][2] + backBank.slots[blockTable[this.actionState][3][0]].offsetY - 10, 0, 0);
                    if(this.state2 == 3) {
                       Draw.drawSprite(canvas, 1716, this.posX2, this.posY2, 0, 33);
                    } else if(this.state2 == 4) {
                       Draw.drawSprite(canvas, 1717, this.posX2, this.posY2, 0, 33);
                    } else if(this.state2 != 1 && this.state2 != 6) {
                       if(this.state2 == 2 || this.state2 == 10) {
                          Draw.drawSprite(canvas, this.attackFrames[this.attackFrame], this.posX2, this.posY2 - bob, 0, 33);
                       }
                    } else {
                       Draw.drawSprite(canvas, this.attackFrame == 0?1712:1713, this.posX2, this.posY2, 0, 33);
                    }

                    spriteId = this.nextStep();
                    int weaponX = this.posX2 + shiftX + this.craftTicks * this.facing;
                    int weaponY = this.posY2 - blockTable[0][0][2] + headBank.slots[blockTable[0][0][0]].offsetY - 12 - lift - bob + this.craftCount;
                    Draw.drawSprite(canvas, spriteId, weaponX, weaponY, 0, 17);
                    int handSprite = this.selectIndex();
                    int handX = this.posX2 + shiftX + this.adjustHigh * this.facing;
                    int handY = this.posY2 - Draw.spriteHeight(this.getKindHeight()) - 9 - lift - bob + this.adjustLow;
                    Draw.drawSprite(canvas, handSprite, handX, handY, 0, 33);
                 } else {
                    Draw.drawSprite(canvas, backBank.slots[blockTable[this.actionState][3][0]].spriteId, this.posX2 - blockTable[this.actionState][3][1] - backBank.slots[blockTable[this.actionState][3][0]].offsetX, this.posY2 - blockTable[this.actionState][3][2] + backBank.slots[blockTable[this.actionState][3][0]].offsetY - 10, 2, 24);
                    if(this.state2 == 3) {
                       Draw.drawSprite(canvas, 1716, this.posX2, this.posY2, 2, 33);
                    } else if(this.state2 == 4) {
                       Draw.drawSprite(canvas, 1717, this.posX2, this.posY2, 2, 33);
                    } else if(this.state2 != 1 && this.state2 != 6) {
                       if(this.state2 == 2 || this.state2 == 10) {
                          Draw.drawSprite(canvas, this.attackFrames[this.attackFrame], this.posX2, this.posY2 - bob, 2, 33);
                       }
                    } else {
                       Draw.drawSprite(canvas, this.attackFrame == 0?1712:1713, this.posX2, this.posY2, 2, 33);
                    }

                    spriteId = this.nextStep();
                    int weaponX = this.posX2 + shiftX + this.craftTicks * this.facing;
                    int weaponY = this.posY2 - blockTable[0][0][2] + headBank.slots[blockTable[0][0][0]].offsetY - 12 - lift - bob + this.craftCount;
                    Draw.drawSprite(canvas, spriteId, weaponX, weaponY, 2, 17);
                    int handSprite = this.selectIndex();
                    int handX = this.posX2 + shiftX + this.adjustHigh * this.facing;
                    int handY = this.posY2 - Draw.spriteHeight(this.getKindHeight()) - 9 - lift - bob + this.adjustLow;
                    Draw.drawSprite(canvas, handSprite, handX, handY, 2, 33);
                 }
              }
           } else if(this.facing == 1) {
              // crossbow held while airborne
              if(this.airborne && !this.autoEnabled && !this.hasShield) {
                 if(this.slots[4].definition.id == 485) {
                    if(this.slots[4].atk <= 1) {
                       Draw.drawSprite(canvas, 1800, this.labelX, this.cursor, 2, 33);
                    } else {
                       Draw.drawSprite(canvas, 2063, this.labelX, this.cursor, 2, 33);
                    }
                 } else if(this.slots[4].definition.id == 524) {
                    if(this.slots[4].atk <= 1) {
                       Draw.drawSprite(canvas, 2067, this.labelX, this.cursor, 2, 33);
                    } else {
                       Draw.drawSprite(canvas, 2071, this.labelX, this.cursor, 2, 33);
                    }
                 }
              }

              // Frame 0 sits at x - 14, frame 2 at x - 25, and any other frame at x - 22. The
              // mirrored side uses x - 7 for every frame.
              if(effectIds != null) {
                 if(this.chatLines == 0) {
                    Draw.drawSprite(canvas, effectIds[this.chatLines], this.posX2 - 14, this.posY2 - 18, 0, 20);
                 } else if(this.chatLines != 1 && this.chatLines == 2) {
                    Draw.drawSprite(canvas, effectIds[this.chatLines], this.posX2 - 25, this.posY2 - 18, 0, 20);
                 } else {
                    Draw.drawSprite(canvas, effectIds[this.chatLines], this.posX2 - 22, this.posY2 - 18, 0, 20);
                 }
              }

              // Layer order is back, body, icons (outside state 2), head, front, then the
              // state-dependent icons and badge. Each later sprite covers the earlier ones, so
              // reordering changes what shows through.
              spriteId = backBank.slots[blockTable[this.actionState][3][0]].spriteId;
              Draw.drawSprite(canvas, spriteId, this.posX2 + blockTable[this.actionState][3][1] + backBank.slots[blockTable[this.actionState][3][0]].offsetX, this.posY2 - blockTable[this.actionState][3][2] + backBank.slots[blockTable[this.actionState][3][0]].offsetY, 0, 0);
              spriteId = bodyBank.slots[blockTable[this.actionState][1][0]].spriteId;
              Draw.drawSprite(canvas, spriteId, this.posX2 + blockTable[this.actionState][1][1] + bodyBank.slots[blockTable[this.actionState][1][0]].offsetX, this.posY2 - blockTable[this.actionState][1][2] + bodyBank.slots[blockTable[this.actionState][1][0]].offsetY, 0, 0);
              // Outside state 2, drawIcons runs twice: here at x + 7 beneath the head, and again
              // below at x - 7 over the front layer.
              if(this.state2 != 2) {
                 this.drawIcons(canvas, this.posX2 + 7, this.posY2 - 2);
              }

              spriteId = headBank.slots[blockTable[this.actionState][0][0]].spriteId;
              Draw.drawSprite(canvas, spriteId, this.posX2 + blockTable[this.actionState][0][1] + headBank.slots[blockTable[this.actionState][0][0]].offsetX, this.posY2 - blockTable[this.actionState][0][2] + headBank.slots[blockTable[this.actionState][0][0]].offsetY, 0, 0);
              spriteId = frontBank.slots[blockTable[this.actionState][2][0]].spriteId;
              Draw.drawSprite(canvas, spriteId, this.posX2 + blockTable[this.actionState][2][1] + frontBank.slots[blockTable[this.actionState][2][0]].offsetX, this.posY2 - blockTable[this.actionState][2][2] + frontBank.slots[blockTable[this.actionState][2][0]].offsetY, 0, 0);
              if(this.state2 == 2) {
                 this.drawSprites(canvas, this.posX2 - 14, this.posY2 - 2);
                 this.drawBadgeIcon(canvas, this.posX2 + 7, this.posY2 - 1);
              } else {
                 this.drawIcons(canvas, this.posX2 - 7, this.posY2 - 2);
                 this.drawBadgeIcon(canvas, this.posX2 + 11, this.posY2 - 2);
              }
           } else {
              // crossbow held while airborne
              if(this.airborne && !this.autoEnabled && !this.hasShield) {
                 if(this.slots[4].definition.id == 485) {
                    if(this.slots[4].atk <= 1) {
                       Draw.drawSprite(canvas, 1800, this.labelX, this.cursor, 2, 33);
                    } else {
                       Draw.drawSprite(canvas, 2063, this.labelX, this.cursor, 2, 33);
                    }
                 } else if(this.slots[4].definition.id == 524) {
                    if(this.slots[4].atk <= 1) {
                       Draw.drawSprite(canvas, 2067, this.labelX, this.cursor, 2, 33);
                    } else {
                       Draw.drawSprite(canvas, 2071, this.labelX, this.cursor, 2, 33);
                    }
                 }
              }

              if(effectIds != null) {
                 if(this.chatLines != 0) {}
                 Draw.drawSprite(canvas, effectIds[this.chatLines], this.posX2 - 7, this.posY2 - 18, 2, 20);
              }

              spriteId = backBank.slots[blockTable[this.actionState][3][0]].spriteId;
              // Mirrored layers subtract both the blockTable x offset and the slot offsetX. A
              // piece placed 4 px right of posX2 when facing 1 lands 4 px left of it here.
              Draw.drawSprite(canvas, spriteId, this.posX2 - blockTable[this.actionState][3][1] - backBank.slots[blockTable[this.actionState][3][0]].offsetX, this.posY2 - blockTable[this.actionState][3][2] + backBank.slots[blockTable[this.actionState][3][0]].offsetY, 2, 24);
              spriteId = bodyBank.slots[blockTable[this.actionState][1][0]].spriteId;
              Draw.drawSprite(canvas, spriteId, this.posX2 - blockTable[this.actionState][1][1] - bodyBank.slots[blockTable[this.actionState][1][0]].offsetX, this.posY2 - blockTable[this.actionState][1][2] + bodyBank.slots[blockTable[this.actionState][1][0]].offsetY, 2, 24);
              if(this.state2 != 2) {
                 this.drawIcons(canvas, this.posX2 - 7, this.posY2 - 2);
              }

              spriteId = headBank.slots[blockTable[this.actionState][0][0]].spriteId;
              Draw.drawSprite(canvas, spriteId, this.posX2 - blockTable[this.actionState][0][1] - headBank.slots[blockTable[this.actionState][0][0]].offsetX, this.posY2 - blockTable[this.actionState][0][2] + headBank.slots[blockTable[this.actionState][0][0]].offsetY, 2, 24);
              spriteId = frontBank.slots[blockTable[this.actionState][2][0]].spriteId;
              Draw.drawSprite(canvas, spriteId, this.posX2 - blockTable[this.actionState][2][1] - frontBank.slots[blockTable[this.actionState][2][0]].offsetX, this.posY2 - blockTable[this.actionState][2][2] + frontBank.slots[blockTable[this.actionState][2][0]].offsetY, 2, 24);
              if(this.state2 == 2) {
                 this.drawSprites(canvas, this.posX2 + 14, this.posY2 - 2);
                 this.drawBadgeIcon(canvas, this.posX2 - 3, this.posY2 - 2);
              } else {
                 this.drawIcons(canvas, this.posX2 + 5, this.posY2 - 2);
                 this.drawBadgeIcon(canvas, this.posX2 - 7, this.posY2 - 2);
              }
           }
        }

        // Drawn last, so it sits over the output of every branch, hidden and state 14 included, as
        // long as nothing above threw.
        if(this.hasOverlay) {
           Draw.drawSprite(canvas, 290, this.posX2, this.posY2, 0, 33);
        }
     } catch (Exception e) {
     }

   }

    // Cycles through the first four sprite ids on a 13-frame period
    private void drawSprites(ScaledCanvas canvas, int x, int y) {
        int[] ids = spritesForState();
        if (ids != null) {
            int xOffset = (facing == 1) ? 6 : 5;
            int yOffset = (facing == -1) ? 40 : 36;

            int frame = GameCanvas.frameCount % 13;

            if(frame > 9) {
                Draw.drawSprite(canvas, ids[0], x, y, xOffset, yOffset);
            } else if(frame > 6) {
                Draw.drawSprite(canvas, ids[1], x, y, xOffset, yOffset);
            } else if(frame > 3) {
                Draw.drawSprite(canvas, ids[2], x, y, xOffset, yOffset);
            } else {
                Draw.drawSprite(canvas, ids[3], x, y, xOffset, yOffset);
            }
        }
    }

    /**
     * Returns null when there is no shield, so callers must handle that case.
     */
    private int[] hintSprites() {
        if(hasShield) {
            return new int[]{2085, 2086, 2087, 2088};
        }

        return null;
    }
    /**
     * Returns null outside states 1, 2, 6, 10 and 11, or when no id from 425 to 427 matches. A
     * hostile player reads the item in slot 13, so wornItems needs at least 14 entries.
     * Otherwise the player uses selectedItem, where -1 means nothing is chosen.
     */
    private int[] spritesForState() {
        int[] ids = null;

        if(state2 == 6 || state2 == 1 || state2 == 2 || state2 == 10 || state2 == 11) {
            if(isHostile) {
                if(wornItems[13] != null) {
                    if(wornItems[13].definition.id == 425) {
                        ids = new int[]{1687, 1688, 1689, 1690, 1691};
                    } else if(wornItems[13].definition.id == 426) {
                        ids = new int[]{1682, 1683, 1684, 1685, 1686};
                    } else if(wornItems[13].definition.id == 427) {
                        ids = new int[]{1677, 1678, 1679, 1680, 1681};
                    }
                }
            } else if(selectedItem != -1) {
                if(selectedItem == 425) {
                    ids = new int[]{1687, 1688, 1689, 1690, 1691};
                } else if(selectedItem == 426) {
                    ids = new int[]{1682, 1683, 1684, 1685, 1686};
                } else if(selectedItem == 427) {
                    ids = new int[]{1677, 1678, 1679, 1680, 1681};
                }
            }
        }
        return ids;
    }

    public static int progressLevel() {
        // Threshold chain: 0 (<200), 1 (≥200), 2 (≥600), 3 (≥1500), 4 (≥4000)
        return lastIndex >= 4000 ? 4 : lastIndex >= 1500 ? 3 : lastIndex >= 600 ? 2 : lastIndex >= 200 ? 1 : 0;
    }

    /**
     * autoSteal and lastIndex keep their values across a reset.
     */
    public static void reset() {
        instance = null;
        hasPendingTarget = false;
        ready = false;
    }

    /**
     * Both edges count as inside, and the first matching rect ends the scan. An empty list gives
     * false.
     */
    private boolean isInsideArea() {
        int size = GameConfig.rects.size();
        boolean inside = false;
        for (int rectIndex = 0; rectIndex < size; rectIndex++) {
            Rect rect = (Rect) GameConfig.rects.elementAt(rectIndex);
            if (this.posX2 >= rect.x1 && this.posX2 <= rect.x2 && this.posY2 >= rect.y1 && this.posY2 <= rect.y2) {
                inside = true;
                break;
            }
        }
        return inside;
    }

    public static int countEmptyBackpack() {
        int count = 0;
        Card[] backpack = getInstance().backpack;
        for (int slot = 0; slot < backpack.length; slot++) {
            if (backpack[slot] == null) {
                count++;
            }
        }
        return count;
    }

    private static boolean isSpecialState() {
        return GameConfig.currentMapId == 1 || GameConfig.currentMapId == 27 || GameConfig.currentMapId == 72 || GameConfig.currentMapId == 10 || GameConfig.currentMapId == 17 || GameConfig.currentMapId == 22 || GameConfig.currentMapId == 32 || GameConfig.currentMapId == 38 || GameConfig.currentMapId == 43 || GameConfig.currentMapId == 48;
    }

    /**
     * A null boxItems reports zero free slots rather than failing.
     */
    public static int countEmptyEquipment() {
        Card[] items = getInstance().boxItems;
        if (items != null) {
            int count = 0;
            for (int slot = 0; slot < items.length; slot++) {
                if (items[slot] == null) {
                    count++;
                }
            }
            return count;
        }
        return 0;
    }

    /**
     * Any kind not listed keeps the default of 26. For example, a bodySlot of 4 gives 58.
     */
    private int getKindHeight() {
        short kind = this.bodySlot;
        int kindHeight = 26;
        if (kind == 4) {
            kindHeight = 58;
        } else if (kind == 6) {
            kindHeight = 86;
        } else if (kind == 8) {
            kindHeight = 114;
        } else if (kind == 9) {
            kindHeight = 123;
        } else if (kind == 17) {
            kindHeight = 353;
        } else if (kind == 19) {
            kindHeight = 379;
        } else if (kind == 21) {
            kindHeight = 405;
        } else if (kind == 30) {
            kindHeight = 484;
        } else if (kind == 33) {
            kindHeight = 518;
        } else if (kind == 35) {
            kindHeight = 544;
        } else if (kind == 37) {
            kindHeight = 571;
        } else if (kind == 39) {
            kindHeight = 810;
        } else if (kind == 43) {
            kindHeight = 982;
        } else if (kind == 95) {
            kindHeight = 1156;
        } else if (kind == 142) {
            kindHeight = 1360;
        } else if (kind == 155) {
            kindHeight = 1494;
        } else if (kind == 157) {
            kindHeight = 1519;
        }
        return kindHeight;
    }

    // Sets the draw offsets for the current head slot, adjusted by the item in slot 4, and returns the matching id.
    private int nextStep() {
        // Results leave in two ways: the returned id and the pair left in craftTicks and
        // craftCount. The pair ranges from -12 to 3 and -6 to -1 in the state 3 and pet tables,
        // and from -12 to 1 and -4 to 1 in the no-pet table.
        craftCount = 0;
        craftTicks = 0;
        // Only headSlot 113 leaves this value in place. Every other case, default included,
        // assigns its own id before its break.
        int recipe = 443;
        // state2 is tested before hasPet, so state 3 picks this table even when a pet is present.
        // state2 starts at 5, so a new Player reaches one of the other two tables.
        if (state2 == 3) {
            switch (this.headSlot) {
                // headSlot 2 and the default both return 33, but here headSlot 2 starts at 0, -3
                // while the default starts at 2, -5. An unknown headSlot is therefore drawn
                // differently from headSlot 2 in state 3.
                case 2:
                    craftTicks = 0;
                    craftCount = -3;
                    // slots[4] and its definition must be non-null before this method runs. slots
                    // starts as five null entries, so calling it earlier throws
                    // NullPointerException. Only ids 485 and 524 change the pair; 443, 523 and
                    // every other id leave the base pair as the case set it.
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        // Item 485 moves the pair by -2 and +1 in this table. For example,
                        // headSlot 2 goes from 0, -3 to -2, -2.
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            // Item 524 moves the pair by -7 and -1 in this table. For example,
                            // headSlot 2 goes from 0, -3 to -7, -4.
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 33;
                    break;
                case 11:
                    craftTicks = 0;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 147;
                    break;
                // headSlot 23 starts at 1, -4 and returns 427; headSlot 24 has the same pair but
                // returns 430. With 524 headSlot 23 becomes -6, -5.
                case 23:
                    craftTicks = 1;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 427;
                    break;
                case 24:
                    craftTicks = 1;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 430;
                    break;
                // headSlot 25 starts at 3, -4 and returns 433. With 485 it is 1, -3; with 524 it
                // is -4, -5.
                case 25:
                    craftTicks = 3;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 433;
                    break;
                case 26:
                    craftTicks = 0;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 436;
                    break;
                case 27:
                    craftTicks = 0;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 439;
                    break;
                case 28:
                    craftTicks = 0;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 442;
                    break;
                // headSlot 112 returns 148 while headSlot 11 returns 147, so ids cannot be derived
                // from headSlot order. Base pair 1, -4; with 485 it is -1, -3.
                case 112:
                    craftTicks = 1;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 148;
                    break;
                // headSlot 113 is the only case that assigns no id, so it returns the starting
                // value 443. The pair is -1, -3, becoming -3, -2 with item 485 or -8, -4 with item
                // 524.
                case 113:
                    craftTicks = -1;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    break;
                // headSlot 124 starts at 1, -4 and returns 1235. With item 524 that becomes -6,
                // -5.
                case 124:
                    craftTicks = 1;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1235;
                    break;
                // headSlot 125 starts at -1, -3 here. In the no-pet table it is -1, -2, one of the
                // cases that does not follow the usual shift between tables.
                case 125:
                    craftTicks = -1;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1237;
                    break;
                // headSlot 126 starts at -1, -4, the same pair as 127, but returns 1255 instead of
                // 1257. With 485 the pair is -3, -3.
                case 126:
                    craftTicks = -1;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1255;
                    break;
                // headSlot 127 shares 126's pair here, but in the no-pet table the two differ: -3,
                // -2 against -1, -2.
                case 127:
                    craftTicks = -1;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1257;
                    break;
                // headSlots 137 and 138 share the pair 0, -3 and return consecutive odd ids 1309
                // and 1311.
                case 137:
                    craftTicks = 0;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1309;
                    break;
                case 138:
                    craftTicks = 0;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1311;
                    break;
                // headSlot 139 returns 1315 while 140 returns 1313, so the id order runs opposite
                // to headSlot here. Base 2, -5; with 524 it is -5, -6, the lowest craftCount in
                // this table.
                case 139:
                    craftTicks = 2;
                    craftCount = -5;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1315;
                    break;
                // headSlot 140 starts at 3, -4, the highest craftTicks in this table together with
                // 25, 161, 179 and 182. With 485 it is 1, -3.
                case 140:
                    craftTicks = 3;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1313;
                    break;
                case 146:
                    craftTicks = 1;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1416;
                    break;
                // headSlot 147 starts at -2, -4 and returns 1418. With item 524 that is -9, -5.
                case 147:
                    craftTicks = -2;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1418;
                    break;
                case 148:
                    craftTicks = 0;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1422;
                    break;
                // headSlots 149, 150 and 151 return 1424, 1441 and 1439, so ids do not rise with
                // headSlot. 149 and 151 share the pair -2, -4.
                case 149:
                    craftTicks = -2;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1424;
                    break;
                // headSlot 150 starts at 0, -4 and returns 1441, above the 1439 returned by 151.
                case 150:
                    craftTicks = 0;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1441;
                    break;
                case 151:
                    craftTicks = -2;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1439;
                    break;
                case 152:
                    craftTicks = 1;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1447;
                    break;
                case 153:
                    craftTicks = 0;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1445;
                    break;
                case 158:
                    craftTicks = -2;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1585;
                    break;
                // headSlot 159 returns 1589 and 160 returns 1587, again opposite to headSlot
                // order. The pair is 0, -3; with 485 it is -2, -2.
                case 159:
                    craftTicks = 0;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1589;
                    break;
                // headSlot 160 starts at 2, -2. With 485 it is 0, -1, the highest craftCount this
                // table can reach, shared with 163 and 212.
                case 160:
                    craftTicks = 2;
                    craftCount = -2;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1587;
                    break;
                case 161:
                    craftTicks = 3;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1595;
                    break;
                // headSlot 162 has the lowest base craftTicks here, -5. With 524 it reaches -12,
                // -4, the minimum of this table; with 485 it is -7, -2.
                case 162:
                    craftTicks = -5;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1597;
                    break;
                // headSlot 163 starts at -3, -2 and returns 1604. With 485 it is -5, -1.
                case 163:
                    craftTicks = -3;
                    craftCount = -2;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1604;
                    break;
                case 179:
                    craftTicks = 3;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1978;
                    break;
                // headSlots 179 and 182 share the pair 3, -3 but return 1978 and 2006.
                case 182:
                    craftTicks = 3;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 2006;
                    break;
                // headSlot 185 starts at -4, -3 and returns 2129. With 524 it is -11, -4.
                case 185:
                    craftTicks = -4;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 2129;
                    break;
                case 188:
                    craftTicks = 0;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 2156;
                    break;
                case 205:
                    craftTicks = 0;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 2451;
                    break;
                // headSlot 210 starts at 0, -5 and returns 2519. With 524 the count reaches -6,
                // the lowest this table allows.
                case 210:
                    craftTicks = 0;
                    craftCount = -5;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 2519;
                    break;
                case 211:
                    craftTicks = -1;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 2521;
                    break;
                // headSlot 212 starts at -2, -2 and returns 2523. With 485 it is -4, -1.
                case 212:
                    craftTicks = -2;
                    craftCount = -2;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 2523;
                    break;
                // headSlot 213 starts at 0, -3 here but 0, -1 in the no-pet table, another
                // exception to the usual shift.
                case 213:
                    craftTicks = 0;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 2525;
                    break;
                // headSlot 214 starts at 1, -3 and returns 2526, the only id here that is not two
                // above its neighbour 2525.
                case 214:
                    craftTicks = 1;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 2526;
                    break;
                // Any headSlot not listed lands here, including negative values, since headSlot is
                // a short promoted to int by the switch. The base pair 2, -5 equals headSlot
                // 139's, but the id is 33 instead of 1315.
                default:
                    craftTicks = 2;
                    craftCount = -5;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 33;
                    break;
            }
        } else if (!this.hasPet) {
            // Reached when state2 is not 3 and hasPet is false, which is the starting state of a
            // new Player. Most base pairs here are 2 lower in craftTicks and 2 higher in
            // craftCount than the state 3 table. headSlot 2, 125, 126, 213 and default do not
            // follow that shift.
            switch (this.headSlot) {
                // headSlot 2 starts at -1, -3 here, not the shifted -2, -1, and returns 33. With
                // 485 it is -1, -2.
                case 2:
                    craftTicks = -1;
                    craftCount = -3;
                    // In this table item 485 raises only craftCount by 1 and leaves craftTicks
                    // alone. Item 524 lowers craftTicks by 5 rather than 7. For example, headSlot
                    // 2 with 524 gives -1 - 5 = -6 and -3 - 1 = -4.
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        // 485 adds 1 to craftCount only. The three headSlots whose base count is 0
                        // (160, 163, 212) reach +1, the only positive craftCount this method
                        // produces.
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 33;
                    break;
                // headSlot 11 starts at -2, -1, two below and two above its state 3 pair 0, -3.
                // With 485 it is -2, 0.
                case 11:
                    craftTicks = -2;
                    craftCount = -1;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 147;
                    break;
                case 23:
                    craftTicks = -1;
                    craftCount = -2;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 427;
                    break;
                case 24:
                    craftTicks = -1;
                    craftCount = -2;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 430;
                    break;
                // headSlot 25 starts at 1, -2, the highest base craftTicks in this table. With 524
                // it is -4, -3.
                case 25:
                    craftTicks = 1;
                    craftCount = -2;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 433;
                    break;
                case 26:
                    craftTicks = -2;
                    craftCount = -1;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 436;
                    break;
                case 27:
                    craftTicks = -2;
                    craftCount = -1;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 439;
                    break;
                case 28:
                    craftTicks = -2;
                    craftCount = -1;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 442;
                    break;
                case 112:
                    craftTicks = -1;
                    craftCount = -2;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 148;
                    break;
                // As in the other tables, headSlot 113 assigns no id and returns 443. Here the
                // pair is -3, -1, becoming -3, 0 with item 485 or -8, -2 with item 524.
                case 113:
                    craftTicks = -3;
                    craftCount = -1;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    break;
                case 124:
                    craftTicks = -1;
                    craftCount = -2;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 1235;
                    break;
                // headSlots 124, 125 and 126 share the pair -1, -2 here, though in the state 3
                // table 125 and 126 differ from 124.
                case 125:
                    craftTicks = -1;
                    craftCount = -2;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 1237;
                    break;
                case 126:
                    craftTicks = -1;
                    craftCount = -2;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 1255;
                    break;
                // headSlot 127 starts at -3, -2, so it no longer shares a pair with 126 as it does
                // in the state 3 table.
                case 127:
                    craftTicks = -3;
                    craftCount = -2;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 1257;
                    break;
                case 137:
                    craftTicks = -2;
                    craftCount = -1;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 1309;
                    break;
                case 138:
                    craftTicks = -2;
                    craftCount = -1;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 1311;
                    break;
                // headSlot 139 starts at 0, -3 here, against 2, -5 in the state 3 table, and still
                // returns 1315.
                case 139:
                    craftTicks = 0;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 1315;
                    break;
                case 140:
                    craftTicks = 1;
                    craftCount = -2;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 1313;
                    break;
                case 146:
                    craftTicks = -1;
                    craftCount = -1;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 1416;
                    break;
                // headSlot 147 starts at -4, -2 and returns 1418. With 524 it is -9, -3.
                case 147:
                    craftTicks = -4;
                    craftCount = -2;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 1418;
                    break;
                case 148:
                    craftTicks = -2;
                    craftCount = -2;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 1422;
                    break;
                case 149:
                    craftTicks = -4;
                    craftCount = -2;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 1424;
                    break;
                case 150:
                    craftTicks = -2;
                    craftCount = -2;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 1441;
                    break;
                case 151:
                    craftTicks = -4;
                    craftCount = -2;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 1439;
                    break;
                case 152:
                    craftTicks = -1;
                    craftCount = -2;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 1447;
                    break;
                case 153:
                    craftTicks = -2;
                    craftCount = -1;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 1445;
                    break;
                case 158:
                    craftTicks = -4;
                    craftCount = -1;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 1585;
                    break;
                case 159:
                    craftTicks = -2;
                    craftCount = -1;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 1589;
                    break;
                // headSlot 160 starts at 0, 0. With 485 it is 0, 1; with 524 it is -5, -1.
                case 160:
                    craftTicks = 0;
                    craftCount = 0;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 1587;
                    break;
                case 161:
                    craftTicks = 1;
                    craftCount = -1;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 1595;
                    break;
                // headSlot 162 has the lowest base craftTicks in this table, -7. With 524 it
                // reaches -12, -2, matching the minimum of the other two tables.
                case 162:
                    craftTicks = -7;
                    craftCount = -1;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 1597;
                    break;
                // headSlot 163 starts at -5, 0. With 485 the count rises to 1 while craftTicks
                // stays -5.
                case 163:
                    craftTicks = -5;
                    craftCount = 0;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 1604;
                    break;
                case 179:
                    craftTicks = 1;
                    craftCount = -1;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 1978;
                    break;
                case 182:
                    craftTicks = 1;
                    craftCount = -1;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 2006;
                    break;
                // headSlot 185 starts at -6, -1 and returns 2129. With 524 it is -11, -2.
                case 185:
                    craftTicks = -6;
                    craftCount = -1;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 2129;
                    break;
                case 188:
                    craftTicks = -2;
                    craftCount = -1;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 2156;
                    break;
                case 205:
                    craftTicks = -2;
                    craftCount = -1;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 2451;
                    break;
                // headSlot 210 starts at -2, -3, the lowest base craftCount in this table together
                // with headSlot 2, 139 and the default.
                case 210:
                    craftTicks = -2;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 2519;
                    break;
                case 211:
                    craftTicks = -3;
                    craftCount = -1;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 2521;
                    break;
                // headSlot 212 starts at -4, 0. With 485 it is -4, 1.
                case 212:
                    craftTicks = -4;
                    craftCount = 0;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 2523;
                    break;
                // headSlot 213 starts at 0, -1, breaking the two-step shift from its state 3 pair
                // 0, -3.
                case 213:
                    craftTicks = 0;
                    craftCount = -1;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 2525;
                    break;
                // headSlot 214 starts at -1, -1 and returns 2526. With 524 it is -6, -2.
                case 214:
                    craftTicks = -1;
                    craftCount = -1;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 2526;
                    break;
                // The default here matches headSlot 2 exactly: -1, -3 and id 33. With item 524
                // that becomes -6, -4.
                default:
                    craftTicks = -1;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 5;
                            craftCount--;
                        }
                    }
                    recipe = 33;
                    break;
            }
        } else {
            // Reached when state2 is not 3 and hasPet is true. Every case here has the same base
            // pair, adjustments and id as the state 3 table except headSlot 2, and an edit to one
            // table does not carry to the other.
            switch (this.headSlot) {
                // headSlot 2 here starts at 2, -5, the same as this table's default. In the state
                // 3 table it starts at 0, -3, while both tables still return 33.
                case 2:
                    craftTicks = 2;
                    craftCount = -5;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        // Adjustments here are the state 3 ones: -2, +1 for item 485 and -7, -1
                        // for item 524. For example, headSlot 2 with 524 gives 2 - 7 = -5 and -5 -
                        // 1 = -6.
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 33;
                    break;
                case 11:
                    craftTicks = 0;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 147;
                    break;
                case 23:
                    craftTicks = 1;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 427;
                    break;
                case 24:
                    craftTicks = 1;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 430;
                    break;
                case 25:
                    craftTicks = 3;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 433;
                    break;
                case 26:
                    craftTicks = 0;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 436;
                    break;
                case 27:
                    craftTicks = 0;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 439;
                    break;
                case 28:
                    craftTicks = 0;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 442;
                    break;
                case 112:
                    craftTicks = 1;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 148;
                    break;
                // headSlot 113 again falls through with no id and returns 443. The pair matches
                // the state 3 table: -1, -3, or -3, -2 with 485, or -8, -4 with 524.
                case 113:
                    craftTicks = -1;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    break;
                case 124:
                    craftTicks = 1;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1235;
                    break;
                case 125:
                    craftTicks = -1;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1237;
                    break;
                case 126:
                    craftTicks = -1;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1255;
                    break;
                case 127:
                    craftTicks = -1;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1257;
                    break;
                case 137:
                    craftTicks = 0;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1309;
                    break;
                case 138:
                    craftTicks = 0;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1311;
                    break;
                case 139:
                    craftTicks = 2;
                    craftCount = -5;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1315;
                    break;
                case 140:
                    craftTicks = 3;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1313;
                    break;
                case 146:
                    craftTicks = 1;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1416;
                    break;
                case 147:
                    craftTicks = -2;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1418;
                    break;
                case 148:
                    craftTicks = 0;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1422;
                    break;
                case 149:
                    craftTicks = -2;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1424;
                    break;
                case 150:
                    craftTicks = 0;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1441;
                    break;
                case 151:
                    craftTicks = -2;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1439;
                    break;
                case 152:
                    craftTicks = 1;
                    craftCount = -4;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1447;
                    break;
                case 153:
                    craftTicks = 0;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1445;
                    break;
                case 158:
                    craftTicks = -2;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1585;
                    break;
                case 159:
                    craftTicks = 0;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1589;
                    break;
                case 160:
                    craftTicks = 2;
                    craftCount = -2;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1587;
                    break;
                case 161:
                    craftTicks = 3;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1595;
                    break;
                case 162:
                    craftTicks = -5;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1597;
                    break;
                case 163:
                    craftTicks = -3;
                    craftCount = -2;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1604;
                    break;
                case 179:
                    craftTicks = 3;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 1978;
                    break;
                case 182:
                    craftTicks = 3;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 2006;
                    break;
                case 185:
                    craftTicks = -4;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 2129;
                    break;
                case 188:
                    craftTicks = 0;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 2156;
                    break;
                case 205:
                    craftTicks = 0;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 2451;
                    break;
                case 210:
                    craftTicks = 0;
                    craftCount = -5;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 2519;
                    break;
                case 211:
                    craftTicks = -1;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 2521;
                    break;
                case 212:
                    craftTicks = -2;
                    craftCount = -2;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 2523;
                    break;
                case 213:
                    craftTicks = 0;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 2525;
                    break;
                case 214:
                    craftTicks = 1;
                    craftCount = -3;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 2526;
                    break;
                // As in the state 3 table, the default starts at 2, -5 and returns 33. In this
                // table that equals headSlot 2 as well.
                default:
                    craftTicks = 2;
                    craftCount = -5;
                    if (slots[4].definition.id != 443 && slots[4].definition.id != 523) {
                        if (slots[4].definition.id == 485) {
                            craftTicks -= 2;
                            craftCount++;
                        } else if (slots[4].definition.id == 524) {
                            craftTicks -= 7;
                            craftCount--;
                        }
                    }
                    recipe = 33;
                    break;
            }
        }
        // The id is always one of the literals above, never 0, and the smallest is 33. craftTicks
        // and craftCount are overwritten on every call, so a caller must read them before calling
        // this method again.
        return recipe;
    }

    public static void clearPending() {
        getInstance().playEffect(21);
        getInstance().bodyFrames = null;
        // Drop backpack items whose definition kind is 23, 24 or 25
        for (int i = 0; i < getInstance().backpack.length; i++) {
            if (getInstance().backpack[i] != null) {
                if (getInstance().backpack[i].definition.kind == 25 || getInstance().backpack[i].definition.kind == 23 || getInstance().backpack[i].definition.kind == 24) {
                    getInstance().backpack[i] = null;
                }
            }
        }
        Mob.checkStuck();
    }

    private void updateLandingState() {
        // States 14 and 5 are left untouched by this update.
        if (state2 != 14 && state2 != 5) {
            if (behavior != null && attackTarget != null) {
                // An expired attack target clears the behaviour, every bonus and all cached
                // layers. A non-hostile unit also drops to state 6, or resets its paint state when
                // it stands on flag 2.
                if (attackTarget.state == 0) {
                    if (!isHostile) {
                        if ((GameConfig.tileFlags(posX2, posY2) & 2) == 2) {
                            resetPaintState();
                        } else {
                            state2 = 6;
                        }
                    }
                    waypointIndex = 0;
                    behavior = null;
                    accSet = null;
                    headSet = null;
                    equipmentSet = null;
                    accFrame = 0;
                    headFrame = 0;
                    equipFrame = 0;
                    attackTarget = null;
                    attachments = null;
                    bonusAction = null;
                }
            }

            if (behavior != null && bonusAction == null) {
                if ((waypointIndex >= getActionSlots().length)) {
                    if (!isHostile) {
                        if ((GameConfig.tileFlags(posX2, posY2) & 2) == 2) {
                            resetPaintState();
                        } else {
                            state2 = 6;
                        }
                    }
                    waypointIndex = 0;
                    behavior = null;
                    accSet = null;
                    headSet = null;
                    equipmentSet = null;
                    accFrame = 0;
                    headFrame = 0;
                    equipFrame = 0;
                    bonusAction = null;
                }
            }

            // The follow-up fires once two thirds of the action slots have been played
            Waypoint[] aqs = getActionSlots();
            if (aqs != null) {
                if (isHostile && activeMode.type.kind == 2) {
                    // Integer division rounds the third down, so with 10 slots this fires at count
                    // 7 and with 9 at count 6. It is an equality test, so it fires on that one
                    // count only.
                    if (waypointIndex == aqs.length - aqs.length / 3) {
                        PacketSender.getInstance().sendBuffCast();
                        updateMode();
                    }
                } else if ((attackTarget != null || (!isHostile && chasedUnit != null) || (isHostile && chasedUnit != null && canAttack(chasedUnit))) && bonusAction == null) {
                    if (waypointIndex == aqs.length - aqs.length / 3) {
                        collectTargets();
                        if (isHostile) {
                            updateMode();
                        }
                    }
                }
            }
        }
    }

    private void updateFalling() {
        animationFrame++;
        boolean cancelled = false;
        if (facing == 1) {
            if ((GameConfig.tileFlags(posX2 + hitboxHalfWidth, posY2 - feetOffset) & 4) == 4) {
                cancelled = true;
            }
        } else if ((GameConfig.tileFlags(posX2 - hitboxHalfWidth, posY2 - feetOffset) & 8) == 8) {
            cancelled = true;
        }

        if (cancelled) {
            velocityX = 0;
        }

        // The height check keeps the probe at posY2 - hitboxHeight from going above the top row.
        if (posY2 > hitboxHeight && GameConfig.hasFlag(posX2, posY2 - hitboxHeight, 8192)) {
            if (!GameConfig.hasFlag(posX2, posY2, 2)) {
                state2 = 4;
                animationFrame = 0;
                jumpState = 0;
                velocityY = 1;
            } else {
                posY2 = GameConfig.tileEdge(posY2);
            }
        }

        posX2 += velocityX;
        posY2 += velocityY;

        if (posY2 < 0) {
            velocityY = 0;
            posY2 = 0;
        }

        if (velocityY == 0) {
            if ((GameConfig.tileFlags(posX2, posY2) & 2) != 2) {
                state2 = 4;
                // The walk-off push is half the display level in the facing direction. Level 6
                // facing -1 gives a step of -3.
                velocityX = (getDisplayLevel() >> 1) * facing;
                jumpState = 0;
                animationFrame = 0;
            }
        } else if (velocityY < 0) {
            velocityY++;
            // A rising speed that reaches zero is set to 1 rather than left at 0, because the next
            // tick would treat 0 as standing and take the walk-off branch instead of starting the
            // descent.
            if (velocityY == 0) {
                velocityY = 1;
            }
        } else {
            if (velocityY < 20) {
                if (animationFrame % 5 == 0) {
                    velocityY++;
                }
            }

            // The speed gains 1 every fifth frame but never passes 3, so the fall stays slow
            // whatever the frame count.
            if (velocityY > 3) {
                velocityY = 3;
            }

            if ((GameConfig.tileFlags(posX2, posY2 + 3) & 2) == 2) {
                if (posY2 <= GameConfig.tileEdge(posY2 + 3)) {
                    velocityY = 0;
                    velocityX = 0;
                    posY2 = GameConfig.tileEdge(posY2 + 3);
                }
            }

            if (GameConfig.hasFlag(posX2, posY2, 64) && posY2 % GameConfig.tileSize > 8) {
                state2 = 10;
                velocityX = facing << 1;
                // In this branch the speed is capped at 3, so the shift always leaves 0. The unit
                // hangs at tileTop + 12 with sideways drift only.
                velocityY >>= 2;
                posY2 = GameConfig.tileEdge(posY2) + 12;
                state2 = 11;
                return;
            }

            if (GameConfig.hasFlag(posX2, posY2, 2048)) {
                state2 = 11;
                return;
            }
        }

        // The horizontal step decays by 1 per tick toward zero, whichever way it points.
        if (velocityX > 0) {
            velocityX--;
        } else if (velocityX < 0) {
            velocityX++;
        }
    }

    /**
     * This does not change actionState, so callers set it themselves.
     */
    private void resetToIdle() {
        state2 = 6;
        velocityX = 0;
        velocityY = 0;
        jumpState = 0;
        animationFrame = 0;
    }

    private void updateWalking() {
        // Near the bottom of the world all motion is stopped before any tile lookup below it.
        if (posY2 + 4 >= GameConfig.worldHeight) {
            resetPaintState();
            velocityY = 0;
            velocityX = 0;
            return;
        }

        // A Y that divides evenly by 24 sits on a tile boundary, so flag 2 there means the unit is
        // already standing.
        if (posY2 % GameConfig.tileSize == 0 && (GameConfig.tileFlags(posX2, posY2) & 2) == 2) {
            if (isHostile) {
                velocityY = 0;
                velocityX = 0;
                jumpState = 0;
                animationFrame = 0;
                resetPaintState();
                return;
            }
            resetToIdle();
            actionState = 0;

            GameCanvas.spawnFx(-1, posX2 + 8, posY2);
            GameCanvas.spawnFx(1, posX2 - 8, posY2);
            return;
        }

        actionState = 12;
        // The position moves before the clamp below, so the clamp only limits the step taken on
        // the next tick.
        posX2 += velocityX;

        // Keep the horizontal step from overshooting the move target
        if (!isHostile && moveTarget != null) {
            // With the target 3 pixels ahead, a step of 5 becomes 3 and a step of -2 also becomes
            // 3, turning the unit back toward the target. At distance 0 the step becomes 0.
            int distToTarget = moveTarget.x - posX2;
            if (distToTarget > 0) {
                if (velocityX > distToTarget) velocityX = distToTarget;
                if (velocityX < 0) velocityX = distToTarget;
            } else if (distToTarget < 0) {
                if (velocityX < distToTarget) velocityX = distToTarget;
                if (velocityX > 0) velocityX = distToTarget;
            } else {
                velocityX = distToTarget;
            }
        }

        posY2 += velocityY;

        if (velocityY < 20) {
            velocityY++;
        }

        if (facing == 1) {
            if ((GameConfig.tileFlags(posX2 + hitboxHalfWidth, posY2 - 1) & 4) == 4 && posX2 <= GameConfig.tileEdge(posX2 + hitboxHalfWidth) + 12) {
                posX2 = GameConfig.tileEdge(posX2 + hitboxHalfWidth) - hitboxHalfWidth;
                velocityX = 0;
            }
        } else {
            if ((GameConfig.tileFlags(posX2 - hitboxHalfWidth, posY2 - 1) & 8) == 8 && posX2 >= GameConfig.tileEdge(posX2 - hitboxHalfWidth) + 12) {
                posX2 = GameConfig.tileEdge(posX2 + GameConfig.tileSize - hitboxHalfWidth) + hitboxHalfWidth;
                velocityX = 0;
            }
        }

        // Landing needs a fall speed above 4. With actionDelay 0 it lands on the first such tile;
        // otherwise only on a tile whose top is at or below actionDelay.
        if (velocityY > 4 && (actionDelay == 0 || actionDelay <= GameConfig.tileEdge(posY2 + 3)) && (GameConfig.tileFlags(posX2, posY2 + 3) & 2) == 2) {
            if (isHostile) {
                actionDelay = 0;
                velocityY = 0;
                velocityX = 0;
                jumpState = 0;
                animationFrame = 0;

                posY2 = GameConfig.tileEdge(posY2 + 3);
                resetPaintState();

                GameCanvas.spawnFx(-1, posX2 + 8, posY2);
                GameCanvas.spawnFx(1, posX2 - 8, posY2);
                return;
            }

            resetToIdle();
            posY2 = GameConfig.tileEdge(posY2 + 3);

            actionState = 0;

            GameCanvas.spawnFx(-1, posX2 + 8, posY2);
            GameCanvas.spawnFx(1, posX2 - 8, posY2);
            return;
        }

        // Vertical speeds 3, 2, 1 and 0 map to action states 11, 8, 9 and 10. Other speeds keep
        // 12.
        if (jumpState == 1) {
            if (velocityY == 3) {
                actionState = 11;
            } else if (velocityY == 2) {
                actionState = 8;
            } else if (velocityY == 1) {
                actionState = 9;
            } else if (velocityY == 0) {
                actionState = 10;
            }
        } else {
            actionState = 12;
        }

        if (velocityY > 6 && GameConfig.hasFlag(posX2, posY2, 64) && posY2 % GameConfig.tileSize > 8) {
            posY2 = GameConfig.tileEdge(posY2) + 8;
            state2 = 10;
            velocityX = facing << 1;
            // This only runs above speed 6, so the quartered speed is 1 to 5. For example, 20
            // becomes 5.
            velocityY >>= 2;
            posY2 = GameConfig.tileEdge(posY2) + 12;
        }

        if (!isHostile) {
            if ((GameConfig.tileFlags(posX2, posY2 + 1) & 2) == 2) {
                actionState = 0;
            }

            // A friendly unit stops once it falls below its move target's row.
            if (moveTarget != null && posY2 > moveTarget.y) {
                resetToIdle();
                actionState = 0;
            }
        }
    }

    private void updateDropping() {
        posY2 += velocityY;

        if (velocityY < 20) {
            // Gravity here adds 1 only on even frames, so the speed grows half as fast as when
            // walking.
            if (GameCanvas.frameCount % 2 == 0) {
                velocityY++;
            }
        }

        actionState = 7;
        // Dropping past the world's bottom puts the unit back into state 5 and restarts its fall
        // timer.
        if (posY2 >= GameConfig.worldHeight) {
            hp = 0;
            state2 = 5;
            return;
        }

        if (GameConfig.hasFlag(posX2, posY2, 2)) {
            resetPaintState();
            velocityY = 0;
            velocityX = 0;
            jumpState = 0;
            animationFrame = 0;
            posY2 = GameConfig.tileEdge(posY2);
            return;
        }

        if (GameConfig.hasFlag(posX2, posY2, 2048)) {
            hp = 0;
            state2 = 5;
        }
    }

    /**
     * Picks the nearest navigation target for the current frame and writes it into the
     * {@code attackTarget}/{@code mobTarget}/{@code chasedUnit}/{@code lootTarget} fields.
     *
     * Scans four slots:
     *   0 = nearest monster
     *   1 = nearest mob
     *   2 = nearest other player
     *   3 = nearest projectile
     * A target that is still in range is kept; otherwise the slot with the smallest
     * Chebyshev distance wins.
     */
    private void updateTarget() {
        int[] distances = new int[4];     // distances[i] = chebyshev dist to candidate i

        // Cleanup: drop dead units from inspector fields
        if (chasedUnit != null && chasedUnit.dead) {
            // This runs before the throttle, so a dead chased unit is dropped on every frame.
            chasedUnit = null;
        }

        // While avoiding, a flagged or hidden chased player is dropped.
        if (avoidingTarget) {
            if (chasedUnit != null && (chasedUnit.state2 == 15 || chasedUnit.isHidden)) {
                chasedUnit = null;
            }
        }

        // Throttle: re-evaluate only every other frame.
        if (GameCanvas.frameCount % 2 == 0 || canAttack(chasedUnit)) {
            return;
        }

        // Extra vertical reach of 40 for animator modes 0, 1, 3 and 5.
        int extraHeight;
        if (animator.id == 0 || animator.id == 1 || animator.id == 3 || animator.id == 5) {
            // This adds upward reach only: it lowers minY and never raises maxY. It is zero when
            // hoverIndex2 is 1.
            extraHeight = (GameScreen.hoverIndex2 == 1) ? 0 : 40;
        } else {
            extraHeight = 0;
        }

        // -1 marks an empty slot, and the winner loop skips it. A scan writes its slot only when
        // it assigns a target there.
        distances[0] = distances[1] = distances[2] = distances[3] = -1;

        int left = GameScreen.cameraX - 10;
        int right = GameScreen.cameraX + GameCanvas.screenWidth + 10;
        int top = GameScreen.cameraY;
        // The rectangle is padded by 10 on the left, right and bottom but not the top, and
        // hudHeight lifts the bottom edge.
        int bottom = GameScreen.cameraY + GameCanvas.screenHeight - GameScreen.hudHeight + 10;

        // While avoiding, stay idle as long as any current target is still on screen.
        if (avoidingTarget) {
        	// Here the monster counts only outside states 0, 1 and 8, which is stricter than the
        	// keep check further down. The player target is tested by posX2/posY2, and the
        	// projectile by originX/originY.
        	if((attackTarget!=null && (attackTarget.state!=1 && attackTarget.state!=8 && attackTarget.state!=0) && left <= attackTarget.posX && attackTarget.posX <= right && top <= attackTarget.posY && attackTarget.posY <= bottom)
                || (mobTarget!=null && left <= mobTarget.posX2 && mobTarget.posX2 <= right && top <= mobTarget.posY2 && mobTarget.posY2 <= bottom)
                || (chasedUnit!=null && left <= chasedUnit.posX2 && chasedUnit.posX2 <= right && top <= chasedUnit.posY2 && chasedUnit.posY2 <= bottom)
                || (lootTarget!=null && left <= lootTarget.originX && lootTarget.originX <= right && top <= lootTarget.originY && lootTarget.originY <= bottom)
            )
            	return;
            else
                avoidingTarget = false;
        }

        if (lootTarget == null) {
            // ── No projectile target yet: scan projectiles within ±48 + Chebyshev ──
            for (int i = 0; i < GameScreen.groundItems.size(); i++) {
                Projectile p = (Projectile) GameScreen.groundItems.elementAt(i);
                int dx = Math.abs(getInstance().posX2 - p.originX);
                int dy = Math.abs(getInstance().posY2 - p.originY);
                int dist = (dx > dy) ? dx : dy;

                // The first in-range projectile is taken because lootTarget is still null. After
                // that only a strictly smaller distance replaces it, so on a tie the earlier
                // element of groundItems stays. Only the ±48 box around the player is checked
                // here, not the screen rectangle.
                if (dx <= 48 && dy <= 48 && (lootTarget == null || dist < distances[3])) {
                    // When hoverIndex2 is non-zero and the inventory is full, this rule overrides
                    // the auto flags, and type 19 is the only type taken.
                    if (GameScreen.hoverIndex2 != 0 && GameScreen.isInventoryFull()) {
                        // Inventory full: only type 19 projectiles are pursued
                        if (p.definition.kind == 19) {
                            lootTarget = (GameScreen.slowMovement) ? null : p;
                            distances[3] = dist;
                        }
                    } else if ((autoPick || autoSteal || autoAttack || autoBuy || autoSell || autoCast)
                            && ((autoPick && p.definition.kind == 19)
                                || (autoSteal && (p.definition.kind == 16 || p.definition.kind == 17))
                                || (autoAttack && p.definition.kind == 26)
                                || (autoBuy && p.definition.isLowTier())
                                || (autoSell && p.definition.isMidTier()))) {
                        lootTarget = (GameScreen.slowMovement) ? null : p;
                        distances[3] = dist;
                    } else if (!autoPick && !autoSteal && !autoAttack && !autoBuy && !autoSell && !autoCast) {
                        lootTarget = (GameScreen.slowMovement) ? null : p;
                        distances[3] = dist;
                    }
                }
            }
        } else {
            // ── existing lootTarget: keep it while on screen, else pick the nearest on-screen one ──
            if (left <= lootTarget.originX && lootTarget.originX <= right && top <= lootTarget.originY && lootTarget.originY <= bottom) {
                // A projectile target still on screen ends the method here, before any monster,
                // mob or player scan, so it outranks every other slot.
                keepTarget(3);
                return;
            }

            lootTarget = null;

            for (int i = 0; i < GameScreen.groundItems.size(); i++) {
                Projectile p = (Projectile) GameScreen.groundItems.elementAt(i);
                int dx = Math.abs(getInstance().posX2 - p.originX);
                int dy = Math.abs(getInstance().posY2 - p.originY);
                int dist = (dx > dy) ? dx : dy;

                // The rescan tests the screen rectangle instead of the ±48 box, so a replacement
                // can lie farther away than a first pick is allowed to.
                if (left <= p.originX && p.originX <= right && top <= p.originY && p.originY <= bottom && (lootTarget == null || dist < distances[3])) {
                    if (GameScreen.getInstance().hoverIndex2 != 0 && GameScreen.getInstance().isInventoryFull()) {
                        if (p.definition.kind == 19) {
                            lootTarget = (GameScreen.slowMovement) ? null : p;
                            distances[3] = dist;
                        }
                    } else if ((autoPick || autoSteal || autoAttack || autoBuy || autoSell || autoCast)
                            && ((autoPick && p.definition.kind == 19)
                                || (autoSteal && (p.definition.kind == 16 || p.definition.kind == 17))
                                || (autoAttack && p.definition.kind == 26)
                                || (autoBuy && p.definition.isLowTier())
                                || (autoSell && p.definition.isMidTier()))) {
                        lootTarget = (GameScreen.slowMovement) ? null : p;
                        distances[3] = dist;
                    } else if (!autoPick && !autoSteal && !autoAttack && !autoBuy && !autoSell && !autoCast) {
                        lootTarget = (GameScreen.slowMovement) ? null : p;
                        distances[3] = dist;
                    }
                }
            }
        }

        int winningSlot;

        if (GameConfig.playMode != 3 && GameConfig.worldType != 111) {
            // Horizontal reach is the effect value plus 10 on each side. The playMode 3 / world
            // 111 branch below leaves out the 10.
            int minX = getInstance().posX2 - getInstance().getEffectValue() - 10;
            int maxX = getInstance().posX2 + getInstance().getEffectValue() + 10;
            int minY = getInstance().posY2 - getInstance().getRegenValue() - extraHeight;
            int maxY = getInstance().posY2 + getInstance().getRegenValue();

            // Downward reach is capped at 30 below the player; upward reach is not capped.
            // Example: a regen value of 50 and extraHeight of 40 give minY = posY2 - 90 and maxY =
            // posY2 + 30.
            if (maxY > getInstance().posY2 + 30) {
                maxY = getInstance().posY2 + 30;
            }

            // Monster target (slot 0)
            if (attackTarget == null) {
                for (int i = 0; i < GameScreen.monsters.size(); i++) {
                    Monster monster = (Monster) GameScreen.monsters.elementAt(i);
                    int dx = Math.abs(getInstance().posX2 - monster.posX);
                    int dy = Math.abs(getInstance().posY2 - monster.posY);
                    int dist = (dx <= dy) ? dy : dx;

                    // Types 97, 98 and 167 are skipped when this player's clickType is 4, and
                    // types 96, 99 and 166 when it is 5. The trailing check excludes type 202 in
                    // every case. Badge 3 is skipped while slowMovement is set, and states 0 and 1
                    // are never taken.
                    if ((monster.typeId != 97 || getInstance().clickType != 4) && (monster.typeId != 96 || getInstance().clickType != 5) && (monster.typeId != 98 || getInstance().clickType != 4) && (monster.typeId != 167 || getInstance().clickType != 4) && (monster.typeId != 99 || getInstance().clickType != 5) && (monster.typeId != 166 || getInstance().clickType != 5) && (monster.typeId != 202 || monster.state != 8 || monster.isOnScreen()) && (!GameScreen.slowMovement || monster.badge != 3) && monster.typeId != 202
                            && minX <= monster.posX && monster.posX <= maxX && minY <= monster.posY && monster.posY <= maxY
                            && monster.state != 0 && monster.state != 1 && (attackTarget == null || dist < distances[0])) {
                        attackTarget = monster;
                        distances[0] = dist;
                    }
                }
            } else {
                // Keeping the current monster returns before the mob and player scans, so those
                // slots are not refreshed this frame. A monster in state 0 or 1 is dropped and
                // replaced.
                if (attackTarget.state != 1 && attackTarget.state != 0 && minX <= attackTarget.posX && attackTarget.posX <= maxX && minY <= attackTarget.posY && attackTarget.posY <= maxY) {
                    keepTarget(0);
                    return;
                }
                attackTarget = null;
                for (int i = 0; i < GameScreen.monsters.size(); i++) {
                    Monster monster = (Monster) GameScreen.monsters.elementAt(i);
                    int dx = Math.abs(getInstance().posX2 - monster.posX);
                    int dy = Math.abs(getInstance().posY2 - monster.posY);
                    int dist = (dx <= dy) ? dy : dx;

                    if ((monster.typeId != 97 || getInstance().clickType != 4) && (monster.typeId != 96 || getInstance().clickType != 5) && (monster.typeId != 98 || getInstance().clickType != 4) && (monster.typeId != 167 || getInstance().clickType != 4) && (monster.typeId != 99 || getInstance().clickType != 5) && (monster.typeId != 166 || getInstance().clickType != 5) && (monster.typeId != 202 || monster.state != 8 || monster.isOnScreen()) && (!GameScreen.slowMovement || monster.badge != 3) && monster.typeId != 202
                            && minX <= monster.posX && monster.posX <= maxX && minY <= monster.posY && monster.posY <= maxY
                            && monster.state != 0 && monster.state != 1 && (attackTarget == null || dist < distances[0])) {
                        attackTarget = monster;
                        distances[0] = dist;
                    }
                }
            }

            // Mob target (slot 1); kind 13 mobs use a smaller box (40x20 vs 160x60).
            // The box left by the scan is reused for the player scan below.
            int areaMinX = getInstance().posX2 - 80;
            int areaMaxX = getInstance().posX2 + 80;
            int areaMinY = getInstance().posY2 - 30;
            int areaMaxY = getInstance().posY2 + 30;

            // The starting box follows the kind of the current mobTarget, so the keep check below
            // uses the small box for a kind 13 target. Example: a player at (100, 50) gives x
            // 20..180 and y 20..80, or x 80..120 and y 40..60 for kind 13.
            if (mobTarget != null && mobTarget.template.kind == 13) {
                areaMinX = getInstance().posX2 - 20;
                areaMaxX = getInstance().posX2 + 20;
                areaMinY = getInstance().posY2 - 10;
                areaMaxY = getInstance().posY2 + 10;
            }

            if (mobTarget == null) {
                for (int i = 0; i < GameScreen.npcs.size(); i++) {
                    Mob mob = (Mob) GameScreen.npcs.elementAt(i);
                    // In playMode 1 every mob is skipped, so slot 1 stays empty.
                    if (mob.state2 == 15 || GameConfig.playMode == 1) {
                        continue;
                    }
                    int dx = Math.abs(getInstance().posX2 - mob.posX2);
                    int dy = Math.abs(getInstance().posY2 - mob.posY2);
                    int dist = (dx <= dy) ? dy : dx;
                    areaMinX = getInstance().posX2 - 80;
                    areaMaxX = getInstance().posX2 + 80;
                    areaMinY = getInstance().posY2 - 30;
                    areaMaxY = getInstance().posY2 + 30;

                    if (mob.template.kind == 13) {
                        areaMinX = getInstance().posX2 - 20;
                        areaMaxX = getInstance().posX2 + 20;
                        areaMinY = getInstance().posY2 - 10;
                        areaMaxY = getInstance().posY2 + 10;
                    }

                    if (areaMinX <= mob.posX2 && mob.posX2 <= areaMaxX && areaMinY <= mob.posY2 && mob.posY2 <= areaMaxY && (mobTarget == null || dist < distances[1])) {
                        // With slowMovement set and hoverIndex2 at 1, the scan stops at the first
                        // in-range mob without taking it, and mobTarget and distances[1] keep
                        // their values.
                        if (GameScreen.slowMovement && GameScreen.hoverIndex2 == 1) {
                            break;
                        }
                        mobTarget = mob;
                        distances[1] = dist;
                    }
                }
            } else {
                if (areaMinX <= mobTarget.posX2 && mobTarget.posX2 <= areaMaxX && areaMinY <= mobTarget.posY2 && mobTarget.posY2 <= areaMaxY) {
                    keepTarget(1);
                    return;
                }
                releaseHandle();
                for (int i = 0; i < GameScreen.npcs.size(); i++) {
                    Mob mob = (Mob) GameScreen.npcs.elementAt(i);
                    if (mob.state2 == 15 || GameConfig.playMode == 1) {
                        continue;
                    }
                    int dx = Math.abs(getInstance().posX2 - mob.posX2);
                    int dy = Math.abs(getInstance().posY2 - mob.posY2);
                    int dist = (dx <= dy) ? dy : dx;
                    areaMinX = getInstance().posX2 - 80;
                    areaMaxX = getInstance().posX2 + 80;
                    areaMinY = getInstance().posY2 - 30;
                    areaMaxY = getInstance().posY2 + 30;

                    if (mob.template.kind == 13) {
                        areaMinX = getInstance().posX2 - 20;
                        areaMaxX = getInstance().posX2 + 20;
                        areaMinY = getInstance().posY2 - 10;
                        areaMaxY = getInstance().posY2 + 10;
                    }

                    if (areaMinX <= mob.posX2 && mob.posX2 <= areaMaxX && areaMinY <= mob.posY2 && mob.posY2 <= areaMaxY && (mobTarget == null || dist < distances[1])) {
                        if (GameScreen.slowMovement && GameScreen.hoverIndex2 == 1) {
                            break;
                        }
                        mobTarget = mob;
                        distances[1] = dist;
                    }
                }
            }

            // Other players (slot 2)
            if (chasedUnit == null) {
                for (int i = 0; i < GameScreen.players.size(); i++) {
                    Player other = (Player) GameScreen.players.elementAt(i);
                    // chain and gridY are read from this player, not from other. If either is
                    // non-zero, no player is chosen. playerId must be below -1, so -1 itself is
                    // excluded, and state2 values 5, 14 and 15 are rejected.
                    if (!other.dead && other.state2 != 15 && !other.isHidden && other.playerId < -1 && chain == 0 && gridY == 0 && other.state2 != 14
                            && other.state2 != 5) {
                        int dx = Math.abs(getInstance().posX2 - other.posX2);
                        int dy = Math.abs(getInstance().posY2 - other.posY2);
                        int dist = (dx <= dy) ? dy : dx;

                        // This box is whatever the mob scan left behind. With a non-empty
                        // npcs it is the box of the last mob visited, or of the mob where the
                        // loop broke, and it is ±20/±10 if that mob is kind 13. It is not the box
                        // of the chosen mob. With an empty list it is the box set from the current
                        // mobTarget's kind.
                        if (areaMinX <= other.posX2 && other.posX2 <= areaMaxX && areaMinY <= other.posY2 && other.posY2 <= areaMaxY
                                && (chasedUnit == null || dist < distances[2])) {
                            chasedUnit = other;
                            distances[2] = dist;
                        }
                    }
                }
            } else {
                // Only leaving the box, state2 15 or being hidden drops the kept player. States 5
                // and 14 do not release it in this branch.
                if (areaMinX <= chasedUnit.posX2 && chasedUnit.posX2 <= areaMaxX && areaMinY <= chasedUnit.posY2 && chasedUnit.posY2 <= areaMaxY && chasedUnit.state2 != 15
                        && !chasedUnit.isHidden) {
                    keepTarget(2);
                    return;
                }
                chasedUnit = null;
                for (int i = 0; i < GameScreen.players.size(); i++) {
                    Player other = (Player) GameScreen.players.elementAt(i);
                    // Here any negative playerId qualifies.
                    if (!other.dead && other.state2 != 15 && !other.isHidden && other.playerId < 0 && chain == 0 && gridY == 0 && other.state2 != 14
                            && other.state2 != 5) {
                        int dx = Math.abs(getInstance().posX2 - other.posX2);
                        int dy = Math.abs(getInstance().posY2 - other.posY2);
                        int dist = (dx <= dy) ? dy : dx;

                        if (areaMinX <= other.posX2 && other.posX2 <= areaMaxX && areaMinY <= other.posY2 && other.posY2 <= areaMaxY
                                && (chasedUnit == null || dist < distances[2])) {
                            chasedUnit = other;
                            distances[2] = dist;
                        }
                    }
                }
            }

            // Pick the slot with the smallest non -1 distance.
            winningSlot = -1;
            for (int i = 0; i < distances.length; i++) {
                if (winningSlot == -1) {
                    if (distances[i] != -1) {
                        winningSlot = i;
                    }
                } else if (distances[i] < distances[winningSlot] && distances[i] != -1) {
                    winningSlot = i;
                }
            }
            // This call runs after the winner is chosen and only in this branch.
            if (GameScreen.slowMovement && GameScreen.hoverIndex2 == 1 && !GameScreen.getInstance().confirmed) {
                GameScreen.updateTargets();
            }
        } else {
            int minX = getInstance().posX2 - getInstance().getEffectValue();
            int maxX = getInstance().posX2 + getInstance().getEffectValue();
            int minY = getInstance().posY2 - getInstance().getRegenValue() - extraHeight;
            int maxY = getInstance().posY2 + getInstance().getRegenValue();

            if (maxY > getInstance().posY2 + 30) {
                maxY = getInstance().posY2 + 30;
            }

            // Monster target (slot 0)
            if (attackTarget == null) {
                for (int i = 0; i < GameScreen.monsters.size(); i++) {
                    Monster monster = (Monster) GameScreen.monsters.elementAt(i);
                    int dx = Math.abs(getInstance().posX2 - monster.posX);
                    int dy = Math.abs(getInstance().posY2 - monster.posY);
                    int dist = (dx <= dy) ? dy : dx;

                    // Unlike the branch above, type 202 and badge 3 are not filtered here. Only
                    // the clickType pairs, the box and states 0 and 1 apply.
                    if ((monster.typeId != 97 || getInstance().clickType != 4) && (monster.typeId != 96 || getInstance().clickType != 5) && (monster.typeId != 98 || getInstance().clickType != 4) && (monster.typeId != 167 || getInstance().clickType != 4) && (monster.typeId != 99 || getInstance().clickType != 5) && (monster.typeId != 166 || getInstance().clickType != 5)
                            && minX <= monster.posX && monster.posX <= maxX && minY <= monster.posY && monster.posY <= maxY
                            && monster.state != 0 && monster.state != 1 && (attackTarget == null || dist < distances[0])) {
                        attackTarget = monster;
                        distances[0] = dist;
                    }
                }
            } else {
                if (attackTarget.state != 1 && attackTarget.state != 0 && minX <= attackTarget.posX && attackTarget.posX <= maxX && minY <= attackTarget.posY && attackTarget.posY <= maxY) {
                    keepTarget(0);
                    return;
                }
                attackTarget = null;
                for (int i = 0; i < GameScreen.monsters.size(); i++) {
                    Monster monster = (Monster) GameScreen.monsters.elementAt(i);
                    int dx = Math.abs(getInstance().posX2 - monster.posX);
                    int dy = Math.abs(getInstance().posY2 - monster.posY);
                    int dist = (dx <= dy) ? dy : dx;

                    if ((monster.typeId != 97 || getInstance().clickType != 4) && (monster.typeId != 96 || getInstance().clickType != 5) && (monster.typeId != 98 || getInstance().clickType != 4) && (monster.typeId != 167 || getInstance().clickType != 4) && (monster.typeId != 99 || getInstance().clickType != 5) && (monster.typeId != 166 || getInstance().clickType != 5)
                            && minX <= monster.posX && monster.posX <= maxX && minY <= monster.posY && monster.posY <= maxY
                            && monster.state != 0 && monster.state != 1 && (attackTarget == null || dist < distances[0])) {
                        attackTarget = monster;
                        distances[0] = dist;
                    }
                }
            }

            // Mob target (slot 1); kind 13 mobs use a smaller box (40x20 vs 160x60).
            int mobMinX = getInstance().posX2 - 80;
            int mobMaxX = getInstance().posX2 + 80;
            int mobMinY = getInstance().posY2 - 30;
            int mobMaxY = getInstance().posY2 + 30;

            if (mobTarget != null && mobTarget.template.kind == 13) {
                mobMinX = getInstance().posX2 - 20;
                mobMaxX = getInstance().posX2 + 20;
                mobMinY = getInstance().posY2 - 10;
                mobMaxY = getInstance().posY2 + 10;
            }

            if (mobTarget == null) {
                for (int i = 0; i < GameScreen.npcs.size(); i++) {
                    Mob mob = (Mob) GameScreen.npcs.elementAt(i);
                    // Unlike the branch above, playMode is not checked; only type 15 mobs are
                    // skipped.
                    if (mob.state2 == 15) {
                        continue;
                    }
                    int dx = Math.abs(getInstance().posX2 - mob.posX2);
                    int dy = Math.abs(getInstance().posY2 - mob.posY2);
                    int dist = (dx <= dy) ? dy : dx;
                    // Each mob gets its own box. The mobMin..mobMax box is used only for the keep
                    // check.
                    int scanMinX = getInstance().posX2 - 80;
                    int scanMaxX = getInstance().posX2 + 80;
                    int scanMinY = getInstance().posY2 - 30;
                    int scanMaxY = getInstance().posY2 + 30;

                    if (mob.template.kind == 13) {
                        scanMinX = getInstance().posX2 - 20;
                        scanMaxX = getInstance().posX2 + 20;
                        scanMinY = getInstance().posY2 - 10;
                        scanMaxY = getInstance().posY2 + 10;
                    }

                    if (scanMinX <= mob.posX2 && mob.posX2 <= scanMaxX && scanMinY <= mob.posY2 && mob.posY2 <= scanMaxY && (mobTarget == null || dist < distances[1])) {
                        if (GameScreen.slowMovement && GameScreen.hoverIndex2 == 1) {
                            break;
                        }
                        mobTarget = mob;
                        distances[1] = dist;
                    }
                }
            } else {
                if (mobMinX <= mobTarget.posX2 && mobTarget.posX2 <= mobMaxX && mobMinY <= mobTarget.posY2 && mobTarget.posY2 <= mobMaxY) {
                    keepTarget(1);
                    return;
                }
                releaseHandle();
                for (int i = 0; i < GameScreen.npcs.size(); i++) {
                    Mob mob = (Mob) GameScreen.npcs.elementAt(i);
                    if (mob.state2 == 15) {
                        continue;
                    }
                    int dx = Math.abs(getInstance().posX2 - mob.posX2);
                    int dy = Math.abs(getInstance().posY2 - mob.posY2);
                    int dist = (dx <= dy) ? dy : dx;
                    int scanMinX = getInstance().posX2 - 80;
                    int scanMaxX = getInstance().posX2 + 80;
                    int scanMinY = getInstance().posY2 - 30;
                    int scanMaxY = getInstance().posY2 + 30;

                    if (mob.template.kind == 13) {
                        scanMinX = getInstance().posX2 - 20;
                        scanMaxX = getInstance().posX2 + 20;
                        scanMinY = getInstance().posY2 - 10;
                        scanMaxY = getInstance().posY2 + 10;
                    }

                    if (scanMinX <= mob.posX2 && mob.posX2 <= scanMaxX && scanMinY <= mob.posY2 && mob.posY2 <= scanMaxY && (mobTarget == null || dist < distances[1])) {
                        if (GameScreen.slowMovement && GameScreen.hoverIndex2 == 1) {
                            break;
                        }
                        mobTarget = mob;
                        distances[1] = dist;
                    }
                }
            }

            // Other players (slot 2); world type 111 applies its own team rules.
            int chaseMinX = getInstance().posX2 - 40;
            int chaseMaxX = getInstance().posX2 + 40;
            int chaseMinY = getInstance().posY2 - 30;
            int chaseMaxY = getInstance().posY2 + 30;

            if (chasedUnit == null) {
                for (int i = 0; i < GameScreen.players.size(); i++) {
                    Player other = (Player) GameScreen.players.elementAt(i);
                    // Outside world type 111, only players whose clickType differs from this
                    // player's are candidates. In world 111 the rule branches on animator.id 6.
                    if (!other.dead && (GameConfig.worldType != 111
                            ? other.state2 != 15 && !other.isHidden && other.clickType != instance.clickType && chain == 0 && gridY == 0 && other.state2 != 14
                            && other.state2 != 5
                            : other.state2 != 15 && !other.isHidden && chain == 0 && gridY == 0 && (instance.animator.id == 6
                            ? instance.clickType == other.clickType ? other.state2 == 14 || other.state2 == 5 : other.state2 != 14 && other.state2 != 5
                            : instance.clickType != other.clickType && other.state2 != 14 && other.state2 != 5))) {
                        int dx = Math.abs(getInstance().posX2 - other.posX2);
                        int dy = Math.abs(getInstance().posY2 - other.posY2);
                        int dist = (dx <= dy) ? dy : dx;

                        if (chaseMinX <= other.posX2 && other.posX2 <= chaseMaxX && chaseMinY <= other.posY2 && other.posY2 <= chaseMaxY
                                && (chasedUnit == null || dist < distances[2])) {
                            chasedUnit = other;
                            distances[2] = dist;
                        }
                    }
                }
            } else {
                // Unlike the other branch, states 14 and 5 also release the kept player here.
                if (chaseMinX <= chasedUnit.posX2 && chasedUnit.posX2 <= chaseMaxX && chaseMinY <= chasedUnit.posY2 && chasedUnit.posY2 <= chaseMaxY && chasedUnit.state2 != 15
                        && !chasedUnit.isHidden && chasedUnit.state2 != 14 && chasedUnit.state2 != 5) {
                    keepTarget(2);
                    return;
                }
                chasedUnit = null;
                for (int i = 0; i < GameScreen.players.size(); i++) {
                    Player other = (Player) GameScreen.players.elementAt(i);
                    if (!other.dead && (GameConfig.worldType != 111
                            ? other.state2 != 15 && !other.isHidden && other.clickType != instance.clickType && chain == 0 && gridY == 0 && other.state2 != 14
                            && other.state2 != 5
                            : other.state2 != 15 && !other.isHidden && chain == 0 && gridY == 0 && (instance.animator.id == 6
                            ? instance.clickType == other.clickType ? other.state2 == 14 || other.state2 == 5 : other.state2 != 14 && other.state2 != 5
                            : instance.clickType != other.clickType && other.state2 != 14 && other.state2 != 5))) {
                        int dx = Math.abs(getInstance().posX2 - other.posX2);
                        int dy = Math.abs(getInstance().posY2 - other.posY2);
                        int dist = (dx <= dy) ? dy : dx;

                        if (chaseMinX <= other.posX2 && other.posX2 <= chaseMaxX && chaseMinY <= other.posY2 && other.posY2 <= chaseMaxY
                                && (chasedUnit == null || dist < distances[2])) {
                            chasedUnit = other;
                            distances[2] = dist;
                        }
                    }
                }
            }

            // Pick the slot with the smallest non -1 distance.
            winningSlot = -1;
            for (int i = 0; i < distances.length; i++) {
                if (winningSlot == -1) {
                    if (distances[i] != -1) {
                        winningSlot = i;
                    }
                } else if (distances[i] < distances[winningSlot] && distances[i] != -1) {
                    winningSlot = i;
                }
            }
        }
        // winningSlot is -1 here when every slot is empty.
        keepTarget(winningSlot);
    }

    private void markTilesAround() {
        // Nothing changes while paused. When the tile below posY2 has flag 1024, flag 512 is set
        // there and two above. The same pair is cleared one tile to the left and one to the right.
        if (!GameCanvas.paused) {
            if (GameConfig.hasFlag(posX2, posY2 + 1, 1024)) {
                GameConfig.setFlag(posX2, posY2 + 1, 512);
                GameConfig.setFlag(posX2, posY2 - 2, 512);
            }
            if (GameConfig.hasFlag(posX2 - GameConfig.tileSize, posY2 + 1, 512)) {
                GameConfig.clearFlag(posX2 - GameConfig.tileSize, posY2 + 1, 512);
                GameConfig.clearFlag(posX2 - GameConfig.tileSize, posY2 - 2, 512);
            }
            if (GameConfig.hasFlag(posX2 + GameConfig.tileSize, posY2 + 1, 512)) {
                GameConfig.clearFlag(posX2 + GameConfig.tileSize, posY2 + 1, 512);
                GameConfig.clearFlag(posX2 + GameConfig.tileSize, posY2 - 2, 512);
            }
        }
    }

    private void resetPaintState() {
        this.animState = 0;
        this.state2 = 1;
        this.eventTime = System.currentTimeMillis();
    }

    /**
     * Returns the active mode's scaled width, or 0 when there is none.
     */
    public int getEffectValue() {
        return activeMode != null ? activeMode.getScaledWidth() : 0;
    }

    /**
     * Returns the first itemMap entry whose type equals the argument, or null. Every entry must be
     * an Actor.
     */
    public final Actor getCharInfo(NpcType type) {
        Actor member;
        for (int count = 0; count < itemMap.size(); count++) {
            member = (Actor) itemMap.elementAt(count);
            if (member.type.equals(type))
                return member;
        }
        return null;
    }

    /** Moves the backpack item at the given index into its equipment slot, swapping out what was there. */
    public final void equipItem(int bagIndex) {
        // bagIndex must point at a non-null backpack entry. An item that is neither wearable nor
        // an extra-slot item is left untouched.
        int i = 0;
        Card item = backpack[bagIndex];
        // A wearable item goes to wornItems at its definition slot, with container 5. The item
        // it replaces returns to the same backpack index with container 3.
        if (item.isNormal()) {
            item.selected = true;
            item.type = 5;
            Card previous = wornItems[item.definition.kind];
            backpack[bagIndex] = null;
            if (previous != null) {
                previous.type = 3;
                wornItems[item.definition.kind] = null;
                previous.level = bagIndex;
                backpack[bagIndex] = previous;
            }
            item.level = item.definition.kind;
            wornItems[item.level] = item;
            // Part ids for slots 1, 2 and 6 are re-read from every worn item. A part field keeps
            // its last value when its slot is empty.
            for (; i < wornItems.length; i++) {
                Card worn = wornItems[i];
                if (worn != null) {
                    if (worn.definition.kind == 1) {
                        buffDurationC = worn.definition.partId;
                    } else if (worn.definition.kind == 2) {
                        buffDurationB = worn.definition.partId;
                    } else if (worn.definition.kind == 6) {
                        bodySlot = worn.definition.partId;
                    }
                }
            }
            return;
        }
        if (item.isDisabled()) {
            item.selected = true;
            item.type = 41;
            backpack[bagIndex] = null;
            for (; i < slots.length; i++) {
                // The index is the definition slot minus 29, so slots 29 to 33 map to slots[0] to
                // slots[4]; for example, slot 31 goes to slots[2]. position keeps the definition
                // slot, not the array index.
                int slotIndex = item.definition.kind - 29;
                if (slotIndex == i) {
                    Card previous = slots[slotIndex];
                    if (previous != null) {
                        previous.type = 3;
                        slots[slotIndex] = null;
                        previous.level = bagIndex;
                        backpack[bagIndex] = previous;
                    }
                    item.level = item.definition.kind;
                    slots[slotIndex] = item;
                    return;
                }
            }
            return;
        }
    }

    /** Queues a movement step towards the given position. */
    public final void addMoveTarget(int x, int y) {
        int dir = 0;
        int dx = x - posX2;
        int dy = y - posY2;
        int moveType;
        // The same position gives type 1, and a horizontal step gives type 2. It is type 10
        // instead when the last queued step is on a tile with flag 64 and its y modulo tileSize is
        // above 8. Up is 3, down is 4, and dir is the sign of dx. For example, from (100, 200) to
        // (130, 200) with an empty queue gives type 2 and dir 1.
        if (dx == 0 && dy == 0) {
            moveType = 1;
        } else if (dy == 0) {
            if (moveQueue.size() > 0) {
                Goal last = null;
                // If there is no previous step, last stays null and the step is type 2.
                try {
                    last = (Goal) moveQueue.lastElement();
                } catch (Exception e) {
                    // no previous step
                }
                if (last != null && GameConfig.hasFlag(last.x, last.y, 64) && last.y % GameConfig.tileSize > 8) {
                    moveType = 10;
                } else {
                    moveType = 2;
                }
            } else {
                moveType = 2;
            }
            if (dx > 0) {
                dir = 1;
            }
            if (dx < 0) {
                dir = -1;
            }
        } else if (dy != 0) {
            moveType = dy < 0 ? 3 : 0;
            if (dy > 0) {
                moveType = 4;
            }
            if (dx < 0) {
                dir = -1;
            }
            if (dx > 0) {
                dir = 1;
            }
        } else {
            moveType = 0;
        }
        int targetX = posX2 + dx;
        int targetY = posY2 + dy;
        moveQueue.addElement(new Goal(targetX, targetY, moveType, dir));
        // State 6 marks a queued move; paintChar hides effects in this state.
        state2 = 6;
    }

    public final void takeDamage(int hpLoss, int mpLoss, boolean skillHit, int effectType) {
        hp -= hpLoss;
        mana -= mpLoss;
        // A non-hostile character has HP reset to baseHp on every hit, after the loss is
        // subtracted, so its HP never stays lowered. The floating text still shows the loss.
        if (!isHostile) {
            hp = baseHp;
        }
        if (hp < 0) {
            hp = 0;
        }
        if (mana < 0) {
            mana = 0;
        }
        // HP that reaches 0 is held at 1 unless state2 is 14 or 5, so only those two states leave
        // a character at 0. For example, hostile with HP 30 and a loss of 50: 30 - 50 = -20,
        // clamped to 0, then raised to 1.
        if (hp <= 0 && state2 != 14 && state2 != 5) {
            hp = 1;
        }
        // A loss of 0 or less shows empty text, in style 7 when hostile and 4 otherwise.
        if (hpLoss <= 0) {
            if (isHostile) {
                GameScreen.showText("", posX2, posY2 - hitboxHeight, 0, -2, 7);
            } else {
                GameScreen.showText("", posX2, posY2 - hitboxHeight, 0, -2, 4);
            }
        } else {
            GameScreen.showText("-" + hpLoss, posX2, posY2 - hitboxHeight, 0, -2, 0);
        }
        if (hpLoss > 0) {
            hitFlash = 4;
        }
        // Only types 114, 115, 139 and 144 spawn an effect. A non-skill hit calls playEffect(49)
        // instead.
        if (skillHit) {
            if (effectType == 114) {
                AnimationEffect.spawn(32, posX2, posY2 - feetOffset, 1);
            } else if (effectType == 115) {
                AnimationEffect.spawn(85, posX2, posY2, 1);
            } else if (effectType == 139) {
                GameScreen.screenShake = 1;
                GameScreen.shakeTicks = 0;
                AnimationEffect.spawnTrackingEffect(91, this, 2);
            } else if (effectType == 144) {
                AnimationEffect.spawnTrackingEffect(91, this, 1);
            }
        } else {
            playEffect(49);
        }
    }

    public void paintChar(ScaledCanvas canvas) {
        if (!isOnScreen()) {
            // Leaving the screen ends waypoint playback by moving waypointIndex past the last action.
            // It also drops the behavior, the attachments and both timed layers. The equipment,
            // head and accessory layers are kept.
            if (behavior != null) {
                waypointIndex = getActionSlots().length;
                behavior = null;
                attachments = null;
                auraLayer = null;
                effectLayer = null;
                auraFrame = -1;
                effectFrame = -1;
            }
        } else {
            drawSpriteOverlays(canvas, posX2, posY2, 0);

            // In state 15, or while the first equipSprites entry is positive, only the body is
            // drawn and every overlay below is skipped.
            if (this.state2 != 15) {
                if (this.equipSprites == null || this.equipSprites[0] <= 0) {

                    this.drawStatusIcons(canvas);

                    if (this.behavior != null && waypointIndex < getActionSlots().length) {
                        try {
                            Waypoint[] actions = getActionSlots();

                            this.actionState = actions[waypointIndex].state;

                            // An index of 0 leaves this layer as it is. A non-zero index selects
                            // GameScreen.effects[index - 1] and restarts the layer from item 0 with
                            // fresh offsets.
                            if (actions[waypointIndex].weaponIndex != 0) {
                                equipmentSet = GameScreen.effects[actions[waypointIndex].weaponIndex - 1];
                                equipOffsetY = 0;
                                equipOffsetX = 0;
                                equipFrame = 0;
                            }
                            if (actions[waypointIndex].helmIndex != 0) {
                                headSet = GameScreen.effects[actions[waypointIndex].helmIndex - 1];
                                headOffsetY = 0;
                                headOffsetX = 0;
                                headFrame = 0;
                            }
                            if (actions[waypointIndex].nodeIndex != 0) {
                                accSet = GameScreen.effects[actions[waypointIndex].nodeIndex - 1];
                                accOffsetY = 0;
                                accOffsetX = 0;
                                accFrame = 0;
                            }

                            // Spawn the projectile if this waypoint has one (index into GameScreen.arrowSprites is bonusIndex - 1)
                            if (actions != null && actions[waypointIndex] != null && actions[waypointIndex].bonusIndex != 0) {
                                this.bonusAction = new AnimationController(this, GameScreen.arrowSprites[actions[waypointIndex].bonusIndex - 1]);
                                this.bonusAction.delay = 10;
                                this.bonusAction.spriteX = this.posX2 + actions[waypointIndex].bonusOffsetX;
                                this.bonusAction.spriteY = this.posY2 + actions[waypointIndex].bonusOffsetY;
                            }
                            this.paintEquipment(canvas);
                            if (facing == 1) {
                                if (equipmentSet != null) {
                                    // The waypoint offset is copied only while the stored offset
                                    // is 0. The first waypoint's offset then holds for the whole
                                    // run of the layer, unless that offset is 0, in which case
                                    // later waypoints may supply one.
                                    if (equipOffsetX == 0)
                                        this.equipOffsetX = actions[waypointIndex].weaponOffsetX;
                                    if (this.equipOffsetY == 0)
                                        this.equipOffsetY = actions[waypointIndex].weaponOffsetY;
                                    int frameId = equipmentSet.items[equipFrame].frameId;
                                    int offsetX = equipmentSet.items[equipFrame].offsetX;
                                    int offsetY = equipmentSet.items[equipFrame].offsetY;
                                    Draw.drawSprite(canvas, frameId, this.posX2 + this.equipOffsetX + offsetX, this.posY2 + this.equipOffsetY + offsetY, 0, 3);
                                    // Each overlay layer advances one item per paint. After its
                                    // last item it clears itself, along with its frame index and
                                    // offsets.
                                    equipFrame++;
                                    if (equipFrame >= equipmentSet.items.length) {
                                        equipmentSet = null;
                                        equipOffsetY = 0;
                                        equipOffsetX = 0;
                                        equipFrame = 0;
                                    }

                                }
                                if (headSet != null) {
                                    if (headOffsetX == 0)
                                        this.headOffsetX = actions[waypointIndex].helmOffsetX;
                                    if (headOffsetY == 0)
                                        this.headOffsetY = actions[waypointIndex].helmOffsetY;
                                    int frameId = headSet.items[headFrame].frameId;
                                    int offsetX = headSet.items[headFrame].offsetX;
                                    int offsetY = headSet.items[headFrame].offsetY;
                                    Draw.drawSprite(canvas, frameId, this.posX2 + this.headOffsetX + offsetX, this.posY2 + this.headOffsetY + offsetY, 0, 3);
                                    headFrame++;
                                    if (headFrame >= headSet.items.length) {
                                        headSet = null;
                                        headOffsetY = 0;
                                        headOffsetX = 0;
                                        headFrame = 0;
                                    }

                                }
                                if (accSet != null) {
                                    if (accOffsetX == 0)
                                        this.accOffsetX = actions[waypointIndex].nodeOffsetX;
                                    if (accOffsetY == 0)
                                        this.accOffsetY = actions[waypointIndex].nodeOffsetY;

                                    int frameId = accSet.items[accFrame].frameId;
                                    int offsetX = accSet.items[accFrame].offsetX;
                                    int offsetY = accSet.items[accFrame].offsetY;
                                    Draw.drawSprite(canvas, frameId, this.posX2 + this.accOffsetX + offsetX, this.posY2 + this.accOffsetY + offsetY, 0, 3);
                                    accFrame++;
                                    if (accSet.items != null && accFrame >= accSet.items.length) {
                                        accSet = null;
                                        accOffsetY = 0;
                                        accOffsetX = 0;
                                        accFrame = 0;
                                    }
                                }
                            } else {

                                // Any facing other than 1 mirrors the layers: X offsets are
                                // subtracted from posX2 and the sprite is drawn with flag 2
                                // instead of 0.
                                if (equipmentSet != null) {
                                    if (equipOffsetX == 0)
                                        this.equipOffsetX = actions[waypointIndex].weaponOffsetX;
                                    if (this.equipOffsetY == 0)
                                        this.equipOffsetY = actions[waypointIndex].weaponOffsetY;
                                    int frameId = equipmentSet.items[equipFrame].frameId;
                                    int offsetX = equipmentSet.items[equipFrame].offsetX;
                                    int offsetY = equipmentSet.items[equipFrame].offsetY;
                                    Draw.drawSprite(canvas, frameId, this.posX2 - this.equipOffsetX - offsetX, this.posY2 + this.equipOffsetY + offsetY, 2, 3);
                                    equipFrame++;
                                    if (equipFrame >= equipmentSet.items.length) {
                                        equipmentSet = null;
                                        equipFrame = 0;
                                        equipOffsetX = 0;
                                        equipOffsetY = 0;
                                    }

                                }
                                if (headSet != null) {
                                    if (headOffsetX == 0)
                                        this.headOffsetX = actions[waypointIndex].helmOffsetX;
                                    if (headOffsetY == 0)
                                        this.headOffsetY = actions[waypointIndex].helmOffsetY;
                                    int frameId = headSet.items[headFrame].frameId;
                                    int offsetX = headSet.items[headFrame].offsetX;
                                    int offsetY = headSet.items[headFrame].offsetY;
                                    Draw.drawSprite(canvas, frameId, this.posX2 - this.headOffsetX - offsetX, this.posY2 + this.headOffsetY + offsetY, 2, 3);
                                    headFrame++;
                                    if (headFrame >= headSet.items.length) {
                                        headSet = null;
                                        headFrame = 0;
                                        headOffsetX = 0;
                                        headOffsetY = 0;
                                    }

                                }
                                if (accSet != null) {
                                    if (accOffsetX == 0)
                                        this.accOffsetX = actions[waypointIndex].nodeOffsetX;
                                    if (accOffsetY == 0)
                                        this.accOffsetY = actions[waypointIndex].nodeOffsetY;
                                    int frameId = accSet.items[accFrame].frameId;
                                    int offsetX = accSet.items[accFrame].offsetX;
                                    int offsetY = accSet.items[accFrame].offsetY;
                                    Draw.drawSprite(canvas, frameId, this.posX2 - this.accOffsetX - offsetX, this.posY2 + this.accOffsetY + offsetY, 2, 3);
                                    accFrame++;
                                    if (accSet.items != null && accFrame >= accSet.items.length) {
                                        accSet = null;
                                        accFrame = 0;
                                        accOffsetX = 0;
                                        accOffsetY = 0;
                                    }

                                }
                            }

                            // One waypoint is used per paint. If anything above throws, this
                            // increment is skipped and the same waypoint is tried again on the
                            // next paint.
                            waypointIndex++;
                        } catch (Exception es) {
                            System.out.println("loi paint charskill");
                        }
                    } else {
                        this.paintEquipment(canvas);
                    }

                    // The projectile keeps animating after the waypoint list is exhausted.
                    if (this.bonusAction != null) {
                        this.bonusAction.drawFrame(canvas);
                    }
                    if (this.attachments != null) {
                        for (int j = 0; j < attachments.length; j++) {
                            if (this.attachments[j] != null) {
                                if (this.attachments[j].monster != null) {
                                    // Once-per-attachment work (retargeting, sound, slot claim,
                                    // hit flash) runs on its first paint and is latched by active.
                                    if (!this.attachments[j].active) {
                                        this.attachments[j].monster.retarget();
                                        this.attachments[j].monster.target = this;

                                        if (this.isHostile) {
                                            getInstance();
                                            getInstance();
                                            SoundManager.playSound(11, 10.0F);
                                        }
                                        // Types 98 and 99 are retargeted but claim no slot.
                                        if (this.attachments[j].monster.typeId != 98 && this.attachments[j].monster.typeId != 99)
                                            GameScreen.addSpark(this.attachments[j].monster.posX, this.attachments[j].monster.posY - (this.attachments[j].monster.spriteHeight >> 1), this.facing);
                                        this.attachments[j].active = true;
                                    }

                                    Draw.drawSprite(canvas, this.attachments[j].getFrameId(), this.attachments[j].monster.posX, this.attachments[j].monster.posY, 0, 33);
                                } else if (this.attachments[j].player != null) {

                                    if (!this.attachments[j].active) {
                                        // Only a target with playerId >= 0 is flashed and gets
                                        // playEffect(49). The slot is claimed in either case.
                                        if (this.attachments[j].player.playerId >= 0) {
                                            Player target = this.attachments[j].player;
                                            target.hitFlash = 4;
                                            target.playEffect(49);
                                        }
                                        GameScreen.addSpark(this.attachments[j].player.posX2, this.attachments[j].player.posY2 - (this.attachments[j].player.hitboxHeight >> 1), this.facing);
                                        this.attachments[j].active = true;
                                    }

                                    Draw.drawSprite(canvas, this.attachments[j].getFrameId(), this.attachments[j].player.posX2, this.attachments[j].player.posY2, 0, 33);
                                }
                                // An attachment lasts one paint per item of its group and is then
                                // removed from the array.
                                this.attachments[j].frameIndex++;
                                if (this.attachments[j].frameIndex >= this.attachments[j].group.items.length)
                                    this.attachments[j] = null;
                            }
                        }
                    }
                    if (auraFrame >= 0 && auraLayer != null) {
                        int frameId = auraLayer.items[auraFrame].frameId;
                        int offsetX = auraLayer.items[auraFrame].offsetX;
                        int offsetY = auraLayer.items[auraFrame].offsetY;
                        Draw.drawSprite(canvas, frameId, this.posX2 + offsetX, this.posY2 + offsetY, 0, 3);
                        // The aura and bag layers advance only on even frame counts, so a layer of
                        // 6 items shows for about 12 frames.
                        if (GameCanvas.frameCount % 2 == 0) {
                            auraFrame++;
                            if (auraFrame >= auraLayer.items.length) {
                                auraFrame = -1;
                                auraLayer = null;
                            }
                        }
                    }
                    if (effectFrame >= 0 && effectLayer != null) {
                        int frameId = effectLayer.items[effectFrame].frameId;
                        int offsetX = effectLayer.items[effectFrame].offsetX;
                        int offsetY = effectLayer.items[effectFrame].offsetY;
                        Draw.drawSprite(canvas, frameId, this.posX2 + offsetX, this.posY2 + offsetY, 0, 3);
                        if (GameCanvas.frameCount % 2 == 0) {
                            effectFrame++;
                            if (effectFrame >= effectLayer.items.length) {
                                effectFrame = -1;
                                effectLayer = null;
                            }
                        }
                    }
                    if (inCombat) {
                        // effectStep 0-1 shows 1366, 2-3 shows 1367 and 4-7 shows 1368. From 8 on,
                        // 1369 and 1370 alternate every frame.
                        if (effectStep < 2) {
                            Draw.drawSprite(canvas, 1366, this.posX2, this.posY2 - feetOffset, 0, 3);
                        } else if (effectStep < 4) {
                            Draw.drawSprite(canvas, 1367, this.posX2, this.posY2 - feetOffset, 0, 3);
                        } else if (effectStep < 8) {
                            Draw.drawSprite(canvas, 1368, this.posX2, this.posY2 - feetOffset, 0, 3);
                        } else if (GameCanvas.frameCount % 2 == 0) {
                            Draw.drawSprite(canvas, 1369, this.posX2, this.posY2 - feetOffset, 0, 3);
                        } else {
                            Draw.drawSprite(canvas, 1370, this.posX2, this.posY2 - feetOffset, 0, 3);
                        }
                    }
                    // The guard lets the effects and the overlay below still be drawn if drawing
                    // bodyRef fails.
                    try {
                        if (this.bodyRef != null)
                            this.bodyRef.draw(canvas);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Effects are hidden in states 1 and 6, which resetPaintState and
                    // addMoveTarget set.
                    if (this.state2 != 1 && this.state2 != 6) {
                        for (int i = 0; i < effectList.size(); i++) {
                            ((AnimatedSprite) effectList.elementAt(i)).draw(canvas);
                        }
                    }

                    // Drawn last so the overlay sits above every layer.
                    this.drawSprites(canvas, posX2, posY2, 0);
                }
            }
        }
    }

    public final void paintHpBar(ScaledCanvas canvas, int x, int y) {
        int barWidth = 2;
        // HP is scaled to 26 pixels, e.g. HP 150 of 600 gives 150 * 26 / 600 = 6. maxHp must
        // be non-zero, and the product is formed in int before dividing.
        int fillWidth = this.hp * 26 / maxHp;
        if (this.state2 == 5 || this.state2 == 14) {
            barWidth = 0;
        } else if (fillWidth >= 2) {
            barWidth = fillWidth;
        }

        int barHeight = 4;
        // A width above 26, from HP greater than maxHp, is drawn as an empty fill.
        if (barWidth > 26) {
            fillWidth = 0;
        } else {
            fillWidth = barWidth;
        }

        // The background goes first, then the fill in the name colour, then the frame, so the
        // outline stays on top.
        canvas.setColor(0xffffff);
        canvas.fillRect(x, y, 26, barHeight);
        canvas.setColor(getNameColor());
        canvas.fillRect(x, y, fillWidth, barHeight);
        canvas.setColor(0);
        canvas.drawRectFrame(x, y, 26, barHeight);
    }

    public final void updateAnimation(Options timer, int state) {
        long currentTime = System.currentTimeMillis();
        if (isHostile) {
            // Hostile characters have a cooldown. Within activeMode.duration ms of the last
            // accepted call, only flashing is set and the state is not reset. activeMode must be
            // non-null here.
            if (currentTime - activeMode.lastHitTime < activeMode.duration) {
                activeMode.flashing = true;
                return;
            }
            // An accepted call restarts the cooldown and costs activeMode.fixedY mana, floored at
            // 0. Non-hostile characters pay nothing and have no cooldown.
            activeMode.lastHitTime = currentTime;
            mana -= activeMode.fixedY;
            if (mana < 0) {
                mana = 0;
            }
        }

        resetState(timer, state);
    }

    public final void readParams(Packet msg) {
        try {
            // The order is byte level, int max HP, int maxMana, and it must match the packet layout.
            // On a read failure, fields read before it keep their new values.
            this.baseLevel = msg.getInStream().readByte();
            this.maxHp = msg.getInStream().readInt();
            this.maxMana = msg.getInStream().readInt();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Char.readParam()");
        }
    }

    public final void setGridPos(short worldX, short worldY) {
        this.chain = worldX;
        this.gridY = worldY;
    }

    public final boolean isAirborne() {
        return this.animator.id == 2 || this.animator.id == 4 || this.animator.id == 6;
    }

    /**
     * Returns true once an item is sent. It returns false when the backpack is null or nothing
     * matches.
     */
    public final boolean castSkillOfType(int kind) {
        if (this.backpack != null) {
            for (int i = 0; i < this.backpack.length; i++) {
                // The range limit comes from the static instance, not this player. Only the first
                // matching item is sent, by its backpack index.
                if (this.backpack[i] != null && this.backpack[i].definition.kind == kind && this.backpack[i].definition.value <= instance.maxRange) {
                    PacketSender.getInstance().sendUseItem(i);
                    return true;
                }
            }

            return false;
        }

        return false;
    }

    /**
     * Hostile characters take the id of the item in wornItems[12], while others use stateId. An
     * id of -1 yields null.
     */
    public final int[] getEffectIds() {
        int[] ids = null;
        short itemId;
        if (this.isHostile) {
            if (this.wornItems[12] != null) {
                itemId = this.wornItems[12].definition.id;
            } else {
                itemId = -1;
            }
        } else {
            itemId = this.stateId;
        }
        if (itemId != -1) {
            if (itemId == 420) {
                // Each id maps to a four-step cycle that passes back through its middle frame. The
                // second set is used when hasShield or autoEnabled is set. Ids other than 420 to
                // 422 yield null.
                ids = !this.hasShield && !this.autoEnabled ? new int[]{1635, 1636, 1637, 1636} : new int[]{2029, 2030, 2031, 2030};
            } else if (itemId == 421) {
                ids = !this.hasShield && !this.autoEnabled ? new int[]{1652, 1653, 1654, 1653} : new int[]{2035, 2036, 2037, 2036};
            } else if (itemId == 422) {
                ids = !this.hasShield && !this.autoEnabled ? new int[]{1655, 1656, 1657, 1656} : new int[]{2032, 2033, 2034, 2033};
            }
        }
        return ids;
    }

    /**
     * Returns the active mode's scaled height, or 0 when there is none.
     */
    public int getRegenValue() {
        return activeMode != null ? activeMode.getScaledHeight() : 0;
    }

    public void tick() {
        lastPosX = this.posX2;
        this.lastPosY = this.posY2;
        int distX;
        // the local player reports its position when it has moved far enough
        if (this.isHostile && this.hp > 0) {
            distX = absDelta(this.reportedX, this.posX2);
            int distY = absDelta(this.reportedY, this.posY2);
            if ((distX > 0 || distY > 0)
                    && System.currentTimeMillis() - this.lastMoveTime >= 250L) {
                // reportPending is static, so one flag is shared by every Player. The landing check
                // and the state 10 exit also set it. It is consumed here only on a tick where the
                // local player has hp > 0.
                reportPending = true;
            }

            if (reportPending) {
                reportPending = false;
                // After gameEnded, no packet is sent, but the timer and the last reported position
                // still advance, so no backlog of movement builds up.
                if (!gameEnded) {
                    PacketSender.getInstance().sendMoveDelta(this.posX2, this.posY2);
                }
                this.lastMoveTime = System.currentTimeMillis();
                // reportedX and reportedY hold the last reported position. The walking and
                // state 10 checks below compare against them to tell whether the player has moved
                // since that report.
                this.reportedX = this.posX2;
                this.reportedY = this.posY2;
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

        if (this.activeMode != null && (this.activeMode.type.index == 77
                || this.activeMode.type.index == 73)) {
            updateLandingState();
        }
        updateLandingState();
        if (this.bodyRef != null) {
            this.bodyRef.update();
        }
        if (this.bonusAction != null) {
            this.bonusAction.updateFrame();
        }

        // The last effect with rule id 66 sets auraValue. If none matches, the previous value
        // stays.
        if (this.slots[4] != null && this.slots[4].effects != null) {
            for (int i = 0; i < this.slots[4].effects.size(); ++i) {
                Effect effect = (Effect) this.slots[4].effects.elementAt(i);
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
            // This relies on slots[4] being set whenever hasShield is true.
            if (this.slots[4].definition.id == 443 && this.slots[4].atk >= 2) {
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
                if (this.state2 != 1 && this.state2 != 6) {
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
            if (this.slots[4].definition.id == 524 && this.slots[4].atk >= 2) {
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
        if (this.isHostile && autoHeal && this.hp < this.maxHp * attackRange / 100
                && System.currentTimeMillis() - this.lastHelpTime > 5000L
                && this.state2 != 14 && this.state2 != 5 && this.hp > 0) {
            // With no active Spawn entries, the first backpack card of kind 16 whose value is at
            // most maxRange triggers the call. Only the time of use is recorded.
            if (this.itemList.size() == 0) {
                for (int i = 0; i < this.backpack.length; ++i) {
                    if (this.backpack[i] != null
                            && this.backpack[i].definition.kind == 16
                            && this.backpack[i].definition.value
                            <= this.maxRange) {
                        GameScreen.useHpPotion();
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
                        GameScreen.useHpPotion();
                        this.lastHelpTime = System.currentTimeMillis();
                    }
                }
            }
        }

        // Auto-loot runs every 10th frame, never while GameScreen.flagBusy is set. It uses the first
        // card of kind 18 whose value equals the static Player.maxHealth, and sends that card's
        // backpack slot index.
        if (this.isHostile && autoLoot && GameCanvas.frameCount % 10 == 0
                && !GameScreen.flagBusy
                && this.state2 != 14 && this.state2 != 5 && this.hp > 0) {
            int itemLevel = Player.maxHealth;
            if (this.itemList.size() == 0) {

                for (int slot = 0; slot < this.backpack.length; ++slot) {
                    Card card = this.backpack[slot];
                    if (card != null
                            && card.definition.kind == 18
                            && card.definition.value == itemLevel) {
                        PacketSender.getInstance().sendUseItem(slot);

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
                                PacketSender.getInstance().sendUseItem(slot);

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
                && !GameConfig.busy
                && getInstance().state2 != 14
                && getInstance().state2 != 5 && this.hp > 0
                && System.currentTimeMillis() - this.lastHit > 500L) {
            for (int i = 0; i < this.itemMap.size(); ++i) {

                Actor skill = (Actor) this.itemMap.elementAt(i);
                if (skill.type.index >= 67 && skill.type.index <= 72) {
                    continue;
                }

                if (skill != null && skill.type.kind == 2 && !skill.isActive()) {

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
                        GameScreen.getInstance().selectItem(skill, true);
                        PacketSender.getInstance().sendBuffCast();
                        this.updateMode();
                        this.lastHit = System.currentTimeMillis();
                        break;
                    }
                }
            }
        }

        // With maxMana 300 and baseMaxPower 20, this fires while mana is below 60. There is no time
        // throttle beyond running on every 4th frame.
        if (this.isHostile && autoEat
                && this.mana < this.maxMana * baseMaxPower / 100
                && GameCanvas.frameCount % 4 == 0 && this.state2 != 14
                && this.state2 != 5 && this.hp > 0) {
            GameScreen.useMpPotion();
        }
        if (this.isHostile && autoSupport && this.animator.id == 6
                && lastAmount > 0
                && getInstance().state2 != 14 && getInstance().state2 != 5) {
            Player friend = GameScreen.findOtherPlayer(lastAmount);
            if (friend != null) {
                if (friend.hp <= 0
                        || friend.state2 == 14 || friend.state2 == 5 || forceSupport) {
                    for (int i = 0; i < this.itemMap.size(); ++i) {
                        Actor skill = (Actor) getInstance().itemMap.elementAt(i);
                        // Only the first category 4 skill is ever tried. When the friend is out of
                        // its scaled width or height, a message is shown and the search stops.
                        if (skill != null && skill.type.kind == 4) {
                            if (MathUtil.abs(this.posX2 - friend.posX2) < skill.getScaledWidth()
                                    && MathUtil.abs(this.posY2 - friend.posY2) < skill.getScaledHeight()) {
                                getInstance().activeMode = skill;
                                GameScreen.getInstance().castSupport(lastAmount);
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
        if (this.hp > 0) {
            for (int i = 0; i < this.itemList.size(); ++i) {
                Spawn effect = (Spawn) this.itemList.elementAt(i);
                if (effect.rule.type == 0 || effect.rule.type == 12) {
                    if (GameCanvas.boostActive) {
                        this.hp += effect.code;
                        this.mana += effect.code;
                    }
                } else if (effect.rule.type == 4 || effect.rule.type == 17) {
                    if (GameCanvas.boostActive) {
                        this.hp += effect.code;
                    }
                } else if (effect.rule.type == 13) {
                    if (GameCanvas.boostActive) {
                        // Rule type 13 drains 3% of maxHp per boost tick but never drops
                        // below 1. With maxHp 1000 that is 30 per tick, and the drain alone
                        // cannot reach zero.
                        this.hp -= this.maxHp * 3 / 100;
                        if (this.hp <= 0) {
                            this.hp = 1;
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
                this.hp += this.healthRegen;
            }
            if (this.manaRegen > 0 && GameCanvas.regenActive) {
                this.mana += this.manaRegen;
            }
            if (this.hp > this.maxHp) {
                this.hp = this.maxHp;
            }
            if (this.mana > this.maxMana) {
                this.mana = this.maxMana;
            }
        }

        if (this.hasGoal) {
            GameScreen.targetX = this.posX2 - GameScreen.halfViewWidth
                    + GameScreen.lookAhead * this.facing;
            GameScreen.targetY = this.posY2 - GameScreen.halfViewHeight;
        }

        // tickCounter wraps through 0..99.
        this.tickCounter = (this.tickCounter + 1) % 100;

        if (this.isHostile) {
            // The chased unit is dropped once it is flagged AFK or no longer listed in
            // GameScreen.players.
            if (this.chasedUnit != null && (this.chasedUnit.isDead()
                    || !GameScreen.players.contains(this.chasedUnit))) {
                this.chasedUnit = null;
            }

            // The local player is kept between 10 and mapWidth - 10, and its speed is zeroed at
            // either edge.
            if (this.posX2 < 10) {
                this.velocityX = 0;
                this.posX2 = 10;
            } else if (this.posX2 > GameConfig.mapWidth - 10) {
                this.posX2 = GameConfig.mapWidth - 10;
                this.velocityX = 0;
            }

            // Both flags are set before the flush so that this exit runs only once. The return
            // skips the rest of the tick. The same check in the jump case only breaks out of the
            // switch.
            if (!gameEnded && isInsideArea()) {
                gameOverShown = true;
                gameEnded = true;
                PacketSender.getInstance().sendFlush();//выход из игры
                Prefs.commit();
                GameCanvas.resetToLogin();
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
                    this.velocityX = this.getDisplayLevel() * this.facing;
                    this.velocityY = 0;
                }
            }

            this.updateTarget();

            // While in the air, isLoading is set and the ground timer keeps restarting. After 500
            // ms standing in state 1 or 6, one position report is requested and isLoading is
            // cleared.
            if (this.state2 == 1 || this.state2 == 6) {
                if (System.currentTimeMillis() - this.lastGroundTime > 500L) {
                    if (this.isLoading) {
                        reportPending = true;
                        this.isLoading = false;
                        this.lastGroundTime = System.currentTimeMillis();
                    }
                }
            } else {
                this.lastGroundTime = System.currentTimeMillis();
                this.isLoading = true;
            }
        } else {

            // Every 20 frames roomForName is recomputed. It becomes false when another Player is on
            // the same row within 35 px, or 1..31 px higher within 24 px horizontally.
            if (GameCanvas.frameCount % 20 == 0 && this.playerId >= 0) {
                this.roomForName = true;
                for (int index = 0; index < GameScreen.players.size(); ++index) {
                    Player other = null;
                    try {
                        other = (Player) GameScreen.players.elementAt(index);

                    } catch (Exception ex) {
                    }
                    if (other != null && !other.equals(this)
                            && (other.posY2 == this.posY2
                            && MathUtil.abs(other.posX2 - this.posX2) < 35
                            || this.posY2 - other.posY2 < 32
                            && this.posY2 - other.posY2 > 0
                            && MathUtil.abs(other.posX2 - this.posX2) < 24)) {
                        this.roomForName = false; // another player is very near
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
                        if ((GameConfig.tileFlags(this.posX2, this.posY2) & 2) == 2) {
                            this.resetPaintState();
                            GameCanvas.spawnFx(-1, this.posX2 + 8, this.posY2);
                            GameCanvas.spawnFx(1, this.posX2 - 8, this.posY2);
                        } else {
                            this.state2 = 4;
                            this.velocityY = 0;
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
                        if (this.velocityY < 0) {
                            this.velocityY = 0;

                        }
                        this.posY2 += this.velocityY;

                        if (((GameConfig.tileFlags(this.posX2, this.posY2) & 2) == 2)) {
                            GameCanvas.spawnFx(-1, this.posX2 + 8, this.posY2);
                            GameCanvas.spawnFx(1, this.posX2 - 8, this.posY2);
                        }
                        ++this.velocityY;
                        if (this.velocityY > 16) {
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
                            this.velocityX = this.facing * 5;
                            this.velocityY = 0;
                        } else if (this.moveTarget.kind == 3) {
                            this.state2 = 3;

                            GameCanvas.spawnFx(-1, this.posX2 + 8, this.posY2);
                            GameCanvas.spawnFx(1, this.posX2 - 8, this.posY2);

                            if (this.posX2 - this.moveTarget.x > 0) {
                                this.facing = -1;
                            } else if (this.posX2 - this.moveTarget.x < 0) {
                                this.facing = 1;
                            }
                            // velocityY -10 is the upward speed at the start of a jump. Case 3 adds
                            // velocityY to posY2 and then increments it, so the rise is 10+9+...+1 =
                            // 55 px over 10 ticks before velocityY reaches 0 at the apex. Horizontal
                            // speed is a ninth of the gap: a 90 px gap gives 10 px per tick.
                            this.velocityX = abs(this.posX2 - this.moveTarget.x) / 9 * this.facing;
                            this.velocityY = -10;

                        } else if (this.moveTarget.kind == 4) {
                            this.state2 = 4;
                            if (this.posX2 - this.moveTarget.x > 0) {
                                this.facing = -1;
                            } else if (this.posX2 - this.moveTarget.x < 0) {
                                this.facing = 1;
                            }
                            this.velocityX = abs(this.posX2 - this.moveTarget.x)
                                    / 9 * this.facing;
                            this.velocityY = 0;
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
                        AnimationEffect.spawnTrackingEffect(60, this, 1);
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
                    this.velocityX = 0;
                    this.velocityY = 0;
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

                            AnimationEffect.spawnTrackingEffect(60, this, 1);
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
                        if (this.slots[4].definition.id == 485 && this.slots[4].atk >= 4) {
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
                    if (((GameConfig.tileFlags(this.posX2, this.posY2 - 1)
                            & 64) == 64)) {
                        this.posX2 += this.velocityX >> 1;
                    } else {
                        this.posX2 += this.velocityX;
                    }

                    // When hoverIndex2 is 1, a wall in front becomes a jump with speed -10.
                    // Otherwise the local player stops flush against it, and other Players go
                    // idle.
                    if (this.facing == 1) {
                        if (GameScreen.hoverIndex2 != 1) {
                            if (GameConfig.hasFlag(this.posX2 + this.hitboxHalfWidth, this.posY2
                                    - this.feetOffset, 4)) {

                                if (this.isHostile) {
                                    this.velocityX = 0; // stay at edge
                                    this.posX2 = GameConfig.tileEdge(this.posX2 + this.hitboxHalfWidth) - this.hitboxHalfWidth;
                                }
                                else this.resetToIdle();
                            }
                        } else {
                            if (GameConfig.hasFlag(this.posX2 + this.hitboxHalfWidth, this.posY2 - this.feetOffset, 4)) {
                                if (isHostile) {
                                    this.state2 = 3;
                                    if (this.state2 == 3) {
                                        this.velocityY -= 10; // jump up
                                    }
                                } else this.resetToIdle();
                            }
                        }
                    } else {
                        if (GameScreen.hoverIndex2 != 1) {
                            if (GameConfig.hasFlag(this.posX2 - this.hitboxHalfWidth - 1, this.posY2
                                    - this.feetOffset, 8)) {
                                if (this.isHostile) {
                                    this.velocityX = 0;
                                    this.posX2 = GameConfig.tileEdge(this.posX2 - this.hitboxHalfWidth - 1)
                                            + GameConfig.tileSize + this.hitboxHalfWidth;
                                }
                                else this.resetToIdle();
                            }
                        } else {
                            if (GameConfig.hasFlag(this.posX2 - this.hitboxHalfWidth - 1, this.posY2 - this.feetOffset, 8)) {
                                if (isHostile) {
                                    this.state2 = 3;
                                    if (this.state2 == 3) {
                                        this.velocityY -= 10;
                                    }
                                } else this.resetToIdle();
                            }
                        }

                    }

                    if (!this.autoEnabled && this.hasCrossbow()) {
                        this.autoEnabled = !this.autoEnabled;
                        this.airborne = false;
                    }

                    // equipOffsetX is the larger of the x and y distances from the spot last recorded
                    // while standing. The shield re-arms after more than 150 px of travel for the
                    // local player, or more than 40 px for other Players.
                    if (!this.hasShield && this.hasBow() && this.auraValue >= 500) {
                        this.equipOffsetX = MathUtil.abs(this.posX2 - this.labelX);
                        this.equipOffsetY = MathUtil.abs(this.posY2 - this.cursor);
                        this.equipOffsetX = this.equipOffsetX > this.equipOffsetY ? this.equipOffsetX : this.equipOffsetY;
                        if ((this.isHostile && this.equipOffsetX > 150) || (!this.isHostile && this.equipOffsetX > 40)) {
                            this.hasShield = true;
                            AnimationEffect.spawnTrackingEffect(60, this, 1);
                        }
                        this.equipOffsetY = 0;
                        this.equipOffsetX = 0;
                    }

                    // The local player's speed decays by one per tick toward 0. A walk begun at
                    // speed 5 stops after 5 ticks, and the idle paint reset runs once speed is 0.
                    if (this.isHostile) {
                        if (this.velocityX > 0) {
                            --this.velocityX;
                        } else if (this.velocityX < 0) {
                            ++this.velocityX;
                        } else {
                            this.resetPaintState();
                            this.frameSubIndex = 0;
                        }
                    }

                    // With no flag 2 tile underfoot, the local player starts falling only if it
                    // has moved since the last report. Other Players fall back to idle instead.
                    if ((GameConfig.tileFlags(this.posX2, this.posY2) & 2)
                            != 2) {

                        if (this.isHostile) {
                            if (((this.posX2 - this.reportedX != 0)
                                    || (this.posY2 - this.reportedY != 0))
                                    && this.isHostile) { // no ground below: start falling

                                this.actionState = 7;
                                this.state2 = 4;
                                this.velocityX = this.facing * 3;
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
                        GameCanvas.spawnFx(this.facing, this.posX2 - (this.facing << 3), this.posY2);
                    }

                    this.markTilesAround();

                    // facing << 4 is 16 px behind. Hand types 1..3 pick effects 116..118, spawned
                    // every 8th frame.
                    final int effectX = this.posX2 - (this.facing << 4);
                    final int effectY = this.posY2;
                    if (this.hasShield && this.slots[4].atk >= 4 && getHandType() > 0 && GameCanvas.frameCount % 8 == 0) {
                        if (getHandType() == 1) {
                            AnimationEffect.spawn(116, effectX, effectY, 2);
                        } else if (getHandType() == 2) {
                            AnimationEffect.spawn(117, effectX, effectY, 2);
                        } else if (getHandType() == 3) {
                            AnimationEffect.spawn(118, effectX, effectY, 2);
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

                    if (GameScreen.hoverIndex2 == 1) {
                        if (this.facing == 1) {
                            this.velocityX = 5;

                        } else {
                            this.velocityX = -5;
                        }
                    }

                    if (this.hasCrossbow()) {
                        this.autoEnabled = true;
                        this.airborne = false;
                    }

                    this.posX2 += this.velocityX;
                    this.posY2 += this.velocityY;
                    if (this.posY2 < 0) {
                        this.posY2 = 0;
                        // Hitting the top of the map sets velocityY to -1. The increment just below
                        // turns that into 0, so the apex branch ends the rise on this same tick.
                        this.velocityY = -1;
                    }

                    ++this.velocityY;

                    // For other Players, the horizontal jump speed is clamped so that it never
                    // passes the target x. If the speed points away from the target, the whole
                    // remaining gap dx is taken in one step.
                    if (!this.isHostile && this.moveTarget != null) {
                        final int dx = this.moveTarget.x - this.posX2;
                        if (dx > 0) {
                            if (this.velocityX > dx) {
                                this.velocityX = dx;
                            }
                            if (this.velocityX < 0) {
                                this.velocityX = dx;
                            }
                        } else if (dx < 0) {
                            if (this.velocityX < dx) {
                                this.velocityX = dx;
                            }
                            if (this.velocityX > 0) {
                                this.velocityX = dx;
                            }
                        } else {
                            this.velocityX = dx;
                        }
                    }

                    if (this.animationFrame == 0) {
                        this.actionState = 7;
                    } else {
                        this.actionState = 23;
                    }
                    // With jumpSpin, velocityY values -3..0 show poses 8..11 during the last rising
                    // ticks.
                    if (this.jumpSpin) {
                        if (this.velocityY == -3) {
                            this.actionState = 8;
                        } else if (this.velocityY == -2) {
                            this.actionState = 9;
                        } else if (this.velocityY == -1) {
                            this.actionState = 10;
                        } else if (this.velocityY == 0) {
                            this.actionState = 11;
                        }
                    }

                    // stop at walls
                    if (this.facing == 1) {
                        if ((GameConfig.tileFlags(this.posX2 + this.hitboxHalfWidth, this.posY2 - 1) & 4) == 4) {
                            if (this.posX2 <= GameConfig.tileEdge(this.posX2 + this.hitboxHalfWidth) + 12) {
                                this.posX2 = GameConfig.tileEdge(this.posX2 + this.hitboxHalfWidth) - this.hitboxHalfWidth;
                                this.velocityX = 0;
                            }
                        }
                    } else {
                        if ((GameConfig.tileFlags(this.posX2 - this.hitboxHalfWidth, this.posY2 - 1) & 8) == 8) {
                            if (this.posX2 >= GameConfig.tileEdge(this.posX2 - this.hitboxHalfWidth) + 12) {
                                this.posX2 = GameConfig.tileEdge(this.posX2 + GameConfig.tileSize - this.hitboxHalfWidth) + this.hitboxHalfWidth;
                                this.velocityX = 0;
                            }
                        }
                    }
                    // top of the jump reached
                    if (this.velocityY == 0) {
                        // At the apex the local player remembers the apex y in apexY and
                        // starts falling with speed 1. actionCount is 1 only when jumpSpin is on.
                        if (this.isHostile) {
                            this.apexY = this.posY2;
                            this.state2 = 4;
                            this.animationFrame = 0;
                            if (this.jumpSpin) {
                                this.actionCount = 1;
                            } else {
                                this.actionCount = 0;
                            }
                            this.velocityY = 1;
                        } else {
                            this.resetToIdle();
                        }
                    }

                    if (this.isHostile && !gameEnded && isInsideArea()) {
                        gameEnded = true;
                        gameOverShown = true;
                        PacketSender.getInstance().sendFlush();//выход из игры
                        Prefs.commit();
                        GameCanvas.resetToLogin();
                        break;
                    }

                    if (this.actionTick < 0) {
                        ++this.actionTick;
                    }

                    // hitting a ceiling ends the jump
                    if ((this.posY2 > this.hitboxHeight)
                            && (GameConfig.hasFlag(this.posX2, this.posY2 - this.hitboxHeight, 8192))) {
                        if (this.isHostile) {
                            this.state2 = 4;
                            this.animationFrame = 0;
                            this.actionCount = 0;
                            this.velocityY = 1;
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
                        this.playEffect(60);
                        if (this.isHostile) {
                            GameScreen.getInstance().clearState();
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
                    this.posX2 += this.velocityX * this.facing;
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
                        this.velocityY = 1;
                    }
                    break;
                }
                case 10: {
                    this.hasPet = false;
                    this.animState = 0;

                    // State 10 lasts only while flag 64 is blocked at the feet. Otherwise the
                    // player falls.
                    if (!GameConfig.hasFlag(this.posX2,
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
                        if (GameConfig.hasFlag(this.posX2 + this.hitboxHalfWidth, this.posY2 - 1, 4)) {
                            this.velocityX = 0;
                            this.posX2 = GameConfig.tileEdge(this.posX2 + this.hitboxHalfWidth) - this.hitboxHalfWidth;
                        }
                    } else {
                        if (GameConfig.hasFlag(this.posX2 - this.hitboxHalfWidth - 1, this.posY2 - 1, 8)) {
                            this.velocityX = 0;
                            this.posX2 = GameConfig.tileEdge(this.posX2 - this.hitboxHalfWidth - 1) + GameConfig.tileSize + this.hitboxHalfWidth;
                        }
                    }

                    this.posX2 += this.velocityX;
                    if (this.velocityX > 0) {
                        --this.velocityX;
                    } else if (this.velocityX < 0) {
                        ++this.velocityX;
                    } else
                    if ((this.posX2 - this.reportedX) != 0) {
                        if (this.isHostile) {
                            if (System
                                    .currentTimeMillis() - (this.deadline + syncDelay) >= 0L) {
                                reportPending = true;
                            }
                        }

                        this.state2 = 11;
                        this.frameSubIndex = 0;
                    }

                    GameCanvas.setView(this.posX2, this.posY2);
                    GameCanvas.spawnFx(this.facing, this.posX2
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
                AnimationEffect.spawnTrackingEffect(60, this,
                        1);

            } else if (this.teleportTarget[0] < 10) {
                ++this.teleportTarget[0];
            } else {

                this.posX2 = this.teleportTarget[1];
                this.posY2 = this.teleportTarget[2];
                this.teleportTarget = null;

                AnimationEffect.spawnTrackingEffect(60, this, 1);
                if (this.isHostile) {
                    // Ability 38 is applied with 1 when the destination has no ground, and with 0
                    // otherwise.
                    if ((GameConfig.tileFlags(this.posX2, this.posY2) & 2) != 2) {
                        this.state2 = 4; // no ground at the destination
                        getInstance().resetState(GameScreen.abilityList[38], 1);
                    } else getInstance().resetState(GameScreen.abilityList[38], 0);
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
            if (this.hp > 0) {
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

	public final void playEffect(int idx) {
		effectFrame = 0;

		effectLayer = GameScreen.effects[idx];
	}

	public final void drawName(ScaledCanvas g) {
		if (!isOnScreen())
			return;
		// The chased unit's name is drawn 10 pixels above its hitbox, other units' names 5.
		if (Player.getInstance().chasedUnit != null
				&& Player.getInstance().chasedUnit.equals(this)) {
			if (Player.getInstance().chasedUnit != null
					&& Player.getInstance().chasedUnit.equals(this)) {
				Font.NameFont.drawString(g, playerName, posX2, posY2 - hitboxHeight
						- Font.TitleFont.getHeight() - 10, 2, Font.nameColor);
			}
		} else {
			Font.NameFont.drawString(g, playerName, posX2, (posY2 - hitboxHeight)
					- Font.TitleFont.getHeight() - 5, 2, Font.nameColor);
		}
	}

	public final void drawIcons(ScaledCanvas g, int shadowX, int shadowY) {
		int[] icons = spritesForState();
		if (icons != null) {
			// phase runs 0..12: 10-12 draws icon 0, 7-9 icon 1, 4-6 icon 2 and 0-3 icon 3, so the
			// array needs at least four entries.
			int phase = GameCanvas.frameCount % 13;
			if (phase > 9) {
				Draw.drawSprite(g, icons[0], shadowX, shadowY, 0, 33);
			} else if (phase > 6) {
				Draw.drawSprite(g, icons[1], shadowX, shadowY + 2, 0,
						33);
			} else if (phase > 3) {
				Draw.drawSprite(g, icons[2], shadowX - 2, shadowY + 1, 0,
						33);
			} else {
				Draw.drawSprite(g, icons[3], shadowX - 2, shadowY, 0, 33);
			}
		}
	}

	/**
	 * Clears every bonus and the cached layer groups so nothing from the previous state carries
	 * over.
	 */
	public void resetState(Options behavior, int actionType) {
		this.behavior = behavior;
		this.actionType = actionType;

		waypointIndex = 0;

		accOffsetY = 0;
		headOffsetY = 0;

		equipOffsetY = 0;

		accOffsetX = 0;
		headOffsetX = 0;
		equipOffsetX = 0;
		accFrame = 0;
		headFrame = 0;
		equipFrame = 0;

		equipmentSet = null;
		headSet = null;
		accSet = null;
	}

	public final void readEquipUpdate(Packet msg) {
		try {
			readParams(msg);

			// Reads must stay in packet order: params, health regen, mana regen, source slot, then
			// destination bag slot. If a read or index fails, the error is printed and changes
			// already made stay.
			getInstance().healthRegen = msg.getInStream().readShort();
			getInstance().manaRegen = msg.getInStream().readShort();

			int pos = msg.getInStream().readUnsignedByte();
			Card item = slots[pos];
			// Type 3 marks an item as held in the backpack; readBoxToBag sets the same value and
			// readBagToBox uses 4 for the box.
			item.type = 3;

			slots[pos] = null;
			item.level = msg.getInStream().readUnsignedByte();
			backpack[item.level] = item;

			// Removing the item in slot 4 also clears the marker, auto and shield flags, which in
			// turn drops the +2 from getBaseLevel and the 15 pixel lift in drawStatusIcons.
			if (pos == 4) {
				hasMarker = false;
				autoEnabled = false;
				hasShield = false;
			}

			GameScreen.dialogOpen = false;
			GameScreen.getInstance().updateButtons();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final boolean hasBow() {
		// Null-safe: true only when slot 4 holds a definition with id 443 or 523.
		if (slots != null && slots[4] != null && slots[4].definition != null
				&& (slots[4].definition.id == 443 || slots[4].definition.id == 523)) {
			return true;
		}
		return false;
	}

    public final boolean canAttack(Player unit) {
        // Requires a non-null, living unit whose state2 is neither 14 nor 5, and a local active
        // mode whose rank is not 2 or 3. After that, one pairing rule must hold: opposite click
        // types 4 and 5, either side at type 3, both at type 1, or a matching attack-side id. The
        // attackSideA match is the only rule that skips isSpecialState.
        if ((unit == null || !unit.dead) && unit != null
                && Player.getInstance().activeMode != null
                && Player.getInstance().activeMode.type.kind != 2
                && Player.getInstance().activeMode.type.kind != 3
                && (Player.getInstance().activeMode.type.kind != 4 ||
                unit.state2 == 14 || unit.state2 == 5)
                && (((Player.getInstance().clickType == 4
                && unit.clickType == 5)
                || (Player.getInstance().clickType == 5
                && unit.clickType == 4))
                && !isListed(unit) && !isSpecialState()
                || (unit.clickType == 3 && !isListed(unit)
                && !isSpecialState())
                || (Player.getInstance().clickType == 3 && !isListed(unit)
                && !isSpecialState())
                || (Player.getInstance().clickType == 1 && unit.clickType == 1
                && !isListed(unit) && !isSpecialState())
                || (Player.getInstance().attackSideA >= 0
                && Player.getInstance().attackSideA == unit.playerId)
                || (Player.getInstance().attackSideB >= 0
                && Player.getInstance().attackSideB == unit.playerId && !isSpecialState())
                || (unit.attackSideB >= 0
                && unit.attackSideB == Player.getInstance().playerId && !isSpecialState()))
                && (unit.state2 != 14 && unit.state2 != 5))
            return true;
        return false;
    }

    public final int getHandType() {
		int handType = 0;
		// animator ids pair up: 1-2 give 1, 3-4 give 2, 5-6 give 3, and any other id gives 0.
		if (animator.id == 1 || animator.id == 2)
			handType = 1;
		else if (animator.id == 3 || animator.id == 4)
			handType = 2;
		else if (animator.id == 5 || animator.id == 6)
			handType = 3;
		return handType;
	}

	public final void drawStatusIcons(ScaledCanvas g) {
		// offY grows upward from the unit's feet, and each element adds its own height before
		// drawing, so lines stack above one another. Example: hitboxHeight 32 starts at 37, or 52
		// with shield or auto.
		int offY = hitboxHeight + 5;
		boolean isSpecial = hasShield || autoEnabled;
		int offSet = 0 + (isSpecial ? 15 : 0);
		offY += offSet;
		
		if (isHidden && !isHostile) {
			return;
		}
		
		boolean nameDrawn = false;
		if (isHostile) {
			GameScreen.getInstance();
			if (GameScreen.hoverIndex2 != 1) {
				if (mobTarget == null && chasedUnit == null
						&& attackTarget == null && lootTarget == null) {
					nameDrawn = true;
					offY += Font.RegularFont.getHeight();
					if (!isNameHidden) {
						Font.LargeNameFont.drawString(g, 
								playerName, posX2,
								(posY2 - offY), 2, Font.nameColor);
					} else {
						Font.SmallFont
								.drawString(g, 
										playerName, posX2,
										(posY2 - offY), 2,
										Font.nameColor);
					}
					offY++;
				}
			} else {
				if (!GameScreen.getInstance().confirmed) {
					nameDrawn = false;
					offY += Font.RegularFont.getHeight();
					Font.NameFont.drawString(g, Strings.waitingText, posX2, posY2 - offY, 2, Font.nameColor);
				} else {
					nameDrawn = false;
					offY += Font.RegularFont.getHeight();
					Font.NameFont.drawString(g, Strings.confirmedText, posX2, posY2 - offY, 2, Font.nameColor);
				}	

				offY++;
			}
		} else if (Player.getInstance().chasedUnit != null
				&& Player.getInstance().chasedUnit.equals(this)) {
			nameDrawn = true;
			
			offY += 5;
			paintHpBar(g, posX2 - 13, posY2 - offY);
			offY += Font.RegularFont.getHeight();

			if (!isNameHidden) {
				Font.LargeNameFont.drawString(g, 
						playerName, posX2, posY2 - offY, 2, Font.nameColor);
			} else {
				Font.SmallFont.drawString(g, 
						playerName, posX2, posY2 - offY, 2, Font.nameColor);
			}
			offY++;
		} else {
			if (roomForName) {
				offY += Font.RegularFont.getHeight();

				if (!isNameHidden) {
					Font.LargeNameFont.drawString(g, 
							playerName, posX2, posY2 - offY, 2, Font.nameColor);
					nameDrawn = true;
				} else {
					Font.SmallFont.drawString(g, 
							playerName, posX2, posY2 - offY, 2, Font.nameColor);
					nameDrawn = true;
				}
				offY++;
			}
			
		}

        // True only for a unit whose id is the negation of the local player's id.
        if (playerId == -getInstance().playerId) {
            offY += Font.RegularFont.getHeight();
            Font.NameFont.drawString(g, (new StringBuilder())
				.append(Strings.titlePrefix).append(" ")
                    .append(Player.getInstance().playerName)
				.append(" ").append(Strings.titleSuffix).toString(),
                    posX2, posY2 - offY, 2, Font.nameColor);
            offY++;
		}

		// Overhead text appears only when it is non-empty and a name line was drawn on this pass.
		if (!(overheadText.equals("") || !nameDrawn)) {
            offY += (Font.RegularFont.getHeight() - 1);
            int rectOffsetY = 0;
            if (direction > 0) {
                rectOffsetY = 5;
            } else {
                rectOffsetY = 0;
            }
            Font.SmallFont.drawString(g, overheadText, posX2 + rectOffsetY, posY2 - offY, 2, Font.textColor);
            if (direction == 3) {
                // The tail sprite sits left of the centred text. Example: width 40 and direction 3
                // gives posX2 - (7 - 5 + 20) = posX2 - 22.
                Draw.drawSprite(g, 1215, posX2 - (7 - rectOffsetY + Font.SmallFont.measure(overheadText) / 2), posY2 - offY + 1, 0, 17);
            } else if (direction == 4) {
                Draw.drawSprite(g, 1216, posX2 - (7 - rectOffsetY + Font.SmallFont.measure(overheadText) / 2), posY2 - offY + 1, 0, 17);
            } else if (direction == 2) {
                Draw.drawSprite(g, 1217, posX2 - (7 - rectOffsetY + Font.SmallFont.measure(overheadText) / 2), posY2 - offY + 1, 0, 17);
            }
            offY++;
		}

        // The ranges are exclusive, so mode 30 or 60 falls through to the playerId branch. Every
        // mode branch advances by sprite 1117's height whatever sprite it draws.
        if (mode > 0 && mode < 30) {
				offY += Draw.spriteInfo[1117][4];
				Draw.drawSprite(g, 1117, posX2, posY2 - offY, 0, 17);
        } else if (mode > 30 && mode < 60) {
				offY += Draw.spriteInfo[1117][4];
				Draw.drawSprite(g, 1126, posX2, posY2 - offY, 0, 17);
        } else if (mode > 60 && mode < 90) {
				offY += Draw.spriteInfo[1117][4];
				Draw.drawSprite(g, 1118, posX2, posY2 - offY, 0, 17);
        } else if (playerId >= 0) {
            if (attackSideB >= 0) {
				offY += Draw.spriteInfo[1122][4];
				Draw.drawSprite(g, 1122, posX2, posY2 - offY, 0, 17);
            } else if (clickType == 3) {
				offY += Draw.spriteInfo[1121][4];
				Draw.drawSprite(g, 1121, posX2, posY2 - offY, 0, 17);
            } else if (clickType == 2) {
				offY += Draw.spriteInfo[1124][4];
				Draw.drawSprite(g, 1124, posX2, posY2 - offY, 0, 17);
            } else if (clickType == 1) {
				offY += Draw.spriteInfo[1123][4];
				Draw.drawSprite(g, 1123, posX2, posY2 - offY, 0, 17);
            } else if (clickType == 4) {
				offY += Draw.spriteInfo[1240][4];
				Draw.drawSprite(g, 1240, posX2, posY2 - offY, 0, 17);
            } else if (clickType == 5) {
				offY += Draw.spriteInfo[1241][4];
				Draw.drawSprite(g, 1241, posX2, posY2 - offY, 0, 17);
            } else if (attackSideA >= 0) {
				offY += Draw.spriteInfo[1116][4];
				Draw.drawSprite(g, 1116, posX2, posY2 - offY, 0, 17);
			}
		}

	}

	public final void drawBadgeIcon(ScaledCanvas g, int x, int y) {
		int[] badgeIds = spritesForState();
		if (badgeIds != null) {
			// Uses the fifth entry, so the array from spritesForState needs at least five entries
			// here.
			Draw.drawSprite(g, badgeIds[4], x - 2, y, 0, 33);
		}
	}

	public final void readItemToBag(Packet msg) {
		try {
			readParams(msg);

			getInstance().healthRegen = msg.getInStream().readShort();
			getInstance().manaRegen = msg.getInStream().readShort();

			int pos = msg.getInStream().readUnsignedByte();
			Card item = wornItems[pos];
			item.type = 3;
			// The item's previous slot picks which timer to reset: slot 1 resets the weapon timer,
			// 2 resets buffDurationB, 6 resets bodySlot.
			if (item.level == 1)
				setWeaponTimer();
			else if (item.level == 2)
				setResetAnimA();
			else if (item.level == 6)
				setResetAnimB();

			// The old slot is cleared using the level from before the packet's new level is read;
			// reading the new level first would clear the wrong slot.
			wornItems[item.level] = null;
			item.level = msg.getInStream().readUnsignedByte();
			getInstance().headSlot = msg.getInStream().readShort();
			backpack[item.level] = item;

			GameScreen.getInstance().activePopup = (GameScreen.getInstance().activeMenu = null);

			GameScreen.getInstance().updateButtons();
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("Char.itemBodyToBag()");
		}
	}

	public final boolean hasCrossbow() {
		// Null-safe: true only when slot 4 holds a definition with id 485 or 524.
		if (slots != null && slots[4] != null && slots[4].definition != null
				&& (slots[4].definition.id == 485 || slots[4].definition.id == 524)) {
			return true;
		}
		return false;
	}

	public final int getBaseLevel() {
		// Shield or auto adds 2 to the reported level.
		return ((hasShield || autoEnabled) ? (baseLevel + 2) : (baseLevel));
	}

    public final void readBagToBox(Packet msg) {
        try {
            int bagSlot = msg.getInStream().readUnsignedByte();
            int boxSlot = msg.getInStream().readUnsignedByte();

            Card item = backpack[bagSlot];
            if (item != null) {
                // Definition types 16 and 17 are tracked in the global coin and gem totals, so
                // moving one out of the bag subtracts its count.
                if (item.definition.kind == 16) {
                    GameScreen.coins -= item.star;
                }
                if (item.definition.kind == 17) {
                    GameScreen.gems -= item.star;
                }
                backpack[bagSlot] = null;
                if (boxItems[boxSlot] == null) {
                    item.level = boxSlot;
                    item.type = 4;
                    boxItems[boxSlot] = item;
                } else {
                    // When the box slot is already occupied, the count is added to the existing
                    // item and the moved Card is no longer referenced anywhere.
                    boxItems[boxSlot].star += item.star;
                }
            }

            GameScreen.getInstance().activePopup = (GameScreen.getInstance().activeMenu = null);

            GameScreen.getInstance().refreshStorage();
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("Char.itemBagToBox()");
		}
	}

	public final boolean isOnScreen() {
		// The bottom edge gets an extra 30 pixels of margin; the other edges have none.
		return posX2 >= GameScreen.cameraX
				&& posX2 <= GameScreen.cameraX + (GameScreen.viewWidth)
				&& posY2 >= GameScreen.cameraY
				&& posY2 <= GameScreen.cameraY + (GameScreen.viewHeight)
						+ 30;
	}

	public final int getDisplayLevel() {
		// While a battle is active, the battle level replaces this unit's own level.
		if (BattleService.inBattle) {
			return BattleService.battleLevel;
		} else {
			return getBaseLevel();
		}
	}

    public final void readBoxToBag(Packet msg) {
        try {
            int boxSlot = msg.getInStream().readUnsignedByte();
            int bagSlot = msg.getInStream().readUnsignedByte();

            Card item = boxItems[boxSlot];
            if (item != null) {
                if (item.definition.kind == 16) {
                    GameScreen.coins += item.star;
                }
                if (item.definition.kind == 17)
                    GameScreen.gems += item.star;
                boxItems[boxSlot] = null;
                if (backpack[bagSlot] == null) {
                    item.level = bagSlot;
                    item.type = 3;
                    backpack[bagSlot] = item;
                } else {
                    // An occupied bag slot absorbs the count; the box Card is dropped rather than
                    // stored.
                    backpack[bagSlot].star += item.star;
                }
            }

            GameScreen.getInstance().activePopup = (GameScreen.getInstance().activeMenu = null);

            GameScreen.getInstance().refreshStorage();
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("Char.itemBoxToBag()");
		}
	}

	public final boolean isNameShown() {
		return isNameHidden;
	}

	public final int getNameColor() {
		int color = 0x8b8b8b;
		// Uses the same id pairs as getHandType; any other id keeps the grey default.
		if (animator.id == 1 || animator.id == 2)
			color = 0xff0000;
		else if (animator.id == 3 || animator.id == 4)
			color = 0x0080ff;
		else if (animator.id == 5 || animator.id == 6)
			color = 0x719563;
        return color;
	}

	public final void sortBag() {
		try {
			SyncVector itemsList = new SyncVector();
            for (int i = 0; i < backpack.length; i++) {
				Card item = backpack[i];
				if (item == null) {
					continue;
				}
				// Only stackable, unexpired items are candidates for merging; two items merge only
				// when both definition and quality are equal.
				if (!item.definition.stackable || item.expired) {
					continue;
				}
                itemsList.addElement(item);
            }
            for (int i = 0; i < itemsList.size(); i++) {
				Card itemOuter = (Card) itemsList.elementAt(i);
				if (itemOuter == null) {
					continue;
				}
                for (int j = i + 1; j < itemsList.size(); j++) {
					Card itemInner = (Card) itemsList.elementAt(j);
					if (itemInner == null) {
						continue;
					}
                    if (itemOuter.definition.equals(itemInner.definition) &&
                        itemOuter.rarity == itemInner.rarity) {
                        itemOuter.star += itemInner.star;
                        // Uses the merged item's level as its backpack index, so this relies on
                        // each Card's level matching the slot it sits in. The later item in bag
                        // order is folded into the earlier one.
                        backpack[itemInner.level] = null;
                        itemsList.setElementAt(null, j);
                    }
                }
            }
            // Compaction moves each item to the first empty slot at or before it and rewrites its
            // level, keeping relative order. Example: [A, null, B] becomes [A, B, null].
            for (int i = 0; i < backpack.length; i++) {
				if (backpack[i] == null) {
					continue;
				}
				for (int j = 0; j <= i; j++) {
					if (backpack[j] != null) {
						continue;
					}
					backpack[j] = backpack[i];
					backpack[j].level = j;
					backpack[i] = null;
					break;
				}
            }
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("Char.bagSort()");
		}
	}

	public final boolean isDead() {
		return dead;
	}

	public final void sortBox() {
		try {
			SyncVector list = new SyncVector();
            for (int i = 0; i < boxItems.length; i++) {
				Card item = boxItems[i];
				if (item == null) {
					continue;
				}
				if (!item.definition.stackable || item.expired) {
					continue;
				}
                list.addElement(item);
            }
            for (int i = 0; i < list.size(); i++) {
				Card itemOuter = (Card) list.elementAt(i);
				if (itemOuter == null) {
					continue;
				}
                for (int j = i + 1; j < list.size(); j++) {
					Card itemInner = (Card) list.elementAt(j);
					if (itemInner == null) {
						continue;
					}
                    if (itemOuter.definition.equals(itemInner.definition) &&
                        itemOuter.rarity == itemInner.rarity) {
                        itemOuter.star += itemInner.star;
                        // Same rule as sortBag: the box index comes from the merged item's level,
                        // so level must match its box slot.
                        boxItems[itemInner.level] = null;
                        list.setElementAt(null, j);
                    }
                }
            }
            // Compacts the box toward index 0, keeping order and rewriting each moved item's
            // level.
            for (int i = 0; i < boxItems.length; i++) {
				if (boxItems[i] == null) {
					continue;
				}
				for (int j = 0; j <= i; j++) {
					if (boxItems[j] != null) {
						continue;
					}
					boxItems[j] = boxItems[i];
					boxItems[j].level = j;
					boxItems[i] = null;
					break;
				}
            }
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("Char.boxSort()");
		}
	}

	public final void updateMode() {
		// Runs at most once per 500 ms; keyTime is only updated when the body runs.
		if (System.currentTimeMillis() - keyTime > 500L) {
			// Restores the saved mode and sends its flags when the active rank is not 1 or while
			// swimming. activeMode must be non-null whenever backupMode is set.
			if (backupMode != null
					&& activeMode.type.kind != 1) {
				if (backupMode != null) {
					activeMode = backupMode;
					PacketSender.getInstance().sendSelectSkill(
                            activeMode.type.index);
				}
			}
			if (isSwimming) {
				if (backupMode != null) {
					activeMode = backupMode;
					PacketSender.getInstance().sendSelectSkill(
                            activeMode.type.index);
				}
			} else {
				// Outside swimming, the current mode is snapshotted as the fallback unless
				// hoverIndex2 is 1.
				if (GameScreen.hoverIndex2 != 1) {
					backupMode = activeMode;
				}
			}
			keyTime = System.currentTimeMillis();
		}
	}

	public final void resetAnimations() {
		setWeaponTimer();
		setResetAnimA();
		setResetAnimB();
	}

	public final void setWeaponTimer() {
		buffDurationC = 15;
	}

	public final void setResetAnimA() {
		// Index 0 gets the longer duration of 10; every other index gets 1.
		if (index == 0)
			buffDurationB = 10;
		else
			buffDurationB = 1;
	}

	public final void setResetAnimB() {
		if (index == 0)
			bodySlot = 9;
		else
            bodySlot = 0;
	}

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
				if (this.activeMode.type.index == 42 && !this.activeMode.isActive()) {
					recentHit = true;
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
				SyncVector monsterTargets = new SyncVector();
				SyncVector playerTargets = new SyncVector();
				// The chased player is counted first, so it uses one of the getScaledDepth slots
				// before any neighbour is considered.
				if (this.chasedUnit != null) {
					playerTargets.addElement(this.chasedUnit);
					// Both loops stop once monsters plus players reach getScaledDepth. Neighbours
					// must lie within rangeX/rangeY of the chased player and on the side this
					// player faces.
					for (idx = 0; idx < GameScreen.players.size()
							&& monsterTargets.size() + playerTargets.size() < this.activeMode.getScaledDepth(); idx++) {
						Player p = (Player) GameScreen.players.elementAt(idx);
						if (p.state2 != 14 && p.state2 != 5 && p.state2 != 15 && !p.isHidden) {
							if (p.equals(this.chasedUnit)) {
								continue;
							}
							if (canAttack(p) && this.chasedUnit.posX2 - rangeX <= p.posX2 && p.posX2 <= this.chasedUnit.posX2
									+ rangeX && this.chasedUnit.posY2 - rangeY <= p.posY2 && p.posY2 <= this.chasedUnit.posY2
									+ rangeY
									&& ((this.facing == -1 && p.posX2 <= this.posX2) || (this.facing == 1 && p.posX2 >= this.posX2))) {
								playerTargets.addElement(p);
							}
						}
					}
					for (idx = 0; idx < GameScreen.monsters.size() && monsterTargets.size() + playerTargets.size() < this.activeMode.getScaledDepth(); idx++) {
						Monster m = (Monster) GameScreen.monsters.elementAt(idx);
						if (m.state != 1 && m.state != 0 && this.chasedUnit.posX2 - rangeX <= m.posX
								&& m.posX <= this.chasedUnit.posX2 + rangeX
								&& this.chasedUnit.posY2 - rangeY <= m.posY
								&& m.posY <= this.chasedUnit.posY2 + rangeY
								&& ((this.facing == -1 && m.posX <= this.posX2) || (this.facing == 1 && m.posX >= this.posX2))) {
							monsterTargets.addElement(m);
						}
					}
				} else {
					if (this.attackTarget != null && this.attackTarget.state != 1 && this.attackTarget.state != 0) {
						monsterTargets.addElement(this.attackTarget);
						// Monsters around a monster target use a fixed box of 100 by 50 around it,
						// not rangeX/rangeY. Players around it use rangeX/rangeY and must pass a
						// clickType match or an attackSide id match.
						for (idx = 0; idx < GameScreen.monsters.size()
								&& monsterTargets.size() + playerTargets.size() < this.activeMode.getScaledDepth(); idx++) {
							Monster m = (Monster) GameScreen.monsters.elementAt(idx);
							if (m.state != 1 && m.state != 0) {
								if (m.equals(this.attackTarget)) {
									continue;
								}
								if (this.attackTarget.posX - 100 <= m.posX
										&& m.posX <= this.attackTarget.posX + 100
										&& this.attackTarget.posY - 50 <= m.posY
										&& m.posY <= this.attackTarget.posY + 50) {
									monsterTargets.addElement(m);
								}
							}
						}
						for (idx = 0; idx < GameScreen.players.size()
								&& monsterTargets.size() + playerTargets.size() < this.activeMode.getScaledDepth(); idx++) {
							Player p = (Player) GameScreen.players.elementAt(idx);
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
								playerTargets.addElement(p);
							}
						}
					}
				}
				// Layout is monsters at 0..monsterTargets.size()-1, then players after them. A monster
				// entry sets only monster and a player entry sets only player. behavior.count must be
				// at least 1 to index effects.
				this.attachments = new Slot2[monsterTargets.size() + playerTargets.size()];

				for (int j = 0; j < monsterTargets.size(); j++) {
					this.attachments[j] = new Slot2();
					this.attachments[j].group = GameScreen.effects[this.behavior.count - 1];
					this.attachments[j].monster = (Monster) monsterTargets.elementAt(j);
				}

				for (int j = 0; j < playerTargets.size(); j++) {
					this.attachments[j + monsterTargets.size()] = new Slot2();
					this.attachments[j + monsterTargets.size()].group = GameScreen.effects[this.behavior.count - 1];
					this.attachments[j + monsterTargets.size()].player = (Player) playerTargets.elementAt(j);
				}

				// The first target is the bolt origin. Branches go to targets 1 through 6 only,
				// because the loop breaks right after j reaches 6.
				if (this.attachments.length > 1) {
					PathNode pointA = new PathNode();
					if (this.attachments[0].monster != null) {
						pointA = new PathNode(this.attachments[0].monster.posX, this.attachments[0].monster.posY);
					} else if (this.attachments[0].player != null) {
						pointA = new PathNode(this.attachments[0].player.posX2, this.attachments[0].player.posY2);
					}
					SyncVector boltPoints = new SyncVector();
					for (int j = 1; j < this.attachments.length; j++) {
						if (this.attachments[j].monster != null) {
							boltPoints.addElement(
									new PathNode(this.attachments[j].monster.posX, this.attachments[j].monster.posY));
						} else if (this.attachments[j].player != null) {
							boltPoints.addElement(
									new PathNode(this.attachments[j].player.posX2, this.attachments[j].player.posY2));
						}
						if (j > 5) {
							break;
						}
					}
					LightningBolt.spawn(boltPoints, pointA, true, this.getNameColor());
				}
				// Selection kind sent to the server is 1 for a monster target and 2 for a chased
				// player alone.
				int typeA = 1;
				if (this.attackTarget == null) {
					typeA = this.chasedUnit != null ? 2 : 0;
				}
				if (this.isHostile){
					PacketSender.getInstance().sendSelectionChange(monsterTargets, playerTargets, typeA);
				}
			} else {
				// Non-hostile players do not search. They use the nearbyMonsters and nearbyPlayers
				// arrays filled in elsewhere.
				if (this.behavior == null) {
					return;
				}
				boolean hasTarget = this.attackTarget != null;
				if (!hasTarget && this.chasedUnit != null) {
					hasTarget = true;
				}
				if (!hasTarget) {
					return;
				}
				if (this.nearbyMonsters != null && this.nearbyPlayers != null) {
					this.attachments = new Slot2[this.nearbyMonsters.length + this.nearbyPlayers.length];

					for (int j = 0; j < this.nearbyMonsters.length; j++) {
						this.attachments[j] = new Slot2();
						this.attachments[j].group = GameScreen.effects[this.behavior.count - 1];
						this.attachments[j].monster = this.nearbyMonsters[j];
					}

					for (int j = 0; j < this.nearbyPlayers.length; j++) {
						this.attachments[j + this.nearbyMonsters.length] = new Slot2();
						this.attachments[j + this.nearbyMonsters.length].group = GameScreen.effects[this.behavior.count - 1];
						this.attachments[j + this.nearbyMonsters.length].player = this.nearbyPlayers[j];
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
							this.attachments[j].monster = this.nearbyMonsters[j];
						}
						this.nearbyMonsters = null;
					} else if (this.nearbyPlayers != null) {
						this.attachments = new Slot2[this.nearbyPlayers.length];
						for (int j = 0; j < this.nearbyPlayers.length; j++) {
							this.attachments[j] = new Slot2();
							this.attachments[j].group = GameScreen.effects[this.behavior.count - 1];
							this.attachments[j].player = this.nearbyPlayers[j];
						}
						this.nearbyPlayers = null;
					}
				}
				// Bolts need an origin plus at least one more target. The first slot is
				// null-checked here because it is filled from externally supplied arrays.
				if (this.attachments.length > 1 && this.attachments[0] != null) {
					PathNode pointB = new PathNode();
					if (this.attachments[0].monster != null) {
						pointB = new PathNode(this.attachments[0].monster.posX, this.attachments[0].monster.posY);
					} else if (this.attachments[0].player != null) {
						pointB = new PathNode(this.attachments[0].player.posX2, this.attachments[0].player.posY2);
					}
					SyncVector boltPoints = new SyncVector();
					for (int j = 1; j < this.attachments.length; j++) {
						if (this.attachments[j].monster != null) {
							boltPoints.addElement(
									new PathNode(this.attachments[j].monster.posX, this.attachments[j].monster.posY));
						} else if (this.attachments[j].player != null) {
							boltPoints.addElement(
									new PathNode(this.attachments[j].player.posX2, this.attachments[j].player.posY2));
						}
						if (j > 5) {
							break;
						}
					}
					LightningBolt.spawn(boltPoints, pointB, true, this.getNameColor());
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
		int minXX = GameScreen.cameraX + 10;
		int maxXX = GameScreen.cameraX + GameCanvas.screenWidth - 10;
		int minYY = GameScreen.cameraY + 10;
		int maxYY = GameScreen.cameraY + GameScreen.viewHeight;
		// In this branch players are listed first, then projectiles, monsters and mobs. That order
		// is the cycling order.
		if (GameConfig.playMode == 3 || GameConfig.worldType == 111) {
			if (GameConfig.worldType != 98 && GameConfig.worldType != 104) {
				selectedIndex = 0;
				for (int i = 0; i < GameScreen.players.size(); i++) {
					Player p = (Player) GameScreen.players.elementAt(i);
					if (p.dead || p.state2 == 15 || p.isHidden) {
						continue;
					}
					if (minXX <= p.posX2 && p.posX2 <= maxXX && minYY <= p.posY2 && p.posY2 <= maxYY) {
						if (GameConfig.worldType != 111) {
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
				for (int i = 0; i < GameScreen.players.size(); i++) {
					Player p = (Player) GameScreen.players.elementAt(i);
					if (!p.dead && p.state2 != 15 && !p.isHidden && minXX <= p.posX2 && p.posX2 <= maxXX
							&& minYY <= p.posY2 && p.posY2 <= maxYY) {
						this.portalMap.addElement(p);
						if (this.chasedUnit != null && p.equals(this.chasedUnit)) {
							selectedIndex = this.portalMap.size();
						}
					}
				}
			}

			for (int i = 0; i < GameScreen.groundItems.size(); i++) {
				Projectile projectile = (Projectile) GameScreen.groundItems.elementAt(i);
				if (minXX <= projectile.originX && projectile.originX <= maxXX && minYY <= projectile.originY
						&& projectile.originY <= maxYY) {
					this.portalMap.addElement(projectile);
					if (this.lootTarget != null && projectile.equals(this.lootTarget)) {
						selectedIndex = this.portalMap.size();
					}
				}
			}

			for (int i = 0; i < GameScreen.monsters.size(); i++) {
				Monster m = (Monster) GameScreen.monsters.elementAt(i);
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
			for (int i = 0; i < GameScreen.npcs.size(); i++) {
				Mob mob = (Mob) GameScreen.npcs.elementAt(i);
				if (mob.state2 == 15) {
					continue;
				}
				if (minXX <= mob.posX2 && mob.posX2 <= maxXX && minYY <= mob.posY2 && mob.posY2 <= maxYY) {
					this.portalMap.addElement(mob);
					if (this.mobTarget != null && mob.equals(this.mobTarget)) {
						selectedIndex = this.portalMap.size();
					}
				}
			}
		} else {
			selectedIndex = 0;
			// Outside mode 3 and screen 111, the order is projectiles, monsters, mobs, then
			// players.
			for (int i = 0; i < GameScreen.groundItems.size(); i++) {
				Projectile projectile = (Projectile) GameScreen.groundItems.elementAt(i);
				if (minXX <= projectile.originX && projectile.originX <= maxXX && minYY <= projectile.originY
						&& projectile.originY <= maxYY) {
					this.portalMap.addElement(projectile);
					if (this.lootTarget != null && projectile.equals(this.lootTarget)) {
						selectedIndex = this.portalMap.size();
					}
				}
			}

			for (int i = 0; i < GameScreen.monsters.size(); i++) {
				Monster m = (Monster) GameScreen.monsters.elementAt(i);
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

			for (int i = 0; i < GameScreen.npcs.size(); i++) {
				Mob mob = (Mob) GameScreen.npcs.elementAt(i);
				if (mob.state2 == 15) {
					continue;
				}
				if (minXX <= mob.posX2 && mob.posX2 <= maxXX && minYY <= mob.posY2 && mob.posY2 <= maxYY) {
					this.portalMap.addElement(mob);
					if (this.mobTarget != null && mob.equals(this.mobTarget)) {
						selectedIndex = this.portalMap.size();
					}
				}
			}

			for (int i = 0; i < GameScreen.players.size(); i++) {
				Player p = (Player) GameScreen.players.elementAt(i);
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
					this.lootTarget = null;
					avoidingTarget = true;
					return;
				} else if (matchedInstance instanceof Mob) {
					this.attackTarget = null;
					releaseHandle();
					this.mobTarget = (Mob) matchedInstance;
					this.chasedUnit = null;
					this.lootTarget = null;
					avoidingTarget = true;
					return;
				} else if (matchedInstance instanceof Player) {
					this.attackTarget = null;
					releaseHandle();
					this.chasedUnit = (Player) matchedInstance;
					this.lootTarget = null;
					avoidingTarget = true;
					return;
				} else if (matchedInstance instanceof Projectile) {
					this.attackTarget = null;
					releaseHandle();
					this.chasedUnit = null;
					this.lootTarget = (Projectile) matchedInstance;
					avoidingTarget = true;
					return;
				}
				return;
			} else {
				// With no candidates, every target is cleared and avoidingTarget becomes false.
				this.attackTarget = null;
				releaseHandle();
				this.chasedUnit = null;
				this.lootTarget = null;
				avoidingTarget = false;
				return;
			}
		}

		if (this.portalMap.size() <= 0) {
			this.attackTarget = null;
			releaseHandle();
			this.chasedUnit = null;
			this.lootTarget = null;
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
				this.lootTarget = null;
				avoidingTarget = true;
			} else if (matchedInstance instanceof Mob) {
				this.attackTarget = null;
				releaseHandle();
				this.mobTarget = (Mob) matchedInstance;
				this.chasedUnit = null;
				this.lootTarget = null;
				avoidingTarget = true;
			} else if (matchedInstance instanceof Monster) {
				this.attackTarget = (Monster) matchedInstance;
				releaseHandle();
				this.chasedUnit = null;
				this.lootTarget = null;
				avoidingTarget = true;
			} else if (matchedInstance instanceof Projectile) {
				this.attackTarget = null;
				releaseHandle();
				this.chasedUnit = null;
				this.lootTarget = (Projectile) matchedInstance;
				avoidingTarget = true;
			}
		}
	}

	/**
	 * Only a hostile player detaches and forgets its mobTarget Mob. For others the reference is
	 * left untouched.
	 */
	public final void releaseHandle() {
		if (this.isHostile) {
			if (this.mobTarget != null) {
				this.mobTarget.owner = null;
				this.mobTarget = null;
			}
		}
	}

	public final void updateSpriteSlots() {
		// Each slot group gets (filled slots - 1) as its limit
		int leftSlots = 0;
		// Slots 0, 6 and 5 form one group, slots 2, 8 and 7 another, and slots 4, 3 and 9 a third.
		if (this.wornItems[0] == null) {
			leftSlots++;
		}
		if (this.wornItems[6] == null) {
			leftSlots++;
		}
		if (this.wornItems[5] == null) {
			leftSlots++;
		}
		// All three filled gives 2, one filled gives 0, and none filled gives -1.
		leftSlots = 2 - leftSlots;
		applySkillLimits(this.wornItems[0], leftSlots);
		applySkillLimits(this.wornItems[6], leftSlots);
		applySkillLimits(this.wornItems[5], leftSlots);
		int rightSlots = 0;
		if (this.wornItems[2] == null) {
			rightSlots++;
		}
		if (this.wornItems[8] == null) {
			rightSlots++;
		}
		if (this.wornItems[7] == null) {
			rightSlots++;
		}
		rightSlots = 2 - rightSlots;
		applySkillLimits(this.wornItems[2], rightSlots);
		applySkillLimits(this.wornItems[8], rightSlots);
		applySkillLimits(this.wornItems[7], rightSlots);
		// This group's limit is computed here but applied only after slot 1 is handled.
		int actionSlots = 0;
		if (this.wornItems[4] == null) {
			actionSlots++;
		}
		if (this.wornItems[3] == null) {
			actionSlots++;
		}
		if (this.wornItems[9] == null) {
			actionSlots++;
		}
		actionSlots = 2 - actionSlots;

		boolean meleeEquipped = false;
		// Effects of rule kind 2 on slot 1 are switched on only while its atk equals the current
		// hand type, and switched off otherwise.
		if (this.wornItems[1] != null) {
			if (this.wornItems[1].atk == this.getHandType()) {
				meleeEquipped = true;
			}
			if (meleeEquipped) {
				if (this.wornItems[1].effects != null) {
					for (int i = 0; i < this.wornItems[1].effects.size(); i++) {
						Effect effect = (Effect) this.wornItems[1].effects.elementAt(i);
						if (effect.rule.kind == 2) {
							effect.flag = 1;
						}
					}
				}
			} else if (this.wornItems[1].effects != null) {
				for (int i = 0; i < this.wornItems[1].effects.size(); i++) {
					Effect effect = (Effect) this.wornItems[1].effects.elementAt(i);
					if (effect.rule.kind == 2) {
						effect.flag = 0;
					}
				}
			}
		}
		applySkillLimits(this.wornItems[4], actionSlots);
		applySkillLimits(this.wornItems[3], actionSlots);
		applySkillLimits(this.wornItems[9], actionSlots);
	}

	/**
	 * Restores hp to maxHp and mana to maxMana, and zeroes the action, jump and animation
	 * counters. It then plays effect 20 on this player and clears the screen's selected item.
	 */
	public final void restore() {
		this.hp = this.maxHp;
		this.mana = this.maxMana;
		resetPaintState();
		this.actionTick = 0;
		this.jumpState = 0;
		this.animationFrame = 0;
		AnimationEffect.spawnTrackingEffect(20, this, 2);
		GameScreen.getInstance().selectedItem = null;
	}

	// Resets both offsets, sets them from the id in slot 4 and the current buffDurationB, and returns the matching index.
	private int selectIndex() {
		// Both offsets are reset first because the id checks below assign nothing for a card id
		// outside the four handled ones. Without the reset, such a card would keep the offsets
		// from the previous call instead of getting 0 and 0.
		adjustHigh = 0;
		adjustLow = 0;
		// Declared without a value. Every switch below ends in a default that assigns it, which is
		// what lets the final return compile. Removing a default would stop the method from
		// compiling.
		int nextIndex;
		// state2 == 3 is tested before hasPet, so in that state the pet flag is ignored. The
		// tables in this branch match the with-pet branch entry for entry, so state 3 yields what
		// a client with a pet would get. Editing only one of the two tables makes them differ.
		if (state2 == 3) {
			// Every case reads slots[4].definition.id, the default included, so each call
			// dereferences slot 4 and its definition. If either is null, a NullPointerException is
			// thrown after both offsets have already been reset to 0. Within each table the
			// returned index never decreases as the code rises. Here it runs from 0x0d (13) for
			// code 1 up to 0x99b (2459) for code 206.
			switch (buffDurationB) {
			case 1:
				// In every case of all three tables, ids 443 and 523 (0x20b) receive identical
				// offsets, while 485 and 524 (0x20c) each have their own. The chain compares one
				// id at a time, so at most one branch assigns the offsets.
				if (slots[4].definition.id == 443) {
					adjustHigh = 3;
					adjustLow = -3;
					adjustHigh = 4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 3;
					adjustLow = -3;
					adjustHigh = 4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -8;
					adjustLow = -6;
				}
				// Case 1 and the default both return 0x0d in this table but with different
				// offsets. For id 485, case 1 gives -1 and -4, while the default gives 0 and -4.
				nextIndex = 0x0d;
				break;

			case 3:
				if (slots[4].definition.id == 443) {
					adjustHigh = 4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -8;
					adjustLow = -6;
				}
				nextIndex = 0x2d;
				break;

			// Codes 5, 7, 10, 18, 20 and 22 share every offset here and differ only in the index
			// they return, so merging their cases would change the result. The same holds for 34
			// to 42 and for 157 to 183.
			case 5:
				if (slots[4].definition.id == 443) {
					adjustHigh = 4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -9;
					adjustLow = -7;
				}
				nextIndex = 0x49;
				break;

			case 7:
				if (slots[4].definition.id == 443) {
					adjustHigh = 4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -9;
					adjustLow = -7;
				}
				nextIndex = 0x65;
				break;

			case 10:
				if (slots[4].definition.id == 443) {
					adjustHigh = 4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -9;
					adjustLow = -7;
				}
				nextIndex = 0x89;
				break;

			case 18:
				if (slots[4].definition.id == 443) {
					adjustHigh = 4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -9;
					adjustLow = -7;
				}
				nextIndex = 0x16d;
				break;

			case 20:
				if (slots[4].definition.id == 443) {
					adjustHigh = 4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -9;
					adjustLow = -7;
				}
				nextIndex = 0x187;
				break;

			case 22:
				if (slots[4].definition.id == 443) {
					adjustHigh = 4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -9;
					adjustLow = -7;
				}
				nextIndex = 0x1a1;
				break;

			// Codes 29 and 32 give the same offsets and differ only in the returned index, 0x1d8
			// (472) versus 0x1fa (506).
			case 29:
				if (slots[4].definition.id == 443) {
					adjustHigh = 1;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 1;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -3;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -11;
					adjustLow = -6;
				}
				nextIndex = 0x1d8;
				break;

			case 32:
				if (slots[4].definition.id == 443) {
					adjustHigh = 1;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 1;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -3;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -11;
					adjustLow = -6;
				}
				nextIndex = 0x1fa;
				break;

			case 34:
				if (slots[4].definition.id == 443) {
					adjustHigh = 3;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 3;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -8;
					adjustLow = -7;
				}
				nextIndex = 0x213;
				break;

			case 36:
				if (slots[4].definition.id == 443) {
					adjustHigh = 3;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 3;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -8;
					adjustLow = -7;
				}
				nextIndex = 0x22f;
				break;

			case 38:
				if (slots[4].definition.id == 443) {
					adjustHigh = 3;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 3;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -8;
					adjustLow = -7;
				}
				nextIndex = 0x31e;
				break;

			case 42:
				if (slots[4].definition.id == 443) {
					adjustHigh = 3;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 3;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -8;
					adjustLow = -7;
				}
				nextIndex = 0x3ca;
				break;

			case 94:
				if (slots[4].definition.id == 443) {
					adjustHigh = 0;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 0;
					adjustLow = -4;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -12;
					adjustLow = -7;
				}
				nextIndex = 0x476;
				break;

			case 141:
				if (slots[4].definition.id == 443) {
					adjustHigh = 3;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 3;
					adjustLow = -4;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -9;
					adjustLow = -7;
				}
				nextIndex = 0x544;
				break;

			case 154:
				if (slots[4].definition.id == 443) {
					adjustHigh = -3;
					adjustLow = 0;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = -3;
					adjustLow = 0;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -8;
					adjustLow = 0;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -15;
					adjustLow = -3;
				}
				nextIndex = 0x5cf;
				break;

			case 156:
				if (slots[4].definition.id == 443) {
					adjustHigh = 1;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 1;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -10;
					adjustLow = -7;
				}
				nextIndex = 0x5e3;
				break;

			case 157:
				if (slots[4].definition.id == 443) {
					adjustHigh = 4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -8;
					adjustLow = -7;
				}
				nextIndex = 0x714;
				break;

			case 173:
				if (slots[4].definition.id == 443) {
					adjustHigh = 4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -8;
					adjustLow = -7;
				}
				nextIndex = 0x72e;
				break;

			case 180:
				if (slots[4].definition.id == 443) {
					adjustHigh = 4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -8;
					adjustLow = -7;
				}
				nextIndex = 0x7a7;
				break;

			case 183:
				if (slots[4].definition.id == 443) {
					adjustHigh = 4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -8;
					adjustLow = -7;
				}
				nextIndex = 0x7c3;
				break;

			case 186:
				if (slots[4].definition.id == 443) {
					adjustHigh = -3;
					adjustLow = -2;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = -3;
					adjustLow = -2;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -6;
					adjustLow = -2;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -14;
					adjustLow = -5;
				}
				nextIndex = 0x845;
				break;

			case 189:
				if (slots[4].definition.id == 443) {
					adjustHigh = -3;
					adjustLow = -2;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = -3;
					adjustLow = -2;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -6;
					adjustLow = -2;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -14;
					adjustLow = -5;
				}
				nextIndex = 0x860;
				break;

			case 197:
				if (slots[4].definition.id == 443) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -5;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -10;
					adjustLow = -6;
				}
				nextIndex = 0x926;
				break;

			case 199:
				if (slots[4].definition.id == 443) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -5;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -10;
					adjustLow = -6;
				}
				nextIndex = 0x945;
				break;

			case 206:
				if (slots[4].definition.id == 443) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -5;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -10;
					adjustLow = -6;
				}
				nextIndex = 0x99b;
				break;

			// Any duration code not listed above lands here, such as 0, 2 or 100.
			default:
				if (slots[4].definition.id == 443) {
					adjustHigh = 3;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 3;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = 0;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -7;
					adjustLow = -6;
				}
				nextIndex = 0x0d;
				break;

			}
		} else if (!hasPet) {
			// regular
			switch (buffDurationB) {
			// For id 485 this case gives 0 and 0, the same offsets an unhandled id gets from the
			// reset.
			case 1:
				if (slots[4].definition.id == 443) {
					adjustHigh = 2;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 2;
					adjustLow = -1;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = 0;
					adjustLow = 0;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -5;
					adjustLow = -2;
				}
				nextIndex = 0x09;
				break;

			case 3:
				if (slots[4].definition.id == 443) {
					adjustHigh = 0;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 0;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = 0;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -5;
					adjustLow = -3;
				}
				nextIndex = 0x29;
				break;

			case 5:
				if (slots[4].definition.id == 443) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -6;
					adjustLow = -2;
				}
				// Example: with state2 not 3, no pet, buffDurationB 5 and id 485 in slot 4, the
				// offsets become -1 and -1 and the result is 0x46 (70). The same input with a pet
				// gives -1 and -4 and returns 0x49 (73).
				nextIndex = 0x46;
				break;

			case 7:
				if (slots[4].definition.id == 443) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -6;
					adjustLow = -2;
				}
				nextIndex = 0x61;
				break;

			// Codes 5 through 22 in this table share every offset and differ only in the returned
			// index.
			case 10:
				if (slots[4].definition.id == 443) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -6;
					adjustLow = -2;
				}
				nextIndex = 0x85;
				break;

			case 18:
				if (slots[4].definition.id == 443) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -6;
					adjustLow = -2;
				}
				nextIndex = 0x171;
				break;

			case 20:
				if (slots[4].definition.id == 443) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -6;
					adjustLow = -2;
				}
				nextIndex = 0x18b;
				break;

			case 22:
				if (slots[4].definition.id == 443) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -6;
					adjustLow = -2;
				}
				nextIndex = 0x1a5;
				break;

			// Codes 29 and 32 differ from 5 to 22 only in id 485, which gets 0 instead of -1 for
			// adjustHigh.
			case 29:
				if (slots[4].definition.id == 443) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = 0;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -6;
					adjustLow = -2;
				}
				nextIndex = 0x1d4;
				break;

			case 32:
				if (slots[4].definition.id == 443) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = 0;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -6;
					adjustLow = -2;
				}
				nextIndex = 0x1f6;
				break;

			// Codes 34 to 94 share every offset and differ from 29 and 32 only in id 524, which
			// gets -5 instead of -6 for adjustHigh.
			case 34:
				if (slots[4].definition.id == 443) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = 0;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -5;
					adjustLow = -2;
				}
				nextIndex = 0x21c;
				break;

			case 36:
				if (slots[4].definition.id == 443) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = 0;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -5;
					adjustLow = -2;
				}
				nextIndex = 0x22b;
				break;

			case 38:
				if (slots[4].definition.id == 443) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = 0;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -5;
					adjustLow = -2;
				}
				nextIndex = 0x31a;
				break;

			case 42:
				if (slots[4].definition.id == 443) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = 0;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -5;
					adjustLow = -2;
				}
				nextIndex = 0x3c6;
				break;

			case 94:
				if (slots[4].definition.id == 443) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 0;
					adjustLow = -2;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = 0;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -5;
					adjustLow = -2;
				}
				nextIndex = 0x473;
				break;

			case 141:
				if (slots[4].definition.id == 443) {
					adjustHigh = -2;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = -2;
					adjustLow = -1;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -3;
					adjustLow = 0;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -7;
					adjustLow = -1;
				}
				nextIndex = 0x53f;
				break;

			// For ids 443 and 523 both offsets are 0 here, which matches what an unhandled id
			// gets. Id 485 gets a positive adjustLow of 1.
			case 154:
				if (slots[4].definition.id == 443) {
					adjustHigh = 0;
					adjustLow = 0;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 0;
					adjustLow = 0;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = 0;
					adjustLow = 1;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -3;
					adjustLow = -1;
				}
				nextIndex = 0x5c7;
				break;

			// This entry holds the largest adjustLow in any table, 2, for id 485.
			case 156:
				if (slots[4].definition.id == 443) {
					adjustHigh = 3;
					adjustLow = -2;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 3;
					adjustLow = -2;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = 0;
					adjustLow = 2;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -3;
					adjustLow = 0;
				}
				nextIndex = 0x5de;
				break;

			// Codes 157, 173, 180 and 183 share every offset here and differ only in the returned
			// index.
			case 157:
				if (slots[4].definition.id == 443) {
					adjustHigh = 0;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 0;
					adjustLow = -1;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -6;
					adjustLow = -2;
				}
				nextIndex = 0x710;
				break;

			case 173:
				if (slots[4].definition.id == 443) {
					adjustHigh = 0;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 0;
					adjustLow = -1;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -6;
					adjustLow = -2;
				}
				nextIndex = 0x72a;
				break;

			case 180:
				if (slots[4].definition.id == 443) {
					adjustHigh = 0;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 0;
					adjustLow = -1;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -6;
					adjustLow = -2;
				}
				nextIndex = 0x7a3;
				break;

			case 183:
				if (slots[4].definition.id == 443) {
					adjustHigh = 0;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 0;
					adjustLow = -1;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -6;
					adjustLow = -2;
				}
				nextIndex = 0x7bf;
				break;

			case 186:
				if (slots[4].definition.id == 443) {
					adjustHigh = 0;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 0;
					adjustLow = -1;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -2;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -8;
					adjustLow = -2;
				}
				nextIndex = 0x83c;
				break;

			case 189:
				if (slots[4].definition.id == 443) {
					adjustHigh = 0;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 0;
					adjustLow = -1;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -2;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -8;
					adjustLow = -2;
				}
				nextIndex = 0x857;
				break;

			case 197:
				if (slots[4].definition.id == 443) {
					adjustHigh = -3;
					adjustLow = 0;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = -3;
					adjustLow = 0;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -4;
					adjustLow = 0;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -5;
					adjustLow = -1;
				}
				nextIndex = 0x921;
				break;

			case 199:
				if (slots[4].definition.id == 443) {
					adjustHigh = -3;
					adjustLow = 0;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = -3;
					adjustLow = 0;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -4;
					adjustLow = 0;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -5;
					adjustLow = -1;
				}
				nextIndex = 0x93b;
				break;

			// Same offsets as 197 and 199, except that id 524 gets -9 instead of -5 for
			// adjustHigh.
			case 206:
				if (slots[4].definition.id == 443) {
					adjustHigh = -3;
					adjustLow = 0;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = -3;
					adjustLow = 0;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -4;
					adjustLow = 0;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -9;
					adjustLow = -1;
				}
				nextIndex = 0x998;
				break;

			// Unlike the other two tables, this default matches case 1 exactly in both offsets and
			// in the index 0x09. As a result, an unlisted code without a pet behaves like code 1.
			default:
				if (slots[4].definition.id == 443) {
					adjustHigh = 2;
					adjustLow = -1;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 2;
					adjustLow = -1;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = 0;
					adjustLow = 0;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -5;
					adjustLow = -2;
				}
				nextIndex = 0x09;
				break;

			}
		} else {
			// with pet
			switch (buffDurationB) {
			// This table matches the state-3 table, so any edit here must be repeated there to
			// keep state 3 and the pet case returning the same values.
			case 1:
				if (slots[4].definition.id == 443) {
					adjustHigh = 3;
					adjustLow = -3;
					adjustHigh = 4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 3;
					adjustLow = -3;
					adjustHigh = 4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -8;
					adjustLow = -6;
				}
				nextIndex = 0x0d;
				break;

			case 3:
				if (slots[4].definition.id == 443) {
					adjustHigh = 4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -8;
					adjustLow = -6;
				}
				nextIndex = 0x2d;
				break;

			case 5:
				if (slots[4].definition.id == 443) {
					adjustHigh = 4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -9;
					adjustLow = -7;
				}
				nextIndex = 0x49;
				break;

			case 7:
				if (slots[4].definition.id == 443) {
					adjustHigh = 4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -9;
					adjustLow = -7;
				}
				nextIndex = 0x65;
				break;

			case 10:
				if (slots[4].definition.id == 443) {
					adjustHigh = 4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -9;
					adjustLow = -7;
				}
				nextIndex = 0x89;
				break;

			case 18:
				if (slots[4].definition.id == 443) {
					adjustHigh = 4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -9;
					adjustLow = -7;
				}
				nextIndex = 0x16d;
				break;

			case 20:
				if (slots[4].definition.id == 443) {
					adjustHigh = 4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -9;
					adjustLow = -7;
				}
				nextIndex = 0x187;
				break;

			case 22:
				if (slots[4].definition.id == 443) {
					adjustHigh = 4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -9;
					adjustLow = -7;
				}
				nextIndex = 0x1a1;
				break;

			case 29:
				if (slots[4].definition.id == 443) {
					adjustHigh = 1;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 1;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -3;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -11;
					adjustLow = -6;
				}
				nextIndex = 0x1d8;
				break;

			case 32:
				if (slots[4].definition.id == 443) {
					adjustHigh = 1;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 1;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -3;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -11;
					adjustLow = -6;
				}
				nextIndex = 0x1fa;
				break;

			case 34:
				if (slots[4].definition.id == 443) {
					adjustHigh = 3;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 3;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -8;
					adjustLow = -7;
				}
				nextIndex = 0x213;
				break;

			case 36:
				if (slots[4].definition.id == 443) {
					adjustHigh = 3;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 3;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -8;
					adjustLow = -7;
				}
				nextIndex = 0x22f;
				break;

			case 38:
				if (slots[4].definition.id == 443) {
					adjustHigh = 3;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 3;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -8;
					adjustLow = -7;
				}
				nextIndex = 0x31e;
				break;

			case 42:
				if (slots[4].definition.id == 443) {
					adjustHigh = 3;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 3;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -8;
					adjustLow = -7;
				}
				nextIndex = 0x3ca;
				break;

			case 94:
				if (slots[4].definition.id == 443) {
					adjustHigh = 0;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 0;
					adjustLow = -4;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -12;
					adjustLow = -7;
				}
				nextIndex = 0x476;
				break;

			case 141:
				if (slots[4].definition.id == 443) {
					adjustHigh = 3;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 3;
					adjustLow = -4;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -9;
					adjustLow = -7;
				}
				nextIndex = 0x544;
				break;

			case 154:
				if (slots[4].definition.id == 443) {
					adjustHigh = -3;
					adjustLow = 0;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = -3;
					adjustLow = 0;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -8;
					adjustLow = 0;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -15;
					adjustLow = -3;
				}
				nextIndex = 0x5cf;
				break;

			case 156:
				if (slots[4].definition.id == 443) {
					adjustHigh = 1;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 1;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -4;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -10;
					adjustLow = -7;
				}
				nextIndex = 0x5e3;
				break;

			case 157:
				if (slots[4].definition.id == 443) {
					adjustHigh = 4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -8;
					adjustLow = -7;
				}
				nextIndex = 0x714;
				break;

			case 173:
				if (slots[4].definition.id == 443) {
					adjustHigh = 4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -8;
					adjustLow = -7;
				}
				nextIndex = 0x72e;
				break;

			case 180:
				if (slots[4].definition.id == 443) {
					adjustHigh = 4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -8;
					adjustLow = -7;
				}
				nextIndex = 0x7a7;
				break;

			case 183:
				if (slots[4].definition.id == 443) {
					adjustHigh = 4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 4;
					adjustLow = -4;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -8;
					adjustLow = -7;
				}
				nextIndex = 0x7c3;
				break;

			case 186:
				if (slots[4].definition.id == 443) {
					adjustHigh = -3;
					adjustLow = -2;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = -3;
					adjustLow = -2;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -6;
					adjustLow = -2;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -14;
					adjustLow = -5;
				}
				nextIndex = 0x845;
				break;

			case 189:
				if (slots[4].definition.id == 443) {
					adjustHigh = -3;
					adjustLow = -2;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = -3;
					adjustLow = -2;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -6;
					adjustLow = -2;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -14;
					adjustLow = -5;
				}
				nextIndex = 0x860;
				break;

			case 197:
				if (slots[4].definition.id == 443) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -5;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -10;
					adjustLow = -6;
				}
				nextIndex = 0x926;
				break;

			case 199:
				if (slots[4].definition.id == 443) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -5;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -10;
					adjustLow = -6;
				}
				nextIndex = 0x945;
				break;

			case 206:
				if (slots[4].definition.id == 443) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = -1;
					adjustLow = -4;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = -5;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -10;
					adjustLow = -6;
				}
				nextIndex = 0x99b;
				break;

			// As in the state-3 table, this default shares the index 0x0d with case 1 but not its
			// offsets.
			default:
				if (slots[4].definition.id == 443) {
					adjustHigh = 3;
					adjustLow = -3;
				} else if (slots[4].definition.id == 0x20b) {
					adjustHigh = 3;
					adjustLow = -3;
				} else if (slots[4].definition.id == 485) {
					adjustHigh = 0;
					adjustLow = -4;
				} else if (slots[4].definition.id == 0x20c) {
					adjustHigh = -7;
					adjustLow = -6;
				}
				nextIndex = 0x0d;
				break;

			}
		}
		// The result depends only on state2 == 3, hasPet and buffDurationB, never on the card id,
		// which affects only the two offsets. Callers that need the offsets must read them after
		// this call, since each call overwrites both.
		return nextIndex;
	}
}
