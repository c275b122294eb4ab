package app.battle;

import game.ui.Player;

/**
 * Hunts bosses (badge 3) wherever the player is. Bosses are not treated as threats, the farmer
 * casts from where it stands, and with autoCook a zone without a boss is left for the next.
 */
public class BossFarmer extends AutoFarmer {

    @Override
    protected void runStep() throws InterruptedException {
        if (super.isDeadOrIdle()) {
            // When dead or idle, no step runs. With autoSkip, the combat state is reset first.
            if (Player.autoSkip) {
                resetCombat(true);
            }
            return;
        }
        // Only the fourth badge flag is set, so only bosses are targeted.
        runCombatStep(-1, buildBadgeMask(false, false, false, true));
        collectLoot(-1);
    }

    @Override
    public String toString() {
        return "Săn boss";
    }
}
