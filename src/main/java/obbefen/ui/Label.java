/*
 * Paints one text line in its own font and colour, padded inside a box whose size is fixed or
 * worked out from the font and text. The background is painted first, and the Graphics font and
 * colour are put back afterwards. With the default padding of 2, a text 40 pixels wide makes a box
 * 44 wide.
 */
package obbefen.ui;

import com.jalrilia.microedition.lcdui.game.Layer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A line of text with a border line below it, placed relative to the clip origin.
 */
public class Label extends Layer
{
    // instance vars
    protected String        text;
    protected Font          font = Font.getDefaultFont();
    protected int           color = 0x000000;
    protected int           padding = 2;
    protected Background    background = null;
    protected boolean       relative = true;

    protected Label(String text)
    {
        super();
        this.text = text;
        // -1 takes the clip's size when painting
        width = -1;
        height = -1;
    }

    public static Label create(String text)
    {
        return (new Label(text));
    }

    public void setFont(Font font)
    {
        this.font = font;
    }

    public int getWidth()
    {
        return ((width != -1)?width:(font.stringWidth(text) + 2 * padding));
    }

    public int getHeight()
    {
        // the text, its padding and the border line
        return ((height != -1)?height:(font.getHeight() + 2 * padding + 1));
    }

    public boolean isRelative()
    {
        return (relative);
    }

    public void paint(Graphics g)
    {
        // The array holds { x, y, width, height }. A relative label adds the clip origin, so getX
        // 5 in a clip at x 10 draws at 15. A size of -1 takes the clip's size, not the one
        // getWidth works out.
        int     tempC[] = { ((isRelative())?g.getClipX() + getX():getX()), ((isRelative())?g.getClipY() + getY():getY()), ((width == -1)?g.getClipWidth():getWidth()), ((height == -1)?g.getClipHeight():getHeight()) }, tempColor = g.getColor();
        Font    previousFont = g.getFont();

        if (background != null) {
            background.paint(g);
        }
        g.setFont(font);
        g.setColor(color);
        g.drawString(text, tempC[0] + padding, tempC[1] + padding, Graphics.LEFT | Graphics.TOP);
        // This draws the border along the box's bottom pixel row, at top + height - 1, across the
        // full box width from x to x + width - 1.
        g.drawLine(tempC[0], tempC[1] + tempC[3] - 1, tempC[0] + tempC[2] - 1, tempC[1] + tempC[3] - 1);
        g.setFont(previousFont);
        g.setColor(tempColor);
    }
}
