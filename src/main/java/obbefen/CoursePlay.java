package obbefen;

import obbefen.game.Game;
import obbefen.screen.HoleScreen;
import obbefen.screen.PlayScreen;
import obbefen.screen.ScoreScreen;

import unnamed.ObbeFen;

/** Runs a course: a hole screen and a play screen per hole and player turn, the messages, then
  * a score screen per player and back to the main menu. */
public class CoursePlay implements EventListener {
	private Course course;
	
	/** One game per player */
	private Game[] games;
	
	private ScreenManager manager;
	
	/** Play screen of the current turn */
	private PlayScreen play;
	
	/** Index of the hole played */
	private int hole;
	
	/** Index of the player whose turn it is */
	private int player = -1;
	
	/** Event whose message is shown */
	private int event;
	
	/** Index of the score screen shown */
	private int score = -1;
	
	/** @param eventCode 50 one player, 51 two players, 52 time attack */
	public CoursePlay(Course course, int eventCode) {
		this.course = course;
		games = new Game[eventCode == 51 ? 2 : 1];
		for(int i = 0; i < games.length; i++) {
			games[i] = new Game(course, eventCode - 49, i + 1);
		}
	}
	
	/** Take over the manager's events and show the first hole. */
	public void start(ScreenManager manager) {
		this.manager = manager;
		manager.setListener(this);
		nextTurn();
	}
	
	public void handleEvent(Object source, int eventCode) {
		Game game = games[player];
		switch(eventCode) {
			case 8:
				play = (PlayScreen)source;
				manager.setCurrent(play);
				play.setGame(game);
				event = 8;
				if(play.showEventMessage(8)) {
					game.pause();
				}
			break;
			case 210:
				play.setState(1);
			break;
			case 211:
			case 212:
			case 213:
				game.pause();
				event = eventCode;
				play.showEventMessage(eventCode);
			break;
			case 3:
				// the message was dismissed
				if(event == 8 || event == 212) {
					game.resume();
					play.setState(1);
				} else if(event == 214 || !nextTurn()) {
					if(event != 214 && canGoOn()) {
						event = 214;
						play.showEventMessage(214);
					} else {
						nextScore();
					}
				}
			break;
			case 113:
				nextScore();
			break;
			case 7:
				ObbeFen.getInstance().setScreen(manager);
			break;
		}
	}
	
	/** Show the hole screen of the next hole and player that can play; false when there is
	  * none. Players take turns on each hole. */
	private boolean nextTurn() {
		do {
			if(++player == games.length) {
				player = 0;
				hole++;
			}
		} while(hole < course.getHoleCount() && games[player].isOver());
		if(hole == course.getHoleCount()) {
			return false;
		}
		manager.setCurrent(new HoleScreen(course.getHole(hole)));
		return true;
	}
	
	/** True when a player's game is not over. */
	private boolean canGoOn() {
		for(int i = 0; i < games.length; i++) {
			if(!games[i].isOver()) {
				return true;
			}
		}
		return false;
	}
	
	/** Show the next player's score screen, or return to the main menu after the last. */
	private void nextScore() {
		if(++score < games.length) {
			manager.setCurrent(new ScoreScreen(games[score]));
		} else {
			ObbeFen.getInstance().setScreen(manager);
		}
	}
}
