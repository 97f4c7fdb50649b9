/*
 * Stand-in for the Nokia UI API's Sound, the phone's sound device, which no registry serves; it
 * is not the phone's own code. It keeps the state that the calls give it and makes no noise.
 */
package com.nokia.mid.sound;

public class Sound {

    public static final int FORMAT_TONE = 1;
    public static final int FORMAT_WAV = 5;
    public static final int SOUND_PLAYING = 0;
    public static final int SOUND_STOPPED = 1;

    private int state = SOUND_STOPPED;
    private int gain = 255;

    /** A tone of freq Hz lasting duration ms. */
    public Sound(int freq, long duration) {
    }

    /** Sound data of the given format. */
    public Sound(byte[] data, int type) {
    }

    public void play(int loop) {
        state = SOUND_PLAYING;
    }

    public void stop() {
        if (state == SOUND_PLAYING) {
            state = SOUND_STOPPED;
        }
    }

    public void resume() {
        if (state == SOUND_STOPPED) {
            state = SOUND_PLAYING;
        }
    }

    public void release() {
        state = SOUND_STOPPED;
    }

    public int getState() {
        return state;
    }

    public void setGain(int gain) {
        this.gain = gain;
    }

    public int getGain() {
        return gain;
    }

}
