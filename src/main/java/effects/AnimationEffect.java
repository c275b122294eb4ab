/*
 * Plays a frame sequence taken from GameScreen.effects, either at a fixed point or following a
 * player, and keeps itself in Effect.activeEffects until it ends. Each spawn helper builds one
 * instance and registers it. update() then advances frameTick once per call and removes the effect
 * after a set number of passes or, in timed mode, once expireTime has passed. render() reads the
 * current frame's offset and sprite id, mirroring the horizontal offset when facing is not 1.
 */
package effects;

import app.agent.GameCanvas;
import app.game.ScaledCanvas;
import app.widget.Group;

import game.ui.Draw;
import game.ui.GameScreen;
import game.ui.Player;

public final class AnimationEffect extends Effect {

    private Group animation;
    private int posX;
    private int posY;
    /**
     * 1 draws normally; any other value negates offsetX and draws with transform 2.
     */
    private int facing = 1;
    private Player attachedTarget;
    private short loopsLeft = 0;
    private int frameTick;
    /**
     * Zero selects loop-count mode; any other value is the removal time in milliseconds.
     */
    private long expireTime = 0L;

    public static void spawn(int animationIndex, int x, int y, int loops) {
        AnimationEffect effect = new AnimationEffect();
        effect.animation = GameScreen.effects[animationIndex];
        effect.posX = x;
        effect.posY = y;
        effect.loopsLeft = (short) loops;
        Effect.activeEffects.addElement(effect);
    }

    public static void spawnFacing(int animationIndex, int x, int y, int loops, byte facing) {
        AnimationEffect effect = new AnimationEffect();
        effect.animation = GameScreen.effects[animationIndex];
        effect.posX = x;
        effect.posY = y;
        effect.loopsLeft = (short) loops;
        effect.facing = facing;
        Effect.activeEffects.addElement(effect);
    }

    public static void spawnTrackingEffect(int animationIndex, Player target, int loops) {
        AnimationEffect effect = new AnimationEffect();
        effect.animation = GameScreen.effects[animationIndex];
        effect.attachedTarget = target;
        effect.loopsLeft = (short) loops;
        Effect.activeEffects.addElement(effect);
    }

    public static void spawnTimed(int animationIndex, Player target, int seconds) {
        AnimationEffect effect = new AnimationEffect();
        effect.animation = GameScreen.effects[animationIndex];
        effect.attachedTarget = target;
        // Example: seconds 3 sets removal about 3000 ms after spawning, and frames keep cycling
        // until then.
        effect.expireTime = System.currentTimeMillis() + seconds * 1000;
        Effect.activeEffects.addElement(effect);
    }

    @Override
    public final void update() {
        if (expireTime != 0L) {
            frameTick++;
            if (frameTick >= animation.items.length) {
                frameTick = 0;
            }
            if (System.currentTimeMillis() - expireTime > 0L) {
                // Removing the animation whose index is 120 also clears GameCanvas.animating.
                if (animation.index == 120) {
                    GameCanvas.animating = false;
                }
                Effect.activeEffects.removeElement(this);
            }
        } else {
            frameTick++;
            if (frameTick >= animation.items.length) {
                // Example: with loops 2 and five frames, the effect is removed when frameTick
                // reaches 5 for the second time; loops 0 or 1 ends it after the first pass.
                loopsLeft = (short) (loopsLeft - 1);
                if (loopsLeft <= 0) {
                    if (animation.index == 120) {
                        GameCanvas.animating = false;
                    }
                    Effect.activeEffects.removeElement(this);
                } else {
                    frameTick = 0;
                }
            }
        }
        // Every 11th frame, an effect on another player is removed once that player is no longer
        // in GameScreen.players. The local player is exempt.
        if (GameCanvas.frameCount % 11 == 0 && attachedTarget != null
                && attachedTarget != Player.getInstance() && !GameScreen.players.contains(attachedTarget)) {
            Effect.activeEffects.removeElement(this);
        }
    }

    @Override
    public final void render(ScaledCanvas g) {
        // An attached effect copies the player's position at every render, so it follows the
        // player.
        if (attachedTarget != null) {
            posX = attachedTarget.posX2;
            posY = attachedTarget.posY2;
        }
        int drawX = posX + animation.items[frameTick].offsetX * facing;
        int drawY = posY + animation.items[frameTick].offsetY;
        if (GameCanvas.isOnScreen(drawX, drawY)) {
            Draw.drawSprite(g, animation.items[frameTick].frameId, drawX, drawY, facing == 1 ? 0 : 2, 3);
        }
    }
}
