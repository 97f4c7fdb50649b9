package obbefen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import obbefen.screen.IntroScreen;
import obbefen.screen.MainMenuScreen;

import org.junit.Test;

public class StartTest {
	/** The started MIDlet shows the intro, which gives way to the main menu on a key or after
	  * 5 s. */
	@Test
	public void introGivesWayToTheMainMenu() throws Exception {
		// the shown manager, back under the MIDlet, with a fresh intro when another test left it
		ScreenManager manager = Host.manager();
		manager.setCurrent(new IntroScreen());
		manager.onStart();
		Thread.sleep(400);
		Host.tap(-5);
		assertTrue(waitForMenu(manager, 1000));
		
		manager.setCurrent(new IntroScreen());
		assertFalse(waitForMenu(manager, 4000));
		assertTrue(waitForMenu(manager, 2000));
	}
	
	private static boolean waitForMenu(ScreenManager manager, long ms) throws InterruptedException {
		for(long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
			if(manager.getCurrent() instanceof MainMenuScreen) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}
}
