/*
 * Holds an encoded image as a byte array that can be filled from a stream, written to a stream, or
 * decoded into an lcdui Image on demand. load replaces the bytes with everything read until end of
 * stream; until then save writes nothing and createImage returns null.
 */
package com.jalrilia.microedition.lcdui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.lcdui.Image;

import com.jalrilia.microedition.io.ImageSource;

public class ImageResource implements ImageSource {
    private byte []data;
    private static int counter = 0;
    
    
    public ImageResource() {
        this(null);
    }
    
    public ImageResource(byte []data) {
        this.data = data;
    }
    
    /**
     * Runs the collector and yields before decoding; with no data it returns null instead of
     * calling Image.createImage.
     */
    public Image createImage () {
        System.gc();
        Thread.yield();
        return data == null ? null : Image.createImage(data, 0, data.length);
    }
    
    public void load (InputStream is) throws IOException {
        byte b[] = new byte[1024];
        ByteArrayOutputStream os = new ByteArrayOutputStream(4096);
        
        for (int n = is.read(b); n != -1; n = is.read(b)) {
            os.write(b, 0, n);
        }
        
        data = os.toByteArray();
        try {os.close();} catch (Exception e) {}
        os = null;
        b = null;
    }
    
    public void save (OutputStream os) throws IOException {
        if (data != null) {
            os.write(data);
        }
    }

}
