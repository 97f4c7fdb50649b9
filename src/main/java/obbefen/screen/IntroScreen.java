package obbefen.screen;

import obbefen.Screen;
import obbefen.ui.Background;
import obbefen.ui.Sprite;

import com.jalrilia.microedition.util.ElapsedTimer;

import javax.microedition.lcdui.Graphics;

/** Shows the game intro sprite animations over a plain background. The
  * sprites are loaded from "/sprites.dat" in the JAR file. */
public class IntroScreen extends Screen {
	/** Screen background image */
	private Background background;
	
	/** Timeout timer */
	private ElapsedTimer timer;
	
	/** Flag animation */
	private Sprite flagSprite;
	
	/** Golf ball animation */
	private Sprite ballSprite;
	
	public IntroScreen() {
		background	= Background.create(0xFFFFFF);
		flagSprite	= Sprite.create("/sprites.dat", 8);
		// Each flag frame is listed twice, so every image stays up for two updates; the list has
		// 18 entries.
		flagSprite.setFrames(new int[] {0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8});
		ballSprite	= Sprite.create("/sprites.dat", 0);
		// The ball alternates frames 9 and 0, and the list has the same 18 entries as the flag's,
		// so the two animations stay in step.
		ballSprite.setFrames(new int[] {9, 0, 9, 0, 9, 0, 9, 0, 9, 0, 9, 0, 9, 0, 9, 0, 9, 0});
		timer		= new ElapsedTimer(5 * 1000);
		setTransitionTime(125);
		setState(0);
	}
	
	public void update() {
		// Silently return if not ready yet
		if(!isReady()) {
			return;
		}
		
		// Update screen state
		switch(getState()) {			
			case 0:
				// Enter the screen
				enter();
				// Both animations restart from their first entry each time the screen is entered.
				flagSprite.setFrame(0);
				ballSprite.setFrame(0);
				timer.reset();
				setState(1);
			break;
			case 1:
				// Show the sprite animations
				flagSprite.nextFrame();
				ballSprite.nextFrame();
				// The screen stays only while no key bit is set and the timer is still running;
				// either event falls through to leave.
				if(getKeys() == 0 && timer.isExpired() == false) {
					break;
				}
				// Leave on a key press or when the timer has expired
				goTo(100);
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
				// Show the sprite animations
				int x = g.getClipX() + g.getClipWidth()  - 16;
				int y = g.getClipY() + g.getClipHeight() / 2;
				
				// Adjust and show the sprites
				flagSprite.setPosition(x - flagSprite.getFrameWidth(), y - flagSprite.getFrameHeight() / 2);
				ballSprite.setPosition(x, y - ballSprite.getFrameHeight() / 2);
				background.paint(g);
				flagSprite.paint(g);
				ballSprite.paint(g);
			break;
		}
	}
}
