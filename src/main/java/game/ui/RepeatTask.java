/*
 * Sends the use-item packet for command.level up to command.star times, 20 ms apart. It stops
 * early when the backpack has no empty slot or the screen is no longer a GameScreen.
 */
package game.ui;

import app.agent.GameCanvas;
import app.widget.Card;
import net.PacketSender;

class RepeatTask implements Runnable {
	private final Card command;

	RepeatTask(Card command) {
		this.command = command;
	}

	@Override
	public void run() {
		GameScreen.repeating = true;
		int count = 0;
		try {
			while (count < command.star && Player.countEmptyBackpack() > 0
					&& GameCanvas.softKeys instanceof GameScreen) {
				PacketSender.getInstance().sendUseItem(command.level);
				Thread.sleep(20L);
				count++;
			}
		} catch (InterruptedException e) {
		}

		// This is reached after an interrupt as well, since the catch swallows it.
		GameScreen.repeating = false;
	}

}
