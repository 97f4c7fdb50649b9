package obbefen.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import obbefen.Course;
import obbefen.EventListener;
import obbefen.Host;
import obbefen.Screen;
import obbefen.ScreenManager;
import obbefen.Settings;
import obbefen.ui.Menu;
import obbefen.ui.MenuItem;
import obbefen.ui.Sprite;

import org.junit.Test;

import com.jalrilia.microedition.lcdui.WrappedText;
import com.nokia.mid.sound.Sound;

import unnamed.ObbeFen;

public class ScreensTest {
	private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, BACK = -6;
	
	/** Up and down move the marked entry, which starts on 1P START; fire opens its screen. */
	@Test
	public void mainMenuOpensItsEntries() throws Exception {
		ScreenManager manager = Host.manager();
		manager.step();
		Host.press(manager, UP);
		Host.press(manager, FIRE);
		assertTrue(Host.leave(manager) instanceof AboutScreen);
		
		manager = Host.manager();
		manager.step();
		for(int i = 0; i < 3; i++) {
			Host.press(manager, DOWN);
		}
		Host.press(manager, FIRE);
		assertTrue(Host.leave(manager) instanceof OptionsScreen);
		
		// QUIT, above ABOUT when moving up from the top
		manager = Host.manager();
		Recorder recorder = new Recorder();
		manager.setListener(recorder);
		manager.step();
		Host.press(manager, UP);
		Host.press(manager, UP);
		Host.press(manager, FIRE);
		Host.leave(manager);
		assertEquals("[7]", recorder.codes.toString());
	}
	
	/** Right or fire page on, left back; fire on the last page or the back key leaves. */
	@Test
	public void aboutPagesThroughItsText() throws Exception {
		ScreenManager manager = Host.manager();
		AboutScreen about = new AboutScreen();
		manager.setCurrent(about);
		manager.step();
		int last = about.text.getLastPage();
		assertTrue(last >= 1);
		Host.press(manager, LEFT);
		assertEquals(0, about.pageIndex);
		Host.press(manager, RIGHT);
		Host.press(manager, LEFT);
		assertEquals(0, about.pageIndex);
		for(int i = 0; i < last; i++) {
			Host.press(manager, FIRE);
		}
		Host.press(manager, RIGHT);
		assertEquals(last, about.pageIndex);
		assertTrue(manager.getCurrent() == about);
		Host.press(manager, FIRE);
		assertTrue(Host.leave(manager) instanceof MainMenuScreen);
		
		manager.setCurrent(new AboutScreen());
		manager.step();
		Host.press(manager, BACK);
		assertTrue(Host.leave(manager) instanceof MainMenuScreen);
	}
	
	/** Left and right step the marked option, wrapping both ways; EXIT saves, the back key
	  * does not, and saved values are read back after a restart. */
	@Test
	public void optionsStepAndSave() throws Exception {
		ScreenManager manager = Host.manager();
		String music = Settings.get("Music");
		manager.setCurrent(new OptionsScreen());
		manager.step();
		Host.press(manager, RIGHT);
		assertFalse(music.equals(Settings.get("Music")));
		Host.press(manager, BACK);
		assertTrue(Host.leave(manager) instanceof MainMenuScreen);
		restart();
		assertEquals(music, Settings.get("Music"));
		
		Settings.setOptionValue("Volume", "0");
		manager.setCurrent(new OptionsScreen());
		manager.step();
		Host.press(manager, DOWN);
		Host.press(manager, DOWN);
		Host.press(manager, LEFT);
		assertEquals("10", Settings.get("Volume"));
		Host.press(manager, RIGHT);
		Host.press(manager, RIGHT);
		assertEquals("1", Settings.get("Volume"));
		Host.press(manager, DOWN);
		Host.press(manager, FIRE);
		assertTrue(Host.leave(manager) instanceof MainMenuScreen);
		restart();
		assertEquals("1", Settings.get("Volume"));
		assertEquals(music, Settings.get("Music"));
	}
	
	/** The main menu plays the music while the setting is On; Off or a course stops it. */
	@Test
	public void musicFollowsTheSetting() throws Exception {
		Settings.setOptionValue("Music", "On");
		Host.manager();
		ObbeFen midlet = Host.start();
		assertNotNull(Host.field(midlet, "music"));
		assertEquals(Sound.SOUND_PLAYING, ((Sound) Host.field(Host.field(midlet, "music"), "sound")).getState());
		
		Settings.setOptionValue("Music", "Off");
		midlet.handleEvent(null, 2);
		assertNull(Host.field(midlet, "music"));
		Settings.setOptionValue("Music", "On");
		midlet.handleEvent(null, 2);
		assertNotNull(Host.field(midlet, "music"));
		midlet.handleEvent(null, 50);
		assertNull(Host.field(midlet, "music"));
	}
	
	/** Keys are held back during the in-transition, the timer and the out-transition; a tap
	  * between two updates is seen once. */
	@Test
	public void keysWaitForTransitionsAndTimer() throws Exception {
		ScreenManager manager = Host.manager();
		final int[] keys = new int[1];
		Screen probe = new Screen() {
			public void update() {
				keys[0] = getKeys();
			}
			public void paint(Graphics g) {
			}
		};
		Recorder recorder = new Recorder();
		manager.setCurrent(probe);
		manager.setListener(recorder);
		probe.setTransitionTime(200);
		probe.enter();
		Host.tap(FIRE);
		manager.step();
		assertEquals(0, keys[0]);
		Thread.sleep(200);
		Host.tap(FIRE);
		manager.step();
		assertEquals(0x100, keys[0]);
		manager.step();
		assertEquals(0, keys[0]);
		
		probe.setTimer(200);
		Host.tap(FIRE);
		manager.step();
		assertEquals(0, keys[0]);
		Thread.sleep(200);
		Host.tap(FIRE);
		manager.step();
		assertEquals(0x100, keys[0]);
		
		probe.setTimeout(200);
		probe.goTo(9);
		manager.step();
		assertEquals(0, recorder.codes.size());
		Thread.sleep(200);
		manager.step();
		assertEquals("[9]", recorder.codes.toString());
	}
	
	/** A paragraph taller than a page has a page of its own, and the next one starts the next
	  * page. */
	@Test(timeout = 5000)
	public void aboutGivesATallParagraphItsPage() {
		Host.start();
		TextContent text = new TextContent(new AboutScreen());
		text.setProperty("para", "one two three");
		text.setProperty("para", "four");
		text.setWidth(20);
		text.setHeight(1);
		assertEquals(1, text.getLastPage());
	}
	
	/** The hole's preview image goes below the time and par rows, however tall it is. */
	@Test
	public void holePreviewClearsTheParRow() throws Exception {
		Host.start();
		HoleScreen screen = new HoleScreen(Course.load("/training/course.dat").getHole(0));
		Image preview = Image.createImage(64, 150);
		preview.getGraphics().fillRect(0, 0, 64, 150);
		Field field = HoleScreen.class.getDeclaredField("previewImage");
		field.setAccessible(true);
		field.set(screen, preview);
		screen.setState(1);
		Image image = Image.createImage(176, 220);
		screen.paint(image.getGraphics());
		WrappedText par = (WrappedText) Host.field(screen, "parLabel");
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, 88, ((Integer) Host.field(par, "y")).intValue() + par.getHeight() - 1, 1, 1);
		assertTrue((pixel[0] & 0xffffff) != 0);
	}
	
	@Test
	public void menuWrapsAtBothEnds() {
		Host.start();
		Menu menu = Menu.create(new MenuItem[] {MenuItem.create("A"), MenuItem.create("B")});
		assertEquals(0, menu.getSelectedIndex());
		menu.moveUp();
		assertEquals(1, menu.getSelectedIndex());
		menu.moveDown();
		assertEquals(0, menu.getSelectedIndex());
	}
	
	/** A sprite's frame lands on the sprite, whatever the translation. */
	@Test
	public void spriteDrawsItsFrameAtItsPosition() {
		Host.start();
		Image image = Image.createImage(40, 40);
		Graphics g = image.getGraphics();
		g.translate(5, 5);
		Sprite sprite = Sprite.create("/sprites.dat", 14);
		sprite.setPosition(10, 10);
		sprite.paint(g);
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, 16, 16, 1, 1);
		assertEquals(0x303030, pixel[0] & 0xffffff);
		image.getRGB(pixel, 0, 1, 14, 14, 1, 1);
		assertEquals(0xffffff, pixel[0] & 0xffffff);
		image.getRGB(pixel, 0, 1, 31, 31, 1, 1);
		assertEquals(0xffffff, pixel[0] & 0xffffff);
	}
	
	/** Forget what a running MIDlet holds, as a new start does. */
	private static void restart() throws Exception {
		Field values = Settings.class.getDeclaredField("values");
		values.setAccessible(true);
		values.set(null, null);
		Field cache = ObbeFen.class.getDeclaredField("cache");
		cache.setAccessible(true);
		cache.set(null, null);
	}
	
	static class Recorder implements EventListener {
		Vector codes = new Vector();
		
		public void handleEvent(Object source, int eventCode) {
			codes.addElement(new Integer(eventCode));
		}
	}
}
