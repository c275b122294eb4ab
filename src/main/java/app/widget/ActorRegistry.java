/*
 * Keeps a static table from typeId to Actor: register stores an actor under its id, and lookup
 * casts the stored value back to Actor.
 */
package app.widget;

import app.game.SyncHashtable;

/**
 * Actor type lookup registry.
 */
public final class ActorRegistry {

    private static SyncHashtable registry = new SyncHashtable();

    public static Actor lookup(short typeId) {
        return (Actor) registry.get(new Short(typeId));
    }

    public static void register(Actor actor) {
        registry.put(new Short(actor.typeId), actor);
    }
}
