/*
 * Moves a drawn sprite toward the player's attack target, or toward the chased unit when there is
 * no attack target, and draws it facing its direction of travel. updateFrame is called once per
 * frame and eases spriteX/spriteY toward the target, with fixed-point remainders kept in
 * fracX/fracY; drawFrame then picks a direction frame from the remaining offset. resetState zeroes
 * the motion and hands control back to the player through collectTargets and updateMode. This
 * happens when the sprite enters an arrival box around the target, when the public delay count
 * runs out, or when the player has neither target.
 */
package app.widget;

import app.game.ScaledCanvas;

import game.ui.Draw;
import game.ui.MathUtil;
import game.ui.Player;

public final class AnimationController {
    private int velocityY;
    private int fracX;
    private int targetX;
    private static byte[] pattern;
    private static int[] sizes;
    private static int[] angleBounds;
    private Player player;
    public int delay;
    private int velocityX;
    private int targetY;
    private int fracY;
    private Vec3 vec;
    public int spriteX;
    public int spriteY;

    static {
        pattern = new byte[] { 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0 };
        // Seventeen direction sectors: frame i covers angles angleBounds[i]..angleBounds[i+1], and
        // the last sector folds onto frame 0.
        AnimationController.angleBounds = new int[] { 0, 15, 37, 52, 75, 105, 127, 142, 165, 195, 217, 232, 255, 285, 307, 322, 345, 370 };
        // One entry per frame 0..15, passed through to Draw.drawSprite.
        AnimationController.sizes = new int[] { 0, 0, 0, 7, 6, 6, 6, 2, 2, 3, 3, 4, 5, 5, 5, 1 };
    }

    public AnimationController(final Player player, final Vec3 vec) {
        super();
        this.delay = 0;
        this.vec = null;
        this.player = player;
        this.vec = vec;
    }

    private void resetState() {
        // Zeroes every motion field, so the next approach starts from (0,0), then lets the player
        // pick new targets; only hostile players also get updateMode.
        this.player.bonusAction = null;
        this.targetX = (this.targetY = (this.fracX = (this.fracY = 0)));
        this.spriteY = (this.spriteX = (this.velocityY = (this.velocityX = 0)));
        this.player.collectTargets();
        if (this.player.isHostile) {
            this.player.updateMode();
        }
    }

    public final void updateFrame() {
        if ((this.player.attackTarget != null) || (this.player.chasedUnit != null)) {
            if (this.player.attackTarget != null) {
                this.targetX = this.player.attackTarget.posX;
                // Aims a quarter of the target's height above its posY.
                this.targetY = this.player.attackTarget.posY - this.player.attackTarget.spriteHeight / 4;
            }
            else if (this.player.chasedUnit != null) {
                this.targetX = this.player.chasedUnit.posX2;
                this.targetY = this.player.chasedUnit.posY2 - this.player.chasedUnit.hitboxHeight / 4;
            }
            final int dx = this.targetX - this.spriteX;
            final int dy = this.targetY - this.spriteY;
            // The shift used below: 4 moves a quarter of the offset per call, 3 moves half, 2
            // moves all of it. The sum is signed, so dx=-100 and dy=0 give -100 < 30 and steps=2.
            int steps = 4;
            if (dx + dy < 30) {
                steps = 2;
            }
            else if (dx + dy < 60) {
                steps = 3;
            }
            // approach the target in fixed point, keeping the low 4 bits as remainder
            if (this.spriteX != this.targetX) {
                // Offsets of 1 to 4 pixels either way snap straight onto the target.
                if ((dx > 0) && (dx < 5)) {
                    this.spriteX = this.targetX;
                }
                else if ((dx < 0) && (dx > -5)) {
                    this.spriteX = this.targetX;
                }
                else {
                    // Example with steps=4, dx=100 and fracX=0: velocityX=400, spriteX advances
                    // 400>>4=25, and 400&0xF=0 carries over. A running sum of 405 would also move
                    // 25 and carry 5 into the next call.
                    this.velocityX = this.targetX - this.spriteX << 2;
                    this.fracX += this.velocityX;
                    this.spriteX += this.fracX >> steps;
                    this.fracX &= 0xF;
                }
            }
            if (this.spriteY != this.targetY) {
                if ((dy > 0) && (dy < 5)) {
                    this.spriteY = this.targetY;
                }
                else if ((dy < 0) && (dy > -5)) {
                    this.spriteY = this.targetY;
                }
                else {
                    this.velocityY = this.targetY - this.spriteY << 2;
                    this.fracY += this.velocityY;
                    this.spriteY += this.fracY >> steps;
                    this.fracY &= 0xF;
                }
            }
            int rx1;
            int rx2;
            int ry1;
            int ry2;
            if (this.player.attackTarget != null) {
                // Arrival box is the target ± a quarter of its width (x) and height (y).
                rx1 = this.targetX - this.player.attackTarget.spriteWidth / 4;
                rx2 = this.targetX + this.player.attackTarget.spriteWidth / 4;
                ry1 = this.targetY - this.player.attackTarget.spriteHeight / 4;
                ry2 = this.targetY + this.player.attackTarget.spriteHeight / 4;
            }
            else if (this.player.chasedUnit != null) {
                // For a chased unit the box uses mapRangeX and hitboxHeight rather than the sprite
                // size.
                rx1 = this.targetX - this.player.chasedUnit.mapRangeX / 4;
                rx2 = this.targetX + this.player.chasedUnit.mapRangeX / 4;
                ry1 = this.targetY - this.player.chasedUnit.hitboxHeight / 4;
                ry2 = this.targetY + this.player.chasedUnit.hitboxHeight / 4;
            }
            else {
                ry2 = (ry1 = (rx2 = (rx1 = 0)));
            }
            // delay counts calls down to zero, so a value of 3 resets on the third call even if
            // the sprite never arrives. Left at 0, the first call with a target moves once and
            // resets at once.
            if (this.delay > 0) {
                --this.delay;
            }
            if ((this.delay == 0) || ((this.spriteX >= rx1) && (this.spriteX <= rx2) && (this.spriteY >= ry1) && (this.spriteY <= ry2))) {
                this.resetState();
            }
        }
        else {
            this.resetState();
        }
    }

    public final void drawFrame(final ScaledCanvas g) {
        // Screen y grows downward, so the y offset is negated before atan2.
        final int angle = MathUtil.atan2(this.targetX - this.spriteX, -(this.targetY - this.spriteY));
        int frame = 0;
        // The first matching sector wins, so a shared bound such as 15 selects the lower sector,
        // and an angle outside 0..370 keeps frame 0. Example: angle 100 lies in 75..105, so i=4
        // draws vec.values[pattern[4]], which is vec.values[0], with size 6.
        for (int i = 0; i < AnimationController.angleBounds.length - 1; ++i) {
            if ((angle >= AnimationController.angleBounds[i]) && (angle <= AnimationController.angleBounds[i + 1])) {
                if (i < 16) {
                    frame = i;
                    break;
                }
                // i reaches 16 only for 345..370, and that case wraps to frame 0 so the index
                // stays within the 16 entries of sizes.
                frame = 0;
                break;
            }
        }
        Draw.drawSprite(g, this.vec.values[AnimationController.pattern[frame]], this.spriteX, this.spriteY, AnimationController.sizes[frame], 3);
    }
}
