package obbefen.screen;

import obbefen.util.ConfigHandler;
import obbefen.util.ConfigParser;

import com.jalrilia.microedition.lcdui.WrappedText;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** Describes a data structure used for storing information about the About
  * screen text. */
public class TextContent implements ConfigHandler {
	/** List of text paragraph items */
	private Vector paragraphs = new Vector();
	
	/** Text left position */
	private int x;
	
	/** Text top position */
	private int y;
	
	/** Text width */
	private int width = -1;
	
	/** Text height */
	private int height = -1;
	
	/** Scroll offset in pages */
	private int scrollOffset = 0;
	
	/** Index of the last page */
	private int lastPage = -1;
	
	/** Index of the first paragraph to draw */
	private int firstParagraph = -1;
	
	/** About screen reference */
	private final AboutScreen screen;
	
	TextContent(AboutScreen screen) {
		this.screen = screen;
	}

	/** Set the scroll offset in pages. This will actually scroll the screen
	  * text upward.
	  *
	  * @param offset the number of pages to scroll */
	public void setScrollOffset(int offset) {
		// A new offset discards the cached first paragraph, so the next paint() counts pages again
		// from the start.
		if(scrollOffset != offset) {
			scrollOffset = offset;
			firstParagraph = -1;
		}
	}
	
	/** Get the number of additional pages needed for the text. This value
	  * will only be valid after setting the width and height.
	  *
	  * @return the index of the last page of the wrapped text */
	public int getLastPage() {
		// Check if the count needs to be recalculated
		if(lastPage == -1) {
			// Check if the size is valid
			if(getHeight()  <= 0 || getWidth() <= 0) {
				// Without a size, this returns 0 and caches nothing, so the count is computed once
				// a size is set.
				return 0;
			}
			int space = getHeight(), count = 0;
			
			// Calculate the wrapped page count
			for(int i = 0; i < paragraphs.size(); i++) {
				WrappedText text = (WrappedText) paragraphs.elementAt(i);
				text.setWidth(getWidth());
				space -= text.getHeight();
				// Pagination is greedy. A paragraph that overflows starts a new page and is
				// measured again there, unless it is the first on its page: then it has the page.
				if(opensNextPage(space, text.getHeight())) {
					space = getHeight();
					count++;
					i--;
				}
			}
			
			// Save the page count
			lastPage = count;
		}
		return lastPage;
	}
	
	/** True when a paragraph of this height, leaving space below it, does not fit on a page that
	  * already holds another: it then opens the next page. */
	private boolean opensNextPage(int space, int paragraphHeight) {
		return space < 0 && space + paragraphHeight < getHeight();
	}
	
	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}
	
	public int getWidth() {
		// A value of -1 means unset and is reported as 0.
		return (width != -1) ? width : 0;
	}
	
	public int getHeight() {
		return (height != -1) ? height : 0;
	}
	
	public void setWidth(int width) {
		this.width = width;
		// A changed width invalidates the page count and the first paragraph drawn.
		lastPage = -1;
		firstParagraph = -1;
	}

	public void setHeight(int height) {
		this.height = height;
		lastPage = -1;
		firstParagraph = -1;
	}
	
	public void paint(Graphics g) {
		// Calculate the first paragraph for drawing
		int startIndex = (firstParagraph != -1) ? firstParagraph : 0;
		// With a cached first paragraph, drawing starts there and is treated as already on the
		// target page.
		int offset = (firstParagraph != -1) ? scrollOffset : 0;
		
		// Paint the paragraphs
		int space = getHeight();
		if(space <= 0) {
			return;
		}
		for(int i = startIndex; i < paragraphs.size(); i++) {
			// Set the paragraph settings
			WrappedText paragraph = (WrappedText) paragraphs.elementAt(i);
			paragraph.setWidth(getWidth());
			paragraph.setPosition(x, y + getHeight() - space);
			
			// Paint the paragraph
			if(offset == scrollOffset) {
				if(firstParagraph == -1) {
					// The first paragraph drawn on the target page is cached so later paints skip
					// the page counting.
					firstParagraph = i;
				}
				space -= paragraph.getHeight();
				// A paragraph that does not fit is not drawn; it opens the next page instead,
				// unless it is the first on this page.
				if(opensNextPage(space, paragraph.getHeight())) {
					return;
				}
				paragraph.paint(g);
			} else {
				// Adjust for paragraph height
				space -= paragraph.getHeight();
				// Pages are skipped by the same rule as getLastPage(), so the page count and the
				// drawn pages agree.
				if(opensNextPage(space, paragraph.getHeight())) {
					space = getHeight();
					offset++;
					
					// Re-try this item on the next page
					i--;
				}
			}
		}
	}
	
	public void load(InputStream in) throws IOException {
		new ConfigParser(this).load(in);
	}
	
	public void setProperty(String prop, Object obj) {
		// Only "title" and "para" are kept, upper-cased, in file order, which becomes display
		// order. Other properties are ignored.
		if(prop.equals("title")) {
			WrappedText text = WrappedText.create(((String) obj).toUpperCase());
			text.setFont(AboutScreen.getTitleFont(screen));
			paragraphs.addElement(text);
		} else if(prop.equals("para")) {
			WrappedText text = WrappedText.create(((String) obj).toUpperCase());
			text.setFont(AboutScreen.getSmallFont(screen));
			paragraphs.addElement(text);
		}
	}
	
	public void save(OutputStream out) throws IOException {
		// Saving is not supported; this always throws.
		throw new RuntimeException("writeObject method not implemented");
	}
}
