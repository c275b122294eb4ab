/*
 * Plain JUnit checks of GameConfig's static tile map, which each test rebuilds through smallMap
 * after reset. The first test covers flag lookup by pixel, the downward ground search and reads
 * outside the map; the second covers zone slots and level loading.
 */
package game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameConfigTest {

    /** A map of 4 x 5 tiles: ground (flag 2) in column 1 at row 3, a wall (8) at column 0, row 4. */
    private static void smallMap() {
        GameConfig.reset();
        // Tiles are 24 px, so the 4x5 map is 96 by 120 px; (30,80) falls in column 1, row 3 and
        // (5,100) in column 0, row 4.
        GameConfig.mapWidth = 4 * 24;
        GameConfig.worldHeight = 5 * 24;
        GameConfig.tiles = new int[4 * 5];
        GameConfig.setFlag(30, 80, 2);
        GameConfig.setFlag(5, 100, 8);
    }

    @Test
    public void groundIsFoundBelowAndFlagsStayInsideTheMap() {
        smallMap();
        assertEquals(2, GameConfig.tileFlags(47, 72));
        // From y 5 in column 1, the first ground tile is row 3, whose top is 3 * 24 = 72.
        assertEquals(72, GameConfig.findGroundY(30, 5));
        int[] spot = new int[2];
        assertTrue(GameConfig.findTile(30, 5, spot));
        assertEquals(72, spot[1]);
        // no ground in column 0; past the right edge does not wrap to the next row
        assertFalse(GameConfig.findTile(10, 5, spot));
        assertEquals(0, GameConfig.tileFlags(-1, 72));
        // x 96 is one past the last column; it reads 0 rather than column 0 of the next row.
        assertEquals(0, GameConfig.tileFlags(96, 72));
        // A write past the right edge must not throw.
        GameConfig.setFlag(200, 72, 2);
        GameConfig.clearFlag(30, 80, 2);
        assertFalse(GameConfig.hasFlag(30, 80, 2));
    }

    @Test
    public void aMapIsReachedOnlyThroughItsExit() {
        smallMap();
        GameConfig.currentMapId = 22;
        // One level entry for map 27 at (40,72): findZoneSlot gives its index 0, and loadLevel(0)
        // moves to map 27 and empties the list.
        GameConfig.levels.addElement(new int[] { 27, 40, 72 });
        assertEquals(0, GameConfig.findZoneSlot(27));
        assertTrue(GameConfig.isZoneBlocked(1));
        assertFalse(GameConfig.tryChangeZone(1));
        assertFalse(GameConfig.isZoneBlocked(22));
        GameConfig.loadLevel(0);
        assertEquals(27, GameConfig.currentMapId);
        assertEquals(0, GameConfig.levels.size());
    }
}
