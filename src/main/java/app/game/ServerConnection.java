/*
 * Connection to the game server, with a shared instance created statically; it implements
 * PacketWriter. It owns the socket, its streams and four threads (connect, timeout, writer and
 * reader), and these threads read and write its fields directly. Outgoing packets pass through
 * sendPacket into the queue and reach the wire through the synchronized sendNow, while incoming
 * ones reach the listener through MessageReader. After the key exchange, each byte in both
 * directions is XORed with the session key. waitFor and notifyWaiters pace the reconnect loop.
 */
package app.game;

import app.agent.GameCanvas;
import app.agent.MainAgent;
import app.battle.BattleService;
import game.ui.Banner;
import net.Connection;
import net.Packet;
import net.PacketWriter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

public final class ServerConnection implements PacketWriter {
    /**
     * These hold the last address given to connect, which SessionStarter reuses on every reconnect
     * round.
     */
    public static String serverHost;
    public static int serverPort;
    /**
     * Set by reconnect when it starts a SessionStarter loop; while it is set, later reconnect
     * calls only wake that loop.
     */
    public static boolean reconnecting;
    
    public static ServerConnection instance;
    /**
     * Monitor shared by waitFor and notifyWaiters, so the reconnect loop can be woken before its
     * timeout.
     */
    public static Object lock;
    MessageQueue outQueue;
    /**
     * Each direction keeps its own key position, so sending and receiving don't shift each other's
     * place in the key; closeConnection resets both to 0.
     */
    private byte recvKeyPos;
    private byte sendKeyPos;
    public DataOutputStream output;
    public DataInputStream input;
    MessageReader inReader;
    public Socket socket;
    public boolean connecting;
    public boolean connected;
    Thread connectThread;
    Thread timeoutThread;
    Thread writerThread;
    Thread readerThread;
    public long lastActivityTime;
    public Connection listener;
    public byte[] cipherKey;
    public int bytesSent;
    public int bytesReceived;
    public String trafficText;
    /**
     * Set by MessageReader when the key arrives; until then the writer thread holds queued packets
     * back.
     */
    public boolean encrypted;
    /**
     * The time the streams became ready; MessageReader uses it to tell failures in the first 500
     * ms from later ones.
     */
    long connectTime;
    
    static {
        ServerConnection.instance = new ServerConnection();
        ServerConnection.reconnecting = false;
        ServerConnection.lock = new Object();
    }
    
    public ServerConnection() {
        this.outQueue = new MessageQueue(this);
        this.inReader = new MessageReader(this);
        this.cipherKey = null;
        this.trafficText = "";
    }
    
    // XORs an outgoing byte with the rolling session key
    private byte encodeOutgoing(final byte b) {
        final byte b2 = (byte)((this.cipherKey[this.sendKeyPos++] & 0xFF) ^ (b & 0xFF));
        // Wraps the position back to the start after the last key byte: with a 3-byte key the
        // positions run 0, 1, 2, 0, 1, and so on.
        if (this.sendKeyPos >= this.cipherKey.length) {
            this.sendKeyPos %= this.cipherKey.length;
        }
        return b2;
    }
    
    public static ServerConnection getInstance() {
        return ServerConnection.instance;
    }
    
    // XORs an incoming byte with the rolling session key
    byte decodeIncoming(final byte b) {
        final byte b2 = (byte)((this.cipherKey[this.recvKeyPos++] & 0xFF) ^ (b & 0xFF));
        // MessageReader calls this once per received byte in stream order, so a missed or extra
        // call would shift the key for every later byte.
        if (this.recvKeyPos >= this.cipherKey.length) {
            this.recvKeyPos %= this.cipherKey.length;
        }
        return b2;
    }
    
    /**
     * Blocks the caller for up to timeout ms or until notifyWaiters runs; an interruption or any
     * other exception just ends the wait early.
     */
    static void waitFor(final long timeout) {
        synchronized (ServerConnection.lock) {
            try {
                ServerConnection.lock.wait(timeout);
            }
            catch (Exception ex) {}
        }
    }
    
    /**
     * Synchronized so the writer thread and ConnectTask cannot interleave frames or advance the
     * send key position concurrently. A frame is a type byte, a two-byte length and the body, and
     * a missing body is sent as length 0. Write errors are printed and swallowed.
     */
    synchronized void sendNow(final Packet packet) {
        final byte[] bytes = packet.getBytes();
        try {
            if (this.encrypted) {
                this.output.writeByte(this.encodeOutgoing(packet.type));
            }
            else {
                this.output.writeByte(packet.type);
            }
            if (bytes != null) {
                final int length = bytes.length;
                // Type -31 keeps its two length bytes unencoded even when encrypted, though its
                // type byte and body are still encoded.
                if (packet.type != -31 && this.encrypted) {
                    this.output.writeByte(this.encodeOutgoing((byte)(length >> 8)));
                    this.output.writeByte(this.encodeOutgoing((byte)length));
                }
                else {
                    this.output.writeShort(length);
                }
                if (this.encrypted) {
                    // Encodes the array returned by getBytes in place before writing it.
                    for (int i = 0; i < bytes.length; ++i) {
                        bytes[i] = this.encodeOutgoing(bytes[i]);
                    }
                }
                this.output.write(bytes);
                this.bytesSent += bytes.length + 5;
            }
            else {
                this.output.writeShort(0);
                this.bytesSent += 5;
            }
            this.output.flush();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public static void notifyWaiters() {
        synchronized (ServerConnection.lock) {
            ServerConnection.lock.notifyAll();
        }
    }
    
    /**
     * Resets the cipher state so the next connection starts unencrypted with both key positions at
     * 0, and empties the queue so old packets are not sent on it. The writer and reader loops stop
     * once connected is false, and the interrupts cut short any sleep or wait those threads are
     * in.
     */
    final void closeConnection() {
        this.encrypted = false;
        this.connected = false;
        this.connecting = false;
        this.cipherKey = null;
        this.recvKeyPos = 0;
        this.sendKeyPos = 0;
        this.outQueue.clearQueue();
        try {
            if (this.socket != null) {
                this.socket.close();
                this.socket = null;
            }
            if (this.output != null) {
                this.output.close();
                this.output = null;
            }
            if (this.input != null) {
                this.input.close();
                this.input = null;
            }
            if (this.timeoutThread != null) {
                if (this.timeoutThread.isAlive()) {
                    this.timeoutThread.interrupt();
                }
                this.timeoutThread = null;
            }
            if (this.connectThread != null) {
                if (this.connectThread.isAlive()) {
                    this.connectThread.interrupt();
                }
                this.connectThread = null;
            }
            if (this.writerThread != null) {
                if (this.writerThread.isAlive()) {
                    this.writerThread.interrupt();
                }
                this.writerThread = null;
            }
            if (this.readerThread != null) {
                if (this.readerThread.isAlive()) {
                    this.readerThread.interrupt();
                }
                this.readerThread = null;
            }
            System.gc();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public final void disconnect() {
        BattleService.instance.stop();
        this.closeConnection();
    }
    
    public final void setListener(final Connection listener) {
        this.listener = listener;
    }
    
    @Override
    public final void sendPacket(final Packet packet) {
        this.outQueue.enqueue(packet);
    }
    
    // The settings server.host and server.port, when given, replace the chosen server.
    public final void connect(final String host, final int port) {
        ServerConnection.serverHost = System.getProperty("server.host", host);
        ServerConnection.serverPort = Integer.getInteger("server.port", port);
        System.out.println("connect to " + serverHost + ":" + serverPort + " : " + MainAgent.retryCount);
        // A call while a connection is up or being made is ignored, though the host and port are
        // still recorded.
        if (!this.connected && !this.connecting) {
            this.encrypted = false;
            this.socket = null;
            (this.connectThread = new Thread(new ConnectTask(this, serverHost, serverPort))).start();
        }
    }
    
    public final boolean isConnected() {
        return this.connected;
    }
    
    public void reconnect() {
        // A second call while a reconnect loop is running only wakes that loop from its current
        // wait.
        if (GameCanvas.softKeys != GameCanvas.loginScreen) {
            Banner.hide();
        }
        if (ServerConnection.reconnecting) {
            notifyWaiters();
        }
        else {
            ServerConnection.reconnecting = true;
            new Thread(new SessionStarter(this)).start();
        }
    }
}
