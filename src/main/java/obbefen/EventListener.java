package obbefen;

/** Receives the event codes that screens send when something happens. */
public interface EventListener {
	/** Handle an event.
	  *
	  * @param source the object that sent the event
	  * @param eventCode what happened */
	public void handleEvent(Object source, int eventCode);
}
