package obbefen.game;

import obbefen.Hole;

/** Strokes and time of one player on one hole; -1 while the hole is unplayed. */
public class HoleScore {
	private Hole hole;
	
	/** Strokes played */
	int strokes;
	
	/** Time played in ms */
	long time;
	
	HoleScore(Hole hole, int strokes, long time) {
		this.hole = hole;
		this.strokes = strokes;
		this.time = time;
	}
	
	public Hole getHole() {
		return hole;
	}
	
	public int getStrokes() {
		return strokes;
	}
	
	public long getTime() {
		return time;
	}
}
