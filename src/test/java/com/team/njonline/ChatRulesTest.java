package com.team.njonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.agent.GameCanvas;
import app.game.Font;
import app.widget.ChatManager;
import app.widget.Strings;
import game.ui.GameScreen;
import game.ui.MessageBanner;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the notice banner and the chat channel menu. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {

    @Before
    public void start() {
        StartRunner.start();
    }

    /** Ticks the banner shows the text held in place, after it slid in. */
    private static int heldTicks(String text, int lifetime) throws Exception {
        // state is private. Only ticks in state 2, the hold after the slide-in, are counted.
        Field state = MessageBanner.class.getDeclaredField("state");
        state.setAccessible(true);
        MessageBanner.show(text, lifetime, Font.SmallFont);
        int held = 0;
        // 400 ticks outlast both lifetimes tested, so the whole hold is counted.
        for (int i = 0; i < 400; i++) {
            MessageBanner.update();
            if (state.getInt(null) == 2) {
                held++;
            }
        }
        return held;
    }

    /** Each notice holds for its own lifetime. */
    @Test
    public void noticeHoldsForItsOwnLifetime() throws Exception {
        // A lifetime of n gives n + 1 held ticks: 3 gives 4, and 30 gives 31.
        assertEquals(4, heldTicks("Short notice", 3));
        assertEquals(31, heldTicks("A longer one", 30));
    }

    /** In manage mode only a channel made for a friend (type 2) can be removed, not a fixed one. */
    @Test
    public void onlyMadeChannelsCanBeRemoved() {
        ChatManager.reset();
        // Bob's is the channel made for a friend, next to the fixed ones.
        ChatManager.getInstance().createChannel("Bob");
        // Key mode makes the list act on keyPressed[5] rather than on touches. It is static, so
        // finally restores it.
        GameCanvas.touchMode = false;
        try {
            GameScreen.channelManageMode = true;
            GameCanvas.serverList.setItems(GameScreen.channelItems());
            for (String name : new String[] { Strings.publicChannel[0], "Bob" }) {
                GameCanvas.serverList.active = true;
                // The selected row is taken to be the channel's position in ChatManager's list.
                GameCanvas.serverList.selectedIndex = ChatManager.getInstance().channels.indexOf(ChatManager.getInstance().findChannel(name));
                GameCanvas.serverList.update();
                // Key 5 is held down for exactly one update and released before the next name.
                GameCanvas.keyPressed[5] = true;
                GameCanvas.serverList.update();
                GameCanvas.keyPressed[5] = false;
            }
            assertNotNull(ChatManager.getInstance().findChannel(Strings.publicChannel[0]));
            assertNull(ChatManager.getInstance().findChannel("Bob"));
        } finally {
            GameCanvas.touchMode = true;
            GameScreen.channelManageMode = false;
            GameCanvas.serverList.active = false;
            ChatManager.reset();
        }
    }

    /** With chat shown, the chat made again after a reset gets its channels and welcome lines. */
    @Test
    public void chatIsMadeAgainWhileShown() {
        ChatManager.reset();
        GameScreen.chatEnabled = true;
        try {
            // getInstance after the reset makes the chat again. With chat shown, it holds 4
            // channels, and the selected one already has welcome lines.
            assertEquals(4, ChatManager.getInstance().channels.size());
            assertTrue(ChatManager.getInstance().getSelected().lines.size() > 0);
        } finally {
            GameScreen.chatEnabled = false;
            ChatManager.reset();
        }
    }
}
