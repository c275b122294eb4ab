/*
 * Records an object that moves from an origin toward a target, with a delta of a quarter of the
 * distance and a phase number. setTarget moves the target and computes new deltas.
 */
package app.widget;

public final class Projectile {
    public int targetX;
    public int deltaX;
    public byte phase;
    public int deltaY;
    public int originX;
    public int originY;
    public int targetY;
    public Cooldown cachedImage;

    public int id;
    public Definition2 definition;
    public boolean frozen;
    public long startTime;
    
    /**
     * listId is stored in id, and the definition looked up by index goes in definition. The
     * item starts with target equal to origin, zero deltas and phase 1.
     */
    public Projectile(short listId, short index, int x, int y) {
        this.frozen = false;
        this.startTime = 0L;
        this.id = listId;
        this.definition = DefinitionRegistry.get(index);
        this.targetX = x;
        this.originX = x;
        this.targetY = y;
        this.originY = y;
        this.phase = 1;
    }
    public Projectile(final short id, final short code, final int fromX, final int originY, final int originX, final int targetY) {
        this.frozen = false;
        this.startTime = 0L;
        this.id = id;
        this.definition = DefinitionRegistry.get(code);
        this.originX = originX;
        this.originY = originY;
        this.targetX = originX;
        this.targetY = targetY;
        // The subtraction happens before the shift, so fromX 10 and originX 50 give 40 >> 2 = 10,
        // while a negative distance rounds down, with -5 giving -2. This constructor leaves phase
        // at 0.
        this.deltaX = originX - fromX >> 2;
        this.deltaY = 5;
    }
    public final void setTarget(final int targetX, final int targetY) {
        this.targetX = targetX;
        this.targetY = targetY;
        // Example: origin (0,0) and target (40,-6) give deltas of 10 and -2.
        this.deltaX = targetX - this.originX >> 2;
        this.deltaY = targetY - this.originY >> 2;
        this.phase = 2;
    }
}
