package obbefen.game;

import com.jalrilia.microedition.vecmath.VectorMath;

/** The ball: its place in the map's world, its velocity and acceleration per second, and its
  * sprite. */
public class Ball extends MapNode {
	/** Velocity, or null at rest */
	private long[] velocity;
	
	/** Acceleration, or null when none is set */
	private long[] acceleration;
	
	/** The velocity, a zero vector at rest. */
	public long[] getVelocity() {
		return velocity != null ? velocity : VectorMath.create();
	}
	
	public void setVelocity(long[] velocity) {
		this.velocity = velocity;
	}
	
	long[] getAcceleration() {
		return acceleration;
	}
	
	public void setAcceleration(long[] acceleration) {
		this.acceleration = acceleration;
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
