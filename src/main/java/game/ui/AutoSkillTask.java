package game.ui;

import app.widget.Mob;
import net.PacketSender;

/**
 * One auto-skill step for the given slot, throttled by a 100 ms sleep.
 */
class AutoSkillTask implements Runnable {
    final GameScreen world;
    private final int skillSlot;

    AutoSkillTask(GameScreen instance, int skillIdx) {
        world = instance;
        skillSlot = skillIdx;
    }

    @Override
    public void run() {
        Mob mob = GameScreen.findBestEntry(13);
        int skill = -1;
        // With no target, or a target in state 15, it acts only in the listed GameState states. It
        // tries skill 37, then 35, and gives up if neither is found.
        if (mob == null || mob.state == 15) {
            if (GameState.state != 99 && GameState.state != 103 && GameState.state != 134 && GameState.state != 135
                    && GameState.state != 136 && GameState.state != 137) {
                return;
            }

            skill = Player.indexOfSkill(37);
            if (skill < 0) {
                skill = Player.indexOfSkill(35);
                if (skill < 0) {
                    return;
                }
            }
        } else if (Math.abs(mob.posX - Player.getInstance().posX2) > 22 || Math.abs(mob.posY - Player.getInstance().posY2) > 22) {
            Player.moveView(mob.posX, mob.posY);
        }

        PacketSender.getInstance().sendTwoBytes(skillSlot, skill);
        GameState.nextState();

        try {
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
