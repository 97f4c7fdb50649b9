package obbefen.screen;

import obbefen.Screen;
import obbefen.ui.Background;
import obbefen.ui.Label;
import obbefen.ui.Sprite;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ObbeFen;

/** Shows paged text loaded from a data file, such as information about the
  * game. */
public class AboutScreen extends Screen {
	/** Screen background image */
	private Background background;
	
	/** "Okay" icon */
	private Sprite nextSprite;
	
	/** "Back" icon */
	private Sprite prevSprite;
	
	/** Screen title */
	private Label title;
	
	/** Font used for displaying the screen title */
	private Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	
	/** Font used for displaying the screen content */
	private Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	
	/** Text loaded from the content file */
	protected TextContent text;
	
	/** Current screen page */
	protected int pageIndex;
	
	public AboutScreen() {
		this("ABOUT", "/about.dat");
	}
	
	public AboutScreen(String titleText, String fileName) {
		// Create the title text
		title = Label.create(titleText);
		title.setFont(titleFont);

		// Load the text to be shown
		try {
			// If loading fails, text stays null. The screen then shows only the title and icons,
			// and 0x100 leaves at once.
			text = (TextContent) ObbeFen.getCache().read(fileName, new TextContent(this));
		} catch(Exception e) {
			text = null;
		}
		// pageIndex runs from 0 to getLastPage() inclusive.
		pageIndex = 0;
		
		try {
			// Create the background
			Random r = new Random(System.currentTimeMillis());
			background = Background.create(0xFFFFFF, Image.createImage("/background.png"));
			background.setPosition(Math.abs(r.nextInt() % (3 * background.getWidth() / 4)),
				Math.abs(r.nextInt() % (3 * background.getHeight() / 4)));
		} catch(Exception e) {
			background = Background.create(0xFFFFFF);
		}
		
		// Create screen "okay" navigation icons
		nextSprite = Sprite.create("/sprites.dat", 14);
		prevSprite = Sprite.create("/sprites.dat", 18);
		
		// Set screen attributes
		setTransitionTime(100);
		setTimeout(200);
		setState(0);
	}
	
	public void update() {
		// Update screen state
		switch(getState()) {
			case 0:
				// Enter the about screen
				enter();
				setState(1);
			break;
			case 1:
				// Shift between the text pages
				int keys = getKeys();
				if(keys != 0) {
					// Each branch ends with break, so at most one bit acts per update, checked in
					// the order 0x200, 4, 0x20, 0x100.
					if((keys&0x200) != 0) {
						goTo(2);
						break;
					}
					if((keys&4) != 0) {
						if(pageIndex > 0) {
							pageIndex--;
						}
						break;
					}
					if((keys&0x20) != 0) {
						// Don't increment past the last page
						if(text != null && pageIndex++ >= text.getLastPage()) {
							pageIndex--;
						}
						break;
					}
					if((keys&0x100) != 0) {
						// This advances a page, or leaves once the old index was already the last
						// page.
						if(text == null || pageIndex++ >= text.getLastPage()) {
							goTo(2);
						}
						break;
					}
				}
			break;
		}
	}
	
	/** Paint the screen state to the specified graphics context. The graphics
	  * context's drawing state is not assumed to be anything in particular
	  * when this method is called.
	  *
	  * @param g the graphics context of the canvas which this screen is to be
	  * rendered on */
	public void paint(Graphics g) {
		// Paint the screen
		switch(getState()) {
			case 0:
				// Show the background
				background.paint(g);
				break;
			case 1:
				// Get the clip rectangle
				int x = g.getClipX();
				int y = g.getClipY();
				int width = g.getClipWidth();
				int height = g.getClipHeight();
				int headerHeight = title.getHeight();
				int currColor = g.getColor();
				
				// Show the about text
				background.paint(g);
				g.setClip(x, y, width, headerHeight);
				title.paint(g);
				g.setClip(x, y + headerHeight, width, height - headerHeight);
				if(text != null) {
					int realWidth = width - 4;
					// The text area keeps a 2-pixel margin on each side and leaves room at the
					// bottom for the icon row.
					int realHeight = height - headerHeight - nextSprite.getFrameHeight() - 4;
					text.setPosition(x + 2, y + headerHeight + 2);
					// The size is set only when it changed, because each setter discards
					// TextContent's cached page count.
					if(text.getWidth() != realWidth) {
						text.setWidth(realWidth);
					}
					if(text.getHeight() != realHeight) {
						text.setHeight(realHeight);
					}
					text.setScrollOffset(pageIndex);
					text.paint(g);
				}
				
				// Show back and next navigation buttons
				nextSprite.setPosition(x + width - nextSprite.getFrameWidth(),
					y + height - nextSprite.getFrameHeight());
				nextSprite.paint(g);
				// The counter and back icon appear only when the text spans more than one page.
				if(text != null && text.getLastPage() > 0) {
					Font currFont = g.getFont();
					g.setFont(smallFont);
					// The counter is 1-based and the total includes the first page; for example,
					// index 1 with 2 extra pages shows "2/3".
					String s = (pageIndex + 1) + "/" + (text.getLastPage() + 1);
					g.drawString(s, x + width - nextSprite.getFrameWidth(),
						y + height, Graphics.RIGHT | Graphics.BOTTOM);
					if(pageIndex > 0) {
						// The back icon sits left of the counter text, which sits left of the next
						// icon.
						prevSprite.setPosition(x + width - nextSprite.getFrameWidth() - prevSprite.getFrameWidth() - smallFont.stringWidth(s),
							y + height - prevSprite.getFrameHeight());
						prevSprite.paint(g);
					}
					g.setFont(currFont);
				}
				break;
		}
	}
	
	/** Get the font used for titles in the text content */
	static Font getTitleFont(AboutScreen screen) {
		// These package-level accessors let TextContent pick fonts while it loads.
		return screen.titleFont;
	}
	
	/** Get the font used for paragraphs in the text content */
	static Font getSmallFont(AboutScreen screen) {
		return screen.smallFont;
	}
}
