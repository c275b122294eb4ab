/*
 * Holds one definition record, which DefinitionRegistry stores under id and which Card and
 * Projectile reference. The constructor copies each argument into the field of the same name, and
 * both predicates test ranges of kind, not of tier.
 */
package app.widget;

public final class Definition2 {
    public byte group;
    public byte kind;
    public String name;
    public short value;
    public String description;
    public short id;
    public byte tier;
    public short partId;
    public boolean stackable;
    
    public Definition2(short id, byte kind, byte group, String name, String description, byte tier, short value, short partId, boolean stackable) {
        this.id = id;
        this.kind = kind;
        this.group = group;
        this.name = name;
        this.description = description;
        this.tier = tier;
        this.value = value;
        this.partId = partId;
        this.stackable = stackable;
    }

    public final boolean isLowTier() {
        return kind >= 0 && kind <= 15;
    }

    public final boolean isMidTier() {
        return kind >= 23 && kind <= 25;
    }
}
