package com.team.njonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.battle.BattleService;
import game.ui.GameConfig;
import game.ui.GameScreen;
import game.ui.Monster;
import game.ui.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.GameServer;

/** Auto-play on its own against the stand-in server, with the skills that the server gives. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FarmTest {
    private GameServer server;

    @Before
    public void enterGame() throws Exception {
        server = StartRunner.startWithServer();
        StartRunner.enterNewCharacter("farm", "Farm");
    }

    @After
    public void stop() throws Exception {
        BattleService.instance.stop();
        StartRunner.stopWithServer(server);
    }

    /**
     * Chosen from the menu, "Tự đánh" finds the monster in reach, walks up to it and kills it, and
     * picks up its drop and what lies on the ground, with no input after the choice.
     */
    @Test
    public void fightHereFindsWalksToAndKillsAMonster() throws Exception {
        // it fights what is in its skill's reach: the character is put a slash and a step from the first slime
        Player.getInstance().posX2 = 145;
        // The monsters are copied out first, so the test keeps hold of these three even if the
        // list changes.
        Monster[] monsters = new Monster[3];
        // copyInto needs room for every element, so the map must start with at most 3 monsters.
        GameScreen.monsters.copyInto(monsters);
        StartRunner.chooseAuto(1, 6);
        // String.valueOf makes a null current fail the equals check instead of throwing.
        assertEquals("Tự đánh", String.valueOf(BattleService.current));

        // knocked out, the slime has no HP while it flies and lies hidden (state 0) once out of the map,
        // until the server brings it back: that is checked while it lasts
        StartRunner.until(() -> monsters[0].health <= 0 || monsters[0].state == 0);
        assertTrue(monsters[0].health <= 0 || monsters[0].state == 0);
        // the slime drops a potion; it and the gold lying further on end up in the bag
        StartRunner.until(() -> GameScreen.groundItems.size() == 0 && Player.countEmptyBackpack() == 10);
        // The walk to the items ends at x 200.
        assertEquals(200, Player.getInstance().posX2);
        assertEquals(0, GameScreen.groundItems.size());
        assertEquals(10, Player.countEmptyBackpack());
    }

    /**
     * "Tàn sát Crab" kills the crab and leaves the slimes alone; with none of its type left, it goes
     * to the zone gate and on to the least crowded other zone (autoCook, saved on by default).
     */
    @Test
    public void huntKillsOnlyItsTypeThenChangesZone() throws Exception {
        Monster[] monsters = new Monster[3];
        GameScreen.monsters.copyInto(monsters);
        // Choice (3, 6) starts the crab hunt, as the assert below shows.
        StartRunner.chooseAuto(3, 6);
        assertEquals("Tàn sát Crab", String.valueOf(BattleService.current));
        // knocked out, the crab has no HP while it flies and lies hidden (state 0) once out of the map,
        // until the server brings it back: that is checked while it lasts
        StartRunner.until(() -> monsters[1].health <= 0 || monsters[1].state == 0);
        assertTrue(monsters[1].health <= 0 || monsters[1].state == 0);
        // Waits until the hunt has left zone 0.
        StartRunner.until(() -> GameConfig.zoneNumber != 0);
        // Both slimes keep their full 50 HP, so the hunt struck only the crab.
        assertEquals(50, monsters[0].health);
        assertEquals(50, monsters[2].health);
        // Zone 1 is the one it moved to from zone 0.
        assertEquals(1, GameConfig.zoneNumber);
    }
}
