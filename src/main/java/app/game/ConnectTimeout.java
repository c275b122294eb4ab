/*
 * Watchdog started by ConnectTask. After 20 seconds, or sooner if it is interrupted, it interrupts
 * the connect thread if the connection is still marked as connecting.
 */
package app.game;

class ConnectTimeout implements Runnable
{
    final ConnectTask task;
    
    ConnectTimeout(final ConnectTask task) {
        this.task = task;
    }
    
    @Override
    public final void run() {
        try {
            Thread.sleep(20000L);
        }
        catch (InterruptedException ex) {}
        try {
            if (this.task.owner.connecting) {
                this.task.owner.connectThread.interrupt();
            }
        }
        catch (Exception ex2) {}
    }
}
