/*
 * Maps negative cell values to lists of tile indexes, with one shared frame counter picking the
 * entry of every list at once, so the TiledLayer paint, which calls getAnimatedTile, shows the
 * current frame. addAnimatedTile and setAnimatedTile fill tileSequences and keep frameCount at the
 * longest list length; setFrame and nextFrame move the counter for the next paint.
 */
package com.jalrilia.microedition.lcdui.game;

/**
 * AnimatedTiledLayer extends functionality of the TiledLayer object by adding a simple mapping of frames
 * in the same manner as SequenceSprite does for Sprite2 objects. All normal TiledLayer functionality should 
 * work without problems.
 * 
 */
public class AnimatedTiledLayer extends TiledLayer implements Animatable {

	/**
	 * Entry k holds the list for animated index -(k+1); arrays passed in are stored as given, not
	 * copied.
	 */
	protected int[][] tileSequences;
	protected int frame;
	protected int frameCount;
	protected boolean looping;
	
	public AnimatedTiledLayer() {
		this.frameCount = -1;
		this.frame = -1;
		this.looping = false;
	}
	
	public int getLastFrame() {
		return this.frameCount;
	}
	
	/**
	 * Accepts -1 through frameCount inclusive, where frameCount is the longest list length.
	 */
	public void setFrame(int sequenceIndex) throws IllegalArgumentException {
		if (sequenceIndex < -1)
			throw new IllegalArgumentException("frame is less than 0");
		else if (sequenceIndex > this.frameCount)
			throw new IllegalArgumentException("frame is greater than sequence length");
		
		this.frame = sequenceIndex;
	}

	/**
	 * Without looping the counter keeps rising past frameCount; the modulo in getAnimatedTile
	 * still keeps each list index in range.
	 */
	public void nextFrame() {
		if (++frame >= frameCount && looping)
			frame = 0;
	}
	
	public void setLooping(boolean looping) {
		this.looping = looping;
	}

	/**
	 * Each index must lie in 0..maxTileIndex. Appends one entry and returns its animated index:
	 * the first call returns -1, the second -2.
	 */
	public int addAnimatedTile(int[] sequenceIndexes) {
		int[][] tempTiles;
		
		for (int i=0; i < sequenceIndexes.length; i++) {
			if (sequenceIndexes[i] > maxTileIndex || sequenceIndexes[i] < 0)
				throw new IndexOutOfBoundsException("tileIndex is invalid");
		}
		
		if (this.tileSequences == null) {
			this.tileSequences = new int[1][];
			this.tileSequences[0] = sequenceIndexes;
		} else {
			tempTiles = new int[this.tileSequences.length + 1][];
			System.arraycopy(this.tileSequences, 0, tempTiles, 0, this.tileSequences.length);
			tempTiles[tempTiles.length - 1] = sequenceIndexes;
			this.tileSequences = tempTiles;
		}
		
		if (sequenceIndexes.length > this.frameCount)
			this.frameCount = sequenceIndexes.length;
		
		return -tileSequences.length;
	}
	
	public int getAnimatedTile(int animatedTileIndex) {
		if (animatedTileIndex >= 0 || animatedTileIndex < -tileSequences.length)
			throw new IndexOutOfBoundsException("animatedTileIndex is invalid");
		// Example: at frame 5, a 3-entry sequence gives its entry at position 2. Frame -1, before
		// the first nextFrame, gives the first entry.
		return tileSequences[-1 - animatedTileIndex][(this.frame < 0 ? 0 : this.frame) % tileSequences[-1 - animatedTileIndex].length];
	}
	
	public void setAnimatedTile(int animatedTileIndex, int[] sequenceIndexes) {
		for (int i=0; i < sequenceIndexes.length; i++) {
			if (sequenceIndexes[i] > maxTileIndex || sequenceIndexes[i] < 0)
				throw new IndexOutOfBoundsException("animatedTileIndex is invalid");
		}
		
		if (animatedTileIndex >= 0) {
			throw new IndexOutOfBoundsException("animatedTileIndex is invalid");
		}
		
		// Pads with zero-filled lists until the index exists, and 0 paints nothing. Example: with
		// no lists yet, -3 adds three, then entry 2 is replaced.
		while (this.tileSequences == null || animatedTileIndex < -tileSequences.length) {
			addAnimatedTile(new int[sequenceIndexes.length]);
		} 
		
		tileSequences[-1 - animatedTileIndex] = sequenceIndexes;

		if (sequenceIndexes.length > this.frameCount) {
			this.frameCount = sequenceIndexes.length;
		}
	}

}
