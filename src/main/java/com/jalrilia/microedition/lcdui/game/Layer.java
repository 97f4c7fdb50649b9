package com.jalrilia.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;

/**
 * An abstract superclass that defines common functionality for the subclasses. Layers are used
 * to paint a portion of a bitmap to a Graphics context. Graphics objects are passed in to paint()
 * and the Graphics clip bounds are respected.
 * 
 */
public abstract class Layer {

	/** The x coordinate for the upper left hand corner of the Layer. */
	protected int x;

	/** The y coordinate for the upper left hand corner of the Layer. */
	protected int y;
	
	/** The width of the Layer object. */
	protected int width;
	
	/** The height of the Layer object. */
	protected int height;
	
	/** The x coordinate for the upper left hand corner of the clipping rectangle. */
	protected int clipX;
	
	/** The y coordinate for the upper left hand corner of the clipping rectangle. */
	protected int clipY;
	
	/** The width of the clipping rectangle. */
	protected int clipWidth;
	
	/** The height of the clipping rectangle. */
	protected int clipHeight;
	
	/** The visibility of the layer. False, for not visible, and true, for visible. */
	protected boolean visible;
	
	/**
	 * Creates a layer that has 0 width and height. 
	 */
	public Layer() {
		this(0, 0);
	}
	
	/**
	 * Creates an instance of Layer with width and height.
	 * 
	 * @param width The width of the Layer.
	 * @param height The height of the Layer.
	 * @throws IllegalArgumentException if the width or height are less than 0.
	 */
	public Layer(int width, int height) throws IllegalArgumentException {
		// A new layer is visible, at the origin, with an empty clip rectangle.
		this.visible = true;
		this.x = this.y = 0;
		// Height is checked before width, so when both are negative the height error is thrown.
		this.setHeight(height);
		this.setWidth(width);
		// Subclasses reset the clip to the whole grid once the size is known.
		this.clipX = this.clipY = this.clipWidth = this.clipHeight = 0;
	}
	
	/**
	 * Sets the height of the Layer.
	 * 
	 * @param height The height of the Layer.
	 */
	public void setHeight(int height) {		
		if (height < 0)
			throw new IllegalArgumentException("height is less than zero");
		this.height = height;
	}

	/**
	 * Sets the width of the Layer.
	 * 
	 * @param width The width of the Layer.
	 */
	public void setWidth(int width) {
		// Zero is allowed; only negative widths are refused.
		if (width < 0)
			throw new IllegalArgumentException("width is less than zero");
		this.width = width;
	}
	
	/**
	 * Returns the x coordinate of the Layer.
	 * 
	 * @return The x coordinate of the Layer.
	 */
	public int getX() {
		return x;
	}
	
	/** 
	 * Returns the y coordinate of the Layer. 
	 * 
	 * @return The y coordinate of the Layer.
	 */
	public int getY() {
		return y;
	}
	
	/**
	 * Sets the position of the Layer.
	 * 
	 * @param x The x coordinate of the Layer.
	 * @param y The y coordinate of the Layer.
	 */
	public void setPosition(int x, int y) {
		// No range check; coordinates may be negative.
		this.x =x;
		this.y =y;
	}
	
	/**
	 * Returns the visibility of the Layer. 
	 * 
	 * @return Returns the if the Layer is visible.
	 */
	public boolean isVisible() {
		return visible;
	}
	
	/**
	 * Paints the Layer onto the Graphics objects by the appropriate method used 
	 * in the subclass. The original clip rectangle is restored when paint is complete.
	 * 
	 * @param g A Graphics context to paint to.
	 */
	public abstract void paint(Graphics g);

	/**
	 * Sets the clipping rectangle for the Layer at the x and y with the specified width and height. 
	 * 
	 * @param x The x position of the clip.
	 * @param y The y position of the clip.
	 * @param w The width of the clip.
	 * @param h The height of the clip.
	 * @throws IllegalArgurmentException is the width or height are less than 0.
	 */
	public void setClip(int x, int y, int w, int h) {
		// Only the size is checked; x and y may be any value. Only these fields change, and the
		// Graphics clip is left alone.
		if (w < 0)
			throw new IllegalArgumentException("width is less than zero");
		if (h < 0)
			throw new IllegalArgumentException("height is less than zero");
		this.clipX = x;
		this.clipY = y;
		this.clipWidth = w;
		this.clipHeight = h;
	}
	
}
