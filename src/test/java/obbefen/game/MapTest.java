package obbefen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import obbefen.Course;
import obbefen.Host;
import obbefen.exception.BallLostException;
import obbefen.exception.HoleCompleteException;
import obbefen.exception.OutOfBoundsException;

import org.junit.Test;

import com.jalrilia.microedition.vecmath.VectorMath;

public class MapTest {
	/** Shots on the first hole (ball 120 px below the cup, a wall 30 px behind it), with
	  * PlayScreen's velocity for an aim point (fx, fy) from the ball: the right strength drops
	  * into the cup; too fast rolls over, bounces off the wall and comes back to rest; a soft
	  * shot rests; a long one sideways goes out of bounds. */
	@Test
	public void stepEndsInCupRestOrOutOfBounds() {
		Host.start();
		Course course = Course.load("/training/course.dat");
		assertEquals(HoleCompleteException.class, roll(course, 0, -30).getClass());
		
		Map map = course.getHole(0).getMap();
		assertEquals(BallLostException.class, roll(map, 0, -35).getClass());
		Ball ball = map.getBall();
		assertTrue(ball.getY() > -150);
		long[] v = ball.getVelocity();
		assertTrue(v[0] + v[1] < 0);
		
		map = course.getHole(0).getMap();
		assertEquals(BallLostException.class, roll(map, 0, -10).getClass());
		assertEquals(-15, map.getBall().getY());
		assertEquals(OutOfBoundsException.class, roll(course, -34, 0).getClass());
	}
	
	private static Exception roll(Course course, int fx, int fy) {
		return roll(course.getHole(0).getMap(), fx, fy);
	}
	
	/** Shoot and step by 100 ms until the move ends. */
	private static Exception roll(Map map, int fx, int fy) {
		map.getBall().setVelocity(VectorMath.create(-10000L * (2 * fy - fx), -10000L * (2 * fy + fx), 0));
		try {
			for(int i = 0; i < 1000; i++) {
				map.step(100);
			}
		} catch(Exception e) {
			return e;
		}
		return null;
	}
}
