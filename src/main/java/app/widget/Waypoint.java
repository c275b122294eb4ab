package app.widget;

/**
 * One frame of a skill animation script (Options.primary/secondary): the player's state, and an
 * effect index with its offset for the weapon, helm, node and bonus (projectile) layers.
 */
public final class Waypoint {
    /**
     * The player's state for this frame, then for each layer an effect index and its x and y
     * offset.
     */
    public int state;
    public int weaponIndex, weaponOffsetX, weaponOffsetY;
    public int helmIndex, helmOffsetX, helmOffsetY;
    public int nodeIndex, nodeOffsetX, nodeOffsetY;
    public int bonusIndex, bonusOffsetX, bonusOffsetY;
}
