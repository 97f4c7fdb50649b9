package obbefen.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One frame of a SpritePack: a rectangle of the pack's image.
 */
public class SpriteFrame
{
    // instance vars
    private int     index;
    private Image   image;
    private int     rect[];

    /**
     * rect is { x, y, width, height } within the image.
     */
    SpriteFrame(int index, Image image, int rect[])
    {
        this.index = index;
        this.image = image;
        this.rect = rect;
    }

    public int getIndex()
    {
        return (index);
    }

    public int getWidth()
    {
        return (rect[2]);
    }

    public int getHeight()
    {
        return (rect[3]);
    }

    /**
     * Draws the frame with its top-left at (0, 0); the caller clips it to the frame's size.
     */
    public void paint(Graphics g)
    {
        g.drawImage(image, -rect[0], -rect[1], Graphics.TOP | Graphics.LEFT);
    }
}
