package obbefen.screen;

import obbefen.Screen;
import obbefen.Settings;
import obbefen.ui.Background;
import obbefen.ui.Label;
import obbefen.ui.Menu;
import obbefen.ui.MenuItem;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Allows the player to view and change the game options. */
public class OptionsScreen extends Screen {
	/** Screen background image */
	private Background background;
	
	/** Screen title */
	private Label title;
	
	/** Option list widget */
	private Menu menu;
	
	public OptionsScreen() {
		Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		Font menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		String[] options = Settings.getOptionNames();
		// The extra slot holds EXIT, so EXIT's index equals the option count. update() relies on
		// this to tell EXIT apart from an option row.
		MenuItem[] items = new MenuItem[options.length + 1];
		
		// Create the options menu
		for(int i = 0; i < options.length; i++) {
			items[i] = MenuItem.create(options[i].toUpperCase());
			items[i].setValue(Settings.get(options[i]).toUpperCase());
			items[i].setFont(menuFont);
		}
		items[options.length] = MenuItem.create("EXIT");
		items[options.length].setFont(menuFont);
		menu = Menu.create(items);
		
		// Create the title
		title = Label.create("OPTIONS");
		title.setFont(titleFont);
		
		try {
			// Create the background
			Random r = new Random(System.currentTimeMillis());
			background = Background.create(0xFFFFFF, Image.createImage("/background.png"));
			// The offset is in [0, 3/4 of the image size); for example, width 200 gives 0..149. An
			// image under 2 pixels makes the modulus 0, which throws and lands in the catch.
			background.setPosition(Math.abs(r.nextInt() % (3 * background.getWidth() / 4)),
				Math.abs(r.nextInt() % (3 * background.getHeight() / 4)));
		} catch(Exception e) {
			// Any failure to load or place the image falls back to a plain white background.
			background = Background.create(0xFFFFFF);
		}
		
		// Set screen attributes
		setTransitionTime(100);
		setTimeout(200);
		setState(0);
	}
	
	public void update() {
		// Update screen state
		switch(getState()) {
			case 0:
				// Enter the screen
				enter();
				setState(1);
			break;
			case 1:
				// Show the options menu
				int keys = getKeys();
				if(keys != 0) {
					// Only these four bits reach the option logic. 0x200 leaves without saving. On
					// EXIT only 0x100 saves and leaves, and bits 4 and 0x20 do nothing there.
					if((keys&0x200) != 0 || (keys&0x100) != 0 ||
							(keys&4) != 0 || (keys&0x20) != 0) {
						if((keys&0x200) != 0) {
							goTo(2);
						} else if(menu.getSelectedIndex() == Settings.getOptionCount()) {
							if((keys&0x100) != 0) {
								Settings.save();
								goTo(2);
							}
						} else {
							// Get the current option setting
							MenuItem item = menu.getItem(menu.getSelectedIndex());
							String option = Settings.getOptionNames()[menu.getSelectedIndex()];
							String value = item.getValue();
							String[] values = Settings.getOptionValues(option);
							if(values != null) {
								// Change the setting value
								for(int i = 0; i < values.length; i++) {
									// The comparison is upper-cased because the menu item stores
									// the upper-cased value. If no stored value matches, the
									// option is left unchanged.
									if(values[i].toUpperCase().equals(value)) {
										if((keys&4) != 0) {
											// Bit 4 steps back, wrapping from the first value to
											// the last. Otherwise the value steps forward with
											// wrap-around, for example index 2 of 3 values goes to
											// 0.
											i--;
											if(i < 0) {
												i = values.length - 1;
											}
										} else {
											i = (i + 1) % values.length;
										}
										Settings.setOptionValue(option, values[i]);
										item.setValue(values[i].toUpperCase());
										// This break is required because i has just been changed;
										// continuing the loop could match again and step twice.
										break;
									}
								}
							}
						}
					}
					if((keys&2) != 0) {
						menu.moveUp();
					}
					if((keys&0x40) != 0) {
						menu.moveDown();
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
				int titleHeight = title.getHeight();
				
				// Show the options menu
				background.paint(g);
				// The title is clipped to its own height and the menu gets the rest, so neither
				// draws over the other.
				g.setClip(x, y, width, titleHeight);
				title.paint(g);
				g.setClip(x, y + titleHeight, width, height - titleHeight);
				menu.paint(g);
			break;
		}
	}
}
