package app.widget;

/** NPC type descriptor. */
public final class NpcType {
    /**
     * Actor passes radius as the frame argument to Draw.drawSprite.
     */
    public int kind;
    public int maxHealth;
    public int radius;
    public byte index;
    /** Id of the buff (Spawn rule) the skill applies. */
    public int code;
    public String name;
    public Actor[] drops;
    public String[] dialogue;
}
