package effects;

/**
 * A rectangle cut from an effect or monster image.
 */
public class SourceRect {
    /**
     * Pixel position of the top-left corner within the source image.
     */
    public int x;
    public int y;
    public int width;
    public int height;
}
