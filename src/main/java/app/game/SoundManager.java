package app.game;

import android.annotation.SuppressLint;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.team.njonline.GameActivity;

import java.io.IOException;

public final class SoundManager {
    public static boolean enabled = true;
    public static MediaPlayer[] musicPlayers;
    private static SoundPool[] soundPools;
    private static int[] soundIds;
    
    private static int loadSound(final int n, final String s) {
        try {
            final AssetFileDescriptor openFd = GameActivity.assets.openFd("sound/" + s);
            final int id = SoundManager.soundPools[n].load(openFd.getFileDescriptor(), openFd.getStartOffset(), openFd.getLength(), 0);
            openFd.close();
            return id;
        }
        catch (IOException ex) {
            System.out.println("tieng dong loi: " + s);
            return -1;
        }
    }
    
    private static MediaPlayer createPlayer(final String s) {
        final MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            final AssetFileDescriptor openFd = GameActivity.assets.openFd("music/" + s);
            mediaPlayer.setDataSource(openFd.getFileDescriptor(), openFd.getStartOffset(), openFd.getLength());
            openFd.close();
            mediaPlayer.prepare();
        }
        catch (IOException ex) {
            System.out.println("am thanh loi: " + s);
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
            SoundManager.soundPools[j].release();
        }
        SoundManager.soundPools = null;
    }
    
    public static void playSound(final int n, final float n2) {
        if (SoundManager.enabled && n != -1) {
            // ids below 19 are music players, ids from 19 up are effects held in sound pools
            if (SoundManager.musicPlayers != null && n < 19 && SoundManager.musicPlayers[n] != null) {
                SoundManager.musicPlayers[n].setVolume(n2, n2);
                SoundManager.musicPlayers[n].seekTo(0);
                SoundManager.musicPlayers[n].start();
            }
            else if (SoundManager.soundPools != null && n >= 19) {
                final int n3 = n - 19;
                SoundManager.soundPools[n3].play(SoundManager.soundIds[n3], n2, n2, 0, 0, 1.0f);
            }
        }
    }
    
    public static void setMusicVolume(final int n, final int n2) {
        final float n3 = (float)(1.0 - Math.log(n2 - n) / Math.log(n2));
        if (SoundManager.musicPlayers[0] != null) {
            SoundManager.musicPlayers[0].setVolume(n3, n3);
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
            SoundManager.soundPools[j] = new SoundPool(1, 3, 0);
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
