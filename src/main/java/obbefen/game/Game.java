package obbefen.game;

import obbefen.Course;

import java.util.Vector;

import com.jalrilia.microedition.vecmath.VectorMath;

/** One player's game on a course: shots or time left, and the score of each hole played. */
public class Game {
	private Course course;
	
	/** 1 one player, 2 two players, 3 time attack */
	private int mode;
	
	/** Player number, from 1 */
	private int player;
	
	/** Shots left */
	private int shots;
	
	/** Time left in ms when the clock last stopped */
	private long time;
	
	/** When the clock was resumed, 0 while paused */
	private long resumed;
	
	/** Scores of the holes started, the last the current one */
	private Vector scores = new Vector();
	
	/** Number of holes completed, the ball in the cup */
	private int completed;
	
	/** Map of the current hole */
	private Map map;
	
	/** Where the ball lay before the shot */
	private long[] returnPosition;
	
	public Game(Course course, int mode, int player) {
		this.course = course;
		this.mode = mode;
		this.player = player;
		shots = course.getShots();
		time = course.getTime();
	}
	
	public int getMode() {
		return mode;
	}
	
	public int getPlayer() {
		return player;
	}
	
	/** Shots left. */
	public int getScore() {
		return shots;
	}
	
	/** Time left in ms. */
	public long getTime() {
		return Math.max(time - (resumed != 0 ? System.currentTimeMillis() - resumed : 0), 0);
	}
	
	/** Stop the clock; the time played goes to the current hole. */
	public void pause() {
		if(resumed != 0) {
			long played = System.currentTimeMillis() - resumed;
			time = Math.max(time - played, 0);
			current().time += played;
			resumed = 0;
		}
	}
	
	/** Start the clock. */
	public void resume() {
		if(resumed == 0) {
			resumed = System.currentTimeMillis();
		}
	}
	
	/** Start the next hole of the course on map. */
	public void setMap(Map map) {
		this.map = map;
		scores.addElement(new HoleScore(course.getHole(scores.size()), 0, 0));
		returnPosition = copy(map.getBall().getPosition());
	}
	
	public boolean isOver() {
		return mode == 3 ? getTime() <= 0 : shots <= 0;
	}
	
	public long[] getReturnPosition() {
		return returnPosition;
	}
	
	/** Count the shot played on the current hole. */
	public void endShot(Map map) {
		current().strokes++;
	}
	
	/** Spend a shot; the ball's place is where the next shot returns to. */
	public void nextShot() {
		if(mode != 3) {
			shots--;
		}
		returnPosition = copy(map.getBall().getPosition());
	}
	
	/** Stop the clock and, for a completed hole, award its shots or time. */
	public void setHoleComplete(boolean complete) {
		pause();
		if(complete) {
			completed = scores.size();
			if(mode == 3) {
				time += 1000L * current().getHole().getTimeAward();
			} else {
				shots += current().getHole().getShotAward();
			}
		}
	}
	
	/** Scores of the holes played, the last the current one. */
	public HoleScore[] getScores() {
		HoleScore[] played = new HoleScore[scores.size()];
		scores.copyInto(played);
		return played;
	}
	
	/** One score per hole of the course, with strokes and time -1 while not completed. */
	public HoleScore[] getHoleScores() {
		HoleScore[] all = new HoleScore[course.getHoleCount()];
		scores.copyInto(all);
		for(int i = completed; i < all.length; i++) {
			all[i] = new HoleScore(course.getHole(i), -1, -1);
		}
		return all;
	}
	
	private HoleScore current() {
		return (HoleScore)scores.lastElement();
	}
	
	private static long[] copy(long[] v) {
		return VectorMath.create(v[0], v[1], v[2]);
	}
}
