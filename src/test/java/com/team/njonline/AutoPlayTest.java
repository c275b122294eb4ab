package com.team.njonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.agent.GameCanvas;
import app.battle.BattleService;
import app.battle.DirectAttackAction;
import app.game.ServerConnection;
import app.widget.Actor;
import app.widget.Card;
import app.widget.NpcType;
import game.ui.CreateCharScreen;
import game.ui.GameScreen;
import game.ui.LoginScreen;
import game.ui.MainMenu;
import game.ui.Player;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.GameServer;

/** Auto-play from the game screen's menu, in a game against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AutoPlayTest {
    private GameServer server;
    private Actor skill;

    private static void until(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    /** Logged in, a character made and entered, with a skill that reaches across the map. */
    @Before
    public void enterGame() throws Exception {
        server = StartRunner.startWithServer();
        LoginScreen.pendingAccount = "auto";
        LoginScreen.pendingPassword = "pw";
        GameCanvas.loginScreen.onEvent(1003, null);
        until(() -> GameCanvas.softKeys == CreateCharScreen.getInstance(), 5000);
        for (char c : "Auto".toCharArray()) {
            CreateCharScreen.getInstance().onKey(c);
        }
        CreateCharScreen.getInstance().onEvent(8000, null);
        until(() -> GameCanvas.softKeys == MainMenu.getInstance(), 5000);
        MainMenu.getInstance().selectedIndex = 0;
        MainMenu.getInstance().onEvent(1000, null);
        until(() -> GameCanvas.softKeys == GameScreen.instance && GameScreen.buildings.size() == 3, 5000);
        skill = new Actor();
        skill.type = new NpcType();
        skill.type.kind = 1;
        skill.type.index = 5;
        skill.baseWidth = 2000;
        skill.baseHeight = 60;
        skill.baseDepth = 1;
        // the stand-in server sends neither skills nor the bag yet
        Player.getInstance().activeMode = skill;
        Player.getInstance().backpack = new Card[20];
    }

    @After
    public void stop() throws Exception {
        BattleService.instance.stop();
        ServerConnection.reconnecting = false;
        ServerConnection.getInstance().disconnect();
        server.close();
        System.clearProperty("server.host");
        System.clearProperty("server.port");
    }

    /**
     * A tap on the right soft key opens the menu, which doesn't take that tap as one outside it; a
     * key held for a frame per step (6 right, 4 left) moves along it, 5 selects.
     */
    private static void choose(int steps, int key) {
        StartRunner.tap(300, 454);
        StartRunner.frame();
        StartRunner.frame();
        assertTrue(GameCanvas.serverList.active);
        for (int i = 0; i < steps; i++) {
            GameCanvas.keyPressed[key] = true;
            StartRunner.frame();
            GameCanvas.keyPressed[key] = false;
        }
        GameCanvas.keyPressed[5] = true;
        StartRunner.frame();
        GameCanvas.keyPressed[5] = false;
        StartRunner.frame();
        StartRunner.frame();
    }

    /**
     * "Tự đánh" attacks on its own thread until stop on the menu; a hunt does not attack while the
     * character is dead, yet stays on and attacks again once it lives; a lost connection ends it.
     */
    @Test
    public void menuRunsTheChosenModeUntilStoppedOrDisconnected() throws Exception {
        choose(1, 6);
        assertTrue(BattleService.current instanceof DirectAttackAction);
        assertEquals("Tự đánh", BattleService.current.toString());
        until(() -> skill.lastHitTime > 0, 5000);
        assertTrue(skill.lastHitTime > 0);

        choose(1, 4);
        assertNull(BattleService.current);
        Thread.sleep(300);
        long last = skill.lastHitTime;
        Thread.sleep(300);
        assertEquals(last, skill.lastHitTime);

        Player.getInstance().fallTimer = 0;
        choose(2, 6);
        assertEquals("Tàn sát Slime", BattleService.current.toString());
        Object hunt = BattleService.current;
        Thread.sleep(500);
        assertEquals(last, skill.lastHitTime);
        assertSame(hunt, BattleService.current);

        Player.getInstance().fallTimer = 100;
        until(() -> skill.lastHitTime != last, 8000);
        assertTrue(skill.lastHitTime != last);
        ServerConnection.getInstance().socket.close();
        until(() -> BattleService.current == null, 3000);
        assertNull(BattleService.current);
    }
}
