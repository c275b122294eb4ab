/*
 * Checks that the hunt's choice of target follows the saved elite setting. The test sends packets
 * into a list in place of a connection, then sets up the player and two monsters on the shared
 * static game state. The same hunt is stepped twice. Between the two steps the setting is saved
 * off, the field is flipped back on, and the settings are loaded, so the second target shows what
 * was loaded rather than what the field held.
 */
package app.battle;

import static org.junit.Assert.assertArrayEquals;

import app.game.Font;
import app.game.Prefs;
import app.widget.Actor;
import app.widget.Card;
import app.widget.Definition;
import app.widget.NpcType;
import app.widget.OptionGroup;
import com.team.njonline.GameActivity;
import d.a.graphics.ImageBitmap;
import game.ui.GameConfig;
import game.ui.GameScreen;
import game.ui.Monster;
import game.ui.Player;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import net.Packet;
import net.PacketSender;
import net.PacketWriter;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The auto settings Player saves are the ones the farmers read once loaded again. */
@RunWith(RobolectricTestRunner.class)
public class AutoSettingsTest {
    /**
     * Every packet the sender writes during the test, oldest first.
     */
    private final List<Packet> sent = new ArrayList<Packet>();

    /**
     * Both monsters get 200 beside their x, matching the player's posY2, so only x sets how far
     * each one is. The badge is written after construction.
     */
    private static Monster monster(int netId, int x, int badge) {
        Monster monster = new Monster((short) netId, false, false, false, false, false, 0, 0, 50, netId, 50,
                (short) x, (short) 200, (byte) 2, (byte) 0, false, false);
        monster.badge = (short) badge;
        return monster;
    }

    /**
     * Walks backwards so the newest packet of type 0x3C wins. It returns null if none was sent,
     * and assertArrayEquals then fails.
     */
    private byte[] attacked() {
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).type == (byte) 0x3C) {
                return sent.get(i).getBytes();
            }
        }
        return null;
    }

    @After
    public void restoreDefault() {
        // The flag is static and outlives the test, so it is reset to its default here.
        Player.autoWear = true;
    }

    /** A hunt takes the elite over a nearer plain monster, unless elites were saved off (autoWear). */
    @Test
    public void savedEliteSettingChangesTheHuntsTarget() throws Exception {
        Prefs.context = RuntimeEnvironment.getApplication();
        GameActivity.assets = Prefs.context.getAssets();
        Font.init();
        Field connection = PacketSender.class.getDeclaredField("connection");
        connection.setAccessible(true);
        // Swaps the sender's private connection for a lambda that appends to sent, so nothing goes
        // over a network.
        connection.set(PacketSender.getInstance(), (PacketWriter) sent::add);
        Player me = Player.getInstance();
        me.hp = me.maxHp = 100;
        me.state2 = 0;
        me.posX2 = 100;
        me.posY2 = 200;
        me.animator = new OptionGroup();
        me.backpack = new Card[10];
        me.activeMode = new Actor();
        me.activeMode.type = new NpcType();
        me.activeMode.type.kind = 1;
        me.activeMode.baseWidth = 200;
        me.activeMode.baseHeight = 40;
        me.activeMode.baseDepth = 1;
        Monster.mobTypes = new Definition[] {new Definition()};
        Monster.mobTypes[0].sprites = new ImageBitmap[0];
        // Clears targets and map lists, which are static and may still hold entries from earlier
        // tests.
        AutoFarmer.clearMonsterTargets();
        GameScreen.monsters.removeAllElements();
        GameScreen.groundItems.removeAllElements();
        GameScreen.monsters.addElement(monster(7, 130, 0));
        GameScreen.monsters.addElement(monster(9, 180, 1));

        Player.autoWear = true;
        AttackAction hunt = new AttackAction();
        hunt.configure(0, GameConfig.currentMapId, GameConfig.zoneNumber);
        // The player is at x 100, monster 7 at 130 (30 away, badge 0) and monster 9 at 180 (80
        // away, badge 1). With the flag on, the farther one with badge 1 is attacked.
        hunt.runStep();
        assertArrayEquals(new byte[] {9}, attacked());

        Player.autoWear = false;
        Player.saveSettings();
        Player.autoWear = true;
        // If loading worked, the flag is false again even though it was set true just before.
        Player.loadSettings();
        hunt.configure(0, GameConfig.currentMapId, GameConfig.zoneNumber);
        hunt.runStep();
        // With the flag off, the nearer monster 7 is chosen.
        assertArrayEquals(new byte[] {7}, attacked());
    }
}
