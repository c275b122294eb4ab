package game.ui;

import app.widget.Actor;
import app.widget.AnimationController;
import app.widget.Goal;
import app.widget.Group;
import app.widget.Mob;
import app.widget.Options;
import app.widget.Slot2;
import app.widget.Waypoint;
import effects.ChatBubble;
import effects.SpriteManager;
import engine.Client;
import net.PacketSender;

public class Player extends SpriteManager {
    public static boolean autoAttack;
    public static boolean autoRun;

    public static boolean autoBuy;
    public static boolean autoSteal = true;
    public static boolean autoDig = true;
    public static boolean autoRepair = true;

    public int actionState;

    public ChatBubble mapRef;

    public Goal moveTarget;
    public Actor activeMode;
    public Options behavior;

    public Player chasedUnit;
    public Overlay attackTarget;

    public Slot2[] attachments;

    private int actionDelay;
    private int mapCountA;
    private int defenseBonus;
    private int magicBonus;
    private int luckBonus;

    public int lastTargetY;

    private int jumpState;
    public int clickX;
    public int state;
    public int animationFrame;
    public long eventTime;

    public boolean isHostile;
    public int index;

    public int fallTimer;

    public int posX2 = 24;
    public int posY2 = 24;
    public int state2 = 5;

    public int facing = 1;
    public int hitboxHeight = 32;
    public int hitboxHalfWidth = 11;

    public int feetOffset = 16;
    public boolean hasShield = false;

    private Group weaponLayer = null;
    private Group helmLayer = null;

    private Group nodeCache = null;

    public AnimationController bonusAction = null;

    public static void clearPending() {
        getInstance().selectTarget(21);
        getInstance().bodyFrames = null;
        // Drop backpack items whose definition kind is 23, 24 or 25
        for (int i = 0; i < getInstance().backpack.length; i++) {
            if (getInstance().backpack[i] != null) {
                if (getInstance().backpack[i].definition.timestamp == 25 || getInstance().backpack[i].definition.timestamp == 23 || getInstance().backpack[i].definition.timestamp == 24) {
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
                if (attackTarget.timeLeft == 0) {
                    if (!isHostile) {
                        if ((GameState.flagsAt(posX2, posY2) & 2) == 2) {
                            resetPaintState();
                        } else {
                            state2 = 6;
                        }
                    }
                    mapCountA = 0;
                    behavior = null;
                    nodeCache = null;
                    helmLayer = null;
                    weaponLayer = null;
                    luckBonus = 0;
                    magicBonus = 0;
                    defenseBonus = 0;
                    attackTarget = null;
                    attachments = null;
                    bonusAction = null;
                }
            }

            if (behavior != null && bonusAction == null) {
                if ((mapCountA >= getActionSlots().length)) {
                    if (!isHostile) {
                        if ((GameState.flagsAt(posX2, posY2) & 2) == 2) {
                            resetPaintState();
                        } else {
                            state2 = 6;
                        }
                    }
                    mapCountA = 0;
                    behavior = null;
                    nodeCache = null;
                    helmLayer = null;
                    weaponLayer = null;
                    luckBonus = 0;
                    magicBonus = 0;
                    defenseBonus = 0;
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
                    if (mapCountA == aqs.length - aqs.length / 3) {
                        PacketSender.getInstance().sendSelectedBuildingType();
                        updateMode();
                    }
                } else if ((attackTarget != null || (!isHostile && chasedUnit != null) || (isHostile && chasedUnit != null && canAttack(chasedUnit))) && bonusAction == null) {
                    if (mapCountA == aqs.length - aqs.length / 3) {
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
            if ((GameState.flagsAt(posX2 + hitboxHalfWidth, posY2 - feetOffset) & 4) == 4) {
                cancelled = true;
            }
        } else if ((GameState.flagsAt(posX2 - hitboxHalfWidth, posY2 - feetOffset) & 8) == 8) {
            cancelled = true;
        }

        if (cancelled) {
            clickX = 0;
        }

        // The height check keeps the probe at posY2 - hitboxHeight from going above the top row.
        if (posY2 > hitboxHeight && GameState.hasFlag(posX2, posY2 - hitboxHeight, 8192)) {
            if (!GameState.hasFlag(posX2, posY2, 2)) {
                state2 = 4;
                animationFrame = 0;
                jumpState = 0;
                state = 1;
            } else {
                posY2 = GameState.tileTop(posY2);
            }
        }

        posX2 += clickX;
        posY2 += state;

        if (posY2 < 0) {
            state = 0;
            posY2 = 0;
        }

        if (state == 0) {
            if ((GameState.flagsAt(posX2, posY2) & 2) != 2) {
                state2 = 4;
                // The walk-off push is half the display level in the facing direction. Level 6
                // facing -1 gives a step of -3.
                clickX = (getDisplayLevel() >> 1) * facing;
                jumpState = 0;
                animationFrame = 0;
            }
        } else if (state < 0) {
            state++;
            // A rising speed that reaches zero is set to 1 rather than left at 0, because the next
            // tick would treat 0 as standing and take the walk-off branch instead of starting the
            // descent.
            if (state == 0) {
                state = 1;
            }
        } else {
            if (state < 20) {
                if (animationFrame % 5 == 0) {
                    state++;
                }
            }

            // The speed gains 1 every fifth frame but never passes 3, so the fall stays slow
            // whatever the frame count.
            if (state > 3) {
                state = 3;
            }

            if ((GameState.flagsAt(posX2, posY2 + 3) & 2) == 2) {
                if (posY2 <= GameState.tileEdge(posY2 + 3)) {
                    state = 0;
                    clickX = 0;
                    posY2 = GameState.tileEdge(posY2 + 3);
                }
            }

            if (GameState.hasFlag(posX2, posY2, 64) && posY2 % GameState.tileHeight > 8) {
                state2 = 10;
                clickX = facing << 1;
                // In this branch the speed is capped at 3, so the shift always leaves 0. The unit
                // hangs at tileTop + 12 with sideways drift only.
                state >>= 2;
                posY2 = GameState.tileTop(posY2) + 12;
                state2 = 11;
                return;
            }

            if (GameState.hasFlag(posX2, posY2, 2048)) {
                state2 = 11;
                return;
            }
        }

        // The horizontal step decays by 1 per tick toward zero, whichever way it points.
        if (clickX > 0) {
            clickX--;
        } else if (clickX < 0) {
            clickX++;
        }
    }

    /**
     * This does not change actionState, so callers set it themselves.
     */
    private void resetToIdle() {
        state2 = 6;
        clickX = 0;
        state = 0;
        jumpState = 0;
        animationFrame = 0;
    }

    private void updateWalking() {
        // Near the bottom of the world all motion is stopped before any tile lookup below it.
        if (posY2 + 4 >= GameState.worldHeight) {
            resetPaintState();
            state = 0;
            clickX = 0;
            return;
        }

        // A Y that divides evenly by 24 sits on a tile boundary, so flag 2 there means the unit is
        // already standing.
        if (posY2 % 24 == 0 && (GameState.flagsAt(posX2, posY2) & 2) == 2) {
            if (isHostile) {
                state = 0;
                clickX = 0;
                jumpState = 0;
                animationFrame = 0;
                resetPaintState();
                return;
            }
            resetToIdle();
            actionState = 0;

            Client.getEffects().addEffect(-1, posX2 + 8, posY2);
            Client.getEffects().addEffect(1, posX2 - 8, posY2);
        }

        actionState = 12;
        // The position moves before the clamp below, so the clamp only limits the step taken on
        // the next tick.
        posX2 += clickX;

        // Keep the horizontal step from overshooting the move target
        if (!isHostile && moveTarget != null) {
            // With the target 3 pixels ahead, a step of 5 becomes 3 and a step of -2 also becomes
            // 3, turning the unit back toward the target. At distance 0 the step becomes 0.
            int distToTarget = moveTarget.x - posX2;
            if (distToTarget > 0) {
                if (clickX > distToTarget) clickX = distToTarget;
                if (clickX < 0) clickX = distToTarget;
            } else if (distToTarget < 0) {
                if (clickX < distToTarget) clickX = distToTarget;
                if (clickX > 0) clickX = distToTarget;
            } else {
                clickX = distToTarget;
            }
        }

        posY2 += state;

        if (state < 20) {
            state++;
        }

        if (facing == 1) {
            if ((GameState.flagsAt(posX2 + hitboxHalfWidth, posY2 - 1) & 4) == 4 && posX2 <= GameState.tileEdge(posX2 + hitboxHalfWidth) + 12) {
                posX2 = GameState.tileEdge(posX2 + hitboxHalfWidth) - hitboxHalfWidth;
                clickX = 0;
            }
        } else {
            if ((GameState.flagsAt(posX2 - hitboxHalfWidth, posY2 - 1) & 8) == 8 && posX2 >= GameState.tileEdge(posX2 - hitboxHalfWidth) + 12) {
                posX2 = GameState.tileEdge(posX2 + 24 - hitboxHalfWidth) + hitboxHalfWidth;
                clickX = 0;
            }
        }

        // Landing needs a fall speed above 4. With actionDelay 0 it lands on the first such tile;
        // otherwise only on a tile whose top is at or below actionDelay.
        if (state > 4 && (actionDelay == 0 || actionDelay <= GameState.tileTop(posY2 + 3)) && (GameState.flagsAt(posX2, posY2 + 3) & 2) == 2) {
            if (isHostile) {
                actionDelay = 0;
                state = 0;
                clickX = 0;
                jumpState = 0;
                animationFrame = 0;

                posY2 = GameState.tileEdge(posY2 + 3);
                resetPaintState();

                Client.getEffects().addEffect(-1, posX2 + 8, posY2);
                Client.getEffects().addEffect(1, posX2 - 8, posY2);
                return;
            }

            resetToIdle();
            posY2 = GameState.tileEdge(posY2 + 3);

            actionState = 0;

            Client.getEffects().addEffect(-1, posX2 + 8, posY2);
            Client.getEffects().addEffect(1, posX2 - 8, posY2);
            return;
        }

        // Vertical speeds 3, 2, 1 and 0 map to action states 11, 8, 9 and 10. Other speeds keep
        // 12.
        if (jumpState == 1) {
            if (state == 3) {
                actionState = 11;
            } else if (state == 2) {
                actionState = 8;
            } else if (state == 1) {
                actionState = 9;
            } else if (state == 0) {
                actionState = 10;
            }
        } else {
            actionState = 12;
        }

        if (state > 6 && GameState.hasFlag(posX2, posY2, 64) && posY2 % GameState.tileHeight > 8) {
            posY2 = GameState.tileTop(posY2) + 8;
            state2 = 10;
            clickX = facing << 1;
            // This only runs above speed 6, so the quartered speed is 1 to 5. For example, 20
            // becomes 5.
            state >>= 2;
            posY2 = GameState.tileTop(posY2) + 12;
        }

        if (!isHostile) {
            if ((GameState.flagsAt(posX2, posY2 + 1) & 2) == 2) {
                actionState = 0;
            }

            // A friendly unit stops once it falls below its move target's row.
            if (moveTarget != null && posY2 > moveTarget.y) {
                resetToIdle();
            }
        }
    }

    private void updateDropping() {
        posY2 += state;

        if (state < 20) {
            // Gravity here adds 1 only on even frames, so the speed grows half as fast as when
            // walking.
            if (Client.frameCount % 2 == 0) {
                state++;
            }
        }

        actionState = 7;
        // Dropping past the world's bottom puts the unit back into state 5 and restarts its fall
        // timer.
        if (posY2 >= GameState.worldHeight) {
            fallTimer = 0;
            state2 = 5;
            return;
        }

        if (GameState.hasFlag(posX2, posY2, 2)) {
            resetPaintState();
            state = 0;
            clickX = 0;
            jumpState = 0;
            animationFrame = 0;
            posY2 = GameState.tileEdge(posY2);
            return;
        }

        if (GameState.hasFlag(posX2, posY2, 2048)) {
            fallTimer = 0;
            state2 = 5;
        }
    }

}
