/*
 * Caches long values by long key in a Hashtable, using a ring of keys that evicts entries in
 * insertion order once capacity is reached; a missing key reads as zero.
 */
package com.jalrilia.microedition.util;

import java.util.Hashtable;

public class LongCache {

    private Hashtable map;
    private Object[] keys;
    private int nextIndex;
    private int capacity;

    public LongCache() {
	this(20);
    }

    public LongCache(int size) {
	map = new Hashtable(size);
	keys = new Object [size];
	nextIndex = 0;
	capacity = size;
    }

    public long getValue(long key) {
	Long k = new Long(key);
        Long v = (Long)map.get(k);
	return (v == null?0:v.longValue());
    }

    public long put(long key, long value) {
	//zero values are not cached
	if (value!=0) {
	    Long k = new Long(key);
	    // Once the map is full, the key in the slot about to be reused is evicted first, and a key
	    // put twice takes two slots.
	    if (map.size() >= capacity) map.remove(keys[nextIndex]);
	    map.put(k, new Long(value));
	    keys[nextIndex] = k;
	    nextIndex = (++nextIndex%capacity);
	}
	return value;
    }

}
