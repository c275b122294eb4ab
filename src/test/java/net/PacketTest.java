/*
 * Writes a UTF string and a byte into a Packet, rebuilds a packet from its type and bytes, and
 * reads both back in order. It then reads the packaged asset provider.txt and expects its text to
 * parse as the byte 0.
 */
package net;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import android.content.Context;
import java.io.InputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PacketTest {

	@Test
	public void writtenPacketReadsBackAndAssetsArePackaged() throws Exception {
		Packet out = new Packet((byte) 0xE3);
		out.getOutStream().writeUTF("acc");
		out.getOutStream().writeByte(7);
		Packet in = new Packet(out.type, out.getBytes());
		assertEquals("acc", in.getInStream().readUTF());
		assertEquals(7, in.getInStream().readByte());

		Context context = RuntimeEnvironment.getApplication();
		InputStream provider = context.getAssets().open("provider.txt");
		// available() sizes the buffer, taken here as the whole length of this small asset.
		byte[] data = new byte[provider.available()];
		provider.read(data);
		assertEquals(0, Byte.parseByte(new String(data, "UTF-8")));
	}
}
