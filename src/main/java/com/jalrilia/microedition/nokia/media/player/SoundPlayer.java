/*
 * Wraps a Nokia Sound as a MediaPlayer, built from a tone sequence or WAV stream that is read
 * fully into memory first. start plays the sound and starts one helper thread. Under the object's
 * lock, that thread keeps resuming the sound, or plays it again when the loop count is zero and
 * the sound has stopped. stop and close end the thread by clearing playThread. The state is 300
 * once built and 0 after close, and both start and setLoopCount reject state 0.
 */
package com.jalrilia.microedition.nokia.media.player;

import com.jalrilia.microedition.media.MediaControl;
import com.jalrilia.microedition.media.MediaException;
import com.jalrilia.microedition.media.MediaPlayer;
import com.nokia.mid.sound.Sound;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SoundPlayer implements MediaPlayer, Runnable {

    protected String contentType;

    private Sound sound = null;
    protected int state;
    protected int loopCount;
    private volatile Thread playThread;

    public SoundPlayer(InputStream stream, String contentType) throws IOException, MediaException {
        int format;
        if ("audio/x-tone-seq".equals(contentType)) {
            format = Sound.FORMAT_TONE;
        } else if ("audio/x-wav".equals(contentType)) {
            format = Sound.FORMAT_WAV;
        } else {
            throw new MediaException("Unsupported content type " + contentType);
        }

        // The stream is read one byte at a time until it returns -1, so the whole clip is buffered
        // before the Sound is built.
        int read = 0;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        while (read != -1) {
            read = stream.read();
            if (read != -1) {
                buffer.write(read);
            }
        }

        sound = new Sound(buffer.toByteArray(), format);

        // A freshly built Sound must report the stopped state; any other state is taken as bad
        // data.
        if (sound == null || sound.getState() != Sound.SOUND_STOPPED) {
            throw new MediaException("Failed to initialise sound data");
        }

        this.contentType = contentType;
        state = 300;
        loopCount = 1;
    }

    public void start() throws MediaException {
        if (state == 0) {
            throw new java.lang.IllegalStateException("Invalid State");
        }

        synchronized (this) {
            sound.play(loopCount);
            // Only one helper thread is started; a second start while it lives just calls play
            // again.
            if (playThread == null) {
                playThread = new Thread(this);
                playThread.start();
            }
        }
    }

    public void run() {
	//keep the sound going until stop() clears the play thread
        Thread currentThread = Thread.currentThread();
        while (currentThread == playThread) {
            // stop() and close() take the same lock, so a pass that has begun ends before they
            // run, and none resumes the sound after them.
            synchronized (this) {
                if (currentThread != playThread) {
                    break;
                }
                // With a loop count of 0, a stopped sound is played again, so the clip repeats;
                // otherwise each pass calls resume.
                if (loopCount == 0 && sound.getState() == Sound.SOUND_STOPPED) {
                    sound.play(loopCount); //restart
                } else {
                    sound.resume(); //continue
                }
            }
	    Thread.yield();
        }
    }

    public void stop() throws MediaException {
        synchronized (this) {
            if (sound != null && sound.getState() == Sound.SOUND_PLAYING) {
                sound.stop();
            }
            // Clearing playThread makes run's loop exit at its next check.
            if (playThread != null) {
                playThread = null;
            }
        }
    }

    public void setLoopCount(int count) {
        if (count < 0) {
            throw new IllegalArgumentException();
        }

        // Both state 400 and the closed state 0 reject a new loop count.
        if (state == 400 || state == 0) {
            throw new java.lang.IllegalStateException("Invalid State");
        }

        loopCount = count;
    }

    public void close() {
        synchronized (this) {
            try {
                // stop is skipped once the player is closed; failures from stop or release are
                // swallowed, so the fields below are still cleared.
                if (state != 0) {
                    stop();
                }
                if (sound != null) {
                    sound.release();
                }
            } catch (Exception ex) {
                //ignore
            }
            playThread = null;
            sound = null;
            state = 0;
	}
    }

    public MediaControl getControl(String control) {
        // The control starts at the gain scaled to 0 to 100, for example gain 128 gives
        // 128*100/255 = 50.
        if (control != null && control.equals("VolumeControl") && sound != null) {
	    //get current sound level for player setup
            int level = sound.getGain() * 100 / 255;
            return new com.jalrilia.microedition.media.control.VolumeControl(level) {

                private int level;

                public int setLevel(int volume) {
                    //records the requested level and sets the sound's gain from it
                    level = volume;
                    // A level of 50 becomes gain 50*255/100 = 127.
                    sound.setGain(volume * 255 / 100);
                    return volume;
                }

            };
        }
        return null;
    }

}
