package app.widget;

/** NPC type descriptor. */
public final class NpcType {
    /**
     * Actor passes radius as the frame argument to Draw.drawFrame.
     */
    public int rank;
    public int maxHealth;
    public int radius;
    public byte flags;
    public String name;
    public Actor[] drops;
    public String[] dialogue;
}
