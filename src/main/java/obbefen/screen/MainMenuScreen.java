package obbefen.screen;

import obbefen.Screen;
import obbefen.ui.Background;
import obbefen.ui.Menu;
import obbefen.ui.MenuItem;
import obbefen.ui.Sprite;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Main Menu Screen */
public class MainMenuScreen extends Screen {
	/** List of main menu items and the screen each one leads to */
	private static final Object[][] MENU_ITEMS = {
		{"ABOUT", new Integer(102)},
		{"1P START", new Integer(50)},
		{"2P START", new Integer(51)},
		{"TIME ATTACK", new Integer(52)},
		{"OPTIONS", new Integer(114)},
		{"QUIT", new Integer(7)}
	};
	
	/** Screen background image */
	private Background background;
	
	/** Screen title sprite */
	private Sprite titleSprite;
	
	/** Main menu widget */
	private Menu menu;
	
	public MainMenuScreen() {
		// Create the menu and background
		Font menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		MenuItem[] items = new MenuItem[MENU_ITEMS.length];
		for(int i = 0; i < MENU_ITEMS.length; i++) {
			items[i] = MenuItem.create((String) MENU_ITEMS[i][0]);
			items[i].setSelectMode(1);
			items[i].setFont(menuFont);
			// An entry with a null target is shown without an icon, disabled, and skipped by the
			// selection check in update(). No entry is currently null.
			if(MENU_ITEMS[i][1] == null) {
				items[i].setIcon(null);
				items[i].setEnabled(0);
			}
		}
		menu = Menu.create(items);
		// This moves the initial selection one step down from where Menu.create leaves it.
		menu.moveDown();
		
		try {
			// Create the background
			Random r = new Random(System.currentTimeMillis());
			background = Background.create(0xFFFFFF, Image.createImage("/background.png"));
			// The random offset is in [0, 3/4 of the image size). Any failure falls back to plain
			// white.
			background.setPosition(Math.abs(r.nextInt() % (3 * background.getWidth() / 4)),
				Math.abs(r.nextInt() % (3 * background.getHeight() / 4)));
		} catch(Exception e) {
			background = Background.create(0xFFFFFF);
		}
		
		// Create the title
		titleSprite = Sprite.create("/sprites.dat", 12);
		
		// Set screen attributes
		setTransitionTime(100);
		setTimeout(200);
		setState(0);
	}
	
	public void update() {
		// Update screen state
		switch(getState()) {
			case 0:
				// Enter the main menu
				enter();
				setState(1);
			break;
			case 1:
				// Move to the appropriate screen
				int keys = getKeys();
				if(keys != 0) {
					// The target is looked up by the selected index, so the order of MENU_ITEMS
					// must match the order of the menu items.
					if((keys&0x100) != 0 && MENU_ITEMS[menu.getSelectedIndex()][1] != null) {
						goTo(((Integer) MENU_ITEMS[menu.getSelectedIndex()][1]).intValue());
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
				// Determine the menu position
				int x = g.getClipX() + g.getClipWidth() / 2;
				// x is the horizontal centre. The menu starts below the title sprite, which is
				// drawn at y 0 rather than at the clip top.
				int y = g.getClipY() + titleSprite.getFrameHeight();
				int width = menu.getWidth();
				int height = g.getClipHeight() - titleSprite.getFrameHeight();
				
				// Show the main menu items
				background.paint(g);
				titleSprite.setPosition(x - titleSprite.getFrameWidth() / 2, 0);
				titleSprite.paint(g);
				// clipRect intersects with the current clip, so the menu is limited to a centred
				// column of its own width below the title.
				g.clipRect(x - (width / 2), y, width, height);
				menu.paint(g);
			break;
		}
	}
}
