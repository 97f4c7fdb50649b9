package com.jalrilia.microedition.lcdui.game;

/**
 * Provides a common interface for adding a simple mapping of frames
 * in the same manner as SequenceSprite does for Sprite2 objects. 
 * 
 */
public interface Animatable {
	
	/**
	 * Returns the last frame number.
	 * @return The last frame number.
	 */
	public int getLastFrame();
	
	/**
	 * Sets the current frame.
	 * @param frame The current frame.
	 */
	public void setFrame(int frame) ;

	/**
	 * Advances the frame by one.
	 */
	public void nextFrame();
	
	/** 
	 * Sets the looping condition.
	 * @param looping Whether the frames loop back to the start.
	 */
	public void setLooping(boolean looping);
}
