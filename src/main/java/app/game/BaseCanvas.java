/*
 * Abstract base for a drawable screen: subclasses supply the per-tick update, painting, and the
 * key and pointer handlers, while the screen width comes from the logical width of the shared
 * GameView instance.
 */
package app.game;

import d.a.graphics.Painter;

public abstract class BaseCanvas
{
    public int getScreenWidth() {
        return GameView.instance.getLogicalWidth();
    }
    
    protected abstract void tick();
    
    protected abstract void onKeyDown(final int keyCode);
    
    protected abstract void onPointerDown(final int x, final int y);
    
    protected abstract void paint(final Painter painter);
    
    protected abstract void onKeyUp(final int keyCode);
    
    protected abstract void onPointerUp(final int x, final int y);
    
    protected abstract void onPointerDrag(final int x, final int y);
}
