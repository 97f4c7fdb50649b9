/*
 * Serves named byte streams from a RecordStore cache, falling back to an HTTP URL or a class
 * resource, and writes new entries into that store. Record 1 holds a StringMap index from each
 * name to its record id as a string. open loads this index, and if loading fails, save deletes and
 * recreates the store with an empty index. Writes go through openOutputStream, whose stream adds a
 * record and rewrites record 1 on close.
 */
package com.jalrilia.microedition.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class RecordCache {

    private String name;
    private StringMap index;
    private RecordStore store;

    private RecordCache() {
        this(null);
    }

    private RecordCache(String name) {
        this.name = name;
        this.index = null;
        this.store = null;
    }

    public static RecordCache open(String name) {
        RecordCache rc = new RecordCache(name);
        if (name != null) {
            try {
                // Opening with create false fails if the store does not exist; that failure, or a
                // missing or unreadable record 1, lands in the catch, which rebuilds an empty
                // store.
                rc.store = RecordStore.openRecordStore(name,false);
                rc.index = new StringMap();
                rc.index.load(new ByteArrayInputStream(rc.store.getRecord(1)));
            } catch (Exception e) {
                rc.save();
            }
        }
        return rc;
    }

    public Object read(String name, com.jalrilia.microedition.io.ImageSource source) throws IOException {
        return readWith(name, source, false);
    }

    /**
     * With store true only the record store is consulted, so an uncached name ends in IOException
     * rather than a network or resource read.
     */
    public Object readWith(String name, com.jalrilia.microedition.io.ImageSource source, boolean store) throws IOException {
        InputStream is = null;
        try {
            is = openStreamChecked(name, store);
            source.load(is);
        } finally {
            if (is != null) {
                is.close();
                is = null;
            }
            try {
                System.gc();
                Thread.yield();
            } catch (Exception e) {
                //no action
            }
        }
        return source;
    }

    public InputStream openStream(String name) throws IOException {
        return openStreamChecked(name, false);
    }

    public InputStream openStreamChecked(String name, boolean store) throws IOException {
        InputStream stream;
        InputConnection conn = null;

        //check store first
        if (this.store != null && index.containsKey(name)) {
            // If looking up a cached name's record throws RecordStoreException, the read falls
            // through to the URL or resource path.
            try {
                stream = new ByteArrayInputStream(this.store.getRecord(Integer.parseInt(index.get(name))));
                return stream;
            } catch (RecordStoreException e) {
                //spool through to url/resource
            }
        }

        if (!store) {
            try {
                //check url/resource
                if (name.indexOf("://") > 0) {
                    // A name with :// after its first character is opened as a connection, and the
                    // cast requires an HttpConnection; any other name is treated as a class
                    // resource path.
                    conn = (InputConnection)Connector.open(name, Connector.READ_WRITE);
                    // A response other than 200 skips the body and reaches the IOException after
                    // the finally block.
                    if (((HttpConnection)conn).getResponseCode() == HttpConnection.HTTP_OK) {
                        // The body is read before the finally closes the connection, which may
                        // close its stream too.
                        InputStream is = conn.openInputStream();
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        byte b[] = new byte[1024];
                        for (int n = is.read(b); n != -1; n = is.read(b)) {
                            body.write(b, 0, n);
                        }
                        is.close();
                        stream = new ByteArrayInputStream(body.toByteArray());
                        return stream;
                    }
                } else {
                    // A missing resource gives null from getResourceAsStream, and that null is
                    // returned as is.
                    stream = getClass().getResourceAsStream(name);
                    return stream;
                }
            } finally {
                if (conn != null) {
                    conn.close();
                    conn = null;
                }
                try {
                    System.gc();
                    Thread.yield();
                } catch (Exception e) {
                    //no action
                }
            }
        }

        throw new IOException("File not found");
    }

    public OutputStream openOutputStream(final String name) throws IOException {
        if (store != null) {
            // Only a cache with an open store can be written to; the bytes are buffered in memory
            // until close.
            return new ByteArrayOutputStream() {

                private String key;

                {
                    key = name;
                }

                public void close() throws IOException {
                    ByteArrayOutputStream byteOut = null;
                    try {
                        //get streams
                        byte[] buffer = this.toByteArray();
                        // On close the bytes become a new record, the name is mapped to its id,
                        // and the re-saved index replaces record 1, so a name written again points
                        // at the newest record while the old record stays.
                        int id = store.addRecord(buffer,0,size());
                        byteOut = new ByteArrayOutputStream();
                        index.put(key,String.valueOf(id));
                        index.save(byteOut);
                        store.setRecord(1,byteOut.toByteArray(),0,byteOut.size());
                    } catch (RecordStoreException e) {
                        //no action
                    } finally {
                        //close streams
                        try {
                            if (byteOut != null) {
                                byteOut.close();
                                byteOut = null;
                            }
                        } catch (Exception ee) {
                            //no action
                        }
                        // super.close runs in the finally block after both store writes, even when
                        // a RecordStoreException has been ignored.
                        super.close();
                    }
                }

            };
        }

        //not cached
        throw new IOException("Unsupported protocol");
    }

    /**
     * Writing needs an open store; without one, openOutputStream throws before save is called.
     */
    public void write(String locator, com.jalrilia.microedition.io.ImageSource source) throws IOException {
        OutputStream stream = openOutputStream(locator);
        if (stream != null) {
            source.save(stream);
            stream.close();
            stream = null;
            return;
        }
        throw new IOException("Unsupported protocol");
    }

    public void save() {
	ByteArrayOutputStream stream = null;
        try {
            if (name != null) {
                try {
		    // Any existing store is closed and deleted first, so save discards every cached entry
		    // and leaves record 1 holding an empty index.
		    if (store != null) {
                        store.closeRecordStore();
                        RecordStore.deleteRecordStore(name);
                        store = null;
                        index = null;
		    }
                    store = RecordStore.openRecordStore(name,true);
		    index = new StringMap();
                    stream = new ByteArrayOutputStream();
                    index.save(stream);
                    store.addRecord(stream.toByteArray(),0,stream.size());
                    stream.close(); stream=null;
                } catch (IOException e) {
                    // If writing the index fails, the half-built store is deleted, so no store
                    // without record 1 is left open.
                    if (store != null) {
                        store.closeRecordStore();
                        RecordStore.deleteRecordStore(name);
                        store = null;
                        index = null;
                    }
                } finally {
                    if (stream != null) {
                        try { stream.close(); } catch (Exception e) { } stream=null;
                    }
                }
            }
        } catch (Exception e) {
            // After any record store failure the cache has no store, and reads then fall back to
            // URLs and resources.
            store = null;
	    index = null;
        }
    }

}
