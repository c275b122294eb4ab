package com.team.njonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.agent.GameCanvas;
import app.game.ServerConnection;
import game.ui.CreateCharScreen;
import game.ui.GameConfig;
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
        StartRunner.enterNewCharacter("fighter", "Kim");
        me = Player.getInstance();
    }

    @After
    public void stop() throws Exception {
        StartRunner.stopWithServer(server);
    }

    /**
     * Screen point of the monster is its position less the camera, 10 pixels higher. For example,
     * posX 300 with cameraX 100 gives x 200. Down and up come with no frame between.
     */
    private static void tap(Monster m) {
        int x = m.posX - GameScreen.cameraX;
        int y = m.posY - GameScreen.cameraY - 10;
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
        // The frames let the new position take effect before tap reads the camera.
        me.posX2 = 150;
        StartRunner.frames(20, 20);
        tap(slime);
        // One unpaused frame lets the tap take effect before attackTarget is read.
        StartRunner.frames(1, 0);
        assertSame(slime, me.attackTarget);
        tap(slime);
        // HP starts at 50, so anything below it shows the server's answer has come; 50 less the
        // first hit's 20 leaves 30.
        StartRunner.until(() -> slime.health < 50);
        // the first skill hits for 20
        assertEquals(30, slime.health);
        // Ends after 20 rounds so that a missed kill fails at the wait below and doesn't loop. Key
        // 5 is set after the frames, so the next round's frames see it.
        for (int i = 0; i < 20 && slime.health > 0; i++) {
            StartRunner.frames(20, 20);
            GameCanvas.keyStates[5] = true;
        }
        // Waits for both the kill and maxRange reaching 1, since each may arrive in a separate
        // answer; the asserts below then read settled values.
        StartRunner.until(() -> slime.health <= 0 && me.maxRange == 1);
        assertEquals(0, slime.health);
        assertEquals(1, me.maxRange);
        // The monster comes back as a new Monster object under the same net id, with its HP back
        // at 50.
        StartRunner.until(() -> Monster.findByNetId(0) != slime);
        assertNotSame(slime, Monster.findByNetId(0));
        assertEquals(50, Monster.findByNetId(0).health);
    }

    /** A monster next to the character strikes it: its HP falls by the monster's damage. */
    @Test
    public void monsterStandingByStrikesTheCharacter() throws Exception {
        // 100 HP less the monster's damage of 10 leaves 90.
        me.posX2 = 600;
        StartRunner.until(() -> me.hp < 100);
        assertEquals(90, me.hp);
    }

    /** At 0 HP the character falls where it stands and lies there, until the server gets it up. */
    @Test
    public void fallenCharacterLiesWhereItFellUntilRevived() throws Exception {
        me.posX2 = 150;
        StartRunner.frames(20, 20);
        // Fed to the client as if it came from the server: a 0x3D packet for this player. After
        // it, the asserts expect HP 0.
        receive(0x3D, out -> {
            out.writeByte(0);
            out.writeInt(me.playerId);
            out.writeInt(0);
            out.writeInt(100);
        });
        // 30 frames with no pause: the fallen state and the position at 150 must hold over all of
        // them, not at one frame only.
        StartRunner.frames(30, 0);
        assertEquals(14, me.state2);
        assertEquals(150, me.posX2);
        assertEquals(0, me.hp);
        // A 0xF7 packet for this player brings it back; the asserts follow with no frame or wait
        // between.
        receive(0xF7, out -> {
            out.writeInt(me.playerId);
            out.writeInt(100);
        });
        assertEquals(100, me.hp);
        assertTrue(me.state2 != 14);
    }

    /** On a landscape screen the target key offers a monster on the screen's right, past its height. */
    @Test
    public void targetKeyReachesTheRightOfALandscapeScreen() throws Exception {
        Monster crab = Monster.findByNetId(1);
        // The screen size is static: it is saved here and put back in finally, so that no other
        // test sees the changed size.
        int width = GameCanvas.screenWidth, height = GameCanvas.screenHeight;
        try {
            GameCanvas.screenWidth = 470;
            GameCanvas.screenHeight = 320;
            // Worked example: on a 470-wide screen the crab sits 400 pixels from the left edge.
            // That is past the 320 height but still within the width.
            GameScreen.cameraX = crab.posX - 400;
            me.selectAtCursor();
            assertTrue(me.portalMap.contains(crab));
        } finally {
            GameCanvas.screenWidth = width;
            GameCanvas.screenHeight = height;
        }
    }

    /** In world 111 a character of class 6 takes a fallen teammate standing by it as its target. */
    @Test
    public void classSixInWorld111TargetsAFallenTeammate() throws Exception {
        me.posX2 = 400;
        StartRunner.frames(10, 20);
        receive(0x03, out -> {
            out.writeInt(77);
            out.writeUTF("Mai");
            out.writeByte(0);
            out.writeShort(0);
            out.writeByte(6);
            out.writeShort(410);
            out.writeShort(me.posY2);
            out.writeByte(1);
            out.writeInt(100);
            out.writeInt(0);
            out.writeInt(100);
        });
        Player mate = GameScreen.findOtherPlayer(77);
        receive(0x3D, out -> {
            out.writeByte(200);
            out.writeInt(77);
            out.writeInt(0);
            out.writeInt(100);
        });
        StartRunner.until(() -> mate.state2 == 14);
        // Class 6 and world 111 are set only after the teammate has fallen. worldType is static
        // and is put back to 0 in finally.
        me.animator.id = 6;
        try {
            GameConfig.worldType = 111;
            StartRunner.until(() -> me.chasedUnit == mate);
            assertSame(mate, me.chasedUnit);
        } finally {
            GameConfig.worldType = 0;
        }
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
