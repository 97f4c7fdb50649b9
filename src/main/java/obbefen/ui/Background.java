package obbefen.ui;

import com.jalrilia.microedition.lcdui.game.Layer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A screen background: the clip filled with a colour, then an optional image drawn from an offset
 * into it, set with setPosition.
 */
public class Background extends Layer
{
    private int     color;
    private Image   image;

    protected Background(int color, Image image)
    {
        this.color = color;
        this.image = image;
    }

    public static Background create(int color)
    {
        return (new Background(color, null));
    }

    public static Background create(int color, Image image)
    {
        return (new Background(color, image));
    }

    /**
     * The image's width, or 0 without one.
     */
    public int getWidth()
    {
        return ((image != null)?image.getWidth():0);
    }

    public int getHeight()
    {
        return ((image != null)?image.getHeight():0);
    }

    public void paint(Graphics g)
    {
        int     tempColor = g.getColor();

        g.setColor(color);
        g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
        g.setColor(tempColor);
        if (image != null) {
            g.drawImage(image, g.getClipX() - getX(), g.getClipY() - getY(), Graphics.TOP | Graphics.LEFT);
        }
    }
}
