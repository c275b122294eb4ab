/*
 * Checks how effect data is fetched from the server. PacketSender's private connection is swapped
 * by reflection for a writer that keeps each packet body and fails the test on any type but 0xE4.
 * A layout or image missing from EffectManager triggers one request, and the reply, handed to
 * AutoEffect's store methods, fills the cache so later lookups send nothing more. Two further
 * tests run a WeatherEffect update and a LightningBolt spawn on small inputs.
 */
package effects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import app.agent.GameCanvas;
import app.game.Font;
import app.game.SyncVector;
import com.team.njonline.GameActivity;
import game.ui.MathUtil;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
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

@RunWith(RobolectricTestRunner.class)
public class EffectManagerTest {
    /**
     * Bodies of the packets the game sends, in order; JUnit makes a new instance, and so a new
     * list, for each test.
     */
    private final List<byte[]> sent = new ArrayList<byte[]>();

    @Before
    public void captureRequests() throws Exception {
        Field connection = PacketSender.class.getDeclaredField("connection");
        connection.setAccessible(true);
        // The connection is replaced, not wrapped, so no packet leaves the test.
        connection.set(PacketSender.getInstance(), new PacketWriter() {
            public void sendPacket(Packet packet) {
                assertEquals((byte) 0xE4, packet.type);
                sent.add(packet.getBytes());
            }
        });
    }

    @Test
    public void missingLayoutIsRequestedOnceAndTheReplyReachesSkillEffect() throws Exception {
        short id = 41;
        SkillEffect effect = new SkillEffect(id, 0L, 0);
        EffectManager.requestData(id);
        assertEquals(1, sent.size());
        // The request body: 0x7A, then 1 for the layout (the image test sends 0), then the id 41.
        assertArrayEquals(new byte[] {0x7A, 1, 41}, sent.get(0));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(1);                 // one part: x, y, w, h and one more byte
        out.write(new byte[] {0, 0, 16, 8, 0});
        out.writeShort(2);                // two frames of one part each
        for (int i = 0; i < 2; i++) {
            out.writeByte(1);
            out.writeShort(-3);
            out.writeShort(5);
            out.writeByte(0);
            out.writeByte(0);
            out.writeByte(i);
        }
        out.writeByte(2);                 // sequence 0, 1
        out.writeShort(0);
        out.writeShort(1);
        out.writeByte(0);
        for (int i = 0; i < 3; i++) {
            out.writeByte(0);
        }
        out.write(new byte[] {1, 2, 3});
        // Storing the reply leaves the cache entry under key "41" loaded with two frames; a
        // SkillEffect made afterwards shares that same frame list, and no second request is sent.
        AutoEffect.storeData(id, bytes.toByteArray());

        AnimationData cached = (AnimationData) EffectManager.cache.get("41");
        assertTrue(cached.loaded);
        assertEquals(2, cached.frames.size());
        SkillEffect loaded = new SkillEffect(id, 0L, 0);
        assertSame(cached.frames, loaded.frames);
        assertEquals(1, sent.size());
    }

    @Test
    public void missingImageIsRequestedOnceAndReturnedWhenStored() throws Exception {
        short id = 42;
        // Two lookups before the image arrives: both return null, yet only one request goes out.
        assertNull(EffectManager.getImage(id));
        assertNull(EffectManager.getImage(id));
        assertEquals(1, sent.size());
        assertArrayEquals(new byte[] {0x7A, 0, 42}, sent.get(0));

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 4x4 PNG is enough, since the test checks only that a decoded image comes back.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        AutoEffect.storeImage((byte) id, png.toByteArray());
        TimedImage image = EffectManager.getImage(id);
        assertNotNull(image.image);
        assertEquals(1, sent.size());
    }

    @Test
    public void leavesMadeWithMoreThanTenFlakesUpdateTheTenTheyHave() {
        // The font and screen height are set first; the test passes if updating an effect of type
        // 1 made with 40 flakes throws nothing.
        GameActivity.assets = RuntimeEnvironment.getApplication().getAssets();
        Font.init();
        GameCanvas.screenHeight = 470;
        new WeatherEffect((byte) 1, 40).update();
    }

    @Test
    public void aBoltThatDoesNotChaseLaysItsPointsOutFromLeftToRight() {
        // Points are given right to left (x 40, then 20); with the chase flag false, the spawn is
        // expected to leave the point with x 20 first.
        MathUtil.initTables();
        SyncVector points = new SyncVector();
        points.addElement(new PathNode(40, 0));
        points.addElement(new PathNode(20, 0));
        LightningBolt.spawn(points, new PathNode(0, 0), false, 0);
        assertEquals(20, ((PathNode) points.elementAt(0)).posX);
    }
}
