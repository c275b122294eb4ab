package com.team.njonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.agent.GameCanvas;
import app.game.ServerConnection;
import game.ui.CreateCharScreen;
import game.ui.GameScreen;
import game.ui.LoginScreen;
import game.ui.MainMenu;
import game.ui.Monster;
import game.ui.Player;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.function.BooleanSupplier;

import net.Packet;
import net.Packets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.GameServer;

/** Fighting the stand-in server's monsters from the game screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FightTest {
    private GameServer server;
    private Player me;

    /** Logs in a new account, makes a character and enters the first map, as ServerFlowTest does. */
    @Before
    public void enterGame() throws Exception {
        server = StartRunner.startWithServer();
        LoginScreen.pendingAccount = "fighter";
        LoginScreen.pendingPassword = "pw";
        GameCanvas.loginScreen.onEvent(1003, null);
        until(() -> GameCanvas.softKeys == CreateCharScreen.getInstance(), 5000);
        for (char c : "Kim".toCharArray()) {
            CreateCharScreen.getInstance().onKey(c);
        }
        CreateCharScreen.getInstance().onEvent(8000, null);
        until(() -> GameCanvas.softKeys == MainMenu.getInstance(), 5000);
        MainMenu.getInstance().selectedIndex = 0;
        MainMenu.getInstance().onEvent(1000, null);
        until(() -> GameScreen.buildings.size() == 3 && GameCanvas.softKeys == GameScreen.instance, 5000);
        me = Player.getInstance();
        frames(20, 20);
    }

    @After
    public void stop() throws Exception {
        GameCanvas.resetToLogin();
        ServerConnection.reconnecting = false;
        ServerConnection.getInstance().disconnect();
        server.close();
        System.clearProperty("server.host");
        System.clearProperty("server.port");
    }

    /** Frames with a pause after each, so that the server's answers come in between. */
    private static void frames(int n, long pause) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            StartRunner.frame();
            Thread.sleep(pause);
        }
    }

    /** Waits, running frames once in game, until done or the time is up. */
    private static void until(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            if (GameCanvas.softKeys == GameScreen.instance) {
                StartRunner.frame();
            }
            Thread.sleep(20);
        }
    }

    private static void tap(Monster m) {
        int x = m.posX - GameScreen.frameCounter2;
        int y = m.posY - GameScreen.offsetY - 10;
        GameCanvas.getInstance().onPointerDown(x, y);
        GameCanvas.getInstance().onPointerUp(x, y);
    }

    /**
     * A tap on a monster targets it; taps on the target cast the skill, whose attack the server
     * answers with the damage: the monster's HP falls, it dies, the kill gives experience, and the
     * monster comes back.
     */
    @Test
    public void tappedMonsterIsHitKilledAndComesBack() throws Exception {
        Monster slime = Monster.findByNetId(0);
        me.posX2 = 150;
        frames(20, 20);
        tap(slime);
        frames(1, 0);
        assertSame(slime, me.attackTarget);
        tap(slime);
        until(() -> slime.health < 50, 3000);
        // the first skill hits for 20
        assertEquals(30, slime.health);
        for (int i = 0; i < 20 && slime.health > 0; i++) {
            frames(20, 20);
            GameCanvas.keyStates[5] = true;
        }
        until(() -> slime.health <= 0 && me.maxRange == 1, 3000);
        assertEquals(0, slime.health);
        assertEquals(1, me.maxRange);
        until(() -> Monster.findByNetId(0) != slime, 8000);
        assertNotSame(slime, Monster.findByNetId(0));
        assertEquals(50, Monster.findByNetId(0).health);
    }

    /** A monster next to the character strikes it: its HP falls by the monster's damage. */
    @Test
    public void monsterStandingByStrikesTheCharacter() throws Exception {
        me.posX2 = 600;
        until(() -> me.fallTimer < 100, 6000);
        assertEquals(90, me.fallTimer);
    }

    /** At 0 HP the character falls where it stands and lies there, until the server gets it up. */
    @Test
    public void fallenCharacterLiesWhereItFellUntilRevived() throws Exception {
        me.posX2 = 150;
        frames(20, 20);
        receive(0x3D, out -> {
            out.writeByte(0);
            out.writeInt(me.playerId);
            out.writeInt(0);
            out.writeInt(100);
        });
        frames(30, 0);
        assertEquals(14, me.state2);
        assertEquals(150, me.posX2);
        assertEquals(0, me.fallTimer);
        receive(0xF7, out -> {
            out.writeInt(me.playerId);
            out.writeInt(100);
        });
        assertEquals(100, me.fallTimer);
        assertTrue(me.state2 != 14);
    }

    private interface Body {
        void write(DataOutputStream out) throws Exception;
    }

    private static void receive(int type, Body body) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        body.write(new DataOutputStream(bytes));
        Packets.create().send(new Packet((byte) type, bytes.toByteArray()));
    }
}
