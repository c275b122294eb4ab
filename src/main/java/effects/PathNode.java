package effects;

/**
 * Node of a lightning path. linkIndex is the index, within its branch, of the node it links back to.
 * mark -1 marks main-path nodes and 0 marks side twigs or nodes already picked.
 */
public final class PathNode {
    public byte linkIndex;
    public int posY;
    public int posX;
    public short mark;

    public PathNode() {
        this.mark = -1;
    }

    public PathNode(int x, int y) {
        this.mark = -1;
        this.posX = x;
        this.posY = y;
    }

    public PathNode(int x, int y, int linkIndex) {
        this.mark = -1;
        this.posX = x;
        this.posY = y;
        this.linkIndex = (byte) linkIndex;
    }
}
