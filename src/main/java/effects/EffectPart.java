/*
 * One placed piece of a skill-effect frame: its region index, its offset from the draw point, a
 * flip byte and a layer byte.
 */
package effects;

public final class EffectPart {
    public short partIndex;
    public short offsetX;
    public short offsetY;
    public byte flip;
    public byte layer = 0;

    public EffectPart(int offsetX, int offsetY, int partIndex) {
        this.partIndex = (short) partIndex;
        this.offsetX = (short) offsetX;
        this.offsetY = (short) offsetY;
    }
}
