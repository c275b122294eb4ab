package com.team.njonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import app.agent.GameCanvas;
import app.game.ServerConnection;
import app.widget.Card;
import app.widget.Definition2;
import app.widget.Mob;
import app.widget.Projectile;
import game.ui.CreateCharScreen;
import game.ui.GameConfig;
import game.ui.GameScreen;
import game.ui.LoginScreen;
import game.ui.MainMenu;
import game.ui.Monster;
import game.ui.Player;

import java.util.function.BooleanSupplier;

import net.PacketSender;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.GameServer;

/** Items and zones against the stand-in server: drops, pick-up into the bag, use, wearing, box, zone change. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ItemTest {
    private GameServer server;
    private Player me;

    /** Logs in a new account, makes a character and enters the first map, as FightTest does. */
    @Before
    public void enterGame() throws Exception {
        server = StartRunner.startWithServer();
        StartRunner.enterNewCharacter("carrier", "Lan");
        me = Player.getInstance();
    }

    @After
    public void stop() throws Exception {
        StartRunner.stopWithServer(server);
    }

    /**
     * Returns the first ground item of that kind, or null when there is none.
     */
    private static Projectile groundItem(int kind) {
        for (int i = 0; i < GameScreen.groundItems.size(); i++) {
            Projectile item = (Projectile) GameScreen.groundItems.elementAt(i);
            if (item.definition.kind == kind) {
                return item;
            }
        }
        return null;
    }

    /**
     * Walks to 50 pixels left of the monster of that net id and kills it; its drop of that kind (too
     * far to become the target on its own, near enough to pick up) is tapped, which makes it the
     * target, and the fire key picks it up (F2).
     */
    private Projectile killAndPickUp(int netId, int kind) throws Exception {
        Monster monster = Monster.findByNetId(netId);
        Player.moveView(monster.homeX - 50, -1);
        StartRunner.frames(20, 20);
        int x = monster.posX - GameScreen.cameraX;
        int y = monster.posY - GameScreen.cameraY - 10;
        StartRunner.tap(x, y);
        StartRunner.frames(1, 0);
        // At most 30 rounds of key 5, stopping as soon as the monster's health is gone.
        for (int i = 0; i < 30 && monster.health > 0; i++) {
            GameCanvas.keyStates[5] = true;
            StartRunner.frames(20, 20);
        }
        StartRunner.until(() -> groundItem(kind) != null);
        Projectile item = groundItem(kind);
        // Taps 4 pixels above the item's origin, taken relative to the camera.
        StartRunner.tap(item.originX - GameScreen.cameraX, item.originY - GameScreen.cameraY - 4);
        StartRunner.frames(1, 0);
        GameCanvas.keyStates[5] = true;
        // The pick-up counts as done when bag slot 0 fills, so the bag must be empty beforehand.
        StartRunner.until(() -> me.backpack[0] != null);
        return item;
    }

    /** A killed monster drops a potion; picked up, it leaves the ground and lies in the first bag slot. */
    @Test
    public void pickedUpDropGoesIntoTheBag() throws Exception {
        // No potion lies on the ground before the kill, so the one found afterwards is the drop.
        assertNull(groundItem(16));
        Projectile potion = killAndPickUp(0, 16);
        assertEquals("Potion", me.backpack[0].definition.name);
        assertEquals(0, me.backpack[0].level);
        assertFalse(GameScreen.groundItems.contains(potion));
    }

    /** Hurt by the crab, the character uses the potion (0B): the server heals it, and the potion goes. */
    @Test
    public void usedPotionHealsAndIsGone() throws Exception {
        killAndPickUp(0, 16);
        me.posX2 = 600;
        StartRunner.until(() -> me.hp < 100);
        // away from the crab, reported (reportedX is the last reported x), so no strike comes after
        me.posX2 = 400;
        // Waits until the move away is reported, so the hurt value read next is the HP just before
        // the potion.
        StartRunner.until(() -> me.reportedX == 400);
        int hurt = me.hp;
        GameScreen.useHpPotion();
        StartRunner.until(() -> me.backpack[0] == null);
        assertNull(me.backpack[0]);
        // The potion heals 50, capped at 100. Worked numbers: hurt 90 gives 100, hurt 40 gives 90.
        assertEquals(Math.min(100, hurt + 50), me.hp);
    }

    /** The crab drops a coat (kind 2); used (0B), it is worn: it leaves the bag for its equipment slot. */
    @Test
    public void usedCoatIsWorn() throws Exception {
        killAndPickUp(1, 2);
        PacketSender.getInstance().sendUseItem(0);
        StartRunner.until(() -> me.backpack[0] == null);
        assertNull(me.backpack[0]);
        assertEquals("Coat", me.wornItems[2].definition.name);
        assertEquals(5, me.wornItems[2].type);
    }

    /** An extra-slot item (kinds 29 to 33) worn in place of another sends that one back to the bag as a bag item (3). */
    @Test
    public void replacedExtraItemGoesBackToTheBag() throws Exception {
        Card first = new Card(), second = new Card();
        // Both cards share one definition of kind 30, which lies inside the extra range 29 to 33.
        first.definition = second.definition = new Definition2((short) 600, (byte) 30, (byte) 0, "Ring", "", (byte) 1, (short) 0, (short) 0, false);
        me.backpack[0] = first;
        me.equipItem(0);
        me.backpack[0] = second;
        // The same kind goes to the same extra slot, so the first card comes back to bag slot 0 as
        // type 3.
        me.equipItem(0);
        assertSame(second, me.slots[1]);
        assertSame(first, me.backpack[0]);
        assertEquals(3, first.type);
    }

    /** The elder's choices by the keys: a talk to it, then that many steps down and fire. */
    private static void chooseAtElder(int steps) throws Exception {
        // The elder is the second NPC in the list.
        Mob elder = (Mob) GameScreen.npcs.elementAt(1);
        StartRunner.tap(elder.posX2 - GameScreen.cameraX, elder.posY2 - GameScreen.cameraY - 10);
        // The choice menu is up once serverList is active.
        StartRunner.until(() -> GameCanvas.serverList.active);
        StartRunner.select(steps, 6);
    }

    /** The elder's Store puts the bag's potion in the box (readBagToBox), and Take brings it back. */
    @Test
    public void storedItemGoesToTheBoxAndBack() throws Exception {
        killAndPickUp(0, 16);
        chooseAtElder(3);
        StartRunner.until(() -> me.boxItems[0] != null);
        assertNull(me.backpack[0]);
        assertEquals("Potion", me.boxItems[0].definition.name);
        chooseAtElder(4);
        StartRunner.until(() -> me.backpack[0] != null);
        assertNull(me.boxItems[0]);
        assertEquals(3, me.backpack[0].type);
    }

    /** A talk to the zone gate lists each zone's count; a chosen zone is entered by the gate. */
    @Test
    public void zoneListShowsCountsAndAChoiceMovesTheCharacter() throws Exception {
        me.posX2 = 270;
        StartRunner.frames(5, 20);
        Mob gate = GameScreen.findNearestNpc(13);
        StartRunner.tap(gate.posX2 - GameScreen.cameraX, gate.posY2 - GameScreen.cameraY - 10);
        StartRunner.until(() -> GameCanvas.serverList.active);
        // Three zones: one player (this character) in the first, none in the others.
        assertEquals("[1, 0, 0]", java.util.Arrays.toString(GameScreen.getInstance().zonePlayerCounts));
        // 3 steps of key 6, then 5; this lands on zone number 2.
        StartRunner.select(3, 6);
        StartRunner.until(() -> GameConfig.zoneNumber == 2);
        assertEquals(2, GameConfig.zoneNumber);
        // The gate puts the character at x 280.
        assertEquals(280, me.posX2);
    }
}
