package com.team.njonline;

import static com.team.njonline.StartRunner.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import app.agent.GameCanvas;
import app.widget.ChatManager;
import app.widget.Mob;
import app.widget.Strings;
import game.ui.ChatMessage;
import game.ui.ChatPanel;
import game.ui.CreateCharScreen;
import game.ui.DialogListener;
import game.ui.GameConfig;
import game.ui.GameScreen;
import game.ui.LoginScreen;
import game.ui.MainMenu;
import game.ui.MessageBanner;
import game.ui.MessageBox;
import game.ui.Player;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.GameServer;

/** Chat, notices and NPC talk in game, with a second character on the map of the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTest {
    private GameServer server;
    private Other bob;

    /** A second client on the same map: it speaks the server's protocol itself. */
    private static final class Other {
        final DataInputStream in;
        final DataOutputStream out;
        final byte[] key;
        /**
         * Each direction keeps its own position, because each stream steps through the key on its
         * own.
         */
        int readPos, writePos;

        interface Body {
            void write(DataOutputStream out) throws IOException;
        }

        Other(int port, String name) throws IOException {
            Socket socket = new Socket("127.0.0.1", port);
            // A 5 s read timeout stops next() from hanging the test if a message never comes.
            socket.setSoTimeout(5000);
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
            // These three opening bytes go out unencrypted, before any key exists.
            out.write(new byte[] { (byte) 0xE5, 0, 0 });
            // The reply's first byte and a short are read and dropped. Then come a length byte and
            // that many key bytes.
            in.readByte();
            in.readUnsignedShort();
            key = new byte[in.readByte()];
            in.readFully(key);
            // Each key byte is XORed with the already changed byte before it, so {1, 2, 3} becomes
            // {1, 3, 0}.
            for (int i = 0; i + 1 < key.length; i++) {
                key[i + 1] ^= key[i];
            }
            // These three messages are sent in this order on entry. The first carries the name,
            // pw, three empty strings and the name again.
            send(0xE3, o -> {
                o.writeByte(0x81);
                for (String s : new String[] { name, "pw", "", "", "", name }) {
                    o.writeUTF(s);
                }
            });
            send(0xE4, o -> {
                o.writeByte(0x83);
                o.writeUTF(name);
                o.writeShort(0);
            });
            send(0xE4, o -> {
                o.writeByte(0x82);
                o.writeUTF(name);
            });
        }

        /**
         * A frame is the type, a big-endian two-byte length, then the body. Every byte is XORed
         * with the next key byte.
         */
        void send(int type, Body body) throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            body.write(new DataOutputStream(bytes));
            byte[] b = bytes.toByteArray();
            write(type);
            // Only the low 8 bits of each int reach the wire, so a 300-byte body sends length
            // bytes 1 and 44.
            write(b.length >> 8);
            write(b.length);
            for (byte x : b) {
                write(x);
            }
            out.flush();
        }

        /**
         * writePos wraps to 0 after the last key byte.
         */
        private void write(int b) throws IOException {
            out.writeByte(b ^ key[writePos]);
            writePos = (writePos + 1) % key.length;
        }

        private int read() throws IOException {
            // & 0xFF turns the signed byte into 0 to 255, so the length bytes combine correctly.
            int b = (in.readByte() ^ key[readPos]) & 0xFF;
            readPos = (readPos + 1) % key.length;
            return b;
        }

        /** The body of the next message of that type; the others are skipped. */
        DataInputStream next(int type) throws IOException {
            while (true) {
                int t = read();
                // Operands are evaluated left to right, so the high length byte is read first:
                // bytes 1 and 44 give 300.
                byte[] body = new byte[read() << 8 | read()];
                // The whole body is read even when the message is skipped, which keeps readPos in
                // step with the stream.
                for (int i = 0; i < body.length; i++) {
                    body[i] = (byte) read();
                }
                if (t == type) {
                    return new DataInputStream(new ByteArrayInputStream(body));
                }
            }
        }
    }

    /** Ann enters the game in the app; then Bob enters the same map. */
    @Before
    public void twoCharactersOnTheMap() throws Exception {
        server = StartRunner.startWithServer();
        // These lists are static and may hold entries from earlier tests, so they are emptied
        // first.
        GameScreen.npcs.removeAllElements();
        GameScreen.players.removeAllElements();
        effects.Effect.activeEffects.removeAllElements();
        ChatPanel.getInstance().chatOpen = false;
        LoginScreen.pendingAccount = "ann";
        LoginScreen.pendingPassword = "pw";
        GameCanvas.loginScreen.onEvent(1003, null);
        // A new account lands on character creation and a known one on the menu. Both are handled.
        until(() -> GameCanvas.softKeys == CreateCharScreen.getInstance() || GameCanvas.softKeys == MainMenu.getInstance());
        if (GameCanvas.softKeys == CreateCharScreen.getInstance()) {
            for (char c : "Ann".toCharArray()) {
                CreateCharScreen.getInstance().onKey(c);
            }
            CreateCharScreen.getInstance().onEvent(8000, null);
            until(() -> GameCanvas.softKeys == MainMenu.getInstance());
        }
        MainMenu.getInstance().selectedIndex = 0;
        MainMenu.getInstance().onEvent(1000, null);
        // Waits until the game screen is in front and both NPCs of the map are loaded.
        until(() -> GameScreen.instance != null && GameCanvas.softKeys == GameScreen.instance && GameScreen.npcs.size() == 2);
        bob = new Other(server.getPort(), "Bob");
        // Bob's arrival shows up as the one other player.
        until(() -> GameScreen.players.size() == 1);
    }

    @After
    public void stop() throws Exception {
        StartRunner.stopWithServer(server);
    }

    /** Bob's coming scrolls in as a notice at the top. */
    @Test
    public void noticeScrollsWhenACharacterEnters() throws Exception {
        // current is private, so it is read by reflection and polled until a notice shows.
        Field current = MessageBanner.class.getDeclaredField("current");
        current.setAccessible(true);
        until(() -> {
            try {
                return current.get(null) != null;
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals("Bob has arrived", ((ChatMessage) current.get(null)).text);
    }

    /**
     * The left soft key opens chat with the device's editor; the left soft key then sends the line,
     * which Bob gets and Ann's chat shows with a bubble over her; Bob's line shows in Ann's chat
     * with a bubble over him. Closed, with its box emptied by the send, open() opens chat for its
     * own listener, whose close comes back to it.
     */
    @Test
    public void chatLineReachesTheOtherCharacterAndBack() throws Exception {
        Supplier<String> publicLines = () -> ChatManager.getInstance().findChannel(Strings.publicChannel[0]).lines.toString();
        // A tap 20 px in and 10 px above the bottom edge reaches the left soft key.
        int leftSoftKeyY = GameCanvas.screenHeight - 10;
        StartRunner.tap(20, leftSoftKeyY);
        StartRunner.frame();
        assertTrue(ChatPanel.getInstance().chatOpen);
        StartRunner.text("hi");
        StartRunner.tap(20, leftSoftKeyY);
        StartRunner.frame();
        // Bob skips everything until a 0xEC message, which carries the sender's id, name and line.
        DataInputStream line = bob.next(0xEC);
        assertEquals(Player.getInstance().playerId, line.readInt());
        assertEquals("Ann", line.readUTF());
        assertEquals("hi", line.readUTF());
        // the line and the bubble come from the connection's thread, one after the other
        until(() -> publicLines.get().contains("c0hi") && Player.getInstance().chatBubble != null);
        assertTrue(publicLines.get().contains("c3@Ann"));
        assertNotNull(Player.getInstance().chatBubble);

        // Bob sends only the text. Ann's chat must still show it with a bubble over him.
        bob.send(0xEC, o -> o.writeUTF("hello Ann"));
        until(() -> publicLines.get().contains("c0hello Ann") && ((Player) GameScreen.players.elementAt(0)).chatBubble != null);
        assertNotNull(((Player) GameScreen.players.elementAt(0)).chatBubble);

        ChatPanel chat = ChatPanel.getInstance();
        // Closing first leaves chat shut with its box emptied by the send, which is the case
        // open() is tested in.
        chat.closeButton.trigger();
        boolean[] dismissed = { false };
        chat.open(0, new DialogListener() {
            public void onDismiss() {
                dismissed[0] = true;
            }

            public void onAction(String label, String data) {
            }
        }, "");
        assertTrue(chat.chatOpen);
        // This close must reach the listener that was given to open().
        chat.closeButton.trigger();
        assertTrue(dismissed[0]);
    }

    /** A tap on the elder opens its choices; Travel asks a question, and yes takes Ann to map 1. */
    @Test
    public void npcTalkOpensItsDialogAndTheAnswerGoesBack() throws Exception {
        Mob elder = (Mob) GameScreen.npcs.elementAt(1);
        // The screen position is the world position less the camera, tapped 10 px above the
        // elder's point.
        StartRunner.tap(elder.posX2 - GameScreen.cameraX, elder.posY2 - GameScreen.cameraY - 10);
        until(() -> GameCanvas.serverList.active);
        assertNotNull(elder.chatBubble);
        // Row 1 with key 6 picks Travel, which puts up the question box.
        StartRunner.select(1, 6);
        until(() -> GameCanvas.buttonScreen instanceof MessageBox);
        // The menu key answers yes, which takes Ann to map 1.
        StartRunner.key(KeyEvent.KEYCODE_MENU);
        until(() -> GameConfig.currentMapId == 1);
        assertEquals(1, GameConfig.currentMapId);
    }
}
