/*
 * One frame's parts, as parallel arrays of offsets and sourceRects indices.
 */
package effects;

public final class FrameData {
    public byte[] indices;
    public short[] xs;
    public short[] ys;
}
