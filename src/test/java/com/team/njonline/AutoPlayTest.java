package com.team.njonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.battle.BattleService;
import app.battle.DirectAttackAction;
import app.game.ServerConnection;
import app.widget.Actor;
import app.widget.Card;
import app.widget.NpcType;
import game.ui.Player;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.GameServer;

/** Auto-play from the game screen's menu, in a game against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoPlayTest {
    private GameServer server;
    private Actor skill;

    /**
     * Polls every 20 ms for up to StartRunner.PATIENCE and returns either way. The assert after
     * each call decides the outcome.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + StartRunner.PATIENCE;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    /** Logged in, a character made and entered, with a skill that reaches across the map. */
    @Before
    public void enterGame() throws Exception {
        server = StartRunner.startWithServer();
        StartRunner.enterNewCharacter("auto", "Auto");
        skill = new Actor();
        skill.type = new NpcType();
        skill.type.kind = 1;
        skill.type.index = 5;
        skill.baseWidth = 2000;
        skill.baseHeight = 60;
        skill.baseDepth = 1;
        // in place of the server's skills: one that reaches across the map
        Player.getInstance().activeMode = skill;
        // An empty backpack of 20 slots replaces the one the server gave.
        Player.getInstance().backpack = new Card[20];
    }

    @After
    public void stop() throws Exception {
        BattleService.instance.stop();
        StartRunner.stopWithServer(server);
    }

    /**
     * "Tự đánh" attacks on its own thread until stop on the menu; a hunt does not attack while the
     * character is dead, yet stays on and attacks again once it lives; a lost connection ends it.
     */
    @Test
    public void menuRunsTheChosenModeUntilStoppedOrDisconnected() throws Exception {
        // Choice (1, 6) starts "Tự đánh" and (1, 4) stops it, as the asserts after each show.
        StartRunner.chooseAuto(1, 6);
        assertTrue(BattleService.current instanceof DirectAttackAction);
        assertEquals("Tự đánh", BattleService.current.toString());
        until(() -> skill.lastHitTime > 0);
        assertTrue(skill.lastHitTime > 0);

        StartRunner.chooseAuto(1, 4);
        assertNull(BattleService.current);
        // The first sleep lets a step already in flight finish. Only the second window must show
        // no new hit.
        Thread.sleep(300);
        long last = skill.lastHitTime;
        Thread.sleep(300);
        assertEquals(last, skill.lastHitTime);

        // hp is set to 0 before the hunt starts, so its first steps find the character dead.
        Player.getInstance().hp = 0;
        StartRunner.chooseAuto(2, 6);
        assertEquals("Tàn sát Slime", BattleService.current.toString());
        Object hunt = BattleService.current;
        Thread.sleep(500);
        assertEquals(last, skill.lastHitTime);
        // The same hunt is still current: death pauses it but does not end it.
        assertSame(hunt, BattleService.current);

        Player.getInstance().hp = 100;
        until(() -> skill.lastHitTime != last);
        assertTrue(skill.lastHitTime != last);
        // Closing the socket from the test gives a lost connection. The service must then clear
        // current on its own.
        ServerConnection.getInstance().socket.close();
        until(() -> BattleService.current == null);
        assertNull(BattleService.current);
    }
}
