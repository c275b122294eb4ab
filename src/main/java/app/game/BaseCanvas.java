package app.game;

import d.a.graphics.Painter;

public abstract class BaseCanvas
{
    public int getScreenWidth() {
        return GameView.instance.getWidthz();
    }
    
    protected abstract void onReset();
    
    protected abstract void onKeyDown(final int p0);
    
    protected abstract void onPointerDown(final int p0, final int p1);
    
    protected abstract void drawSprite(final Painter p0);
    
    protected abstract void onKeyUp(final int p0);
    
    protected abstract void onPointerUp(final int p0, final int p1);
    
    protected abstract void onPointerDrag(final int p0, final int p1);
}
