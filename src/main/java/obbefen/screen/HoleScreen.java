package obbefen.screen;

import obbefen.Hole;
import obbefen.Screen;
import obbefen.ui.Background;
import obbefen.ui.Label;
import obbefen.ui.Sprite;
import obbefen.util.RandomUtil;

import com.jalrilia.microedition.lcdui.WrappedText;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Shows information about the hole to be played while the play screen for
  * the hole is prepared in the background. */
public class HoleScreen extends Screen {
	/** Hole delivered from upper screen */
	private Hole hole;
	
	/** Screen title */
	private Label headerLabel;
	
	/** Name label */
	private WrappedText nameLabel;
	
	/** Par label */
	private WrappedText parLabel;
	
	/** Course label */
	private WrappedText courseLabel;
	
	/** Time label */
	private WrappedText timeLabel;

	/** Screen background image */
	private Background background;
	
	/** Play screen prepared for the hole */
	private volatile PlayScreen playScreen;
	
	/** Animation shown while the hole is being prepared */
	private Sprite nextSprite;
	
	/** Hole preview image */
	private Image previewImage;
	
	/** Icon shown when the hole is ready to be played */
	private Sprite flagSprite;
	
	public HoleScreen(Hole hole) {
		// Save the hole information
		this.hole = hole;
		
		// Create the screen fonts
		Font labelFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		Font nameFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		
		// Create a title with the hole number
		headerLabel = Label.create("HOLE " + hole.getNumber());
		headerLabel.setFont(labelFont);
		
		// Create a label for the hole name
		nameLabel = WrappedText.create(hole.getName().toUpperCase());
		nameLabel.setFont(nameFont);
		
		// Create a label for the par
		parLabel = WrappedText.create("PAR    " + hole.getPar());
		parLabel.setFont(labelFont);
		
		// Create a label for the hole time
		timeLabel = WrappedText.create("TIME   " + RandomUtil.formatTime(hole.getTime()) + "s");
		timeLabel.setFont(labelFont);
		
		// Create a label for the course 
		courseLabel = WrappedText.create(hole.getTitle().toUpperCase());
		courseLabel.setFont(labelFont);
		
		// Save the hole preview image
		previewImage = hole.getPreviewImage();
		
		// Create the loading animation
		nextSprite = Sprite.create("/sprites.dat", 19);
		// The sequence has five entries. paint() swaps in the flag icon only when the index is 4,
		// the last one.
		nextSprite.setFrames(new int[] {19, 20, 21, 22, 23});
		nextSprite.setFrame(0);
		nextSprite.setLooping(true);
		
		// Create the hole ready icon
		flagSprite = Sprite.create("/sprites.dat", 14);
		
		try {
			// Create the background
			Random r = new Random(System.currentTimeMillis());
			background = Background.create(0xFFFFFF, Image.createImage("/background.png"));
			background.setPosition(Math.abs(r.nextInt() % (3 * background.getWidth() / 4)),
				Math.abs(r.nextInt() % (3 * background.getHeight() / 4)));
		} catch(Exception e) {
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
				setState(1);
				enter();
				
				// Prepare the play screen in the background
				new Thread() {
					public void run() {
						playScreen = new PlayScreen(hole);
						// Looping is turned off once the build is done, so the animation can stop
						// on its last entry, which paint() checks.
						nextSprite.setLooping(false);
					}
				}.start();
			break;
			case 1:
				// Handle the key input
				int keys = getKeys();
				if(keys != 0) {
					// Bit 0x100 is ignored until the play screen exists and a listener is set.
					if((keys&0x100) != 0 && listener != null && playScreen != null) {
						listener.handleEvent(playScreen, 8);
					}
					if((keys&0x200) != 0) {
						goTo(7);
					}
				}
				
				// Update screen animations
				nextSprite.nextFrame();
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
				int headerHeight = headerLabel.getHeight();
				
				// Show the hole details
				background.paint(g);
				g.setClip(x, y, width, headerHeight);
				headerLabel.paint(g);
				g.setClip(x, y + headerHeight, width, height - headerHeight);
				if(hole != null) {
					// Calculate the spacing
					int spacing = 4;
					// space is the running vertical offset from the clip top. With spacing 4 and a
					// 14-pixel header it starts at 22.
					int space = 2 * spacing + headerHeight;
					
					// Show the hole name
					nameLabel.setPosition(x + spacing, y + space);
					nameLabel.setWidth(width);
					nameLabel.paint(g);
					space += (nameLabel.getHeight() + spacing);
					
					// Show the time and par
					timeLabel.setPosition(x + spacing, y + space);
					// Time and par are stacked in the left half, with par directly below time.
					timeLabel.setWidth(width / 2);
					timeLabel.paint(g);
					parLabel.setPosition(x + spacing, y + space + timeLabel.getHeight());
					parLabel.setWidth(width / 2);
					parLabel.paint(g);
					
					// Show the course name
					courseLabel.setWidth(width);
					if(previewImage != null) {
						// This is the room above the image after fitting the image, the course
						// label and a 12-pixel margin. It is clamped to at least the offset below
						// the time and par rows and at most half the height. For example, with an
						// offset of 40 and rows of 26, 200 - 40 - 50 - 14 - 12 = 84, which lies
						// within [66, 100].
						int imgSpace = height - space -
							previewImage.getHeight() - courseLabel.getHeight() - 12;
						// The image goes below the time and par rows.
						space += timeLabel.getHeight() + parLabel.getHeight();
						if(imgSpace < space) {
							imgSpace = space;
						} else if(imgSpace > height / 2) {
							imgSpace = height / 2;
						}
						int imgX = x + (width - previewImage.getWidth()) / 2;
						int imgY = y + imgSpace;
						g.drawImage(previewImage, imgX, imgY, Graphics.TOP | Graphics.LEFT);
						imgSpace += previewImage.getHeight();
						courseLabel.setPosition(x + spacing, y + imgSpace + 2 * spacing);
					} else {
						// With no preview, the course label sits space + 12 pixels above the
						// bottom edge.
						courseLabel.setPosition(x + spacing,
							y + height - space - courseLabel.getHeight() - 12);
					}
					courseLabel.paint(g);
					
					// Show the "NEXT" icon
					if(playScreen == null || nextSprite.getFrame() != 4) {
						nextSprite.setPosition(x + width - nextSprite.getFrameWidth() - 1,
							y + height - nextSprite.getFrameHeight() - 1);
						nextSprite.paint(g);
					} else {
						// Show the "FLAG" icon when the hole is ready
						flagSprite.setPosition(x + width - flagSprite.getFrameWidth(),
							y + height - flagSprite.getFrameHeight());
						flagSprite.paint(g);
					}
				}
			break;
		}
	}
}
