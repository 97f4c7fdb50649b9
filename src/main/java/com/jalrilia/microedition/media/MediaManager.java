package com.jalrilia.microedition.media;

/**
 * The base of the platform's media factories.
 */
public class MediaManager {

    protected MediaManager() {
    }

}
