/*
 * Runs on the connect thread to open the session. It first arms a ConnectTimeout, then opens the
 * socket and its data streams. Next it starts the writer thread (outQueue) and the reader thread
 * (inReader), and sends a type -27 packet unencoded; the reader treats an incoming -27 as the
 * session key. Any exception tears everything down through disconnect and then flushes the
 * listener, if one is set.
 */
package app.game;

import net.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

class ConnectTask implements Runnable
{
    final ServerConnection owner;
    private final String host;
    private final int port;
    
    ConnectTask(final ServerConnection owner, final String host, final int port) {
        this.owner = owner;
        this.host = host;
        this.port = port;
    }
    
    @Override
    public final void run() {
        try {
            this.owner.timeoutThread = new Thread(new ConnectTimeout(this));
            this.owner.timeoutThread.start();
            this.owner.lastActivityTime = System.currentTimeMillis();
            // connecting stays true until the first packet has been written, and ConnectTimeout
            // interrupts the connect thread only while it is set.
            this.owner.connecting = true;
            this.owner.connected = true;
            this.owner.socket = new Socket(this.host, this.port);
            this.owner.output = new DataOutputStream(this.owner.socket.getOutputStream());
            this.owner.input = new DataInputStream(this.owner.socket.getInputStream());
            this.owner.writerThread = new Thread(this.owner.outQueue);
            this.owner.readerThread = new Thread(this.owner.inReader);
            this.owner.writerThread.start();
            this.owner.readerThread.start();
            this.owner.connectTime = System.currentTimeMillis();
            this.owner.sendNow(new Packet((byte)(-27)));
            this.owner.connecting = false;
            this.owner.listener.open();
        }
        catch (Exception ex) {
            this.owner.disconnect();
            if (this.owner.listener != null) {
                this.owner.listener.flush();
            }
        }
    }
}
