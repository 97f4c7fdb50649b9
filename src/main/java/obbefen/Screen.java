package obbefen;

import javax.microedition.lcdui.Graphics;

/** The base of every screen shown by a ScreenManager. A screen is updated and painted by the
  * manager's loop and tells its listener what happened through event codes. */
public abstract class Screen {
	/** Receives the events this screen sends */
	protected EventListener listener;
	
	/** Current state of the screen */
	protected int currentState;
	
	/** Manager showing this screen, which holds the key state */
	ScreenManager manager;
	
	/** Length of the in-transition in ms */
	private int transitionTime;
	
	/** Length of the out-transition in ms */
	private int timeout;
	
	/** Wait before the next update in ms */
	private int delay = 100;
	
	/** When the in-transition started */
	private long enterTime;
	
	/** Until when keys are held back by setTimer */
	private long timerEnd;
	
	/** When the out-transition ends */
	private long leaveTime;
	
	/** Event sent when the out-transition ends, or -1 */
	private int pendingEvent = -1;
	
	public int getState() {
		return currentState;
	}
	
	public void setState(int state) {
		currentState = state;
	}
	
	/** Update the screen state; called by the manager's loop. */
	public abstract void update();
	
	/** Paint the screen state to the specified graphics context. */
	public abstract void paint(Graphics g);
	
	/** Called when this screen is shown in place of another: it starts clean. */
	public void onShow() {
		reset();
	}
	
	/** Clear the transitions and the timer. */
	public void reset() {
		enterTime = 0;
		timerEnd = 0;
		pendingEvent = -1;
	}
	
	/** Start the in-transition: keys are ignored until it is over. */
	public void enter() {
		enterTime = System.currentTimeMillis();
	}
	
	/** False while the in-transition runs. */
	public boolean isReady() {
		return System.currentTimeMillis() - enterTime >= transitionTime;
	}
	
	/** The key bits for this update, or 0 while keys are held back by a transition or the timer. */
	public int getKeys() {
		if(manager == null || !isReady() || pendingEvent != -1 ||
				System.currentTimeMillis() < timerEnd) {
			return 0;
		}
		return manager.getKeys();
	}
	
	/** Leave the screen: after the out-transition the code goes to the listener. */
	public void goTo(int eventCode) {
		if(pendingEvent != -1) {
			return;
		}
		if(timeout <= 0) {
			sendEvent(eventCode);
		} else {
			pendingEvent = eventCode;
			leaveTime = System.currentTimeMillis() + timeout;
		}
	}
	
	/** Send an event to the listener at once. */
	public void sendEvent(int eventCode) {
		if(listener != null) {
			listener.handleEvent(this, eventCode);
		}
	}
	
	public void setTransitionTime(int ms) {
		transitionTime = ms;
	}
	
	public void setTimeout(int ms) {
		timeout = ms;
	}
	
	/** Hold keys back for ms; 0 clears the timer. */
	public void setTimer(int ms) {
		timerEnd = ms > 0 ? System.currentTimeMillis() + ms : 0;
	}
	
	public void setDelay(int ms) {
		delay = ms;
	}
	
	int getDelay() {
		return delay;
	}
	
	/** One pass of the manager's loop: the pending event once its out-transition is over, else an
	  * update while no event is pending. */
	void tick() {
		if(pendingEvent == -1) {
			update();
		} else if(System.currentTimeMillis() >= leaveTime) {
			int eventCode = pendingEvent;
			pendingEvent = -1;
			sendEvent(eventCode);
		}
	}
}
