package app.game;

import static org.junit.Assert.assertNotNull;

import com.team.njonline.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {

	/** The sound and music assets are not shipped, so each player stays unloaded. */
	@Test
	public void soundStartsPlaysPausesAndResumes() {
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
		assertNotNull(SoundManager.musicPlayers);
		SoundManager.playSound(1, 10.0F);
		SoundManager.playSound(19, 10.0F);
		game.pause().stop().restart().start().resume();
	}
}
