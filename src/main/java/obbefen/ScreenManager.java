package obbefen;

import com.jalrilia.microedition.nokia.lcdui.game.KeyStateCanvas;

import javax.microedition.lcdui.Graphics;

/** The canvas that shows the current screen and runs the loop that updates and repaints it. */
public class ScreenManager extends KeyStateCanvas implements Runnable {
	/** Listener handed to every screen shown */
	private EventListener listener;
	
	/** Screen shown */
	private Screen current;
	
	/** Thread running the loop; null stops it */
	private Thread loop;
	
	/** Set once the manager is destroyed */
	private boolean destroyed;
	
	/** Keys pressed since the last update, so a short tap is seen once */
	private int pressedKeys;
	
	/** Keys for the current update */
	private int frameKeys;
	
	public ScreenManager() {
		super();
	}
	
	public void setListener(EventListener listener) {
		this.listener = listener;
		if(current != null) {
			current.listener = listener;
		}
	}
	
	public void setCurrent(Screen screen) {
		if(screen != null) {
			screen.listener = listener;
			screen.manager = this;
		}
		current = screen;
	}
	
	public Screen getCurrent() {
		return current;
	}
	
	/** Start the update loop, or restart it after a pause. */
	public synchronized void onStart() {
		if(!destroyed && loop == null) {
			loop = new Thread(this);
			loop.start();
		}
	}
	
	/** Stop the update loop until the next start. */
	public synchronized void onPause() {
		loop = null;
	}
	
	/** Stop the update loop for good. */
	public synchronized void onDestroy() {
		destroyed = true;
		loop = null;
	}
	
	public void run() {
		Thread thread = Thread.currentThread();
		while(thread == loop) {
			int delay = step();
			try {
				Thread.sleep(delay);
			} catch(InterruptedException e) {
			}
		}
	}
	
	/** One pass of the loop: the current screen is updated with the keys held or pressed since
	  * the last pass, then repainted. Returns the wait before the next pass. */
	public int step() {
		Screen screen = current;
		if(screen == null) {
			return 100;
		}
		synchronized(this) {
			frameKeys = keyState | pressedKeys;
			pressedKeys = 0;
		}
		screen.tick();
		repaintAll();
		return screen.getDelay();
	}
	
	int getKeys() {
		return frameKeys;
	}
	
	public void renderFrame(Graphics g, boolean clip) {
		Screen screen = current;
		if(screen != null) {
			g.setClip(0, 0, getWidth(), getHeight());
			screen.paint(g);
		}
	}
	
	protected void keyPressed(int keycode) {
		synchronized(this) {
			super.keyPressed(keycode);
			pressedKeys |= keyState;
		}
	}
}
