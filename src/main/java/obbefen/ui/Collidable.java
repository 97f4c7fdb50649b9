package obbefen.ui;

/**
 * Something the ball can be tested against, with coordinates as VectorMath vectors.
 */
public interface Collidable
{
    public boolean collidesWith(long coords[]);
}
