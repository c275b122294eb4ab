package game.ui;

import app.agent.GameCanvas;
import app.game.ScaledCanvas;
import app.game.Sound;
import app.game.SyncVector;
import app.widget.Actor;
import app.widget.AnimationController;
import app.widget.Card;
import app.widget.Goal;
import app.widget.Group;
import app.widget.LineParser;
import app.widget.Mob;
import app.widget.NpcType;
import app.widget.OptionGroup;
import app.widget.Options;
import app.widget.SharedData;
import app.widget.Slot2;
import app.widget.Waypoint;
import effects.AnimatedSprite;
import effects.ChatBubble;
import effects.EffectManager;
import effects.SpriteManager;
import net.Packet;
import net.PacketSender;

public class Player extends SpriteManager {

    public static SharedData sharedData;

    private static Player instance;

    public static boolean autoEat, autoHeal, autoAttack;
    public static boolean autoSteal, autoDig, autoSkip, autoRepair;

    public static final int[][][] blockTable;

    public static byte[] dataBuffer;

    public int actionState; // current action state
    private boolean inCombat;

    public byte mode;

    public ChatBubble mapRef;

    public Goal moveTarget;

    public OptionGroup animator;

    public LineParser activeMenu;

    public Actor activeMode; // current mode object

    public Options behavior;

    public Mob equipment;

    public Group bagItems;

    public Slot2[] attachments;

    public Card[] backpack;

    public short[] equipSprites;

    // Frame counters and offsets of the three action overlay layers
    private int mapCountA;
    /**
     * defenseBonus, critBonus and distanceY serve equipmentSet; magicBonus, dodgeBonus and expRate
     * serve headSet; luckBonus, blockBonus and goldRate serve accSet. In each group these are the
     * frame index, X offset and Y offset.
     */
    private int defenseBonus;
    private int magicBonus;
    private int luckBonus;
    private int critBonus;
    private int dodgeBonus;
    private int blockBonus;
    private int distanceY;
    private int expRate;
    private int goldRate;

    public int lastTargetX;
    public int lastTargetY;

    public byte direction;

    public Actor backupMode;

    private Group auraLayer;

    public Monster bodyRef;

    public int actionPoints;

    public Card[] bagItemsAlt;

    public byte charType;

    public short buffDurationB;

    private byte hitFlash;

    public long eventTime;

    public boolean isHostile;

    public int playerId;
    public int index;
    public int subIndex;

    public short slot6Part;
    public int baseLevel;
    public short slot2Part;
    public short slot1Part;
    public int mana;         // current/cached MP
    public short chain;
    public int exp;
    public short gridY;
    public int fallTimer;      // current/cached HP
    public int baseHp;
    public int maxHealth2;      // max HP (cached)

    private int animState = 0;

    // ---- Movement ----
    public int posX2 = 24;
    public int posY2 = 24;
    /**
     * The start state is 5, where an HP of 0 is kept and the HP bar is empty.
     */
    public int state2 = 5;
    public int facing = 1;
    public int hitboxHeight = 32;
    public int feetOffset = 16;
    public boolean alive = true;

    public boolean autoEnabled = false;
    public boolean hasShield = false;

    public SyncVector itemMap = new SyncVector();
    private SyncVector effectList = new SyncVector();

    // ---- Equipment state ----
    public Card[] slots = new Card[5];

    /**
     * Holds Goal steps from addMoveTarget. The last one decides whether the next horizontal step
     * is type 10.
     */
    public SyncVector moveQueue = new SyncVector();

    private int effectStep = 0;

    // ---- Current action ----
    public int actionTimer = 0;

    public short stateId = -1;

    /**
     * -1 marks the aura layer as idle.
     */
    private int auraFrame = -1;
    /**
     * -1 marks the bag layer as idle.
     */
    public int actionState2 = -1;

    private Group equipmentSet = null;

    private Group headSet = null;

    private Group accSet = null;

    // Projectile animation spawned by action waypoints
    public AnimationController bonusAction = null;

    private void markTilesAround() {
        // Nothing changes while paused. When the tile below posY2 has flag 1024, flag 512 is set
        // there and two above. The same pair is cleared one tile to the left and one to the right.
        if (!GameCanvas.paused) {
            if (GameState.hasFlag(posX2, posY2 + 1, 1024)) {
                GameState.setFlag(posX2, posY2 + 1, 512);
                GameState.setFlag(posX2, posY2 - 2, 512);
            }
            if (GameState.hasFlag(posX2 - GameState.tileSize, posY2 + 1, 512)) {
                GameState.clearFlag(posX2 - GameState.tileSize, posY2 + 1, 512);
                GameState.clearFlag(posX2 - GameState.tileSize, posY2 - 2, 512);
            }
            if (GameState.hasFlag(posX2 + GameState.tileSize, posY2 + 1, 512)) {
                GameState.clearFlag(posX2 + GameState.tileSize, posY2 + 1, 512);
                GameState.clearFlag(posX2 + GameState.tileSize, posY2 - 2, 512);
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
    public int getActiveMode() {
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
        // A wearable item goes to bagItemsAlt at its definition slot, with container 5. The item
        // it replaces returns to the same backpack index with container 3.
        if (item.isWearable()) {
            item.changed = true;
            item.container = 5;
            Card previous = bagItemsAlt[item.definition.slot];
            backpack[bagIndex] = null;
            if (previous != null) {
                previous.container = 3;
                bagItemsAlt[item.definition.slot] = null;
                previous.position = bagIndex;
                backpack[bagIndex] = previous;
            }
            item.position = item.definition.slot;
            bagItemsAlt[item.position] = item;
            // Part ids for slots 1, 2 and 6 are re-read from every worn item. A part field keeps
            // its last value when its slot is empty.
            for (; i < bagItemsAlt.length; i++) {
                Card worn = bagItemsAlt[i];
                if (worn != null) {
                    if (worn.definition.slot == 1) {
                        slot1Part = worn.definition.partId;
                    } else if (worn.definition.slot == 2) {
                        slot2Part = worn.definition.partId;
                    } else if (worn.definition.slot == 6) {
                        slot6Part = worn.definition.partId;
                    }
                }
            }
            return;
        }
        if (item.isExtraSlotItem()) {
            item.changed = true;
            item.container = 41;
            backpack[bagIndex] = null;
            for (; i < slots.length; i++) {
                // The index is the definition slot minus 29, so slots 29 to 33 map to slots[0] to
                // slots[4]; for example, slot 31 goes to slots[2]. position keeps the definition
                // slot, not the array index.
                int slotIndex = item.definition.slot - 29;
                if (slotIndex == i) {
                    Card previous = slots[slotIndex];
                    if (previous != null) {
                        previous.container = 41;
                        slots[slotIndex] = null;
                        previous.position = bagIndex;
                        backpack[bagIndex] = previous;
                    }
                    item.position = item.definition.slot;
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
                if (last != null && GameState.hasFlag(last.x, last.y, 64) && last.y % GameState.tileSize > 8) {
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

    public final void applyDamage(int hpLoss, int mpLoss, boolean skillHit, int effectType) {
        fallTimer -= hpLoss;
        mana -= mpLoss;
        // A non-hostile character has HP reset to baseHp on every hit, after the loss is
        // subtracted, so its HP never stays lowered. The floating text still shows the loss.
        if (!isHostile) {
            fallTimer = baseHp;
        }
        if (fallTimer < 0) {
            fallTimer = 0;
        }
        if (mana < 0) {
            mana = 0;
        }
        // HP that reaches 0 is held at 1 unless state2 is 14 or 5, so only those two states leave
        // a character at 0. For example, hostile with HP 30 and a loss of 50: 30 - 50 = -20,
        // clamped to 0, then raised to 1.
        if (fallTimer <= 0 && state2 != 14 && state2 != 5) {
            fallTimer = 1;
        }
        // A loss of 0 or less shows empty text, in style 7 when hostile and 4 otherwise.
        if (hpLoss <= 0) {
            if (isHostile) {
                World.showText("", posX2, posY2 - hitboxHeight, 0, -2, 7);
            } else {
                World.showText("", posX2, posY2 - hitboxHeight, 0, -2, 4);
            }
        } else {
            World.showText("-" + hpLoss, posX2, posY2 - hitboxHeight, 0, -2, 0);
        }
        if (hpLoss > 0) {
            hitFlash = 4;
        }
        // Only types 114, 115, 139 and 144 spawn an effect. A non-skill hit calls selectSlot(49)
        // instead.
        if (skillHit) {
            if (effectType == 114) {
                EffectManager.spawn(32, posX2, posY2 - feetOffset, 1);
            } else if (effectType == 115) {
                EffectManager.spawn(85, posX2, posY2, 1);
            } else if (effectType == 139) {
                World.hitEffect = 1;
                World.hitEffectTick = 0;
                EffectManager.spawn(91, this, 2);
            } else if (effectType == 144) {
                EffectManager.spawn(91, this, 1);
            }
        } else {
            selectSlot(49);
        }
    }

    public void paintChar(ScaledCanvas canvas) {
        if (!isOnScreen()) {
            // Leaving the screen ends waypoint playback by moving mapCountA past the last action.
            // It also drops the behavior, the attachments and both timed layers. The equipment,
            // head and accessory layers are kept.
            if (behavior != null) {
                mapCountA = getActionSlots().length;
                behavior = null;
                attachments = null;
                auraLayer = null;
                bagItems = null;
                auraFrame = -1;
                actionState2 = -1;
            }
        } else {
            drawBody(canvas, posX2, posY2, 0);

            // In state 15, or while the first equipSprites entry is positive, only the body is
            // drawn and every overlay below is skipped.
            if (this.state2 != 15) {
                if (this.equipSprites == null || this.equipSprites[0] <= 0) {

                    this.drawStatusIcons(canvas);

                    if (this.behavior != null && mapCountA < getActionSlots().length) {
                        try {
                            Waypoint[] actions = getActionSlots();

                            this.actionState = actions[mapCountA].state;

                            // An index of 0 leaves this layer as it is. A non-zero index selects
                            // World.effects[index - 1] and restarts the layer from item 0 with
                            // fresh offsets.
                            if (actions[mapCountA].weaponIndex != 0) {
                                equipmentSet = World.effects[actions[mapCountA].weaponIndex - 1];
                                distanceY = 0;
                                critBonus = 0;
                                defenseBonus = 0;
                            }
                            if (actions[mapCountA].helmIndex != 0) {
                                headSet = World.effects[actions[mapCountA].helmIndex - 1];
                                expRate = 0;
                                dodgeBonus = 0;
                                magicBonus = 0;
                            }
                            if (actions[mapCountA].nodeIndex != 0) {
                                accSet = World.effects[actions[mapCountA].nodeIndex - 1];
                                goldRate = 0;
                                blockBonus = 0;
                                luckBonus = 0;
                            }

                            // Spawn the projectile if this waypoint has one (index into World.arrowSprites is bonusIndex - 1)
                            if (actions != null && actions[mapCountA] != null && actions[mapCountA].bonusIndex != 0) {
                                this.bonusAction = new AnimationController(this, World.arrowSprites[actions[mapCountA].bonusIndex - 1]);
                                this.bonusAction.delay = 10;
                                this.bonusAction.spriteX = this.posX2 + actions[mapCountA].bonusOffsetX;
                                this.bonusAction.spriteY = this.posY2 + actions[mapCountA].bonusOffsetY;
                            }
                            this.paintEquipment(canvas);
                            if (facing == 1) {
                                if (equipmentSet != null) {
                                    // The waypoint offset is copied only while the stored offset
                                    // is 0. The first waypoint's offset then holds for the whole
                                    // run of the layer, unless that offset is 0, in which case
                                    // later waypoints may supply one.
                                    if (critBonus == 0)
                                        this.critBonus = actions[mapCountA].weaponOffsetX;
                                    if (this.distanceY == 0)
                                        this.distanceY = actions[mapCountA].weaponOffsetY;
                                    int frameNum6 = equipmentSet.items[defenseBonus].frameId;
                                    int offsetX6 = equipmentSet.items[defenseBonus].offsetX;
                                    int offsetY6 = equipmentSet.items[defenseBonus].offsetY;
                                    Sprites.draw(canvas, frameNum6, this.posX2 + this.critBonus + offsetX6, this.posY2 + this.distanceY + offsetY6, 0, 3);
                                    // Each overlay layer advances one item per paint. After its
                                    // last item it clears itself, along with its frame index and
                                    // offsets.
                                    defenseBonus++;
                                    if (defenseBonus >= equipmentSet.items.length) {
                                        equipmentSet = null;
                                        distanceY = 0;
                                        critBonus = 0;
                                        defenseBonus = 0;
                                    }

                                }
                                if (headSet != null) {
                                    if (dodgeBonus == 0)
                                        this.dodgeBonus = actions[mapCountA].helmOffsetX;
                                    if (expRate == 0)
                                        this.expRate = actions[mapCountA].helmOffsetY;
                                    int frameNum6 = headSet.items[magicBonus].frameId;
                                    int offsetX6 = headSet.items[magicBonus].offsetX;
                                    int offsetY6 = headSet.items[magicBonus].offsetY;
                                    Sprites.draw(canvas, frameNum6, this.posX2 + this.dodgeBonus + offsetX6, this.posY2 + this.expRate + offsetY6, 0, 3);
                                    magicBonus++;
                                    if (magicBonus >= headSet.items.length) {
                                        headSet = null;
                                        expRate = 0;
                                        dodgeBonus = 0;
                                        magicBonus = 0;
                                    }

                                }
                                if (accSet != null) {
                                    if (blockBonus == 0)
                                        this.blockBonus = actions[mapCountA].nodeOffsetX;
                                    if (goldRate == 0)
                                        this.goldRate = actions[mapCountA].nodeOffsetY;

                                    int frameNum6 = accSet.items[luckBonus].frameId;
                                    int offsetX6 = accSet.items[luckBonus].offsetX;
                                    int offsetY6 = accSet.items[luckBonus].offsetY;
                                    Sprites.draw(canvas, frameNum6, this.posX2 + this.blockBonus + offsetX6, this.posY2 + this.goldRate + offsetY6, 0, 3);
                                    luckBonus++;
                                    if (accSet.items != null && luckBonus >= accSet.items.length) {
                                        accSet = null;
                                        goldRate = 0;
                                        blockBonus = 0;
                                        luckBonus = 0;
                                    }
                                }
                            } else {

                                // Any facing other than 1 mirrors the layers: X offsets are
                                // subtracted from posX2 and the sprite is drawn with flag 2
                                // instead of 0.
                                if (equipmentSet != null) {
                                    if (critBonus == 0)
                                        this.critBonus = actions[mapCountA].weaponOffsetX;
                                    if (this.distanceY == 0)
                                        this.distanceY = actions[mapCountA].weaponOffsetY;
                                    int frameNum6 = equipmentSet.items[defenseBonus].frameId;
                                    int offsetX6 = equipmentSet.items[defenseBonus].offsetX;
                                    int offsetY6 = equipmentSet.items[defenseBonus].offsetY;
                                    Sprites.draw(canvas, frameNum6, this.posX2 - this.critBonus - offsetX6, this.posY2 + this.distanceY + offsetY6, 2, 3);
                                    defenseBonus++;
                                    if (defenseBonus >= equipmentSet.items.length) {
                                        equipmentSet = null;
                                        defenseBonus = 0;
                                        critBonus = 0;
                                        distanceY = 0;
                                    }

                                }
                                if (headSet != null) {
                                    if (dodgeBonus == 0)
                                        this.dodgeBonus = actions[mapCountA].helmOffsetX;
                                    if (expRate == 0)
                                        this.expRate = actions[mapCountA].helmOffsetY;
                                    int frameNum6 = headSet.items[magicBonus].frameId;
                                    int offsetX6 = headSet.items[magicBonus].offsetX;
                                    int offsetY6 = headSet.items[magicBonus].offsetY;
                                    Sprites.draw(canvas, frameNum6, this.posX2 - this.dodgeBonus - offsetX6, this.posY2 + this.expRate + offsetY6, 2, 3);
                                    magicBonus++;
                                    if (magicBonus >= headSet.items.length) {
                                        headSet = null;
                                        magicBonus = 0;
                                        dodgeBonus = 0;
                                        expRate = 0;
                                    }

                                }
                                if (accSet != null) {
                                    if (blockBonus == 0)
                                        this.blockBonus = actions[mapCountA].nodeOffsetX;
                                    if (goldRate == 0)
                                        this.goldRate = actions[mapCountA].nodeOffsetY;
                                    int frameNum6 = accSet.items[luckBonus].frameId;
                                    int offsetX6 = accSet.items[luckBonus].offsetX;
                                    int offsetY6 = accSet.items[luckBonus].offsetY;
                                    Sprites.draw(canvas, frameNum6, this.posX2 - this.blockBonus - offsetX6, this.posY2 + this.goldRate + offsetY6, 2, 3);
                                    luckBonus++;
                                    if (accSet.items != null && luckBonus >= accSet.items.length) {
                                        accSet = null;
                                        luckBonus = 0;
                                        blockBonus = 0;
                                        goldRate = 0;
                                    }

                                }
                            }

                            // One waypoint is used per paint. If anything above throws, this
                            // increment is skipped and the same waypoint is tried again on the
                            // next paint.
                            mapCountA++;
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
                                if (this.attachments[j].info != null) {
                                    // Once-per-attachment work (retargeting, sound, slot claim,
                                    // hit flash) runs on its first paint and is latched by active.
                                    if (!this.attachments[j].active) {
                                        this.attachments[j].info.retarget();
                                        this.attachments[j].info.target = this;

                                        if (this.isHostile) {
                                            getInstance();
                                            getInstance();
                                            Sound.play(11);
                                        }
                                        // Types 98 and 99 are retargeted but claim no slot.
                                        if (this.attachments[j].info.typeId != 98 && this.attachments[j].info.typeId != 99)
                                            World.claimSlot(this.attachments[j].info.posX, this.attachments[j].info.posY - (this.attachments[j].info.spriteHeight >> 1), this.facing);
                                        this.attachments[j].active = true;
                                    }

                                    Sprites.draw(canvas, this.attachments[j].getCount(), this.attachments[j].info.posX, this.attachments[j].info.posY, 0, 33);
                                } else if (this.attachments[j].image != null) {

                                    if (!this.attachments[j].active) {
                                        // Only a target with playerId >= 0 is flashed and gets
                                        // selectSlot(49). The slot is claimed in either case.
                                        if (this.attachments[j].image.playerId >= 0) {
                                            Player target = this.attachments[j].image;
                                            target.hitFlash = 4;
                                            target.selectSlot(49);
                                        }
                                        World.claimSlot(this.attachments[j].image.posX2, this.attachments[j].image.posY2 - (this.attachments[j].image.hitboxHeight >> 1), this.facing);
                                        this.attachments[j].active = true;
                                    }

                                    Sprites.draw(canvas, this.attachments[j].getCount(), this.attachments[j].image.posX2, this.attachments[j].image.posY2, 0, 33);
                                }
                                // An attachment lasts one paint per item of its group and is then
                                // removed from the array.
                                this.attachments[j].slotIndex++;
                                if (this.attachments[j].slotIndex >= this.attachments[j].group.items.length)
                                    this.attachments[j] = null;
                            }
                        }
                    }
                    if (auraFrame >= 0 && auraLayer != null) {
                        int frameNum6 = auraLayer.items[auraFrame].frameId;
                        int offsetX6 = auraLayer.items[auraFrame].offsetX;
                        int offsetY6 = auraLayer.items[auraFrame].offsetY;
                        Sprites.draw(canvas, frameNum6, this.posX2 + offsetX6, this.posY2 + offsetY6, 0, 3);
                        // The aura and bag layers advance only on even frame counts, so a layer of
                        // 6 items shows for about 12 frames.
                        if (GameCanvas.frameCounter % 2 == 0) {
                            auraFrame++;
                            if (auraFrame >= auraLayer.items.length) {
                                auraFrame = -1;
                                auraLayer = null;
                            }
                        }
                    }
                    if (actionState2 >= 0 && bagItems != null) {
                        int frameNum6 = bagItems.items[actionState2].frameId;
                        int offsetX6 = bagItems.items[actionState2].offsetX;
                        int offsetY6 = bagItems.items[actionState2].offsetY;
                        Sprites.draw(canvas, frameNum6, this.posX2 + offsetX6, this.posY2 + offsetY6, 0, 3);
                        if (GameCanvas.frameCounter % 2 == 0) {
                            actionState2++;
                            if (actionState2 >= bagItems.items.length) {
                                actionState2 = -1;
                                bagItems = null;
                            }
                        }
                    }
                    if (inCombat) {
                        // effectStep 0-1 shows 1366, 2-3 shows 1367 and 4-7 shows 1368. From 8 on,
                        // 1369 and 1370 alternate every frame.
                        if (effectStep < 2) {
                            Sprites.draw(canvas, 1366, this.posX2, this.posY2 - feetOffset, 0, 3);
                        } else if (effectStep < 4) {
                            Sprites.draw(canvas, 1367, this.posX2, this.posY2 - feetOffset, 0, 3);
                        } else if (effectStep < 8) {
                            Sprites.draw(canvas, 1368, this.posX2, this.posY2 - feetOffset, 0, 3);
                        } else if (GameCanvas.frameCounter % 2 == 0) {
                            Sprites.draw(canvas, 1369, this.posX2, this.posY2 - feetOffset, 0, 3);
                        } else {
                            Sprites.draw(canvas, 1370, this.posX2, this.posY2 - feetOffset, 0, 3);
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
                    this.drawOverlay(canvas, posX2, posY2, 0);
                }
            }
        }
    }

    public final void paintHpBar(ScaledCanvas canvas, int x, int y) {
        int barWidth = 2;
        // HP is scaled to 26 pixels, e.g. HP 150 of 600 gives 150 * 26 / 600 = 6. maxHealth2 must
        // be non-zero, and the product is formed in int before dividing.
        int fillWidth = this.fallTimer * 26 / maxHealth2;
        if (this.state2 == 5 || this.state2 == 14) {
            barWidth = 0;
        } else if (fillWidth >= 2) {
            barWidth = fillWidth;
        }

        int barHeight = 4;
        // A width above 26, from HP greater than maxHealth2, is drawn as an empty fill.
        if (barWidth > 26) {
            fillWidth = 0;
        } else {
            fillWidth = barWidth;
        }

        // The background goes first, then the fill in the name colour, then the frame, so the
        // outline stays on top.
        canvas.setAlpha(0xffffff);
        canvas.fillRect(x, y, 26, barHeight);
        canvas.setAlpha(getNameColor());
        canvas.fillRect(x, y, fillWidth, barHeight);
        canvas.setAlpha(0);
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
            // The order is byte level, int max HP, int exp, and it must match the packet layout.
            // On a read failure, fields read before it keep their new values.
            this.baseLevel = msg.getInStream().readByte();
            this.maxHealth2 = msg.getInStream().readInt();
            this.exp = msg.getInStream().readInt();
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
    public final boolean castSkillOfType(int n) {
        boolean ok = false;
        if (this.backpack != null) {
            for (int j1 = 0; j1 < this.backpack.length; j1++) {
                // The range limit comes from the static instance, not this player. Only the first
                // matching item is sent, by its backpack index.
                if (this.backpack[j1] != null && this.backpack[j1].definition.slot == n && this.backpack[j1].definition.range <= instance.maxRange) {
                    PacketSender.getInstance().sendByteF(j1);
                    return true;
                }
            }

            return ok;
        }

        return ok;
    }

    /**
     * Hostile characters take the id of the item in bagItemsAlt[12], while others use stateId. An
     * id of -1 yields null.
     */
    public final int[] getEffectIds() {
        int[] ids = null;
        short n;
        if (this.isHostile) {
            if (this.bagItemsAlt[12] != null) {
                n = this.bagItemsAlt[12].definition.id;
            } else {
                n = -1;
            }
        } else {
            n = this.stateId;
        }
        if (n != -1) {
            if (n == 420) {
                // Each id maps to a four-step cycle that passes back through its middle frame. The
                // second set is used when hasShield or autoEnabled is set. Ids other than 420 to
                // 422 yield null.
                ids = !this.hasShield && !this.autoEnabled ? new int[]{1635, 1636, 1637, 1636} : new int[]{2029, 2030, 2031, 2030};
            } else if (n == 421) {
                ids = !this.hasShield && !this.autoEnabled ? new int[]{1652, 1653, 1654, 1653} : new int[]{2035, 2036, 2037, 2036};
            } else if (n == 422) {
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

    static {
        autoSteal = true;
        autoDig = true;
        autoSkip = true;
        autoRepair = true;
    }
}
