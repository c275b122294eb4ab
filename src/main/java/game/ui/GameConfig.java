package game.ui;

import app.game.SyncVector;

import java.util.Hashtable;

/**
 * The map the player is on: its id and zone, its grid of 24-px tiles with their flag bits, its
 * areas, decorations and the levels (exits) that lead to other maps. The map data fills it.
 * Flag bits: 2 ground top, 4 and 8 walls when moving right and left, 8192 ceiling.
 */
public final class GameConfig {
    public static final int tileSize = 24;
    /** Current map id, and the zone (area) index within it. */
    public static int currentMapId;
    public static int zoneNumber;
    /** Zone number shown on the zone gate. */
    public static int displayedCount;
    /** y to go to when escaping from players. */
    public static int returnY;
    public static int groundOffset;
    public static int playMode;
    public static int worldType;
    public static byte theme;
    public static boolean loaded;
    public static boolean busy;
    public static String statusText;
    /** Map size in pixels; cols = mapWidth / tileSize. */
    public static int mapWidth;
    public static int worldHeight;
    public static int[] tiles = new int[0];
    /** Areas (Rect) of the map. */
    public static SyncVector rects = new SyncVector();
    /** Decoration images by sprite id. */
    public static Hashtable spriteTable = new Hashtable();
    /** Exits: int[] { mapId, x, y } for each map reachable from this one. */
    public static SyncVector levels = new SyncVector();

    private static int index(int x, int y) {
        // Columns round down. A width of 100 gives 4 columns, so x from 96 up is outside the map.
        int cols = mapWidth / tileSize;
        if (x < 0 || y < 0 || x >= cols * tileSize || y >= worldHeight) {
            return -1;
        }
        // Row-major order. With 10 columns, pixel (50, 30) is row 1, column 2, which is index 12.
        return y / tileSize * cols + x / tileSize;
    }

    /** Flags of the tile at pixel (x, y); 0 outside the map. */
    public static int tileFlags(int x, int y) {
        int i = index(x, y);
        // Also checked against tiles.length, so a grid shorter than the map size reads 0 past its
        // end.
        return i < 0 || i >= tiles.length ? 0 : tiles[i];
    }

    public static boolean hasFlag(int x, int y, int flag) {
        // True only when every bit of flag is set, so a combined mask needs all of its bits.
        return (tileFlags(x, y) & flag) == flag;
    }

    public static void setFlag(int x, int y, int flag) {
        int i = index(x, y);
        if (i >= 0 && i < tiles.length) {
            tiles[i] |= flag;
        }
    }

    public static void clearFlag(int x, int y, int flag) {
        int i = index(x, y);
        if (i >= 0 && i < tiles.length) {
            tiles[i] &= ~flag;
        }
    }

    /** Start of the tile that holds v, on either axis. */
    public static int tileEdge(int v) {
        // Division rounds toward zero, so -5 gives 0, not -24.
        return v / tileSize * tileSize;
    }

    /** Top of the first ground tile at or below (x, y); y itself when there is none. */
    public static int findGroundY(int x, int y) {
        // Starts at the top of y's own tile, so ground in that tile counts.
        for (int row = tileEdge(y); row < worldHeight; row += tileSize) {
            if (hasFlag(x, row, 2)) {
                return row;
            }
        }
        // With no ground below, y comes back unchanged. Callers must test the flag again, as
        // findTile does.
        return y;
    }

    /** A place to stand at or below (x, y), written to out; false when there is none. */
    public static boolean findTile(int x, int y, int[] out) {
        int groundY = findGroundY(x, y);
        if (!hasFlag(x, groundY, 2)) {
            return false;
        }
        out[0] = x;
        out[1] = groundY;
        return true;
    }

    /** Slot in levels of the exit to mapId, -1 when none leads there. */
    public static int findZoneSlot(int mapId) {
        for (int i = 0; i < levels.size(); i++) {
            if (((int[]) levels.elementAt(i))[0] == mapId) {
                return i;
            }
        }
        return -1;
    }

    public static boolean isZoneBlocked(int mapId) {
        // The current map is never blocked, even when no exit leads to it.
        return mapId != currentMapId && findZoneSlot(mapId) < 0;
    }

    /** Walks to the exit toward mapId; false when no exit leads there. */
    public static boolean tryChangeZone(int mapId) {
        int slot = findZoneSlot(mapId);
        if (slot < 0) {
            return false;
        }
        int[] exit = (int[]) levels.elementAt(slot);
        return Player.moveView(exit[1], exit[2]);
    }

    /** After a zone or map change request: waits up to 5 s for the new map data. */
    public static void refreshZone() {
        // Cleared first, so only data that sets loaded after this call ends the wait. It is
        // checked every 100 ms, 50 times.
        loaded = false;
        for (int i = 0; i < 50 && !loaded; i++) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                // An interrupt ends the wait at once.
                return;
            }
        }
    }

    /** Enters the map of exit i: the grid and tables are emptied for its data. */
    public static void loadLevel(int i) {
        // The id is read before reset, which empties levels.
        currentMapId = ((int[]) levels.elementAt(i))[0];
        reset();
    }

    public static void reset() {
        // Emptied rather than nulled, so tileFlags and findZoneSlot keep working and return 0 and
        // -1.
        tiles = new int[0];
        mapWidth = 0;
        worldHeight = 0;
        rects.removeAllElements();
        spriteTable.clear();
        levels.removeAllElements();
    }
}
