package effects;

/**
 * Node of a lightning path. depth is the index, within its branch, of the node it links back to.
 * parentIndex -1 marks main-path nodes and 0 marks side twigs or nodes already picked.
 */
public final class PathNode {
    public byte depth;
    public int posY;
    public int posX;
    public short parentIndex;

    public PathNode() {
        this.parentIndex = -1;
    }

    public PathNode(int x, int y) {
        this.parentIndex = -1;
        this.posX = x;
        this.posY = y;
    }

    public PathNode(int x, int y, int d) {
        this.parentIndex = -1;
        this.posX = x;
        this.posY = y;
        this.depth = (byte) d;
    }
}
