package com.jalrilia.microedition.media.control;

import com.jalrilia.microedition.media.MediaControl;

/**
 * Sets a player's volume, 0 to 100.
 */
public abstract class VolumeControl implements MediaControl {

    protected int level;

    protected VolumeControl(int level) {
        this.level = level;
    }

    /**
     * Sets the level and returns the level that was set.
     */
    public abstract int setLevel(int level);

}
