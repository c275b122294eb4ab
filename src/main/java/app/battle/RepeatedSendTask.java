/*
 * Sends ability 33 to one target point count times on the thread that runs it, after selecting the
 * ability and sending its header once.
 */
package app.battle;

import game.ui.GameScreen;
import net.PacketSender;

class RepeatedSendTask implements Runnable {
    final BattleService owner;
    private final int count;
    private final int targetX;
    private final int targetY;

    RepeatedSendTask(BattleService service, int count, int targetX, int targetY) {
        this.owner = service;
        this.count = count;
        this.targetX = targetX;
        this.targetY = targetY;
    }

    @Override
    public void run() {
        GameScreen.selectAbility(33);
        PacketSender.getInstance().sendShortH(33);
        for (int i = 0; i < this.count; ++i) {
            PacketSender.getInstance().sendThreeBytes(33, this.targetX, this.targetY);
            try {
                // The 20 ms pause spaces the sends, so a count of 10 takes about 200 ms, and an
                // interrupt only skips that pause.
                Thread.sleep(20);
            } catch (InterruptedException e) {}
        }
    }
}
