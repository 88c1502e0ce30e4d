/*
 * Plain holder of animation play settings: each setter stores its value as given, with no range
 * check, and each getter returns it. The defaults are transparentBGImageAnimation off, speed 2,
 * background audio played, not repeated, stopBGAudio on and volume 1.0.
 */
package com.samsung.samm.common;

/**
 * Options for playing an animation, copied by AnimationPlayer.setPlayOption.
 */
public class SOptionPlay {
    private boolean transparentBGImageAnimation = false;
    /**
     * 2 is the middle of the 0 to 4 speed range.
     */
    private int animationSpeed = 2;
    private boolean playBGAudio = true;
    private boolean repeatBGAudio = false;
    private boolean stopBGAudio = true;
    private float bgAudioVolume = 1.0f;

    public boolean getTransparentBGImageAnimation() {
        return transparentBGImageAnimation;
    }

    public void setTransparentBGImageAnimation(boolean transparentBGImageAnimation) {
        this.transparentBGImageAnimation = transparentBGImageAnimation;
    }

    /**
     * @return animation speed from 0 (slowest) to 4 (fastest)
     */
    public int getAnimationSpeed() {
        return animationSpeed;
    }

    public void setAnimationSpeed(int animationSpeed) {
        this.animationSpeed = animationSpeed;
    }

    public boolean getPlayBGAudio() {
        return playBGAudio;
    }

    public void setPlayBGAudio(boolean playBGAudio) {
        this.playBGAudio = playBGAudio;
    }

    public boolean getRepeatBGAudio() {
        return repeatBGAudio;
    }

    public void setRepeatBGAudio(boolean repeatBGAudio) {
        this.repeatBGAudio = repeatBGAudio;
    }

    public boolean getStopBGAudio() {
        return stopBGAudio;
    }

    public void setStopBGAudio(boolean stopBGAudio) {
        this.stopBGAudio = stopBGAudio;
    }

    /**
     * @return background audio volume from 0.0 (silent) to 1.0 (full)
     */
    public float getBGAudioVolume() {
        return bgAudioVolume;
    }

    public void setBGAudioVolume(float bgAudioVolume) {
        // AudioPlayer.play passes this one value as both the left and the right volume of its
        // MediaPlayer.
        this.bgAudioVolume = bgAudioVolume;
    }
}
