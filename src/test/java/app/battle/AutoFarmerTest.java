package app.battle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import app.game.Font;
import app.game.Prefs;
import app.widget.Actor;
import app.widget.Card;
import app.widget.Definition;
import app.widget.Definition2;
import app.widget.DefinitionRegistry;
import app.widget.NpcType;
import app.widget.OptionGroup;
import app.widget.Projectile;
import d.a.graphics.ImageBitmap;
import com.team.njonline.GameActivity;
import game.ui.GameScreen;
import game.ui.Monster;
import game.ui.Player;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import net.Packet;
import net.PacketSender;
import net.PacketWriter;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric supplies the Android context whose assets the fonts load from.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoFarmerTest {
    private final List<Packet> sent = new ArrayList<Packet>();
    private Projectile drop;

    @Before
    public void setUp() throws Exception {
        Prefs.context = RuntimeEnvironment.getApplication();
        GameActivity.assets = Prefs.context.getAssets();
        Font.init();
        // Swapping the private connection captures outgoing packets in sent instead of sending
        // them.
        Field connection = PacketSender.class.getDeclaredField("connection");
        connection.setAccessible(true);
        connection.set(PacketSender.getInstance(), new PacketWriter() {
            public void sendPacket(Packet packet) {
                sent.add(packet);
                if (packet.type == (byte) 0xF2 && drop != null) {
                    // Stands in for the server's reply to a pickup request.
                    drop.phase = 2; // the server's answer: picked up
                }
            }
        });
        Player me = Player.getInstance();
        me.hp = me.maxHp = 100;
        me.state2 = 0;
        me.posX2 = 100;
        me.posY2 = 200;
        me.animator = new OptionGroup();
        me.animator.id = 2;
        me.backpack = new Card[10];
        me.activeMode = new Actor();
        me.activeMode.type = new NpcType();
        me.activeMode.type.kind = 1;
        me.activeMode.type.index = 5;
        me.activeMode.baseWidth = 60;
        me.activeMode.baseHeight = 40;
        me.activeMode.baseDepth = 1;
        // A single type with no sprites lets type-0 monsters be built without images.
        Monster.mobTypes = new Definition[] {new Definition()};
        Monster.mobTypes[0].sprites = new ImageBitmap[0];
        GameScreen.monsters.removeAllElements();
        GameScreen.groundItems.removeAllElements();
        // The player is at x 100, so net id 9 is 60 px away and 7 is 30 px away; 7 is the nearest.
        GameScreen.monsters.addElement(monster(9, 160));
        GameScreen.monsters.addElement(monster(7, 130));
        // -1 matches no item, so every drop is picked up.
        BattleService.itemIds = new short[] {-1, -1};
    }

    private static Monster monster(int netId, int x) {
        return new Monster((short) netId, false, false, false, false, false, 0, 0, 50, netId, 50,
                (short) x, (short) 200, (byte) 2, (byte) 0, false, false);
    }

    @Test
    public void bossFarmerPassesOverNearerMonstersForABoss() throws Exception {
        Monster boss = monster(4, 300);
        // Placed 200 px away, farther than both plain monsters.
        boss.badge = 3;
        GameScreen.monsters.addElement(boss);
        BossFarmer farmer = new BossFarmer();
        farmer.initSession();
        farmer.runStep();
        assertArrayEquals(new byte[] {4}, body(0x3C));
    }

    private byte[] body(int type) {
        for (Packet packet : sent) {
            if (packet.type == (byte) type) {
                return packet.getBytes();
            }
        }
        return null;
    }

    @Test
    public void stepCastsTheActiveSkillOnTheNearestMonster() throws Exception {
        DirectAttackAction farmer = new DirectAttackAction();
        farmer.initSession();
        farmer.runStep();
        // The skill body carries the active skill's index, 5.
        assertArrayEquals(new byte[] {0, 5}, body(0x29));
        assertArrayEquals(new byte[] {7}, body(0x3C));
    }

    @Test
    public void dropsArePickedUpUnlessTheirItemIsListed() throws Exception {
        DefinitionRegistry.register(new Definition2((short) 33, (byte) 1, (byte) 0, "x", "", (byte) 1,
                (short) 0, (short) 0, false));
        drop = new Projectile((short) 3, (short) 33, 110, 200);
        GameScreen.groundItems.addElement(drop);
        DirectAttackAction farmer = new DirectAttackAction();
        farmer.initSession();
        farmer.runStep();
        // The drop's id, 3, as a short.
        assertArrayEquals(new byte[] {0, 3}, body(0xF2));

        sent.clear();
        // The drop becomes pickable again, so only the listed item id 33 can stop the second
        // pickup.
        drop.frozen = false;
        drop.phase = 1;
        BattleService.itemIds[0] = 33;
        farmer.runStep();
        assertNull(body(0xF2));
    }

    @Test
    public void aStuckFarmerTakesTheLowestBadgeBeforeTheTopMost() throws Exception {
        Monster elite = monster(5, 170);
        elite.badge = 1;
        // The badge-1 monster sits higher up, at y 150, than the badge-0 ones at 200, yet 7 is
        // still expected.
        elite.homeY = 150;
        GameScreen.monsters.addElement(elite);
        BossFarmer farmer = new BossFarmer();
        farmer.initSession();
        farmer.stuck = true;
        farmer.runStep();
        assertArrayEquals(new byte[] {7}, body(0x3C));
    }

    @Test
    public void aSessionWithNoActiveModeStillFindsTheNearestMonster() throws Exception {
        Player.getInstance().activeMode = null;
        AttackAction farmer = new AttackAction();
        farmer.initSession();
        assertSame(GameScreen.monsters.elementAt(1), farmer.findBestMonster(100, 200, -1, 1, null));
    }

    @Test
    public void aRouteWithNoMonsterToFightGivesTheStepBack() throws Exception {
        // A waypoint far from every monster, so the route finds nothing to fight.
        BattleService.waypointXs.addElement(1000);
        BattleService.waypointYs.addElement(1000);
        AutoFarmer farmer = new DirectAttackAction();
        Thread route = new Thread(() -> {
            try {
                farmer.attackFromRoute(-1, false);
            } catch (InterruptedException e) {
            }
        });
        route.setDaemon(true);
        route.start();
        route.join(60000L);
        assertFalse(route.isAlive());
        BattleService.waypointXs.removeAllElements();
        BattleService.waypointYs.removeAllElements();
    }

    @Test
    public void phaseWaitsAreEndedByTheirOwnReleaseOnly() throws Exception {
        Field field = PhaseSignal.class.getDeclaredField("lock");
        field.setAccessible(true);
        // released after its flag is set but before it waits: the wait does not start
        Thread indefinite = new Thread(PhaseSignal::waitIndefinitely);
        indefinite.setDaemon(true);
        // Holding the lock keeps the thread from reaching its wait until after the release.
        synchronized (field.get(null)) {
            indefinite.start();
            while (!PhaseSignal.indefiniteWait) {
                Thread.sleep(10L);
            }
            PhaseSignal.releaseIndefinite();
        }
        indefinite.join(60000L);
        assertFalse(indefinite.isAlive());

        // an animation's release wakes the seven-second wait, which is not resolved by it
        boolean[] resolved = {true};
        Thread seven = new Thread(() -> resolved[0] = PhaseSignal.waitSevenSeconds());
        seven.start();
        // This waits until the thread is inside its timed wait before releasing.
        while (seven.getState() != Thread.State.TIMED_WAITING) {
            Thread.sleep(10L);
        }
        PhaseSignal.animationAPending = true;
        PhaseSignal.releaseAnimationA();
        seven.join(60000L);
        assertFalse(resolved[0]);
    }
}
