package effects;

import app.agent.GameCanvas;
import app.game.ScaledCanvas;
import app.widget.Reward;

import game.ui.Draw;
import game.ui.GameScreen;
import game.ui.MathUtil;
import game.ui.Player;

import java.util.Vector;

/**
 * An effect that flies from a start point toward a moving target or a fixed
 * location, leaving a trail of tracer sprites whose type depends on the level.
 * <p>
 * Two modes:
 * <ul>
 *   <li>Target mode — homes onto a player and calls its damage handler on arrival</li>
 *   <li>Location mode — flies to a fixed location and marks it as pressed on arrival</li>
 * </ul>
 */
public final class TrackingEffect extends Effect {

    // -------------------------------------------------------------------------
    // State
    // -------------------------------------------------------------------------

    private int x;
    private int y;
    private int heading;
    private int dx;
    private int dy;
    private int age;

    // Target homing
    private Player target;
    private Reward location;
    // 0 = target mode, 1 = location mode
    private int mode;

    // Damage application
    private int hpLoss;
    private int mpLoss;
    private int damageSkill;
    private boolean special;

    // Speed in fixed point
    private short scale = 256;

    // Multiplier for the initial heading in special mode (cycles 1–3)
    private static int headingStep = 1;

    // Direction index into the arrow animation frame table
    private int directionIndex;
    private int frameIndex = 0;

    /**
     * Shared by all instances. The level given to the latest spawnTargeted picks the tracer type
     * and arrow size for every live tracking effect, including location-mode ones.
     */
    private static int strLevel;
    /**
     * One trail serves all instances. Each live effect advances every tracer on each update, and
     * render draws them all.
     */
    private static Vector tracerEffects = new Vector();
    /**
     * Static, so whichever effect steered last sets the transform for every arrow drawn.
     */
    private static int spriteIndex = 0;

    // -------------------------------------------------------------------------
    // Animation sprite tables (arrow)
    // -------------------------------------------------------------------------

    private static byte[] ANIM_ROW = {0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0};
    /**
     * Indexed by directionIndex, which stays in 0..15. The value is passed as the transform
     * argument of drawImageRegion.
     */
    private static int[] SPRITE_POINTS = {0, 0, 0, 7, 6, 6, 6, 2, 2, 3, 3, 4, 5, 5, 5, 1};
    /**
     * Consecutive pairs bound 17 angle buckets. Bucket 16 (345..370) folds into bucket 0, so
     * angles around 0 share one sprite.
     */
    private static int[] ANGLE_THRESHOLDS = {0, 15, 37, 52, 75, 105, 127, 142, 165, 195, 217, 232, 255, 285, 307, 322, 345, 370};

    /**
     * Spawns a tracking effect that flies from {@code (startX, startY)} toward
     * the location {@code dest}.
     */
    public static void spawnToPoint(int startX, int startY, Reward dest) {
        Effect.activeEffects.addElement(new TrackingEffect(startX, startY, dest));
    }

    /**
     * Spawns a tracking effect that homes onto {@code target} and calls its
     * damage handler when it arrives.
     *
     * @param isSpecial  Whether to draw the cycling special sprite instead of the arrow
     * @param level      Level that selects the arrow size and tracer type
     * @param attackId   Skill id forwarded to {@code takeDamage}; also picks the special sprite
     * @param hpLoss     First value forwarded to {@code takeDamage}
     * @param mpLoss     Second value forwarded to {@code takeDamage}
     * @param target     The player being tracked
     */
    public static void spawnTargeted(int startX, int startY, boolean isSpecial, short level,
                                                    int attackId, int hpLoss, int mpLoss, Player target) {
        // Set before construction so the first update already sees this level.
        strLevel = level;
        Effect.activeEffects.addElement(new TrackingEffect(startX, startY, isSpecial, level, attackId, hpLoss, mpLoss, target));
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /** Constructor for an effect that flies to a fixed location. */
    private TrackingEffect(int startX, int startY, Reward dest) {
        mode = 1;
        x = startX;
        y = startY;
        location = dest;
        if (startX > dest.col) {
            setHeading(240);
        } else {
            setHeading(300);
        }
        // Resetting scale and heading after setHeading means location mode always starts at
        // heading 180, whichever side it starts on.
        scale = 256;
        heading = 180;
        dx = scale * MathUtil.cosDeg(heading) >> 10;
        dy = scale * MathUtil.sinDeg(heading) >> 10;
    }

    /** Constructor for an effect that homes onto a target. */
    private TrackingEffect(int startX, int startY, boolean isSpecial, short level,
                                          int attackId, int hpLoss, int mpLoss, Player target) {
        mode = 0;
        x = startX;
        y = startY;
        special = isSpecial;
        damageSkill = attackId;
        this.hpLoss = hpLoss;
        this.mpLoss = mpLoss;
        this.target = target;

        if (isSpecial) {
            // Special mode: heading taken from the multiplier
            setHeading(headingStep * 90);
            headingStep++;
            if (headingStep > 3) headingStep = 1;
        } else {
            // Arrow mode: start heading depends on which side the target is on
            if (startX > target.posX2) {
                setHeading(240);
            } else {
                setHeading(300);
            }
        }
    }

    // -------------------------------------------------------------------------
    // Heading helper
    // -------------------------------------------------------------------------

    private void setHeading(int angle) {
        heading = angle;
        dx = scale * MathUtil.cosDeg(heading) >> 10;
        dy = scale * MathUtil.sinDeg(heading) >> 10;
    }

    // -------------------------------------------------------------------------
    // Update
    // -------------------------------------------------------------------------

    @Override
    public final void update() {
        // Spawn a tracer trail particle based on the level
        if (strLevel > 100) {
            // Each update adds one tracer at the current position. Levels of 0 or below match no
            // branch and add none.
            tracerEffects.addElement(new AnimatedSprite(x, y, 2));
        } else if (strLevel > 50 && strLevel <= 100) {
            tracerEffects.addElement(new AnimatedSprite(x, y, 5));
        } else if (strLevel > 30 && strLevel <= 50) {
            tracerEffects.addElement(new AnimatedSprite(x, y, 4));
        } else if (strLevel > 0 && strLevel <= 30) {
            tracerEffects.addElement(new AnimatedSprite(x, y, 3));
        }

        // While a live target is still far away, steer and accelerate toward it
        if (target != null) {
            int dxToTarget = target.posX2 - x;
            // Aims at the middle of the hitbox. The arrival test below uses posY2 - 10 instead.
            int dyToTarget = target.posY2 - (target.hitboxHeight >> 1) - y;
            // Age rises again in the arrival block, so a target effect ages 2 per update. It
            // reaches 2n after update n, and the age > 60 limit ends it on update 31 at the
            // latest.
            age++;

            if ((MathUtil.abs(dxToTarget) >= 16 || MathUtil.abs(dyToTarget) >= 16) && age <= 60) {
                int targetAngle = MathUtil.atan2(dxToTarget, dyToTarget);
                // Only rotate if close to the correct angle or still far from the target
                if (Math.abs(targetAngle - heading) < 90 || dxToTarget * dxToTarget + dyToTarget * dyToTarget > 4096) {
                    // Turns at most 15 degrees per update and snaps when closer than that. The
                    // branches below pick the shorter way round.
                    if (Math.abs(targetAngle - heading) < 15) {
                        heading = targetAngle;
                    } else if ((targetAngle - heading < 0 || targetAngle - heading >= 180) && (targetAngle - heading >= -180)) {
                        heading = MathUtil.normalizeAngle(heading - 15);
                    } else {
                        heading = MathUtil.normalizeAngle(heading + 15);
                    }
                }

                // Accelerate up to the cap
                if (scale < 8192) {
                    scale += 1024;
                }
                dx = scale * MathUtil.cosDeg(heading) >> 10;
                dy = scale * MathUtil.sinDeg(heading) >> 10;

                // The shift binds after the addition, so remaining distance and velocity are
                // summed first and scaled down together.
                int frameDx = dxToTarget + dx >> 10;
                x += frameDx;
                int frameDy = dy + dyToTarget >> 10;
                y += frameDy;

                // Unlike the steering atan2, the vertical step is negated here before the sprite
                // bucket is looked up.
                int moveAngle = MathUtil.atan2(frameDx, -frameDy);
                int dirIdx = 0;
                while (dirIdx < ANGLE_THRESHOLDS.length - 1) {
                    if (moveAngle >= ANGLE_THRESHOLDS[dirIdx] && moveAngle <= ANGLE_THRESHOLDS[dirIdx + 1]) {
                        if (dirIdx >= 16) dirIdx = 0;
                        break;
                    }
                    dirIdx++;
                }
                // An angle outside every bucket, such as a negative one, falls back to bucket 0.
                if (dirIdx >= ANGLE_THRESHOLDS.length - 1) {
                    dirIdx = 0;
                }
                directionIndex = dirIdx;
                frameIndex = ANIM_ROW[directionIndex];
                spriteIndex = SPRITE_POINTS[directionIndex];
            }
        }

        int dxToTarget;
        int dyToTarget;
        // This pass runs for both modes after the homing block, so in target mode the effect moves
        // twice per update.
        if (mode == 0) {
            dxToTarget = target.posX2 - x;
            dyToTarget = target.posY2 - 10 - y;
            age++;
            // In action states 5 and 14 the effect also jumps halfway to the target's position on
            // each update.
            if (target.actionState == 5 || target.actionState == 14) {
                x += (target.posX2 - x) / 2;
                y += (target.posY2 - y) / 2;
            }
            // Arrival means within 16 pixels on both axes, or age past 60 as a timeout. Returning
            // skips the tracer advance for this update.
            if ((MathUtil.abs(dxToTarget) < 16 && MathUtil.abs(dyToTarget) < 16) || age > 60) {
                // Close enough: apply the damage and remove
                target.takeDamage(hpLoss, mpLoss, special, damageSkill);
                Effect.activeEffects.removeElement(this);
                return;
            }
        } else if (mode == 1) {
            dxToTarget = location.col - x;
            dyToTarget = location.row - 10 - y;
            age++;

            if ((MathUtil.abs(dxToTarget) < 16 && MathUtil.abs(dyToTarget) < 16) || age > 60) {
                // The location is marked pressed whether it was reached or the effect timed out.
                location.pressed = true;
                Effect.activeEffects.removeElement(this);
                return;
            }
        } else {
            dxToTarget = 0;
            dyToTarget = 0;
        }

        // Same turning rule as the homing block, but dx and dy are recomputed only there, so in
        // location mode they keep their constructor values.
        int targetAngle = MathUtil.atan2(dxToTarget, dyToTarget);
        if (Math.abs(targetAngle - heading) < 90 || dxToTarget * dxToTarget + dyToTarget * dyToTarget > 4096) {
            if (Math.abs(targetAngle - heading) < 15) {
                heading = targetAngle;
            } else if ((targetAngle - heading < 0 || targetAngle - heading >= 180) && (targetAngle - heading >= -180)) {
                heading = MathUtil.normalizeAngle(heading - 15);
            } else {
                heading = MathUtil.normalizeAngle(heading + 15);
            }
        }
        // With a remaining distance of 2048 and dx 0, this moves 2 pixels. The shift rounds down,
        // so a sum of -1 still moves one pixel left while +1 moves none.
        x = (dxToTarget + dx >> 10) + x;
        y = (dy + dyToTarget >> 10) + y;
        for (int i = 0; i < tracerEffects.size(); i++) {
            AnimatedSprite tracer = (AnimatedSprite) tracerEffects.elementAt(i);
            tracer.advance();
            // Tracers past frame 3 are dropped from the shared trail.
            if (tracer.frame > 3) {
                tracerEffects.removeElementAt(i--);
            }
        }
    }

    // -------------------------------------------------------------------------
    // Render
    // -------------------------------------------------------------------------

    @Override
    public final void render(ScaledCanvas g) {
        int i;
        // Special mode draws a per-skill sprite cycle. Skill ids not listed draw nothing, and the
        // trail is not drawn in this mode.
        if (special) {
            // Special mode: cycle through the sprites chosen by the skill id
            if (damageSkill == 114) {
                // 7-frame cycle: the first sprite shows for 4 frames, the second for 3.
                i = GameCanvas.frameCount % 7;
                if (i < 4) {
                    Draw.drawSprite(g, 1299, x, y, 0, 3);
                } else {
                    Draw.drawSprite(g, 1307, x, y, 0, 3);
                }
            } else if (damageSkill == 115) {
                // 20-frame cycle. Frames 16 to 19 draw nothing, so the sprite blinks.
                i = GameCanvas.frameCount % 20;
                if (i < 4) {
                    Draw.drawSprite(g, 1379, x, y, 0, 3);
                } else if (i < 8) {
                    Draw.drawSprite(g, 1380, x, y, 0, 3);
                } else if (i < 12) {
                    Draw.drawSprite(g, 1379, x, y, 0, 3);
                } else if (i < 16) {
                    Draw.drawSprite(g, 1382, x, y, 0, 3);
                }
            } else if (damageSkill == 116) {
                // 17-frame cycle. Frame 16 draws nothing.
                i = GameCanvas.frameCount % 17;
                if (i < 4) {
                    Draw.drawSprite(g, 1399, x, y, 0, 3);
                } else if (i < 8) {
                    Draw.drawSprite(g, 1400, x, y, 0, 3);
                } else if (i < 12) {
                    Draw.drawSprite(g, 1401, x, y, 0, 3);
                } else if (i < 16) {
                    Draw.drawSprite(g, 1402, x, y, 0, 3);
                }
            } else if (damageSkill == 139) {
                i = GameCanvas.frameCount % 20;
                if (i < 4) {
                    Draw.drawSprite(g, 1459, x, y, 0, 3);
                } else if (i < 8) {
                    Draw.drawSprite(g, 1380, x, y, 0, 3);
                } else if (i < 12) {
                    Draw.drawSprite(g, 1461, x, y, 0, 3);
                } else if (i < 16) {
                    Draw.drawSprite(g, 1382, x, y, 0, 3);
                }
            } else if (damageSkill == 144 || damageSkill == 163) {
                i = GameCanvas.frameCount % 20;
                if (i < 4) {
                    Draw.drawSprite(g, 1459, x, y, 0, 3);
                } else if (i < 8) {
                    Draw.drawSprite(g, 1380, x, y, 0, 3);
                } else if (i < 12) {
                    Draw.drawSprite(g, 1461, x, y, 0, 3);
                } else if (i < 16) {
                    Draw.drawSprite(g, 1382, x, y, 0, 3);
                }
            }
        } else {
            if (strLevel > 100) {
                // frameIndex from ANIM_ROW is 0..2, selecting a 31x23 row at y 0, 23 or 46.
                g.drawImageRegion(GameScreen.effectSheet, 0, frameIndex * 23, 31, 23, spriteIndex, x, y, 0);
            } else if (strLevel > 50 && strLevel <= 100) {
                // Lower levels draw a fixed region from the sheet corner, with no row animation.
                g.drawImageRegion(GameScreen.effectSheet, 0, 0, 14, 14, spriteIndex, x, y, 0);
            } else if (strLevel > 30 && strLevel <= 50) {
                g.drawImageRegion(GameScreen.effectSheet, 0, 0, 8, 8, spriteIndex, x, y, 0);
            } else if (strLevel > 0 && strLevel <= 30) {
                g.drawImageRegion(GameScreen.effectSheet, 0, 0, 8, 8, spriteIndex, x, y, 0);
            }
            for (i = 0; i < tracerEffects.size(); i++) {
                AnimatedSprite tracer = (AnimatedSprite) tracerEffects.elementAt(i);
                if (tracer != null) {
                    tracer.draw(g);
                }
            }
        }
    }
}
