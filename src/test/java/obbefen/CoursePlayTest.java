package obbefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import obbefen.game.Ball;
import obbefen.game.Game;
import obbefen.game.Map;
import obbefen.screen.HoleScreen;
import obbefen.screen.MainMenuScreen;
import obbefen.screen.PlayScreen;
import obbefen.screen.ScoreScreen;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import com.jalrilia.microedition.media.j3d.Node;
import com.jalrilia.microedition.nokia.media.player.SoundPlayer;
import com.jalrilia.microedition.vecmath.VectorMath;

public class CoursePlayTest {
	private static final int UP = -1, DOWN = -2, FIRE = -5, BACK = -6, PAUSE = -7;
	
	/** 1P: the hint, a hole in one by aim, angle and fire, an out-of-bounds shot back to where
	  * the ball lay, the last hole, COURSE COMPLETED, the score screen, the main menu. */
	@Test
	public void onePlayerPlaysTheCourse() throws Exception {
		ScreenManager manager = Host.manager();
		Host.start().handleEvent(null, 50);
		assertTrue(manager.getCurrent() instanceof HoleScreen);
		PlayScreen play = play(manager);
		Game game = (Game)Host.field(play, "game");
		assertEquals("HINT", title(play));
		Host.press(manager, FIRE);
		assertEquals(1, play.getState());
		shoot(manager, DOWN, 30);
		assertEquals("HOLE IN ONE!", title(play));
		assertEquals(12, game.getScore());
		
		Host.press(manager, FIRE);
		play = play(manager);
		assertEquals(1, play.getState());
		Ball ball = play.getMap().getBall();
		int x = ball.getX(), y = ball.getY();
		shoot(manager, UP, 20);
		assertEquals("BALL OUT OF BOUNDS!", title(play));
		assertEquals(11, game.getScore());
		Host.press(manager, FIRE);
		assertEquals(1, play.getState());
		assertEquals(x + "," + y, ball.getX() + "," + ball.getY());
		holeOut(manager);
		assertEquals("HOLE COMPLETE!", title(play));
		Host.press(manager, FIRE);
		assertEquals("COURSE COMPLETED!", title(play));
		Host.press(manager, FIRE);
		assertTrue(manager.getCurrent() instanceof ScoreScreen);
		assertTrue(leaveScores(manager) instanceof MainMenuScreen);
	}
	
	/** 2P: the players take each hole in turn with their own games; one whose game is over is
	  * skipped; a score screen for each. */
	@Test
	public void twoPlayersTakeTurns() throws Exception {
		ScreenManager manager = Host.manager();
		Host.start().handleEvent(null, 51);
		StringBuffer turns = new StringBuffer();
		for(int turn = 0; turn < 3; turn++) {
			PlayScreen play = play(manager);
			Game game = (Game)Host.field(play, "game");
			turns.append(game.getPlayer() + "@" + game.getScores().length + " ");
			if(play.getState() == 4) {
				Host.press(manager, FIRE);
			}
			if(turn == 1) {
				// player 2 spends every shot and is over
				while(play.getState() != 4) {
					rest(manager);
				}
				assertEquals("GAME OVER!", title(play));
			} else {
				holeOut(manager);
			}
			Host.press(manager, FIRE);
		}
		assertEquals("1@1 2@1 1@2 ", turns.toString());
		Host.press(manager, FIRE);
		assertEquals(1, ((Game)Host.field(manager.getCurrent(), "playerRound")).getPlayer());
		assertEquals(2, ((Game)Host.field(leaveScores(manager), "playerRound")).getPlayer());
		assertTrue(leaveScores(manager) instanceof MainMenuScreen);
	}
	
	/** Time attack: the clock runs while playing, stops in the pause menu, a completed hole
	  * adds its time, and at 0 the game is over. */
	@Test
	public void timeAttackRunsTheClock() throws Exception {
		ScreenManager manager = Host.manager();
		Course course = Course.load("/training/course.dat");
		course.setProperty("time", "2");
		course.getHole(0).setProperty("award.time", "1");
		new CoursePlay(course, 52).start(manager);
		PlayScreen play = play(manager);
		Game game = (Game)Host.field(play, "game");
		assertEquals(3, game.getMode());
		Host.press(manager, FIRE);
		Thread.sleep(200);
		Host.press(manager, PAUSE);
		assertEquals(5, play.getState());
		long time = game.getTime();
		assertTrue(time < 1800);
		Thread.sleep(200);
		assertEquals(time, game.getTime());
		Host.press(manager, FIRE);
		assertEquals(1, play.getState());
		holeOut(manager);
		assertTrue(game.getTime() > time + 500);
		
		Host.press(manager, FIRE);
		play = play(manager);
		Thread.sleep(game.getTime());
		manager.step();
		assertEquals("GAME OVER!", title(play));
		Host.press(manager, FIRE);
		assertTrue(leaveScores(manager) instanceof MainMenuScreen);
	}
	
	/** 1P game over when the shots run out, then the score screen with the hole it ended on and
	  * the next unplayed. */
	@Test
	public void onePlayerRunsOutOfShots() throws Exception {
		ScreenManager manager = Host.manager();
		Host.start().handleEvent(null, 50);
		PlayScreen play = play(manager);
		Game game = (Game)Host.field(play, "game");
		Host.press(manager, FIRE);
		for(int i = 0; i < 10; i++) {
			rest(manager);
		}
		assertEquals("GAME OVER!", title(play));
		assertEquals(-1, game.getHoleScores()[0].getStrokes());
		assertEquals(-1, game.getHoleScores()[0].getTime());
		assertEquals(-1, game.getHoleScores()[1].getStrokes());
		Host.press(manager, FIRE);
		assertTrue(leaveScores(manager) instanceof MainMenuScreen);
	}
	
	/** The pause menu resumes where play was and quits to the main menu, as does the hole
	  * screen's back key. */
	@Test
	public void pauseResumesOrQuits() throws Exception {
		ScreenManager manager = Host.manager();
		Host.start().handleEvent(null, 50);
		manager.step();
		Host.press(manager, BACK);
		assertTrue(Host.leave(manager) instanceof MainMenuScreen);
		
		Host.start().handleEvent(null, 50);
		PlayScreen play = play(manager);
		Host.press(manager, FIRE);
		Host.press(manager, FIRE);
		assertEquals(2, play.getState());
		Host.press(manager, PAUSE);
		Host.press(manager, FIRE);
		assertEquals(2, play.getState());
		Host.press(manager, PAUSE);
		Host.press(manager, DOWN);
		Host.press(manager, FIRE);
		assertTrue(manager.getCurrent() instanceof MainMenuScreen);
	}
	
	/** With Sound On the hint's fanfare plays through a sound player, closed when the next
	  * sound starts; with Sound Off none plays. */
	@Test
	public void eventSoundsFollowTheSetting() throws Exception {
		ScreenManager manager = Host.manager();
		Settings.setOptionValue("Sound", "On");
		Host.start().handleEvent(null, 50);
		Set<Thread> before = soundPlayers();
		PlayScreen play = play(manager);
		Set<Thread> after = soundPlayers();
		after.removeAll(before);
		// a started player's thread shows once it runs
		for(int i = 0; i < 40 && after.isEmpty(); i++) {
			Thread.sleep(50);
			after = soundPlayers();
			after.removeAll(before);
		}
		assertEquals(1, after.size());
		Thread fanfare = after.iterator().next();
		before = soundPlayers();
		Settings.setOptionValue("Sound", "Off");
		play.showEventMessage(8);
		after = soundPlayers();
		after.removeAll(before);
		assertEquals(0, after.size());
		Settings.setOptionValue("Sound", "On");
		play.showEventMessage(8);
		fanfare.join(2000);
		assertFalse(fanfare.isAlive());
	}
	
	/** Threads running a sound player; a stopped one leaves some time after. */
	private static Set<Thread> soundPlayers() {
		Set<Thread> players = new HashSet<Thread>();
		for(java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for(StackTraceElement call : thread.getValue()) {
				if(call.getClassName().equals(SoundPlayer.class.getName())) {
					players.add(thread.getKey());
				}
			}
		}
		return players;
	}
	
	/** Fire on the hole screen until its play screen shows. */
	private static PlayScreen play(ScreenManager manager) throws Exception {
		for(int i = 0; i < 20 && !(manager.getCurrent() instanceof PlayScreen); i++) {
			Host.press(manager, FIRE);
		}
		return (PlayScreen)manager.getCurrent();
	}
	
	/** Aim: fire, move the aim point px pixels with a held key, fire; run until the ball stops. */
	private static void shoot(ScreenManager manager, int key, int px) throws Exception {
		PlayScreen play = (PlayScreen)manager.getCurrent();
		DisplayAccess keys = MIDletBridge.getMIDletAccess(Host.start()).getDisplayAccess();
		Host.press(manager, FIRE);
		keys.keyPressed(key);
		for(int i = 0; i < px; i++) {
			manager.step();
		}
		keys.keyReleased(key);
		Host.press(manager, FIRE);
		for(int i = 0; i < 200 && play.getState() == 3; i++) {
			manager.step();
		}
	}
	
	/** The ball rolls a little and comes to rest. */
	private static void rest(ScreenManager manager) {
		PlayScreen play = (PlayScreen)manager.getCurrent();
		play.getMap().getBall().setVelocity(VectorMath.create(10000, 0, 0));
		play.setState(3);
		manager.step();
		manager.step();
	}
	
	/** The ball, put on the cup rolling slowly, drops in. */
	private static void holeOut(ScreenManager manager) {
		PlayScreen play = (PlayScreen)manager.getCurrent();
		Map map = play.getMap();
		map.getBall().setPosition(((Node)map.getObjects().elementAt(0)).getPosition());
		rest(manager);
	}
	
	/** Leave the score screen shown; returns the screen after it. */
	private static Screen leaveScores(ScreenManager manager) throws Exception {
		manager.step();
		Host.press(manager, FIRE);
		return Host.leave(manager);
	}
	
	private static String title(PlayScreen play) throws Exception {
		return (String)Host.field(Host.field(play, "messageBox"), "title");
	}
}
