package com.team.njonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import app.agent.GameCanvas;
import app.battle.BattleService;
import app.game.ServerConnection;
import game.ui.CreateCharScreen;
import game.ui.GameScreen;
import game.ui.LoginScreen;
import game.ui.MainMenu;
import game.ui.Monster;
import game.ui.Player;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.GameServer;

/** "Tự đánh" playing on its own against the stand-in server, with the skills that the server gives. */
@RunWith(RobolectricTestRunner.class)
public class FarmTest {
    private GameServer server;

    private static void until(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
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
     * Chosen from the menu, "Tự đánh" finds the monster in reach, walks up to it and kills it, and
     * picks up its drop and what lies on the ground, with no input after the choice.
     */
    @Test
    public void fightHereFindsWalksToAndKillsAMonster() throws Exception {
        server = StartRunner.startWithServer();
        LoginScreen.pendingAccount = "farm";
        LoginScreen.pendingPassword = "pw";
        GameCanvas.loginScreen.onEvent(1003, null);
        until(() -> GameCanvas.softKeys == CreateCharScreen.getInstance(), 5000);
        for (char c : "Farm".toCharArray()) {
            CreateCharScreen.getInstance().onKey(c);
        }
        CreateCharScreen.getInstance().onEvent(8000, null);
        until(() -> GameCanvas.softKeys == MainMenu.getInstance(), 5000);
        MainMenu.getInstance().selectedIndex = 0;
        MainMenu.getInstance().onEvent(1000, null);
        until(() -> GameCanvas.softKeys == GameScreen.instance && GameScreen.buildings.size() == 3
                && GameScreen.incomingMessages.size() == 1, 5000);
        // it fights what is in its skill's reach: the character is put a slash and a step from the first slime
        Player.getInstance().posX2 = 145;
        Monster[] monsters = new Monster[3];
        GameScreen.buildings.copyInto(monsters);

        // the menu: right soft key, one step right to "Tự đánh", select
        StartRunner.key(KeyEvent.KEYCODE_BACK);
        StartRunner.frame();
        GameCanvas.keyPressed[6] = true;
        StartRunner.frame();
        GameCanvas.keyPressed[6] = false;
        GameCanvas.keyPressed[5] = true;
        StartRunner.frame();
        GameCanvas.keyPressed[5] = false;
        StartRunner.frame();
        assertEquals("Tự đánh", String.valueOf(BattleService.current));

        // the slime falls and drops a potion; it and the gold lying further on end up in the bag
        until(() -> monsters[0].health <= 0 && GameScreen.incomingMessages.size() == 0, 20000);
        assertEquals(0, monsters[0].health);
        assertEquals(200, Player.getInstance().posX2);
        assertEquals(0, GameScreen.incomingMessages.size());
        assertEquals(10, Player.countEmptyBackpack());
    }
}
