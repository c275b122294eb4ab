/*
 * Body of the reader thread for ServerConnection. Each pass reads one framed packet (a type byte,
 * a length, then the body). Once encrypted is set, every byte is decoded through decodeIncoming,
 * and each pass updates the traffic counters and the last-activity time. A type -27 packet
 * installs the session key, and every other packet goes to the listener. Any exception while still
 * connected closes the connection and notifies the listener.
 */
package app.game;

import net.Packet;

import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

class MessageReader implements Runnable
{
    final ServerConnection owner;
    
    MessageReader(final ServerConnection owner) {
        this.owner = owner;
    }
    
    // reads the session key; each byte is chained with the previous one
    private void setupCipher(final Packet packet) throws IOException {
        final byte keyLength = packet.getInStream().readByte();
        this.owner.cipherKey = new byte[keyLength];
        for (int i = 0; i < keyLength; ++i) {
            this.owner.cipherKey[i] = packet.getInStream().readByte();
        }
        // The loop runs in place from the left, so each key byte becomes the XOR of every received
        // byte up to it: received 5, 3, 6 become 5, 6, 0.
        for (int j = 0; j < this.owner.cipherKey.length - 1; ++j) {
            this.owner.cipherKey[j + 1] ^= this.owner.cipherKey[j];
        }
        // encrypted is set last, so this key packet itself was read unencoded and decoding starts
        // with the next byte read.
        this.owner.encrypted = true;
    }
    
    @Override
    public final void run() {
        try {
            while (this.owner.connected) {
                byte type = this.owner.input.readByte();
                if (this.owner.encrypted) {
                    type = this.owner.decodeIncoming(type);
                }
                int length;
                // Type -32 marks the extended form: the real type byte follows, then a four-byte
                // big-endian length in place of two bytes.
                if (type == -32) {
                    type = this.owner.input.readByte();
                    if (this.owner.encrypted) {
                        type = this.owner.decodeIncoming(type);
                    }
                    length = (((this.owner.decodeIncoming(this.owner.input.readByte()) & 0xFF) << 24 | (this.owner.decodeIncoming(this.owner.input.readByte()) & 0xFF) << 16) | (this.owner.decodeIncoming(this.owner.input.readByte()) & 0xFF) << 8 | (this.owner.decodeIncoming(this.owner.input.readByte()) & 0xFF));
                }
                else if (this.owner.encrypted) {
                    final byte high = this.owner.input.readByte();
                    final byte low = this.owner.input.readByte();
                    length = ((this.owner.decodeIncoming(high) & 0xFF) << 8 | (this.owner.decodeIncoming(low) & 0xFF));
                }
                else {
                    // Unencrypted frames carry a plain big-endian unsigned 16-bit length.
                    length = this.owner.input.readUnsignedShort();
                }
                // The buffer starts at no more than 4096 bytes and doubles as data arrives, capped
                // at length, so a large declared length is not allocated up front; for example,
                // length 10000 grows 4096, then 8192, then 10000.
                byte[] array = new byte[Math.min(length, 4096)];
                int read = 0;
                int received = 0;
                // read returns -1 at end of stream, which ends the loop early and leads to the
                // EOFException below.
                while (read != -1 && received < length) {
                    if (received == array.length) {
                        array = Arrays.copyOf(array, (int)Math.min(length, array.length * 2L));
                    }
                    read = this.owner.input.read(array, received, array.length - received);
                    if (read > 0) {
                        received += read;
                        this.owner.bytesReceived += received + 5;
                        final int traffic = this.owner.bytesReceived + this.owner.bytesSent;
                        // Shows whole kilobytes plus one tenth digit: a traffic of 2150 bytes
                        // gives 2 and 102/102 = 1, so "2.1Kb".
                        this.owner.trafficText = traffic / 1024 + "." + (traffic % 1024 / 102) + "Kb";
                    }
                }
                if (received < length) {
                    throw new EOFException();
                }
                // Body bytes are decoded after the type and length bytes, so the receive key
                // position advances in stream order.
                if (this.owner.encrypted) {
                    for (int i = 0; i < array.length; ++i) {
                        array[i] = this.owner.decodeIncoming(array[i]);
                    }
                }
                this.owner.lastActivityTime = System.currentTimeMillis();
                final Packet packet = new Packet(type, array);
                if (packet.type == -27) {
                    this.setupCipher(packet);
                }
                else {
                    this.owner.listener.send(packet);
                }
            }
        }
        catch (Exception ex) {
            // When connected is already false, for example after closeConnection has closed the
            // streams, the failure is ignored.
            if (this.owner.connected) {
                if (this.owner.socket != null) {
                    this.owner.closeConnection();
                }
                if (this.owner.listener != null) {
                    // A failure within 500 ms of connectTime calls flush on the listener instead
                    // of close.
                    if (System.currentTimeMillis() - this.owner.connectTime > 500L) {
                        this.owner.listener.close();
                    }
                    else {
                        this.owner.listener.flush();
                    }
                }
            }
        }
    }
}
