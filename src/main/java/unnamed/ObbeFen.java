/*
 * Runs the game as a MIDlet. The constructor loads the course and shows the intro screen, and the
 * lifecycle callbacks pass start, pause and destroy on to the ScreenManager. handleEvent turns
 * event codes from screens into screen changes, course starts, exit and menu music control. The
 * instance, record cache and course are static so other classes reach them through the getters.
 * The music player is created on the main menu when the Music setting is On, and released when
 * that setting is off or a course begins.
 */
package unnamed;

import com.jalrilia.microedition.media.MediaPlayer;
import com.jalrilia.microedition.media.control.VolumeControl;
import com.jalrilia.microedition.nokia.media.MediaFactory;
import com.jalrilia.microedition.util.RecordCache;

import obbefen.Course;
import obbefen.CoursePlay;
import obbefen.EventListener;
import obbefen.screen.AboutScreen;
import obbefen.screen.IntroScreen;
import obbefen.screen.MainMenuScreen;
import obbefen.screen.OptionsScreen;
import obbefen.ScreenManager;
import obbefen.Settings;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class ObbeFen extends MIDlet implements EventListener
{
	private static ObbeFen instance = null;

	/**
	 * Opened on demand by getCache; the constructor resets it to null.
	 */
	private static RecordCache cache = null;
	private static Course course = null;

	private Display display;
	private ScreenManager screen;
	private MediaPlayer music = null;

	// peer gynt
	private String []musicTracks = { "/sounds/peer-gynt.tune" };

	public ObbeFen()
	{
		System.out.println("Starting Golf Junkie");
		System.out.println("version: 1.0.0");
		System.out.println("course: training");
		System.out.println("uid: ffd59cf11fa4a42a50cf016a0ed593fd");
		ObbeFen.instance = this;
		this.display = Display.getDisplay(this);
		ObbeFen.cache = null;
		ObbeFen.course = Course.load("/training/course.dat");
		this.screen = new ScreenManager();
		this.screen.setListener(this);
		this.screen.setCurrent(new IntroScreen());
	}

	public static ObbeFen getInstance()
	{
		return ObbeFen.instance;
	}

	/**
	 * Every caller shares one store named OBBEFEN, which is opened on the first call only.
	 */
	public static RecordCache getCache()
	{
		if(ObbeFen.cache == null)
		{
			ObbeFen.cache = RecordCache.open("OBBEFEN");
		}
		return ObbeFen.cache;
	}

	protected void startApp() throws MIDletStateChangeException
	{
		if(this.screen != null)
		{
			this.screen.onStart();
			this.display.setCurrent(this.screen);
		}
	}

	protected void pauseApp()
	{
		if(this.screen != null)
		{
			this.screen.onPause();
		}
	}

	public void destroyApp(boolean unconditional)
	{
		if(this.screen != null)
		{
			this.screen.onDestroy();
		}
		this.screen = null;
	}

	/**
	 * A null argument keeps the current manager; either way the main menu is shown, which also
	 * rechecks the music setting.
	 */
	public void setScreen(ScreenManager screen)
	{
		if(screen != null)
		{
			this.screen = screen;
			this.screen.setListener(this);
		}
		this.handleEvent(null, 100);
	}

	public void handleEvent(Object source, int eventCode)
	{
		switch(eventCode)
		{
			case 102:
				this.screen.setCurrent(new AboutScreen());
				this.screen.getCurrent().onShow();
				break;
			case 114:
				this.screen.setCurrent(new OptionsScreen());
				this.screen.getCurrent().onShow();
				break;
			// Both codes build a fresh main menu, then event 10 starts or stops music to match the
			// setting before the menu's onShow runs.
			case 100:
			case 2:
			 	this.screen.setCurrent(new MainMenuScreen());
			 	this.handleEvent(null, 10);
				this.screen.getCurrent().onShow();
				break;
			case 50:
			case 51:
			case 52:
				if(this.music != null)
				{
					// Menu music is stopped, closed and dropped before a course starts.
					this.stopMusic();
				}
				// The event code itself is passed to CoursePlay, so 50, 51 and 52 start the same
				// course with different codes.
				new CoursePlay(ObbeFen.course,eventCode).start(this.screen);
				this.screen.getCurrent().onShow();
				break;
			case 7:
				// destroyApp runs first, so the screen manager gets onDestroy before the platform
				// is told the MIDlet has finished.
				this.destroyApp(true);
				this.notifyDestroyed();
				break;
			case 10:
				try
				{
					// Music stops when a player exists and the setting is missing or not On. It
					// starts only when no player exists and the setting is On, so repeated visits
					// to the menu never stack players.
					if(this.music != null && (Settings.get("Music")==null || !Settings.get("Music").equals("On")))
					{
						this.stopMusic();
					}
					else
					if(this.music == null && Settings.get("Music")!=null && Settings.get("Music").equals("On"))
					{
						// start playing sound - music
						Random r = new Random(System.currentTimeMillis());
						// With a single track the modulus gives index 0 every time.
						String track = this.musicTracks[r.nextInt() % this.musicTracks.length];
						this.music = MediaFactory.createPlayer(getCache().openStream(track), "audio/x-tone-seq");
						if(this.music != null)
						{
							VolumeControl vc = (VolumeControl)this.music.getControl("VolumeControl");
							if(vc != null)
							{
								// The Volume setting is scaled by ten, so a stored 7 becomes level
								// 70; with no setting the level is 0.
								vc.setLevel(Settings.get("Volume")!=null ? 10 * Integer.parseInt(Settings.get("Volume")) : 0);
							}
							this.music.setLoopCount(0);
							this.music.start();
						}
					}
				}
				catch(Exception e)
				{
					// A player that failed to start is closed and dropped, so the next main menu
					// tries again.
					if(this.music != null)
					{
						this.music.close();
						this.music = null;
					}
				};
				break;
		}
	}

	/** Stop, close and drop the menu music. */
	private void stopMusic()
	{
		// Stop comes before close, and nulling the field lets the next main menu create a new
		// player.
		this.music.stop();
		this.music.close();
		this.music = null;
	}
}
