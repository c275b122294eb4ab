/*
 * Parsed animation of one slot; requestTime paces re-requests and createdTime, fixed at
 * construction, ages it out.
 */
package effects;

public final class EffectData {
    public FrameData[] frameGroups;
    public SourceRect[] sourceRects;
    public short[] sequence;
    public long requestTime;
    public long createdTime;

    public EffectData() {
        this.requestTime = 0L;
        this.createdTime = System.currentTimeMillis();
    }
}
