/*
 * Keeps string pairs in a Hashtable and writes them as an int count followed by each key and its
 * value in modified UTF-8, which load reads back in the same order.
 */
package com.jalrilia.microedition.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A map of strings to strings that is written as a count followed by its key/value pairs.
 */
public class StringMap {

    private Hashtable map;

    public StringMap() {
        map = new Hashtable();
    }

    public boolean containsKey(String key) {
        return map.containsKey(key);
    }

    public String get(String key) {
        return (String)map.get(key);
    }

    public void put(String key, String value) {
        map.put(key, value);
    }

    /**
     * Replaces the contents with the pairs that save() wrote.
     */
    public void load(InputStream is) throws IOException {
        DataInputStream in = new DataInputStream(is);
        // Clearing first makes load replace the contents rather than merge them; a count of zero
        // or less leaves the map empty.
        map.clear();
        for (int count = in.readInt(); count > 0; count--) {
            // The key is read before its value because save writes each key just ahead of its
            // value.
            String key = in.readUTF();
            map.put(key, in.readUTF());
        }
    }

    public void save(OutputStream os) throws IOException {
        DataOutputStream out = new DataOutputStream(os);
        out.writeInt(map.size());
        for (Enumeration keys = map.keys(); keys.hasMoreElements();) {
            String key = (String)keys.nextElement();
            out.writeUTF(key);
            out.writeUTF((String)map.get(key));
        }
        // The flush is passed on to os, but neither stream is closed, so os stays open for the
        // caller.
        out.flush();
    }

}
