package obbefen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import obbefen.Course;
import obbefen.Host;

import org.junit.Test;

import com.jalrilia.microedition.vecmath.VectorMath;

public class GameTest {
	/** Each shot spends one of the course's shots and moves the return position to where the
	  * ball rests; out of bounds goes back there; none left is game over; a completed hole
	  * awards shots. */
	@Test
	public void shotsAreSpentAndAwarded() {
		Host.start();
		Course course = Course.load("/training/course.dat");
		Game game = new Game(course, 1, 1);
		Map map = course.getHole(0).getMap();
		Ball ball = map.getBall();
		game.setMap(map);
		
		ball.setPosition(VectorMath.create(50000, 60000, 0));
		game.endShot(map);
		game.nextShot();
		ball.setPosition(VectorMath.create(-900000, 0, 0));
		ball.setPosition(game.getReturnPosition());
		game.endShot(map);
		game.nextShot();
		assertEquals("-1,-5", ball.getX() + "," + ball.getY());
		assertEquals(8, game.getScore());
		for(int i = 0; i < 8; i++) {
			assertFalse(game.isOver());
			game.endShot(map);
			game.nextShot();
		}
		assertTrue(game.isOver());
		
		game.setHoleComplete(true);
		assertEquals(course.getHole(0).getShotAward(), game.getScore());
		assertFalse(game.isOver());
		assertEquals(10, game.getHoleScores()[0].getStrokes());
		assertEquals(-1, game.getHoleScores()[1].getStrokes());
		assertEquals(-1, game.getHoleScores()[1].getTime());
	}
	
	/** Time attack: the course's time runs down only while resumed, counting for the hole; a
	  * completed hole awards its seconds; at 0 the game is over. */
	@Test
	public void timeRunsWhileResumed() throws Exception {
		Host.start();
		Course course = Course.load("/training/course.dat");
		Game game = new Game(course, 3, 1);
		game.setMap(course.getHole(0).getMap());
		Thread.sleep(50);
		assertEquals(course.getTime(), game.getTime());
		game.resume();
		Thread.sleep(100);
		game.pause();
		long time = game.getTime();
		assertTrue(time <= course.getTime() - 100);
		Thread.sleep(50);
		assertEquals(time, game.getTime());
		game.setHoleComplete(true);
		assertEquals(time + 1000L * course.getHole(0).getTimeAward(), game.getTime());
		assertEquals(course.getTime() - time, game.getScores()[0].getTime());
		
		course.setProperty("time", "0");
		assertTrue(new Game(course, 3, 1).isOver());
		assertFalse(game.isOver());
	}
}
