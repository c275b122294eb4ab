package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.media.MediaPlayer;

import com.team.njonline.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {

	/** The sound and music assets are not shipped, so each player stays unloaded. */
	@Test
	public void soundStartsPlaysPausesAndResumes() {
		// setup runs onCreate through onResume, and by then the music players must exist.
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
		assertNotNull(SoundManager.musicPlayers);
		SoundManager.playSound(1, 10.0F);
		SoundManager.playSound(19, 10.0F);
		// The full lifecycle runs with the players unloaded. The test passes as long as nothing
		// throws.
		game.pause().stop().restart().start().resume();
	}

	/** The music volume is a level of so many steps: the first is silent, the last full. */
	@Test
	public void musicVolumeFollowsTheLevel() {
		// There are 19 slots, and only slot 0 gets a player, the one the volume is read from.
		SoundManager.musicPlayers = new MediaPlayer[19];
		SoundManager.musicPlayers[0] = new MediaPlayer();
		// With 10 steps, level 0 gives a volume of 0.0 and level 9, the last, gives 1.0.
		SoundManager.setMusicVolume(0, 10);
		assertEquals(0.0F, Shadows.shadowOf(SoundManager.musicPlayers[0]).getLeftVolume(), 0.001F);
		SoundManager.setMusicVolume(9, 10);
		assertEquals(1.0F, Shadows.shadowOf(SoundManager.musicPlayers[0]).getRightVolume(), 0.001F);
	}
}
