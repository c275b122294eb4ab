package game.ui;

import app.widget.Mob;
import net.PacketSender;

/**
 * One change to the given zone of the zone list, throttled by a 100 ms sleep.
 */
class AutoSkillTask implements Runnable {
    final GameScreen world;
    private final int zone;

    AutoSkillTask(GameScreen screen, int zone) {
        world = screen;
        this.zone = zone;
    }

    @Override
    public void run() {
        Mob mob = GameScreen.findNearestNpc(13);
        int skill = -1;
        // With no target, or a target in state 15, it acts only in the listed maps. It
        // tries skill 37, then 35, and gives up if neither is found.
        if (mob == null || mob.state2 == 15) {
            if (GameConfig.currentMapId != 99 && GameConfig.currentMapId != 103 && GameConfig.currentMapId != 134 && GameConfig.currentMapId != 135
                    && GameConfig.currentMapId != 136 && GameConfig.currentMapId != 137) {
                return;
            }

            skill = Player.indexOfSkill(37);
            if (skill < 0) {
                skill = Player.indexOfSkill(35);
                if (skill < 0) {
                    return;
                }
            }
        } else if (Math.abs(mob.posX2 - Player.getInstance().posX2) > 22 || Math.abs(mob.posY2 - Player.getInstance().posY2) > 22) {
            Player.moveView(mob.posX2, mob.posY2);
        }

        PacketSender.getInstance().sendChangeZone(zone, skill);
        GameConfig.refreshZone();

        try {
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
