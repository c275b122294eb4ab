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
        final byte byte1 = packet.getInStream().readByte();
        this.owner.cipherKey = new byte[byte1];
        for (int i = 0; i < byte1; ++i) {
            this.owner.cipherKey[i] = packet.getInStream().readByte();
        }
        for (int j = 0; j < this.owner.cipherKey.length - 1; ++j) {
            final byte[] cipherKey = this.owner.cipherKey;
            final int n = j + 1;
            cipherKey[n] ^= this.owner.cipherKey[j];
        }
        this.owner.encrypted = true;
    }
    
    @Override
    public final void run() {
        try {
            while (this.owner.connected) {
                byte a = this.owner.input.readByte();
                if (this.owner.encrypted) {
                    a = this.owner.decodeIncoming(a);
                }
                int n;
                if (a == -32) {
                    a = this.owner.input.readByte();
                    if (this.owner.encrypted) {
                        a = this.owner.decodeIncoming(a);
                    }
                    n = (((this.owner.decodeIncoming(this.owner.input.readByte()) & 0xFF) << 24 | (this.owner.decodeIncoming(this.owner.input.readByte()) & 0xFF) << 16) | (this.owner.decodeIncoming(this.owner.input.readByte()) & 0xFF) << 8 | (this.owner.decodeIncoming(this.owner.input.readByte()) & 0xFF));
                }
                else if (this.owner.encrypted) {
                    final byte byte1 = this.owner.input.readByte();
                    final byte byte2 = this.owner.input.readByte();
                    n = ((this.owner.decodeIncoming(byte1) & 0xFF) << 8 | (this.owner.decodeIncoming(byte2) & 0xFF));
                }
                else {
                    n = this.owner.input.readUnsignedShort();
                }
                byte[] array = new byte[Math.min(n, 4096)];
                int read = 0;
                int n2 = 0;
                while (read != -1 && n2 < n) {
                    if (n2 == array.length) {
                        array = Arrays.copyOf(array, (int)Math.min((long)n, array.length * 2L));
                    }
                    read = this.owner.input.read(array, n2, array.length - n2);
                    if (read > 0) {
                        n2 += read;
                        final ServerConnection owner = this.owner;
                        owner.bytesReceived += n2 + 5;
                        final int n3 = this.owner.bytesReceived + this.owner.bytesSent;
                        this.owner.trafficText = String.valueOf(String.valueOf(String.valueOf(String.valueOf(n3 / 1024)) + ".")) + (n3 % 1024 / 102) + "Kb";
                    }
                }
                if (n2 < n) {
                    throw new EOFException();
                }
                if (this.owner.encrypted) {
                    for (int i = 0; i < array.length; ++i) {
                        array[i] = this.owner.decodeIncoming(array[i]);
                    }
                }
                this.owner.lastActivityTime = System.currentTimeMillis();
                final Packet packet = new Packet(a, array);
                if (packet.type == -27) {
                    this.setupCipher(packet);
                }
                else {
                    this.owner.listener.send(packet);
                }
            }
        }
        catch (Exception ex) {
            if (this.owner.connected) {
                if (this.owner.socket != null) {
                    this.owner.closeConnection();
                }
                if (this.owner.listener != null) {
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
