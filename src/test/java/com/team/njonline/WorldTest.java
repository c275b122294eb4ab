package com.team.njonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.agent.GameCanvas;
import app.game.ServerConnection;
import game.ui.GameConfig;
import game.ui.GameScreen;
import game.ui.Player;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.Packet;
import net.PacketSender;
import net.PacketWriter;
import net.Packets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The world: a map from the server's messages, held keys moving the player, others moving. */
@RunWith(RobolectricTestRunner.class)
public class WorldTest {
    /**
     * Every packet the client sends while the connection is swapped out, in the order sent.
     */
    private final List<Packet> sent = new ArrayList<Packet>();
    private Player me;

    /** One message from the server, as the connection hands it to the client's handler. */
    private interface Body {
        void write(DataOutputStream out) throws IOException;
    }

    /**
     * The type is cast to a byte, so 0xE4 keeps its bits even though it reads as negative.
     */
    private static void receive(int type, Body body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        body.write(new DataOutputStream(bytes));
        Packets.create().send(new Packet((byte) type, bytes.toByteArray()));
    }

    /**
     * 12 x 6 tiles: ground along row 4 (top at y 96) for columns 0-8, one row lower (top at y
     * 120) for columns 9-11, and a wall in column 6, row 3 (x 144-168). The player stands at
     * (60, 96).
     */
    @Before
    public void enterMap() throws Exception {
        StartRunner.start();
        // The connection is swapped before any message arrives, so the client's replies go to the
        // list instead of a server.
        writer().set(PacketSender.getInstance(), (PacketWriter) sent::add);
        // enter world: id, name, gender, head, class, walk speed, max HP, max MP, HP, bag and box sizes
        receive(0xE4, out -> {
            // The 0x82 sub-type, followed by the fields named above.
            out.writeByte(0x82);
            out.writeInt(1);
            out.writeUTF("Me");
            out.writeByte(0);
            out.writeShort(0);
            out.writeByte(0);
            // The walk speed of 4.
            out.writeByte(4);
            out.writeInt(100);
            out.writeInt(0);
            out.writeInt(100);
            out.writeByte(10);
            out.writeByte(10);
        });
        me = Player.getInstance();
        receive(0x02, out -> {
            out.writeShort(1);
            out.writeByte(0);
            out.writeByte(12);
            out.writeByte(6);
            for (int row = 0; row < 6; row++) {
                for (int col = 0; col < 12; col++) {
                    // Row-major, 12 shorts a row. 14 marks ground and 12 the wall; every other
                    // tile is 0.
                    out.writeShort(row == 4 && col < 9 || row == 5 && col >= 9 ? 14 : row == 3 && col == 6 ? 12 : 0);
                }
            }
            // No exits, then the player's position (60, 96).
            out.writeByte(0);
            out.writeShort(60);
            out.writeShort(96);
        });
    }

    /** The sender's connection, which the tests catch the client's messages from. */
    private static Field writer() throws Exception {
        // Looked up by name, so renaming the private field makes every test here fail in setup.
        Field writer = PacketSender.class.getDeclaredField("connection");
        writer.setAccessible(true);
        return writer;
    }

    @After
    public void restoreConnection() throws Exception {
        // Puts the real connection back, so packets after this test do not land in a stale list.
        writer().set(PacketSender.getInstance(), ServerConnection.getInstance());
    }

    private static void frames(int n) {
        for (int i = 0; i < n; i++) {
            StartRunner.frame();
        }
    }

    /**
     * Only type 1 packets, each read as x then y, in the order sent.
     */
    private List<int[]> moves() throws IOException {
        List<int[]> moves = new ArrayList<int[]>();
        for (Packet p : sent) {
            if (p.type == 1) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(p.getBytes()));
                moves.add(new int[] { in.readShort(), in.readShort() });
            }
        }
        return moves;
    }

    /** Entered, holding right walks the player on the ground and reports it; a wall stops it flush. */
    @Test
    public void heldKeyWalksUntilTheWall() throws Exception {
        assertSame(GameScreen.instance, GameCanvas.softKeys);
        // 12 tiles of 24 px: 288.
        assertEquals(12 * 24, GameConfig.mapWidth);
        // Key 6 held: per the assertions that follow, this walks right.
        GameCanvas.keyPressed[6] = true;
        frames(5);
        assertTrue(me.posX2 > 60);
        assertEquals(96, me.posY2);
        frames(40);
        GameCanvas.keyPressed[6] = false;
        frames(20);
        // the wall tile starts at x 144; the player's half width is 11
        assertEquals(133, me.posX2);
        assertEquals(96, me.posY2);
        // moves are reported at most every 250 ms
        Thread.sleep(300);
        frames(1);
        List<int[]> moves = moves();
        assertTrue(moves.size() > 0);
        assertEquals(133, moves.get(moves.size() - 1)[0]);
    }

    /** A drag in the lower left of the screen steers like a held key; letting go stops it. */
    @Test
    public void joystickDragWalksAndLettingGoStops() throws Exception {
        // x 20, y 400 lies in the lower left, where a drag steers. A frame before each drag step
        // lets each move be seen separately.
        GameCanvas.getInstance().onPointerDown(20, 400);
        for (int x = 30; x <= 50; x += 10) {
            frames(1);
            GameCanvas.getInstance().onPointerDrag(x, 401);
        }
        frames(5);
        assertTrue(me.posX2 > 60);
        GameCanvas.getInstance().onPointerUp(50, 401);
        // 10 frames for the walk to end; the position must then hold for 10 more.
        frames(10);
        int x = me.posX2;
        frames(10);
        assertEquals(x, me.posX2);
    }

    /** Walking off the ledge at the end of column 8, the player falls and lands on the lower ground. */
    @Test
    public void walkingOffALedgeLandsOnTheGroundBelow() throws Exception {
        // x 200 lies in column 8 (192-216), the last column of the upper ground. reportedX is
        // moved along with posX2.
        me.posX2 = 200;
        me.reportedX = 200;
        GameCanvas.keyPressed[6] = true;
        frames(15);
        GameCanvas.keyPressed[6] = false;
        frames(40);
        // Past x 216 the ground drops a row, so the player must land on the top of row 5 at y 120.
        assertTrue(me.posX2 > 216);
        assertEquals(120, me.posY2);
    }

    /** Another character appears, and its reported move walks it there. */
    @Test
    public void anotherPlayersMoveArrives() throws Exception {
        // Appear: id 77, name, gender, head, class, x 30, y 96, walk speed, max HP, max MP, HP.
        receive(0x03, out -> {
            out.writeInt(77);
            out.writeUTF("Bo");
            out.writeByte(0);
            out.writeShort(0);
            out.writeByte(0);
            out.writeShort(30);
            out.writeShort(96);
            out.writeByte(4);
            out.writeInt(100);
            out.writeInt(50);
            out.writeInt(100);
        });
        Player bo = GameScreen.findOtherPlayer(77);
        assertEquals("Bo", bo.playerName);
        receive(0x01, out -> {
            out.writeInt(77);
            out.writeShort(90);
            out.writeShort(96);
        });
        // 30 frames leaves room for the 60 px from x 30 to x 90.
        frames(30);
        assertEquals(90, bo.posX2);
        assertEquals(96, bo.posY2);
        // A 0x04 message with the id must remove that character.
        receive(0x04, out -> out.writeInt(77));
        assertEquals(null, GameScreen.findOtherPlayer(77));
    }
}
