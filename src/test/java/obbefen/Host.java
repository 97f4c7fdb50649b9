package obbefen;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.ObbeFen;

/** Starts the MIDlet once per test run in MicroEmulator's headless host (record stores in
  * memory) and hands tests its screen manager. */
public class Host {
	private static ObbeFen midlet;
	
	public static synchronized ObbeFen start() {
		if(midlet == null) {
			Headless.main(new String[] {"--appclassloader", "system", "unnamed.ObbeFen"});
			midlet = ObbeFen.getInstance();
			// startApp shows the manager on the host's event thread
			while(Display.getDisplay(midlet).getCurrent() == null) {
				Thread.yield();
			}
		}
		return midlet;
	}
	
	/** The displayed manager with its loop stopped, so the test runs it with step(), back on
	  * the main menu with the MIDlet as its listener. */
	public static ScreenManager manager() throws InterruptedException {
		ScreenManager manager = (ScreenManager) Display.getDisplay(start()).getCurrent();
		manager.onPause();
		Thread.sleep(300);
		midlet.setScreen(manager);
		return manager;
	}
	
	/** Press and release a key through the host, as the phone's keypad would. */
	public static void tap(int keyCode) throws InterruptedException {
		DisplayAccess keypad = MIDletBridge.getMIDletAccess(start()).getDisplayAccess();
		keypad.keyPressed(keyCode);
		keypad.keyReleased(keyCode);
		Thread.sleep(100);
	}
	
	/** Wait out a transition, tap a key and run one pass of the loop. */
	public static void press(ScreenManager manager, int keyCode) throws InterruptedException {
		Thread.sleep(250);
		tap(keyCode);
		manager.step();
	}
	
	/** Wait out the out-transition and run the pass that sends the event; returns the screen
	  * shown after it. */
	public static Screen leave(ScreenManager manager) throws InterruptedException {
		Thread.sleep(250);
		manager.step();
		return manager.getCurrent();
	}
	
	/** A private field of owner. */
	public static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
