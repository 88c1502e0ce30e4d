package com.samsung.samm.effects;

import android.media.MediaPlayer;
import android.util.Log;

import com.samsung.samm.common.SOptionPlay;

/**
 * Plays the background audio file of an animation with a MediaPlayer.
 */
public class AudioPlayer {

    private MediaPlayer player = null;
    // MediaPlayer can restart only from a pause, not after stop, so resume needs to know which.
    private boolean paused = false;

    /**
     * Plays audio from its start, looping if the option repeats it, at the option's volume.
     * @return false when the file can't be played
     */
    public boolean play(String audio, SOptionPlay option) {
        // Drops any earlier player first, so this object never plays two files at once.
        release();
        player = new MediaPlayer();
        try {
            player.setDataSource(audio);
            // Looping and volume are set before start, so the first play already loops and has its
            // volume.
            player.setLooping(option.getRepeatBGAudio());
            player.setVolume(option.getBGAudioVolume(), option.getBGAudioVolume());
            player.prepare();
            player.start();
        } catch (Exception e) {
            Log.e("AudioPlayer", "Fail to play " + audio, e);
            // A failed setDataSource or prepare leaves no half-made player behind, and isPlaying
            // then reports false.
            release();
            return false;
        }
        return true;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void pause() {
        // Only a playing player is paused, so resume after a stop or a finished play does nothing.
        if (player != null && player.isPlaying()) {
            player.pause();
            paused = true;
        }
    }

    public void resume() {
        if (player != null && paused) {
            player.start();
            paused = false;
        }
    }

    public void stop() {
        if (player != null) {
            // A stopped MediaPlayer can't start again without prepare; clearing paused keeps
            // resume from trying until play runs again.
            player.stop();
            paused = false;
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
            paused = false;
        }
    }
}
