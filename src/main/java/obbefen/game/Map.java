package obbefen.game;

import obbefen.exception.BallLostException;
import obbefen.exception.HoleCompleteException;
import obbefen.exception.OutOfBoundsException;
import obbefen.ui.Collidable;
import obbefen.ui.TiledLayer;
import obbefen.util.ConfigHandler;
import obbefen.util.ConfigParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.jalrilia.microedition.lang.FixedPoint;
import com.jalrilia.microedition.lcdui.game.Animatable;
import com.jalrilia.microedition.lcdui.game.Layer;
import com.jalrilia.microedition.media.j3d.Node;
import com.jalrilia.microedition.vecmath.VectorMath;

/** A hole's map: its layers, the cups, the ball and its messages, and the ball's motion.
  * A world position (x, y, z) lies at (x - y, -(z + (x + y) / 2)) on the pixel plane where the
  * layers are painted. */
public class Map implements ConfigHandler {
	/** Rolling friction: the ball slows by 20 units per second every second */
	private static final long FRICTION = 200000L;
	
	/** The ball drops into a cup up to 30 units per second, else it rolls over */
	private static final long DROP_SPEED = 300000L;
	
	/** Radius of a cup: 4 units */
	private static final long CUP_RADIUS = 40000L;
	
	/** Layers in painting order */
	private Vector layers = new Vector();
	
	/** Nodes on the map: the cups */
	private Vector objects = new Vector();
	
	/** Messages by key ("message.N") */
	private Hashtable messages = new Hashtable();
	
	private Ball ball;
	
	public Ball getBall() {
		return ball;
	}
	
	public Vector getObjects() {
		return objects;
	}
	
	/** The map's message for an event, or null when none. */
	public String getMessage(int event) {
		return (String)messages.get("message." + event);
	}
	
	/** Move the ball for ms: it rolls, bounces off what blocks it and slows down. */
	public void step(long ms) throws OutOfBoundsException, BallLostException, HoleCompleteException {
		long[] p = ball.getPosition();
		long[] v = ball.getVelocity();
		long[] a = ball.getAcceleration();
		if(a == null) {
			// friction against the shot's direction
			a = VectorMath.normalize(v);
			a = VectorMath.create(-FixedPoint.multiply(a[0], FRICTION), -FixedPoint.multiply(a[1], FRICTION), 0);
		}
		long dx = v[0] * ms / 1000, dy = v[1] * ms / 1000;
		long[] next = VectorMath.create(p[0] + dx, p[1] + dy, p[2]);
		if(isBlocked(next)) {
			// Bounce: keep the part of the move along one axis of the pixel plane and reverse
			// the other, or reverse both.
			long h = (dx - dy) / 2, w = (dx + dy) / 2;
			if(!isBlocked(next = VectorMath.create(p[0] + h, p[1] - h, p[2]))) {
				v = mirror(v, -1);
				a = mirror(a, -1);
			} else if(!isBlocked(next = VectorMath.create(p[0] + w, p[1] + w, p[2]))) {
				v = mirror(v, 1);
				a = mirror(a, 1);
			} else {
				next = p;
				v = VectorMath.subtract(VectorMath.create(), v);
				a = VectorMath.subtract(VectorMath.create(), a);
			}
		}
		ball.setPosition(next);
		if(!isOnGround(ball.getX(), ball.getY())) {
			throw new OutOfBoundsException();
		}
		for(int i = 0; i < objects.size(); i++) {
			Node cup = (Node)objects.elementAt(i);
			if(VectorMath.length(VectorMath.subtract(cup.getPosition(), next)) <= CUP_RADIUS &&
					VectorMath.length(v) <= DROP_SPEED) {
				throw new HoleCompleteException();
			}
		}
		long[] slower = VectorMath.create(v[0] + a[0] * ms / 1000, v[1] + a[1] * ms / 1000, v[2]);
		if(VectorMath.dot(slower, v) <= 0) {
			// friction would turn it back: it has come to rest
			throw new BallLostException();
		}
		ball.setVelocity(slower);
		ball.setAcceleration(a);
	}
	
	/** Advance the layers' animations by a frame; returns the time used. */
	public long animate(long ms, long t) {
		for(int i = 0; i < layers.size(); i++) {
			if(layers.elementAt(i) instanceof Animatable) {
				((Animatable)layers.elementAt(i)).nextFrame();
			}
		}
		return ms;
	}
	
	/** Paint the layers, the cups and the ball. */
	public void paint(Graphics g) {
		for(int i = 0; i < layers.size(); i++) {
			((Layer)layers.elementAt(i)).paint(g);
		}
		for(int i = 0; i < objects.size(); i++) {
			((MapNode)objects.elementAt(i)).paint(g);
		}
		ball.paint(g);
	}
	
	public void load(InputStream is) throws IOException {
		new ConfigParser(this, true).load(is);
	}
	
	public void save(OutputStream os) throws IOException {
		throw new RuntimeException("writeObject method not implemented");
	}
	
	public void setProperty(String key, Object value) {
		if(value instanceof Ball) {
			ball = (Ball)value;
		} else if(value instanceof Node) {
			objects.addElement(value);
		} else if(value instanceof Layer) {
			layers.addElement(value);
		} else {
			messages.put(key, value);
		}
	}
	
	/** True when a layer does not let the ball be at position. */
	private boolean isBlocked(long[] position) {
		for(int i = 0; i < layers.size(); i++) {
			if(layers.elementAt(i) instanceof Collidable &&
					!((Collidable)layers.elementAt(i)).collidesWith(position)) {
				return true;
			}
		}
		return false;
	}
	
	/** True when (x, y) on the pixel plane lies over a cell of a tiled layer. */
	private boolean isOnGround(int x, int y) {
		for(int i = 0; i < layers.size(); i++) {
			if(layers.elementAt(i) instanceof TiledLayer) {
				TiledLayer ground = (TiledLayer)layers.elementAt(i);
				int col = x - ground.getX(), row = y - ground.getY();
				if(col >= 0 && row >= 0) {
					col /= ground.getCellWidth();
					row /= ground.getCellHeight();
					if(col < ground.getColumns() && row < ground.getRows() && ground.getCell(col, row) != 0) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/** v with x and y swapped and multiplied by sign: the mirror of v across the pixel plane's
	  * y axis (sign 1) or x axis (sign -1). */
	private static long[] mirror(long[] v, long sign) {
		return VectorMath.create(sign * v[1], sign * v[0], v[2]);
	}
}
