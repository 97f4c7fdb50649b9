/*
 * Runs one hole as a state machine driven by update and paint: state 0 resets and moves to aiming
 * (1), the fire key switches to angling (2) and then launches the ball (3). Exceptions thrown
 * while the map steps end the shot in waiting (6) and send an event, and showEventMessage turns
 * events into a message box with an optional sound (4). State 5 is a pause menu that returns to
 * the saved state on resume. update and paint share aimPoint as the view's focus, and setGame must
 * supply the Game before aiming or pausing, since both call it.
 */
package obbefen.screen;

import obbefen.Hole;
import obbefen.Screen;
import obbefen.Settings;
import obbefen.exception.BallLostException;
import obbefen.exception.HoleCompleteException;
import obbefen.exception.OutOfBoundsException;
import obbefen.game.Ball;
import obbefen.game.Game;
import obbefen.game.HoleScore;
import obbefen.game.Map;
import obbefen.ui.Background;
import obbefen.ui.Menu;
import obbefen.ui.MenuItem;
import obbefen.ui.MessageBox;
import obbefen.ui.ScorePopup;
import obbefen.ui.Sprite;
import obbefen.util.RandomUtil;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import com.jalrilia.microedition.lang.FixedPoint;
import com.jalrilia.microedition.media.MediaPlayer;
import com.jalrilia.microedition.media.control.VolumeControl;
import com.jalrilia.microedition.media.j3d.Node;
import com.jalrilia.microedition.nokia.media.MediaFactory;
import com.jalrilia.microedition.vecmath.VectorMath;

import unnamed.ObbeFen;

public class PlayScreen extends Screen
{	private Background background;
	private ScorePopup holeLabel;
	private MessageBox messageBox;
	private Menu menu;
	private Sprite icon;
	private Hole hole;
	private Map map;
	private Game game;
	/**
	 * Aim point in map coordinates; null means unset, and the next aiming update recreates it at
	 * the ball.
	 */
	private int[] aimPoint;
	/**
	 * State that was current before the last setState call; the pause menu's RESUME returns to it.
	 */
	private int savedState;
	/**
	 * Time of the previous update in milliseconds; 0 marks that no frame has run yet.
	 */
	private long lastTime;
	/**
	 * Running average of the time between updates, which sets how much simulated time each in-play
	 * frame covers.
	 */
	private long averageFrameTime;
	// The player of the last event sound: it is closed when the next one starts
	private static MediaPlayer player;

	public PlayScreen(Hole hole)
	{	Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

		this.hole = hole;
		this.map = hole.getMap();
		// Starting high means the first in-play frames are clamped to the 1000 ms maximum until
		// the average settles.
		this.averageFrameTime = 10000L;
		this.lastTime = 0L;

		this.aimPoint = null;

		this.background = Background.create(0xFFFFFF);
		this.holeLabel = ScorePopup.create("HOLE "+hole.getNumber());
		this.holeLabel.setFont(font);

		this.icon = Sprite.create("/sprites.dat", 14);

		// State 0 makes the first update call reset before aiming starts.
		this.setState(0);
	}

	public Map getMap()
	{	return this.map;
	}

	public void setState(int state)
	{	// Remember the current state so a pause can return to it
		// Every call overwrites this, so after a resume it holds 5.
		this.savedState = currentState;

		// State 5 is the pause menu
		if(state == 5)
		{	// Pause game
			// game is still null while the constructor sets state 0, so only states that need it
			// may reach here.
			this.game.pause();

			Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

			// Create options menu
			MenuItem[] items = new MenuItem[2];
			items[0] = MenuItem.create("RESUME");
			items[0].setAlignment(Graphics.HCENTER);
			items[0].setFont(font);
			items[1] = MenuItem.create("QUIT");
			items[1].setAlignment(Graphics.HCENTER);
			items[1].setFont(font);

			this.menu = Menu.create(items);

			// Create message box for menu
			this.messageBox = MessageBox.create("GAME PAUSED!");
			this.messageBox.setMessage("Please choose option:".toUpperCase());
			this.messageBox.setMenu(this.menu);
			this.messageBox.setFont(font);
		}

		super.setState(state);
	}

	/**
	 * Returns true only when a titled message box was built and state 4 entered; codes without a
	 * case, or a hint with no map message, return false.
	 */
	public boolean showEventMessage(int event)
	{	boolean sound = Settings.get("Sound") != null && Settings.get("Sound").equals("On");
		MediaPlayer p = null;
		String title = null;
		String message = map.getMessage(event);

		switch(event)
		{	case 8: // hint
				try
				{	if(sound) p = MediaFactory.createPlayer(ObbeFen.getCache().openStream("/sounds/fanfare.wav"), "audio/x-wav");
				}catch(Exception e){}

				if(message != null) title = "HINT";
				break;

			case 211: // hole complete
				HoleScore[] scores = this.game.getScores();
				// The last score is taken as the hole just played, so getScores must return at
				// least one entry here.
				boolean holeInOne = scores[scores.length-1].getStrokes() == 1;

				try
				{	if(sound)
					{	if(holeInOne)
							p = MediaFactory.createPlayer(ObbeFen.getCache().openStream("/sounds/cheer.wav"), "audio/x-wav");
						else
						{	p = MediaFactory.createPlayer(ObbeFen.getCache().openStream("/sounds/applause.wav"), "audio/x-wav");
							// Applause repeats, while the shorter hole-in-one cheer plays once.
							p.setLoopCount(3);
						}
					}
				}catch(Exception e){}

				title = holeInOne ? "HOLE IN ONE!" : "HOLE COMPLETE!";
				// Mode 3 is where awards are counted in seconds rather than shots.
				if(game.getMode() == 3)
					message = this.hole.getTimeAward()+"s time awarded.";
				else
					message = this.hole.getShotAward()+" shot"+(this.hole.getShotAward() > 1 ? "s" : "")+" awarded.";
				break;

			case 212: // ball out of bounds
				try
				{	if(sound) p = MediaFactory.createPlayer(ObbeFen.getCache().openStream("/sounds/ohh.wav"), "audio/x-wav");
				}catch(Exception e){}

				title = "BALL OUT OF BOUNDS!";
				// A map message for this event is not shown; it only switches the text to the
				// retry wording.
				if(message == null)
					if(game.getMode() != 3)
						message = "Loose a shot.";
					else
						message = "Let's try that again.";
				else
					message = "Let's try that again.";
				break;

			case 213: // game over
				try
				{	if(sound) p = MediaFactory.createPlayer(ObbeFen.getCache().openStream("/sounds/gameover.wav"), "audio/x-wav");
				}catch(Exception e){}

				title = "GAME OVER!";
				if(message == null) message = "You are going to have to try harder.";
				break;

			case 214: // course completed
				try
				{	if(sound) p = MediaFactory.createPlayer(ObbeFen.getCache().openStream("/sounds/cheer.wav"), "audio/x-wav");
				}catch(Exception e){}

				title = "COURSE COMPLETED!";
				if(message == null) message = "Well done, you've finished this course.";
				break;
		}

		// Failures to create or start a sound are swallowed so the message still appears.
		try
		{	if(p != null) startSound(p);
		}
		catch(Exception e){}

		if(title != null)
		{	// Create message box
			Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

			this.messageBox = MessageBox.create(title);
			if(message != null) this.messageBox.setMessage(message.toUpperCase());
			this.messageBox.setFont(font);

			// Delay before the message can be dismissed
			this.setTimer(2*100);
			// Entering state 4 makes update wait for the fire key and paint draw the box.
			this.setState(4);

			return true;
		}
		return false;
	}

	/** Start an event sound at the Volume setting; the one before is closed. */
	private static void startSound(MediaPlayer p)
	{	if(player != null) player.close();
		// Kept statically so the next event sound, from any screen, can close this one first.
		player = p;
		VolumeControl v = (VolumeControl)p.getControl("VolumeControl");
		// The setting is scaled by ten, so "7" gives level 70, and a missing setting gives 0; a
		// non-numeric value throws, which callers catch.
		if(v != null) v.setLevel(Settings.get("Volume") != null ? Integer.parseInt(Settings.get("Volume"))*10 : 0);
		p.start();
	}

	public void setGame(Game game)
	{	this.game = game;
		this.holeLabel.setEntry(this.game);
		this.game.setMap(this.map);
		// Resuming lets a game paused earlier run again before aiming begins.
		this.game.resume();

		this.setState(1);
	}

	public void update()
	{	// Set state index
		int state = getState();

		// Calculate average frame time
		averageFrameTime = (averageFrameTime + ((lastTime != 0L) ? System.currentTimeMillis()-lastTime : 100L))/2;
		lastTime = System.currentTimeMillis();

		// Perform updates
		switch(state)
		{	case 0: // init
				this.reset();

				this.setState(1);
				break;

			case 1: // aiming
			case 2: // angling
				Ball ball = this.map.getBall();
				int keys = getKeys();

				// Checked before any input so no shot can start once the game has ended.
				if(this.game.isOver())
				{	this.aimPoint = null;

					this.setState(6);
					this.sendEvent(213);

					break;
				}

				if(this.aimPoint == null)
					this.aimPoint = new int[]{ball.getX(), ball.getY()};

				if(keys != 0)
				{	int[] point = new int[]{this.aimPoint[0], this.aimPoint[1]};

					// Bits 4 and 0x20 move left and right, 2 and 0x40 up and down; angling moves
					// one pixel at a time for fine control, aiming four.
					if((keys & 4) != 0)
						point[0] -= state == 2 ? 1 : 4;
					if((keys & 0x20) != 0)
						point[0] += state == 2 ? 1 : 4;

					if((keys & 2) != 0)
						point[1] -= state == 2 ? 1 : 4;
					if((keys & 0x40) != 0)
						point[1] += state == 2 ? 1 : 4;

					// The move is dropped unless the new point stays within 35 pixels of the ball
					// (35 squared is 1225).
					if(state == 2)
					{	int x = ball.getX()-point[0];
						int y = ball.getY()-point[1];

						// If movement puts aim point too far from ball ignore it
						if((x*x)+(y*y) < 1225)
							this.aimPoint = point;
					}
					else
						this.aimPoint = point;

					// In aiming the fire key moves the aim point onto the ball and starts angling;
					// in angling it launches the ball.
					if((keys & 0x100) != 0)
					{	if(state == 2)
						{	long fx = FixedPoint.divide(FixedPoint.fromInteger(ball.getX()-this.aimPoint[0]), 10000L);
							long fy = FixedPoint.divide(FixedPoint.fromInteger(ball.getY()-this.aimPoint[1]), 10000L);

							// An aim point still on the ball gives no shot, and the screen stays
							// in angling.
							if(fx != 0L || fy != 0L)
							{	long vx = -(FixedPoint.multiply(fy, 20000L) - fx);
								long vy = -(FixedPoint.multiply(fy, 20000L) + fx);

								long[] velocity = VectorMath.create(vx, vy, 0L);

								// Cleared so paint centres on the moving ball, and the next aiming
								// update starts at its new rest position.
								this.aimPoint = null;

								// Set initial ball velocity
								ball.setVelocity(velocity);
								this.setState(3);
							}
						}
						else
						{	this.aimPoint[0] = ball.getX();
							this.aimPoint[1] = ball.getY();
							this.setState(2);
						}
					}

					if((keys & 0x400) != 0)
						this.setState(5);

					// Cancel returns to aiming as well, so a second fire press is needed to angle
					// again.
					if((keys & 0x200) != 0)
					{	// Cancel returns the aim point to the ball
						this.aimPoint[0] = ball.getX();
						this.aimPoint[1] = ball.getY();
						this.setState(1);
					}
				}

				this.setDelay(100);

				// The map keeps animating at random small steps while no shot is in play.
				this.map.animate(RandomUtil.random(100L),
							RandomUtil.random(100L));
				break;

			case 3: // ball in play
				keys = getKeys();
				// Only the pause bit is acted on while the ball moves.
				if(keys != 0 && (keys & 0x400) != 0) this.setState(5);

				try
				{	// Run game for the average frame time, kept between 100 and 1000
					long elapsed;
					// Clamped to 100–1000 ms, then rounded down to whole hundreds, so an average
					// of 347 runs 300 ms of play this frame.
					long timePeriod = (averageFrameTime > 100L) ?
										(averageFrameTime < 1000L ? averageFrameTime : 1000L) :
										100L;

					timePeriod -= timePeriod % 100L;

					this.setDelay(100);

					// Advance the map in steps until the period is used up
					while(timePeriod > 0)
					{	long t = RandomUtil.random(100L);
						// Each step uses a random length up to 100 ms, and the remainder is never
						// exceeded once less than 100 is left.
						long period = timePeriod < 100L ? RandomUtil.random(timePeriod) : t;
						this.map.step(period);

						elapsed = this.map.animate(period, t);
						// The loop ends on the time animate reports, not on the requested period.
						timePeriod -= elapsed;
					}
				}
				catch(OutOfBoundsException ex)
				{	Ball b = map.getBall();

					// Set game to waiting mode
					this.setState(6);

					// Reset ball to last return position
					b.setVelocity(null);
					b.setAcceleration(null);
					// The ball goes back to the position stored in the game, and the stroke still
					// counts through endShot and nextShot.
					b.setPosition(game.getReturnPosition());

					game.endShot(map);
					game.nextShot();

					// Report the event
					sendEvent(212);
				}
				catch(BallLostException ex)
				{	Ball b = this.map.getBall();

					// Play a near-miss sound if the ball stopped close to a hole
					try
					{	boolean sound = Settings.get("Sound") != null && Settings.get("Sound").equals("On");
						// The sound plays if any hole surface lies within four times the ball's
						// speed of its resting point.
						if(sound)
						{	MediaPlayer p = null;
							Vector objs = this.map.getObjects();
							for(int i = 0; i < objs.size(); i++)
							{	Node obj = (Node)objs.elementAt(i);

								if(obj instanceof obbefen.game.surface.Hole)
								{	if(VectorMath.length(
								VectorMath.subtract(
								obj.getPosition(), b.getPosition())) < 4L*VectorMath.length(b.getVelocity()))
									{	p = MediaFactory.createPlayer(ObbeFen.getCache().openStream("/sounds/ohh.wav"), "audio/x-wav");
										// The first nearby hole is enough to choose the sound.
										break;
									}
								}
							}

							if(p != null) startSound(p);
						}
					}
					catch(Exception ex2)
					{}

					// Set game to waiting mode
					this.setState(6);

					// Reset ball to rest
					b.setVelocity(null);
					b.setAcceleration(null);

					// The shot is scored and the next one prepared, with the ball left where it
					// stopped.
					game.endShot(map);
					game.nextShot();

					// Report the event
					sendEvent(210);
				}
				catch(HoleCompleteException ex)
				{	Ball b = this.map.getBall();

					// Set game to waiting mode
					this.setState(6);

					// The ball is hidden in the cup, and nextShot is not called because the hole
					// is over.
					b.setVisible(false);
					b.setVelocity(null);
					b.setAcceleration(null);

					game.endShot(map);
					game.setHoleComplete(true);

					// Report the event
					sendEvent(211);
				}
				catch(Exception ex)
				{	ex.printStackTrace();

					throw (RuntimeException)ex;
				}
				break;

			case 4: // message shown
				keys = getKeys();
				// Only the fire key dismisses the message; event 3 then reports it to the screen's
				// listener.
				if(keys != 0 && (keys & 0x100) != 0)
				{	this.messageBox = null;

					this.setTimer(0);
					this.setState(6);
					this.sendEvent(3);
				}

				this.setDelay(100);

				this.map.animate(RandomUtil.random(100L),
							RandomUtil.random(100L));
				break;

			case 6: // waiting
				// Waiting only animates the map until an event moves the screen on.
				this.setDelay(100);

				this.map.animate(RandomUtil.random(100L),
							RandomUtil.random(100L));
				break;

			case 5: // paused
				keys = getKeys();
				if(keys != 0)
				{	if((keys & 2) != 0) this.menu.moveUp();
					if((keys & 0x40) != 0) this.menu.moveDown();

					if((keys & 0x100) != 0)
					{	this.setTimer(0);

						// Index 1 is QUIT, which sends event 7; any other choice resumes the game.
						if(menu.getSelectedIndex() == 1)
							this.sendEvent(7);
						else
						{	this.game.resume();
							this.setState(this.savedState);
						}

						// Both are dropped so the paused view is rebuilt fresh on the next pause.
						this.messageBox = null;
						this.menu = null;
					}
				}
				break;
		}
	}

	public void paint(Graphics g)
	{	int cx = g.getClipX(), cy = g.getClipY();
		int cw = g.getClipWidth(), ch = g.getClipHeight();

		int state = getState();

		Ball ball = this.map.getBall();
		int ox, oy;

		// Set offsets
		ox = (state != 3 && this.aimPoint != null ? this.aimPoint[0] : ball.getX())-((cx+cw)/2);
		oy = (state != 3 && this.aimPoint != null ? this.aimPoint[1] : ball.getY())-((cy+ch)/2);

		switch(state)
		{	case 0: // init
				this.background.paint(g);
				break;

			case 1: // aiming
			case 2: // angling
				this.background.paint(g);

				// The map and aim marks draw in map coordinates until the matching translate back.
				g.translate(-ox, -oy);

				this.map.paint(g);

				if(this.aimPoint != null)
				{	if(state == 2)
					{	int bx = ball.getX();
						int by = ball.getY();

						int x = this.aimPoint[0]-bx;
						int y = this.aimPoint[1]-by;

						// The length of the aim offset, for a unit step toward the aim point.
						int d = (int)FixedPoint.integerPart(FixedPoint.sqrt(FixedPoint.fromInteger((x*x)+(y*y))));

						g.setColor(0xFFFFFF);
						g.setStrokeStyle(Graphics.DOTTED);
						// The dotted line stops about four pixels from the ball; for an offset of
						// 30, 40 with d = 50 it ends at bx+2, by+3, and d = 0 avoids division by
						// zero.
						g.drawLine(
							this.aimPoint[0],
							this.aimPoint[1],
							bx+((d == 0 || x == 0) ? 0 : 4*x/d),
							by+((d == 0 || y == 0) ? 0 : 4*y/d)
							);
					}

					// An eleven-pixel black cross marks the aim point.
					g.setColor(0);
					g.setStrokeStyle(Graphics.SOLID);
					g.drawLine(this.aimPoint[0]-5, this.aimPoint[1], this.aimPoint[0]+5, this.aimPoint[1]);
					g.drawLine(this.aimPoint[0], this.aimPoint[1]-5, this.aimPoint[0], this.aimPoint[1]+5);
				}

				g.translate(ox, oy);

				// Limits the hole label to a strip at the top of the clip.
				g.setClip(cx, cy, cw, this.holeLabel.getHeight());

				this.holeLabel.paint(g);
				break;

			case 6: // waiting
			case 3: // ball in play
				this.background.paint(g);

				// Set offsets
				g.translate(-ox, -oy);

				this.map.paint(g);

				g.translate(ox, oy);
				break;

			case 5: // paused
			case 4: // message shown
				this.background.paint(g);

				// Set offsets
				g.translate(-ox, -oy);

				this.map.paint(g);

				g.translate(ox, oy);

				// The box is drawn in screen coordinates, after the map's translation is undone.
				if(this.messageBox != null) this.messageBox.paint(g);
				g.setClip(cx, cy, cw, this.holeLabel.getHeight());

				this.holeLabel.paint(g);

				// The full clip is restored so the icon can be drawn in the bottom-right corner.
				g.setClip(cx, cy, cw, ch);

				this.icon.setPosition(cx+cw-this.icon.getFrameWidth(), cy+ch-this.icon.getFrameHeight());
				this.icon.paint(g);
		}
	}
}
