package game.ui;

import app.agent.GameCanvas;
import app.widget.Actor;
import app.widget.Goal;
import app.widget.Group;
import app.widget.LineParser;
import app.widget.Mob;
import app.widget.OptionGroup;
import app.widget.Options;
import app.widget.Projectile;
import effects.SpriteManager;

/**
 * The automation flags are statics shared by all instances. The target fields belong to each unit
 * and are filled by updateTarget.
 */
public class Player extends SpriteManager {
    public static LineParser activeMenu;
    private static Player instance;

    // Automation flags; the pick, steal, attack, buy, sell and cast flags filter which
    // projectiles are targeted in updateTarget().
    public static boolean autoHeal;
    public static boolean autoPray = false;
    public static boolean autoAttack;
    public static boolean autoBuy;
    public static boolean autoSell;
    public static boolean autoCast;
    public static boolean autoPick = true;
    public static boolean autoSteal = true;
    public static boolean autoShop = true;
    public static boolean autoChat = true;

    public static final int[][][] GROUND_SPRITE_REGIONS;

    public byte direction;
    public Goal moveTarget;
    public OptionGroup animator;
    public Mob equipment;
    public Actor activeMode;
    public Options behavior;
    public Projectile bankItems;
    public Player chasedUnit;
    public Monster attackTarget;
    public Actor backupMode;
    public boolean dead;
    public byte clickType;
    public int state;
    public short drawY;
    private byte hitFlash;
    public short fxId;
    public boolean flying;
    private long fxStart;
    public int playerId;
    public short attackRange2;
    public int index;
    public boolean hasMarker;
    public boolean isHidden;
    private long keyTime;
    private long lastActionTime;
    public short chain;
    public short gridY;
    /**
     * state2 starts at 5, a value the player scans reject, so a new Player is not picked as
     * chasedUnit until its state2 changes.
     */
    public int posX2 = 24;
    public int posY2 = 24;
    public int state2 = 5;

    private long lastGroundTime = 0L;

    private Group weaponLayer = null;

    public static byte[] dataBuffer;
    /**
     * updateTarget clears this once none of the current targets is inside the screen rectangle.
     */
    public static boolean avoidingTarget;

    /**
     * Picks the nearest navigation target for the current frame and writes it into the
     * {@code attackTarget}/{@code equipment}/{@code chasedUnit}/{@code bankItems} fields.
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

        int left = GameScreen.frameCounter2 - 10;
        int right = GameScreen.frameCounter2 + GameCanvas.canvasWidth + 10;
        int top = GameScreen.offsetY;
        // The rectangle is padded by 10 on the left, right and bottom but not the top, and
        // hasParty lifts the bottom edge.
        int bottom = GameScreen.offsetY + GameCanvas.canvasHeight - GameScreen.hasParty + 10;

        // While avoiding, stay idle as long as any current target is still on screen.
        if (avoidingTarget) {
        	// Here the monster counts only outside states 0, 1 and 8, which is stricter than the
        	// keep check further down. The player target is tested by posX2/posY2, and the
        	// projectile by originX/originY.
        	if((attackTarget!=null && (attackTarget.state!=1 && attackTarget.state!=8 && attackTarget.state!=0) && left <= attackTarget.posX && attackTarget.posX <= right && top <= attackTarget.posY && attackTarget.posY <= bottom)
                || (equipment!=null && left <= equipment.posX && equipment.posX <= right && top <= equipment.posY && equipment.posY <= bottom)
                || (chasedUnit!=null && left <= chasedUnit.posX2 && chasedUnit.posX2 <= right && top <= chasedUnit.posY2 && chasedUnit.posY2 <= bottom)
                || (bankItems!=null && left <= bankItems.originX && bankItems.originX <= right && top <= bankItems.originY && bankItems.originY <= bottom)
            )
            	return;
            else
                avoidingTarget = false;
        }

        if (bankItems == null) {
            // ── No projectile target yet: scan projectiles within ±48 + Chebyshev ──
            for (int i = 0; i < GameScreen.incomingMessages.size(); i++) {
                Projectile p = (Projectile) GameScreen.incomingMessages.elementAt(i);
                int dx = Math.abs(getInstance().posX2 - p.originX);
                int dy = Math.abs(getInstance().posY2 - p.originY);
                int dist = (dx > dy) ? dx : dy;

                // The first in-range projectile is taken because bankItems is still null. After
                // that only a strictly smaller distance replaces it, so on a tie the earlier
                // element of incomingMessages stays. Only the ±48 box around the player is checked
                // here, not the screen rectangle.
                if (dx <= 48 && dy <= 48 && (bankItems == null || dist < distances[3])) {
                    // When hoverIndex2 is non-zero and the inventory is full, this rule overrides
                    // the auto flags, and type 19 is the only type taken.
                    if (GameScreen.hoverIndex2 != 0 && GameScreen.isInventoryFull()) {
                        // Inventory full: only type 19 projectiles are pursued
                        if (p.speed.typeId == 19) {
                            bankItems = (GameScreen.slowMovement) ? null : p;
                            distances[3] = dist;
                        }
                    } else if ((autoPick || autoSteal || autoAttack || autoBuy || autoSell || autoCast)
                            && ((autoPick && p.speed.typeId == 19)
                                || (autoSteal && (p.speed.typeId == 16 || p.speed.typeId == 17))
                                || (autoAttack && p.speed.typeId == 26)
                                || (autoBuy && p.speed.getScaledWidth())
                                || (autoSell && p.speed.getScaledHeight()))) {
                        bankItems = (GameScreen.slowMovement) ? null : p;
                        distances[3] = dist;
                    } else if (!autoPick && !autoSteal && !autoAttack && !autoBuy && !autoSell && !autoCast) {
                        bankItems = (GameScreen.slowMovement) ? null : p;
                        distances[3] = dist;
                    }
                }
            }
        } else {
            // ── existing bankItems: keep it while on screen, else pick the nearest on-screen one ──
            if (left <= bankItems.originX && bankItems.originX <= right && top <= bankItems.originY && bankItems.originY <= bottom) {
                // A projectile target still on screen ends the method here, before any monster,
                // mob or player scan, so it outranks every other slot.
                resetState(3);
                return;
            }

            bankItems = null;

            for (int i = 0; i < GameScreen.incomingMessages.size(); i++) {
                Projectile p = (Projectile) GameScreen.incomingMessages.elementAt(i);
                int dx = Math.abs(getInstance().posX2 - p.originX);
                int dy = Math.abs(getInstance().posY2 - p.originY);
                int dist = (dx > dy) ? dx : dy;

                // The rescan tests the screen rectangle instead of the ±48 box, so a replacement
                // can lie farther away than a first pick is allowed to.
                if (left <= p.originX && p.originX <= right && top <= p.originY && p.originY <= bottom && (bankItems == null || dist < distances[3])) {
                    if (GameScreen.getInstance().hoverIndex2 != 0 && GameScreen.getInstance().isInventoryFull()) {
                        if (p.speed.typeId == 19) {
                            bankItems = (GameScreen.slowMovement) ? null : p;
                            distances[3] = dist;
                        }
                    } else if ((autoPick || autoSteal || autoAttack || autoBuy || autoSell || autoCast)
                            && ((autoPick && p.speed.typeId == 19)
                                || (autoSteal && (p.speed.typeId == 16 || p.speed.typeId == 17))
                                || (autoAttack && p.speed.typeId == 26)
                                || (autoBuy && p.speed.getScaledWidth())
                                || (autoSell && p.speed.getScaledHeight()))) {
                        bankItems = (GameScreen.slowMovement) ? null : p;
                        distances[3] = dist;
                    } else if (!autoPick && !autoSteal && !autoAttack && !autoBuy && !autoSell && !autoCast) {
                        bankItems = (GameScreen.slowMovement) ? null : p;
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
                for (int i = 0; i < GameScreen.buildings.size(); i++) {
                    Monster monster = (Monster) GameScreen.buildings.elementAt(i);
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
                    resetState(0);
                    return;
                }
                attackTarget = null;
                for (int i = 0; i < GameScreen.buildings.size(); i++) {
                    Monster monster = (Monster) GameScreen.buildings.elementAt(i);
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

            // The starting box follows the kind of the current equipment, so the keep check below
            // uses the small box for a kind 13 target. Example: a player at (100, 50) gives x
            // 20..180 and y 20..80, or x 80..120 and y 40..60 for kind 13.
            if (equipment != null && equipment.template.kind == 13) {
                areaMinX = getInstance().posX2 - 20;
                areaMaxX = getInstance().posX2 + 20;
                areaMinY = getInstance().posY2 - 10;
                areaMaxY = getInstance().posY2 + 10;
            }

            if (equipment == null) {
                for (int i = 0; i < GameScreen.entryList.size(); i++) {
                    Mob mob = (Mob) GameScreen.entryList.elementAt(i);
                    // In playMode 1 every mob is skipped, so slot 1 stays empty.
                    if (mob.type == 15 || GameConfig.playMode == 1) {
                        continue;
                    }
                    int dx = Math.abs(getInstance().posX2 - mob.posX);
                    int dy = Math.abs(getInstance().posY2 - mob.posY);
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

                    if (areaMinX <= mob.posX && mob.posX <= areaMaxX && areaMinY <= mob.posY && mob.posY <= areaMaxY && (equipment == null || dist < distances[1])) {
                        // With slowMovement set and hoverIndex2 at 1, the scan stops at the first
                        // in-range mob without taking it, and equipment and distances[1] keep
                        // their values.
                        if (GameScreen.slowMovement && GameScreen.hoverIndex2 == 1) {
                            break;
                        }
                        equipment = mob;
                        distances[1] = dist;
                    }
                }
            } else {
                if (areaMinX <= equipment.posX && equipment.posX <= areaMaxX && areaMinY <= equipment.posY && equipment.posY <= areaMaxY) {
                    resetState(1);
                    return;
                }
                releaseHandle();
                for (int i = 0; i < GameScreen.entryList.size(); i++) {
                    Mob mob = (Mob) GameScreen.entryList.elementAt(i);
                    if (mob.type == 15 || GameConfig.playMode == 1) {
                        continue;
                    }
                    int dx = Math.abs(getInstance().posX2 - mob.posX);
                    int dy = Math.abs(getInstance().posY2 - mob.posY);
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

                    if (areaMinX <= mob.posX && mob.posX <= areaMaxX && areaMinY <= mob.posY && mob.posY <= areaMaxY && (equipment == null || dist < distances[1])) {
                        if (GameScreen.slowMovement && GameScreen.hoverIndex2 == 1) {
                            break;
                        }
                        equipment = mob;
                        distances[1] = dist;
                    }
                }
            }

            // Other players (slot 2)
            if (chasedUnit == null) {
                for (int i = 0; i < GameScreen.activeSpells.size(); i++) {
                    Player other = (Player) GameScreen.activeSpells.elementAt(i);
                    // chain and gridY are read from this player, not from other. If either is
                    // non-zero, no player is chosen. playerId must be below -1, so -1 itself is
                    // excluded, and state2 values 5, 14 and 15 are rejected.
                    if (!other.dead && other.state2 != 15 && !other.isHidden && other.playerId < -1 && chain == 0 && gridY == 0 && other.state2 != 14
                            && other.state2 != 5) {
                        int dx = Math.abs(getInstance().posX2 - other.posX2);
                        int dy = Math.abs(getInstance().posY2 - other.posY2);
                        int dist = (dx <= dy) ? dy : dx;

                        // This box is whatever the mob scan left behind. With a non-empty
                        // entryList it is the box of the last mob visited, or of the mob where the
                        // loop broke, and it is ±20/±10 if that mob is kind 13. It is not the box
                        // of the chosen mob. With an empty list it is the box set from the current
                        // equipment's kind.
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
                    resetState(2);
                    return;
                }
                chasedUnit = null;
                for (int i = 0; i < GameScreen.activeSpells.size(); i++) {
                    Player other = (Player) GameScreen.activeSpells.elementAt(i);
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
            if (GameScreen.slowMovement && GameScreen.hoverIndex2 == 1 && !GameScreen.getInstance().confirmed2) {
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
                for (int i = 0; i < GameScreen.buildings.size(); i++) {
                    Monster monster = (Monster) GameScreen.buildings.elementAt(i);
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
                    resetState(0);
                    return;
                }
                attackTarget = null;
                for (int i = 0; i < GameScreen.buildings.size(); i++) {
                    Monster monster = (Monster) GameScreen.buildings.elementAt(i);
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

            if (equipment != null && equipment.template.kind == 13) {
                mobMinX = getInstance().posX2 - 20;
                mobMaxX = getInstance().posX2 + 20;
                mobMinY = getInstance().posY2 - 10;
                mobMaxY = getInstance().posY2 + 10;
            }

            if (equipment == null) {
                for (int i = 0; i < GameScreen.entryList.size(); i++) {
                    Mob mob = (Mob) GameScreen.entryList.elementAt(i);
                    // Unlike the branch above, playMode is not checked; only type 15 mobs are
                    // skipped.
                    if (mob.type == 15) {
                        continue;
                    }
                    int dx = Math.abs(getInstance().posX2 - mob.posX);
                    int dy = Math.abs(getInstance().posY2 - mob.posY);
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

                    if (scanMinX <= mob.posX && mob.posX <= scanMaxX && scanMinY <= mob.posY && mob.posY <= scanMaxY && (equipment == null || dist < distances[1])) {
                        if (GameScreen.slowMovement && GameScreen.hoverIndex2 == 1) {
                            break;
                        }
                        equipment = mob;
                        distances[1] = dist;
                    }
                }
            } else {
                if (mobMinX <= equipment.posX && equipment.posX <= mobMaxX && mobMinY <= equipment.posY && equipment.posY <= mobMaxY) {
                    resetState(1);
                    return;
                }
                releaseHandle();
                for (int i = 0; i < GameScreen.entryList.size(); i++) {
                    Mob mob = (Mob) GameScreen.entryList.elementAt(i);
                    if (mob.type == 15) {
                        continue;
                    }
                    int dx = Math.abs(getInstance().posX2 - mob.posX);
                    int dy = Math.abs(getInstance().posY2 - mob.posY);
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

                    if (scanMinX <= mob.posX && mob.posX <= scanMaxX && scanMinY <= mob.posY && mob.posY <= scanMaxY && (equipment == null || dist < distances[1])) {
                        if (GameScreen.slowMovement && GameScreen.hoverIndex2 == 1) {
                            break;
                        }
                        equipment = mob;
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
                for (int i = 0; i < GameScreen.activeSpells.size(); i++) {
                    Player other = (Player) GameScreen.activeSpells.elementAt(i);
                    // Outside world type 111, only players whose clickType differs from this
                    // player's are candidates. In world 111 the rule branches on animator.id 6.
                    if (!other.dead && (GameConfig.worldType != 111
                            ? other.state2 != 15 && !other.isHidden && other.clickType != instance.clickType && chain == 0 && gridY == 0 && other.state2 != 14
                            && other.state2 != 5
                            : other.state2 != 15 && !other.isHidden && chain == 0 && gridY == 0 && (instance.animator.id == 6
                            ? instance.clickType == other.clickType ? other.state2 == 14 && other.state2 == 5 : other.state2 != 14 && other.state2 != 5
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
                    resetState(2);
                    return;
                }
                chasedUnit = null;
                for (int i = 0; i < GameScreen.activeSpells.size(); i++) {
                    Player other = (Player) GameScreen.activeSpells.elementAt(i);
                    if (!other.dead && (GameConfig.worldType != 111
                            ? other.state2 != 15 && !other.isHidden && other.clickType != instance.clickType && chain == 0 && gridY == 0 && other.state2 != 14
                            && other.state2 != 5
                            : other.state2 != 15 && !other.isHidden && chain == 0 && gridY == 0 && (instance.animator.id == 6
                            ? instance.clickType == other.clickType ? other.state2 == 14 && other.state2 == 5 : other.state2 != 14 && other.state2 != 5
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
        resetState(winningSlot);
    }
}
