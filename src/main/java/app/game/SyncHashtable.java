/*
 * Hashtable subclass that overrides clear, get and remove with synchronized versions that simply
 * call the superclass; every other method is inherited unchanged.
 */
package app.game;

import java.util.Hashtable;

public final class SyncHashtable extends Hashtable
{
    @Override
    public final synchronized void clear() {
        super.clear();
    }
    
    @Override
    public final synchronized Object get(final Object o) {
        return super.get(o);
    }
    
    @Override
    public final synchronized Object remove(final Object o) {
        return super.remove(o);
    }
}
