/*
 * Draws one cell of a sprite sheet at the layer position, chosen through getFrameIndex, which
 * SequenceSprite overrides to map sequence positions.
 */
package com.jalrilia.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite2 extends Layer {

	protected int frameIndex;
	protected int frameWidth;
	protected int frameHeight;
	protected Image image;
	
	protected Sprite2() {
	    super(0,0);
		image = null;
		frameIndex = 0;
	}
	
	protected int getFrameIndex() {
		return frameIndex;
	}
	
	public int getFrameWidth() {
		return image != null ? frameWidth : 0;
	}
	
	public int getFrameHeight() {
		return image != null ? frameHeight : 0;
	}
	
	public void paint(Graphics g) {
		if (image == null || !isVisible())
			return;
		
		int cellIndex, cellWidth, cellHeight, col, row,
				clipX, clipY, clipW, clipH;
		
		clipX = g.getClipX();
		clipY = g.getClipY();
		clipW = g.getClipWidth();
		clipH = g.getClipHeight();
		
		cellWidth = getFrameWidth();
		cellHeight = getFrameHeight();
		cellIndex = getFrameIndex();
		// The value is 1-based; nothing is drawn unless the result is zero or above.
		cellIndex--;
		
		if (cellIndex >= 0) {
			// Cells run left to right, then down. Example: image 64 wide, cell 16 gives 4 per row;
			// frame 6 becomes cell 5, row 1, column 1, drawn 16 pixels left of x and one cell
			// height above y.
			col = (image.getWidth() / cellWidth);
			row = (cellIndex / col);
			col = cellIndex - ((image.getWidth() / cellWidth) * row);
			// clipRect intersects the current clip with the cell so only it shows; the saved clip
			// is put back after.
			g.clipRect(x, y, cellWidth, cellHeight);
			g.drawImage(image, x - (col * cellWidth), y - (row * cellHeight), Graphics.TOP|Graphics.LEFT);
			g.setClip(clipX, clipY, clipW, clipH);
		}
	}
	
}
