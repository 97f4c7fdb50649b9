/*
 * Draws a string wrapped at spaces to a width, in a chosen font and alignment, and reports the
 * height the wrapped lines need. getHeight and drawWrapped share one word-scanning loop; the
 * height is cached and cleared by setWidth and setFont. paint splits the text at tabs into
 * equal-width columns, wraps each one separately, and restores the caller's font afterwards.
 */
package com.jalrilia.microedition.lcdui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class WrappedText {
	
	protected int x;
	protected int y;
	protected int wrapWidth;
	protected int cachedHeight;
	protected int alignment;
	protected String text;
	protected Font font;
	
	protected WrappedText(String text, int wrapWidth) {
		this.text = text;
		// Zero or less becomes -1, meaning no wrap, and getWidth then returns the full string
		// width; setWidth stores its value as given.
		this.wrapWidth = wrapWidth > 0 ? wrapWidth : -1;
		this.cachedHeight = -1;
		this.font = Font.getDefaultFont();
		this.alignment = Graphics.LEFT;
		this.x = this.y = 0;
	}
	
	public static WrappedText create(String text) {
		return WrappedText.create(text, 0);
	}
	
	public static WrappedText create(String text, int wrapWidth) { 
		if (text == null)
			throw new NullPointerException("Invalid string");
		return new WrappedText(text, wrapWidth);
	}
	
	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}
	
	public int getWidth() {
		return wrapWidth == -1 ? font.stringWidth(text) : wrapWidth;
	}
	
	public void setWidth(int width) {
		if (wrapWidth != width) {
			wrapWidth = width;
			cachedHeight = -1;
		}
	}
	
	public int getHeight() {
		int pos, width, wordWidth, lineCnt, wordPos, wordIndex;
		
		width = 0;
		pos = 0;
		wordWidth = 0;
		lineCnt = 0;
		wordPos = 0;
		wordIndex = 0;
		
		if (cachedHeight == -1) {
			wordPos = pos;
			// Each pass measures from the line start pos to just past the next space; if that
			// overflows and the line already holds a word, a new line starts at wordPos, so one
			// word wider than the width stays on its line. Example: chars 5 wide, width 30, "aa bb
			// cc": "aa bb " is 30 and fits, the whole is 40, so "cc" starts line two. Empty text
			// gives one line.
			while (pos < this.text.length()) {
				wordIndex = this.text.indexOf(' ', wordPos) == -1 ? this.text.length() : this.text.indexOf(' ', wordPos) + 1;
				wordWidth = font.substringWidth(this.text, pos, wordIndex - pos);
				if (wordWidth > getWidth() && wordPos > pos) {
					lineCnt++;
					pos = wordPos;
				} else if (wordIndex >= this.text.length()) {
					pos = wordIndex;
				}
				wordPos = wordIndex;
			}
			cachedHeight = (lineCnt + 1) * font.getHeight();
		}
		return cachedHeight;
	}
	
	public void setFont(Font font) {
		if (font == null)
			throw new IllegalArgumentException("Invalid font");
		this.font = font;
		cachedHeight = -1;
	}
	
	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}
	
	public void paint(Graphics graphics) {
		Font saveFont;
		int tabCnt, tabPos, tabIndex, part, tabWidth, prePos, postPos;
		
		saveFont = graphics.getFont();
		graphics.setFont(this.font);
		
		// Tabs give tab count plus one columns sharing getWidth equally, all starting at y.
		// Example: a, b and c separated by two tabs at width 90 draw at x, x+30 and x+60.
		// getHeight does not apply this split.
		if (this.text.indexOf('\t') != -1) {
			tabCnt = 1;
			tabPos = 0;
			
			while (tabPos < this.text.length()) {
				tabIndex = this.text.indexOf('\t', tabPos);
				if (tabIndex == -1)
					break;
				tabCnt++;
				tabPos = tabIndex + 1;
			}
			tabIndex = 0;
			tabWidth = this.getWidth() / tabCnt;
			for (part = 0; part < tabCnt; part++) {
				prePos = tabIndex;
				postPos = this.text.indexOf('\t', prePos);
				if (postPos == -1) {
					postPos = this.text.length();
				}
				drawWrapped(graphics, this.text.substring(prePos, postPos),
						this.x + (tabWidth * part), this.y, tabWidth);
				tabIndex = postPos + 1;
			}
		} else {
			drawWrapped(graphics, this.text, this.x, this.y, this.getWidth());
		}
		
		graphics.setFont(saveFont);
	}
	
	/**
	 * Same scan as getHeight, but each line is drawn at the same x, anchored TOP with the
	 * alignment, one font height below the last.
	 */
	private void drawWrapped(Graphics g, String text, int x, int y, int width) {
		Font font;
		int posX, posY, pos, wordPos, wordIndex, wordWidth, fontHeight;
		
		font = g.getFont();
		posX = x;
		posY = y;
		fontHeight = font.getHeight();
		pos = 0;
		wordPos = 0;
		wordIndex = 0;
			
		while (pos < text.length()) {
			wordIndex = text.indexOf(' ', wordPos) == -1 ? text.length() : text.indexOf(' ', wordPos) + 1;
			wordWidth = font.substringWidth(text, pos, wordIndex - pos);
			if (wordWidth > width && wordPos > pos) {
				// draw to wordPos, set pos = wordPos
				g.drawSubstring(text, pos, wordPos - pos, posX, posY, Graphics.TOP|this.alignment);
				posY += fontHeight;
				pos = wordPos;
			} else if (wordIndex >= text.length()) {
				// draw rest of text
				g.drawSubstring(text, pos, wordIndex - pos, posX, posY, Graphics.TOP|this.alignment);
				pos = wordIndex;
			}
			wordPos = wordIndex;
		}
	}

}
