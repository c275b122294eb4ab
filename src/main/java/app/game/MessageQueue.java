/*
 * Body of the writer thread for ServerConnection. sendPacket only enqueues, and this loop drains
 * the queue in FIFO order through sendNow every 10 ms. It does so only once encrypted is set, so
 * packets queued before the key arrives wait. The loop ends when connected turns false or the
 * thread is interrupted.
 */
package app.game;

import net.Packet;

class MessageQueue implements Runnable
{
    final ServerConnection owner;
    private SyncVector queue;
    
    public MessageQueue(final ServerConnection owner) {
        this.owner = owner;
        this.queue = new SyncVector();
    }
    
    public final void clearQueue() {
        this.queue.removeAllElements();
    }
    
    public final void enqueue(final Packet packet) {
        this.queue.addElement(packet);
    }
    
    @Override
    public final void run() {
        try {
            while (this.owner.connected) {
                if (this.owner.encrypted) {
                    while (this.queue.size() > 0) {
                        final Packet packet = (Packet)this.queue.elementAt(0);
                        this.queue.removeElementAt(0);
                        this.owner.sendNow(packet);
                    }
                }
                Thread.sleep(10L);
            }
        }
        catch (InterruptedException ex) {}
    }
}
