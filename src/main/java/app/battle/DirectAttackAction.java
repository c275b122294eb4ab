/*
 * Fights whichever monster is nearest the player, anchored to the map, zone and position captured
 * when the session starts. runStep resets or waits while the player is dead or idle. It walks back
 * only with autoSkip on when the player has left that map or zone, and otherwise collects loot
 * before one combat step with no type filter.
 */
package app.battle;

import game.ui.GameConfig;
import game.ui.Monster;
import game.ui.Player;

/**
 * Attack action that targets the monster nearest to the player's position.
 */
public class DirectAttackAction extends AutoFarmer {

    @Override
    protected Monster pickTarget(Player me, int typeId, int badgeMask, Player leader, boolean canSwitch) throws InterruptedException {
        // With waypoint mode on and at least one waypoint, the route attack runs first, yet the
        // nearest monster is still returned.
        if (BattleService.waypointMode && BattleService.waypointXs.size() > 0) {
            attackFromRoute(badgeMask, canSwitch);
        }
        return findNearestMonster(me.posX2, me.posY2);
    }

    @Override
    public void initSession() {
        super.initSession();
        retryZone = GameConfig.currentMapId;
        currentZone = GameConfig.zoneNumber;
        lastX = Player.getInstance().posX2;
        lastY = Player.getInstance().posY2;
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
        if (retryZone != GameConfig.currentMapId || !stuck && currentZone != GameConfig.zoneNumber) {
            if (Player.autoSkip) {
                handleZoneAction(retryZone, currentZone, lastX, lastY);
            }
            return;
        }
        collectLoot(-1);
        runCombatStep(-1, -1);
    }

    @Override
    public String toString() {
        return "Tự đánh";
    }
}
