/*
 * Declares how one piece of media is started, stopped, looped and closed, and how its controls are
 * looked up by name.
 */
package com.jalrilia.microedition.media;

/**
 * Plays one piece of media.
 */
public interface MediaPlayer {

    public void start() throws MediaException;

    public void stop() throws MediaException;

    public void setLoopCount(int count);

    public void close();

    public MediaControl getControl(String control);

}
