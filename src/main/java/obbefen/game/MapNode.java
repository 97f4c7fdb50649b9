package obbefen.game;

import obbefen.ui.Sprite;
import obbefen.util.ConfigHandler;
import obbefen.util.ConfigParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.lcdui.Graphics;

import com.jalrilia.microedition.lang.FixedPoint;
import com.jalrilia.microedition.media.j3d.Node;
import com.jalrilia.microedition.vecmath.VectorMath;

/** A node read from its map section ("position", "sprite.uri") and painted as its sprite,
  * centred on its place on the map's pixel plane. */
public abstract class MapNode extends Node implements ConfigHandler {
	private Sprite sprite;
	protected boolean visible = true;
	
	/** X on the map's pixel plane. */
	public int getX() {
		return (int)FixedPoint.integerPart(position[0] - position[1]);
	}
	
	/** Y on the map's pixel plane, which grows downwards. */
	public int getY() {
		return (int)-FixedPoint.integerPart(position[2] + (position[0] + position[1]) / 2);
	}
	
	/** Paint the sprite centred on the node's place. */
	void paint(Graphics g) {
		if(visible) {
			sprite.setPosition(getX() - sprite.getFrameWidth() / 2, getY() - sprite.getFrameHeight() / 2);
			sprite.paint(g);
		}
	}
	
	public void load(InputStream is) throws IOException {
		new ConfigParser(this).load(is);
	}
	
	public void save(OutputStream os) throws IOException {
		throw new RuntimeException("writeObject method not implemented");
	}
	
	public void setProperty(String key, Object value) {
		if(key.equals("position")) {
			setPosition(VectorMath.parse((String)value));
		} else if(key.equals("sprite.uri")) {
			sprite = new Sprite();
			sprite.setProperty(key, value);
		}
	}
}
