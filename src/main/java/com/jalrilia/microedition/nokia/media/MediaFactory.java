package com.jalrilia.microedition.nokia.media;

import com.jalrilia.microedition.media.MediaException;
import com.jalrilia.microedition.media.MediaManager;
import com.jalrilia.microedition.media.MediaPlayer;
import com.jalrilia.microedition.nokia.media.player.SoundPlayer;
import com.nokia.mid.sound.Sound;

import java.io.IOException;
import java.io.InputStream;

public class MediaFactory extends MediaManager {

    /**
     * Creates a new instance of MediaFactory
     */
    public MediaFactory() {
        super();
    }

    public static MediaPlayer createPlayer(InputStream stream, String contentType) throws IOException, MediaException {
        // Only tone sequences and WAV are accepted. Any other type, including null, throws
        // MediaException.
        if ("audio/x-tone-seq".equals(contentType) || "audio/x-wav".equals(contentType)) {
            return new SoundPlayer(stream, contentType);
        }
        throw new MediaException("Unsupported content type " + contentType);
    }

    public static void playTone(int pitch, final int duration, int volume) throws MediaException {
        // Arguments are checked before any Sound is created.
        if (pitch < 0) {
            throw new IllegalArgumentException("Invalid frequency");
        }
        if (duration < 0) {
            throw new IllegalArgumentException("Invalid duration");
        }
        if (volume < 0 || volume > 100) {
            throw new IllegalArgumentException("Invalid volume");
        }

        final Sound sound = new Sound(pitch,duration);
        if (sound != null) {
            // The tone is played once (loop count 1) at the volume as a gain of 0 to 255. Play
            // returns at once, so the Sound is released once the tone's duration is over.
            sound.setGain(volume * 255 / 100);
            sound.play(1);
            new Thread() {
                public void run() {
                    try {
                        Thread.sleep(duration);
                    } catch (InterruptedException e) {
                    }
                    sound.release();
                }
            }.start();
        }

    }

}
