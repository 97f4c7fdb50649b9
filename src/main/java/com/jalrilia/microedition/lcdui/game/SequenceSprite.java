package com.jalrilia.microedition.lcdui.game;

/**
 * SequenceSprite extends functionality of the Sprite2 object by adding a simple mapping of frames
 * in the same manner as AnimatedTiledLayer does for TiledLayer objects. All normal Sprite2 functionality
 * should work without problems.
 * 
 */
public class SequenceSprite extends Sprite2 implements Animatable {

	protected int[] frames;
	protected int frame;
	protected boolean looping;
	
	protected SequenceSprite() {
		frame = -1;
		frames = null;
		looping = false;
	}
	
	/**
	 * While a sequence position is set, the painted cell comes from frames[frame]; otherwise the
	 * base frameIndex is used.
	 */
	protected int getFrameIndex() {
		return frames != null && frame >= 0 && frame < frames.length ? 
				frames[frame] : frameIndex;
	}
	
	public int getFrame() {
		return frame;
	}
	
	public int getLastFrame() {
		return frames != null ? frames.length - 1 : -1;
	}
	
	public void setFrame(int sequenceIndex) throws IllegalArgumentException {
		// -1 is allowed and means no sequence position.
		if (sequenceIndex < -1)
			throw new IllegalArgumentException("frame is less than 0");
		else if (frames != null && sequenceIndex >= frames.length)
			throw new IllegalArgumentException("frame is greater than sequence length");
		
		this.frame = sequenceIndex;
	}

	public void nextFrame() {
		// At -1 nothing moves; past the end, frame wraps to 0 when looping or else stays on the
		// last entry.
		if (frames != null && frame != -1)
			if (++frame >= frames.length)
				frame = looping ? 0 : frames.length - 1;
	}
	
	public void setLooping(boolean looping) {
		this.looping = looping;
	}
	
	public void setFrames(int[] frames) {
		// frame is not reset; a position beyond the new array falls back to frameIndex.
		this.frames = frames;
	}

}
