package app.widget;

/** A typed entry with position, two texts and a size. */
public final class ChatLine {
    public int type;
    public int x;
    public int y;
    public String text;
    public String detail;
    public int width;
    public int height;

    /**
     * type is widened from byte, so negative codes stay negative.
     */
    public ChatLine(byte type, int x, int y, String text, String detail, int width, int height) {
        this.x = x;
        this.y = y;
        this.type = type;
        this.text = text;
        this.detail = detail;
        this.width = width;
        this.height = height;
    }
}
