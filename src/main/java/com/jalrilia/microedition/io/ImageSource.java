package com.jalrilia.microedition.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Something that reads itself from a stream and writes itself back, such as an image or a
 * configuration file kept in a RecordCache.
 */
public interface ImageSource {

    public void load(InputStream is) throws IOException;

    public void save(OutputStream os) throws IOException;

}
