/*
 * Animates sparkle sprites held in GameScreen.floatingEffects: update advances them one step per
 * call and render draws them, switching between two sprite ids depending on the frame. Both
 * methods read GameCanvas.frameCount, so the motion and the flicker follow the global frame
 * counter.
 */
package app.widget;

import app.agent.GameCanvas;
import game.ui.Draw;
import game.ui.GameScreen;
import game.ui.MathUtil;
import game.ui.Player;
import app.game.ScaledCanvas;

/**
 * Two modes. State 2 is a burst of five particles rising around a centre. State 1 is a single
 * particle that rises and then homes on a target. Either way the effect removes itself from
 * GameScreen.floatingEffects when done.
 */
public final class FloatingEffect {
    private Player target;
    private int lifetime;
    private int centerX;
    private int x;
    private int centerY;
    private int y;
    private int[] xs;
    private int[] ys;
    private int[] dirs;
    /**
     * In state 1 it is 1 while rising and 2 while homing.
     */
    private int phase;
    private int state;

    public FloatingEffect(int centerX, int centerY) {
        this.phase = 1;
        this.state = 2;
        this.centerX = centerX;
        this.centerY = centerY;
        this.xs = new int[5];
        this.ys = new int[5];
        this.dirs = new int[5];
        this.lifetime = 300;
        for (int i = 0; i < this.xs.length; i++) {
            // Each particle starts at a random x within 20 px of the centre and 10 px above it;
            // even indices drift right and odd ones left.
            this.xs[i] = MathUtil.randomInRange(centerX - 20, centerX + 20);
            this.ys[i] = centerY - 10;
            this.dirs[i] = (i % 2 == 0) ? 1 : -1;
        }
    }

    public FloatingEffect(int x, int targetY, Player target) {
        this.x = x;
        this.y = targetY;
        this.centerX = x;
        this.centerY = targetY - (MathUtil.randomInt(40) + 20);
        this.phase = 1;
        this.state = 1;
        this.target = target;
    }

    public final void update() {
        if (this.state == 1) {
            // With no target the effect is removed at once.
            if (this.target == null) {
                GameScreen.floatingEffects.removeElement(this);
            } else if (this.phase == 1) {
                if (this.y > this.centerY) {
                    this.y -= 2;
                    // frameCount%3 cycles through 0, 1 and 2, so x shifts by +1, 0 and -1: a
                    // wobble with no net drift.
                    this.x += 1 - GameCanvas.frameCount % 3;
                } else {
                    this.phase = 2;
                }
                // The homing budget is reset on every rising frame, so homing always starts with
                // 100 frames.
                this.lifetime = 100;
            } else {
                this.lifetime--;
                // Within 50 px on either axis it closes a quarter of the gap per frame, otherwise
                // a tenth; for example, a 200 px gap closes by 20.
                if (MathUtil.abs(this.target.posX2 - this.x) < 50 || MathUtil.abs(this.target.posY2 - this.y) < 50) {
                    this.x += (this.target.posX2 - this.x) / 4;
                    this.y += (this.target.posY2 - this.y) / 4;
                } else {
                    this.x += (this.target.posX2 - this.x) / 10;
                    this.y += (this.target.posY2 - this.y) / 10;
                }
                // When the budget runs out it snaps to the target, lifted by half its hitbox
                // height, and is removed once lifetime falls below -5, six frames later.
                if (this.lifetime < 0) {
                    this.x = this.target.posX2;
                    this.y = this.target.posY2 - this.target.hitboxHeight / 2;
                    if (this.lifetime < -5) {
                        GameScreen.floatingEffects.removeElement(this);
                    }
                } else if (MathUtil.abs(this.target.posX2 - this.x) < 10 && MathUtil.abs(this.target.posY2 - this.y) < 10) {
                    GameScreen.floatingEffects.removeElement(this);
                }
            }
        } else if (this.state == 2) {
            for (int i = 0; i < this.xs.length; i++) {
                // The rise per frame follows frameCount%5, from 0 to 4 px.
                this.ys[i] -= GameCanvas.frameCount % 5;
                if (this.dirs[i] == -1) {
                    this.xs[i]--;
                } else {
                    this.xs[i]++;
                }
                if (this.xs[i] <= this.centerX - 20 || this.xs[i] >= this.centerX + 20) {
                    this.dirs[i] = -this.dirs[i];
                }
                // The whole burst is removed once any particle passes above y 0.
                if (this.ys[i] < 0) {
                    GameScreen.floatingEffects.removeElement(this);
                }
            }
        }
    }

    public final void render(ScaledCanvas g) {
        if (this.state == 1) {
            if (GameCanvas.frameCount % 5 > 2) {
                Draw.drawSprite(g, 0x599, this.x, this.y, 0, 3);
            } else {
                Draw.drawSprite(g, 0x59a, this.x, this.y, 0, 3);
            }
        } else {
            for (int i = 0; i < this.xs.length; i++) {
                if (GameCanvas.frameCount % 5 > 2) {
                    Draw.drawSprite(g, 0x599, this.xs[i], this.ys[i], 0, 3);
                } else {
                    Draw.drawSprite(g, 0x59a, this.xs[i], this.ys[i], 0, 3);
                }
            }
        }
    }
}
