/*
 * Loads and plays game audio from the app's assets. init creates 19 MediaPlayers from music/0.mp3
 * through music/18.mp3, and 15 SoundPools that each load one effect from sound/19.wav through
 * sound/33.wav. This gives one id space where 0 to 18 are players and 19 to 33 are pools. init
 * must run before pauseAllMusic or releaseAll. A failed load leaves a null player or a sample id
 * of -1.
 */
package app.game;

import android.annotation.SuppressLint;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.team.njonline.GameActivity;

import java.io.IOException;

public final class SoundManager {
    public static boolean enabled = true;
    public static MediaPlayer[] musicPlayers;
    /**
     * soundIds[k] holds the sample id that pool k returned when it loaded its file.
     */
    private static SoundPool[] soundPools;
    private static int[] soundIds;
    
    /**
     * Returns the SoundPool sample id, or -1 when the asset cannot be opened.
     */
    private static int loadSound(final int pool, final String fileName) {
        try {
            final AssetFileDescriptor descriptor = GameActivity.assets.openFd("sound/" + fileName);
            final int id = SoundManager.soundPools[pool].load(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength(), 0);
            descriptor.close();
            return id;
        }
        catch (IOException ex) {
            System.out.println("tieng dong loi: " + fileName);
            return -1;
        }
    }
    
    /**
     * Returns a prepared player, or null on any I/O failure, so each slot has to be null-checked
     * before use.
     */
    private static MediaPlayer createPlayer(final String fileName) {
        final MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            final AssetFileDescriptor descriptor = GameActivity.assets.openFd("music/" + fileName);
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            mediaPlayer.prepare();
        }
        catch (IOException ex) {
            System.out.println("am thanh loi: " + fileName);
            ex.printStackTrace();
            return null;
        }
        return mediaPlayer;
    }
    
    public static void releaseAll() {
        for (int i = 0; i < SoundManager.musicPlayers.length; ++i) {
            if (SoundManager.musicPlayers[i] != null) {
                SoundManager.musicPlayers[i].release();
                SoundManager.musicPlayers[i] = null;
            }
        }
        for (int j = 0; j < SoundManager.soundPools.length; ++j) {
            // musicPlayers stays allocated with null slots, while soundPools becomes null, after
            // which playSound skips every effect.
            SoundManager.soundPools[j].release();
        }
        SoundManager.soundPools = null;
    }
    
    public static void playSound(final int id, final float volume) {
        if (SoundManager.enabled && id != -1) {
            // ids below 19 are music players, ids from 19 up are effects held in sound pools
            if (SoundManager.musicPlayers != null && id < 19 && SoundManager.musicPlayers[id] != null) {
                SoundManager.musicPlayers[id].setVolume(volume, volume);
                // Rewinds first, so each call restarts the track from the beginning.
                SoundManager.musicPlayers[id].seekTo(0);
                SoundManager.musicPlayers[id].start();
            }
            else if (SoundManager.soundPools != null && id >= 19) {
                // Effect ids map to pools by subtracting 19: id 25 plays pool 6.
                final int pool = id - 19;
                SoundManager.soundPools[pool].play(SoundManager.soundIds[pool], volume, volume, 0, 0, 1.0f);
            }
        }
    }
    
    public static void setMusicVolume(final int n, final int n2) {
        // The volume is 1 - ln(n2 - n) / ln(n2): with n2 = 100, n = 0 gives 0 and n = 90 gives 1 -
        // ln10/ln100 = 0.5, so the volume rises as n approaches n2. Only player 0 is affected.
        final float volume = (float)(1.0 - Math.log(n2 - n) / Math.log(n2));
        if (SoundManager.musicPlayers[0] != null) {
            SoundManager.musicPlayers[0].setVolume(volume, volume);
        }
    }
    
    @SuppressLint({ "NewApi" })
    public static void init() {
        SoundManager.musicPlayers = new MediaPlayer[19];
        SoundManager.soundPools = new SoundPool[15];
        SoundManager.soundIds = new int[15];
        for (int i = 0; i < SoundManager.musicPlayers.length; ++i) {
            SoundManager.musicPlayers[i] = createPlayer(String.valueOf(i) + ".mp3");
        }
        for (int j = 0; j < SoundManager.soundPools.length; ++j) {
            // Each pool allows a single simultaneous stream on the music stream type and holds
            // exactly one effect.
            SoundManager.soundPools[j] = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            SoundManager.soundPools[j].setOnLoadCompleteListener(new SoundLoadListener());
            SoundManager.soundIds[j] = loadSound(j, String.valueOf(j + 19) + ".wav");
        }
    }
    
    public static void pauseAllMusic() {
        for (int i = 0; i < SoundManager.musicPlayers.length; ++i) {
            if (SoundManager.musicPlayers[i] != null && SoundManager.musicPlayers[i].isPlaying()) {
                SoundManager.musicPlayers[i].pause();
            }
        }
    }
}
