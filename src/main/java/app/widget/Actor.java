/*
 * Holds an actor's type, stats, base sizes and a cooldown that runs for duration ms from
 * lastHitTime. Each size getter returns BattleService's global size when its matching flag is on,
 * else the base value. drawWithProgress draws the type's sprite, then covers the lower part of the
 * icon with grey while the cooldown runs, and the cover shrinks as time passes. Once the cooldown
 * ends it clears flashing.
 */
package app.widget;

import app.agent.GameCanvas;
import app.battle.BattleService;
import app.game.ScaledCanvas;
import game.ui.Draw;
import game.ui.Icons;

/** Drawable entry with a timed cooldown overlay. */
public final class Actor {
    public int duration;
    public short typeId;
    public NpcType type;
    public Attribute[] stats;
    public int baseWidth;
    public int baseHeight;
    public int baseDepth;
    public int level;
    public long lastHitTime;
    public int fixedX;
    public int fixedY;
    public boolean flashing = false;

    public final boolean isActive() {
        return System.currentTimeMillis() - lastHitTime < duration;
    }

    public int getScaledWidth() {
        return BattleService.scalingEnabled ? BattleService.scaledWidth : baseWidth;
    }

    public int getScaledHeight() {
        return BattleService.heightScaling ? BattleService.scaledHeight : baseHeight;
    }

    public int getScaledDepth() {
        return BattleService.depthScaling ? BattleService.scaledDepth : baseDepth;
    }

    public final void drawWithProgress(int screenX, int screenY, ScaledCanvas g) {
        Draw.drawSprite(g, this.type.radius, screenX, screenY, 0, Icons.iconFrame);
        long elapsed = System.currentTimeMillis() - this.lastHitTime;
        if (elapsed < this.duration) {
            g.setColor(0x333333);
            // Uses the lighter grey on 3 of every 6 frames.
            if (this.flashing && GameCanvas.frameCount % 6 > 2) {
                g.setColor(0x444444);
            }
            // For example, duration 1000 and elapsed 500 give pct 9, so the bottom 9 of 18 px stay
            // covered.
            int pct = (int) (elapsed * 18L / this.duration);
            g.fillRect(screenX - 9, screenY - 9 + pct, 18, 18 - pct);
        } else {
            this.flashing = false;
        }
    }
}
