/*
 * Base of every effect here: subclasses implement update and render, and the class creates the
 * four shared static vectors once when it loads, before any subclass uses them.
 */
package effects;

import app.game.ScaledCanvas;
import app.game.SyncVector;

public abstract class Effect {
    public static SyncVector activeEffects;
    public static SyncVector pendingEffects;
    public static SyncVector removedEffects;
    public static SyncVector allEffects;

    public abstract void update();

    public abstract void render(ScaledCanvas graphics);

    static {
        Effect.activeEffects = new SyncVector();
        Effect.pendingEffects = new SyncVector();
        Effect.removedEffects = new SyncVector();
        Effect.allEffects = new SyncVector();
    }
}
