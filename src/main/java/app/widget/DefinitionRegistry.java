/*
 * Keeps Definition2 records in one static table keyed by their id boxed as a Short, filled by
 * register and read by get. getValue uses get's result directly, so the code must be registered
 * first.
 */
package app.widget;

import app.game.SyncHashtable;

public final class DefinitionRegistry {
    public static SyncHashtable registry;
    
    static {
        DefinitionRegistry.registry = new SyncHashtable();
    }
    public static Definition2 get(short code) {
        return (Definition2)DefinitionRegistry.registry.get(new Short(code));
    }
    
    public static short getValue(short code) {
        return DefinitionRegistry.get(code).value;
    }
    public static void register(Definition2 definition) {
        DefinitionRegistry.registry.put(new Short(definition.id), definition);
    }
}
