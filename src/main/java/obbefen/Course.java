package obbefen;

import obbefen.util.ConfigHandler;
import obbefen.util.ConfigParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import unnamed.ObbeFen;

/** A course read from its data file: its title, what a game starts with and its holes in
  * order. */
public class Course implements ConfigHandler {
	/** Course title */
	private String title;
	
	/** Shots a game starts with */
	private int shots;
	
	/** Time a game starts with in ms */
	private long time;
	
	/** Uris of the hole data files while parsing, then the holes */
	private Vector holes = new Vector();
	
	/** The course at uri, or null when it cannot be loaded. */
	public static Course load(String uri) {
		try {
			return (Course)ObbeFen.getCache().read(uri, new Course());
		} catch(Exception e) {
			return null;
		}
	}
	
	public String getTitle() {
		return title;
	}
	
	public int getShots() {
		return shots;
	}
	
	public long getTime() {
		return time;
	}
	
	public int getHoleCount() {
		return holes.size();
	}
	
	/** The hole at index, from 0. */
	public Hole getHole(int index) {
		return (Hole)holes.elementAt(index);
	}
	
	public void load(InputStream is) throws IOException {
		new ConfigParser(this).load(is);
		for(int i = 0; i < holes.size(); i++) {
			holes.setElementAt(ObbeFen.getCache().read((String)holes.elementAt(i), new Hole(this, i + 1)), i);
		}
	}
	
	public void save(OutputStream os) throws IOException {
		throw new RuntimeException("writeObject method not implemented");
	}
	
	public void setProperty(String key, Object value) {
		String s = (String)value;
		if(key.equals("title")) {
			title = s;
		} else if(key.equals("shots")) {
			shots = Integer.parseInt(s);
		} else if(key.equals("time")) {
			time = 1000L * Integer.parseInt(s);
		} else if(key.startsWith("hole.")) {
			holes.addElement(s);
		}
	}
}
