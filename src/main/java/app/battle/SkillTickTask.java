/*
 * Scans every backpack slot and sends one packet, carrying the card's level and 1, for each card
 * that BattleService.isUsable accepts.
 */
package app.battle;

import app.widget.Card;
import game.ui.Player;
import net.PacketSender;

class SkillTickTask implements Runnable {
    final BattleService owner;

    SkillTickTask(BattleService service) {
        owner = service;
    }

    @Override
    public void run() {
        // Any exception stops the scan at that slot and is only printed, so the task ends without
        // rethrowing.
        try {
            Player player = Player.getInstance();
            for (int i = 0; i < player.backpack.length; ++i) {
                Card card = player.backpack[i];
                if (BattleService.isUsable(card)) {
                    PacketSender.getInstance().sendIntH(card.level, 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
