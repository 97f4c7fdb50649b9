package com.jalrilia.microedition.media;

/**
 * A control that a MediaPlayer hands out by name.
 */
public interface MediaControl {
}
