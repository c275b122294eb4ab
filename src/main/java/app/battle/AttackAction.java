/*
 * Fights one monster type chosen by index. configure must run first: it starts a session and
 * records the map id, the zone number and the blocked flag. Each runStep then resets or waits
 * while the player is dead or idle, walks back if the player has left the recorded map or zone, or
 * else fights and loots.
 */
package app.battle;

import game.ui.GameConfig;
import game.ui.Monster;
import game.ui.Player;

/**
 * Attack action that runs combat steps for a chosen monster type index.
 */
public class AttackAction extends AutoFarmer {
    public int typeId;

    public void configure(int typeId, int retryZone, int currentZone) {
        super.initSession();
        this.retryZone = retryZone;
        this.currentZone = currentZone;
        this.stuck = GameConfig.isZoneBlocked(retryZone);
        this.typeId = typeId;
    }

    @Override
    public void runStep() throws InterruptedException {
        if (super.isDeadOrIdle()) {
            if (Player.autoSkip) {
                resetCombat(true);
                return;
            }
            return;
        }
        // With stuck set, only a map change sends the player back, and a different zone number is
        // ignored.
        if (retryZone != GameConfig.currentMapId || !stuck && currentZone != GameConfig.zoneNumber) {
            handleZoneAction(retryZone, currentZone, lastX, lastY);
            return;
        }
        runCombatStep(typeId, buildBadgeMask(true, Player.autoWear, Player.autoShop, false));
        collectLoot(-1);
    }

    @Override
    public String toString() {
        // Indexes outside mobTypes, such as -1, get the bare label.
        if (typeId >= 0 && typeId < Monster.mobTypes.length) {
            return "Tàn sát " + Monster.mobTypes[typeId].name;
        }
        return "Tàn sát";
    }
}
