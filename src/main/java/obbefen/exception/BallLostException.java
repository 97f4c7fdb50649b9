package obbefen.exception;

/** Thrown by Map.step when the ball's move ends this way. */
public class BallLostException extends Exception
{
	public BallLostException()
	{
		super();
	}
}
