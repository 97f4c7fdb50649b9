package obbefen;

import obbefen.game.Map;
import obbefen.util.ConfigHandler;
import obbefen.util.ConfigParser;

import com.jalrilia.microedition.lcdui.ImageResource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.lcdui.Image;

import unnamed.ObbeFen;

/** A hole of a course, read from its data file: name, par, time, awards, preview and map. */
public class Hole implements ConfigHandler {
	/** Course the hole belongs to */
	private Course course;
	
	/** Number of the hole, from 1 */
	private int number;
	
	private String name;
	private int par;
	
	/** Time for the hole in seconds */
	private int time;
	
	/** Shots awarded when the hole is complete */
	private int shotAward;
	
	/** Seconds awarded when the hole is complete */
	private int timeAward;
	
	private String previewUri;
	private String mapUri;
	
	Hole(Course course, int number) {
		this.course = course;
		this.number = number;
	}
	
	public int getNumber() {
		return number;
	}
	
	public String getName() {
		return name;
	}
	
	public int getPar() {
		return par;
	}
	
	/** Time for the hole in ms. */
	public long getTime() {
		return 1000L * time;
	}
	
	/** The course's title. */
	public String getTitle() {
		return course.getTitle();
	}
	
	/** The preview image, or null when it cannot be loaded. */
	public Image getPreviewImage() {
		try {
			return ((ImageResource)ObbeFen.getCache().read(previewUri, new ImageResource())).createImage();
		} catch(Exception e) {
			return null;
		}
	}
	
	/** A newly loaded map of the hole. */
	public Map getMap() {
		try {
			return (Map)ObbeFen.getCache().read(mapUri, new Map());
		} catch(IOException e) {
			throw new RuntimeException(e.getMessage());
		}
	}
	
	public int getShotAward() {
		return shotAward;
	}
	
	/** Time awarded in seconds. */
	public int getTimeAward() {
		return timeAward;
	}
	
	public void load(InputStream is) throws IOException {
		new ConfigParser(this).load(is);
	}
	
	public void save(OutputStream os) throws IOException {
		throw new RuntimeException("writeObject method not implemented");
	}
	
	public void setProperty(String key, Object value) {
		String s = (String)value;
		if(key.equals("name")) {
			name = s;
		} else if(key.equals("par")) {
			par = Integer.parseInt(s);
		} else if(key.equals("time")) {
			time = Integer.parseInt(s);
		} else if(key.equals("award.shots")) {
			shotAward = Integer.parseInt(s);
		} else if(key.equals("award.time")) {
			timeAward = Integer.parseInt(s);
		} else if(key.equals("preview")) {
			previewUri = s;
		} else if(key.equals("map")) {
			mapUri = s;
		}
	}
}
