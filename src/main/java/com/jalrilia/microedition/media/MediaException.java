package com.jalrilia.microedition.media;

/**
 * Thrown when media can't be created or played. It is unchecked, so callers may leave it out.
 */
public class MediaException extends RuntimeException {

    public MediaException(String message) {
        super(message);
    }

}
