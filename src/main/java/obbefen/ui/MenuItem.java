package obbefen.ui;

import com.jalrilia.microedition.lcdui.game.Layer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A menu entry: its text, an optional value beside it, and the mark shown while it is selected.
 * Select mode 0 marks the selected entry with a bar, mode 1 with its icon.
 */
public class MenuItem extends Label
{
    // instance vars
    protected String    value = null;
    protected Layer     icon = Sprite.create("/sprites.dat", 17);
    protected int       selectMode = 0;
    protected int       enabled = 1;
    protected int       alignment = Graphics.LEFT;
    protected boolean   selected = false;

    protected MenuItem(String text)
    {
        super(text);
    }

    public static MenuItem create(String text)
    {
        return (new MenuItem(text));
    }

    public void setSelectMode(int mode)
    {
        selectMode = mode;
    }

    public void setIcon(Layer icon)
    {
        this.icon = icon;
    }

    /**
     * 0 shows the entry greyed out.
     */
    public void setEnabled(int enabled)
    {
        this.enabled = enabled;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public String getValue()
    {
        return (value);
    }

    /**
     * A Graphics anchor: LEFT, HCENTER or RIGHT.
     */
    public void setAlignment(int alignment)
    {
        this.alignment = alignment;
    }

    private String getText()
    {
        return ((value != null)?text + "  " + value:text);
    }

    private int getIconSpace()
    {
        // a square column for the icon, as wide as the text is high
        return ((selectMode == 1 && icon != null)?font.getHeight() + padding:0);
    }

    public int getWidth()
    {
        return ((width != -1)?width:(font.stringWidth(getText()) + 2 * padding + getIconSpace()));
    }

    public int getHeight()
    {
        return ((height != -1)?height:(font.getHeight() + 2 * padding));
    }

    public void paint(Graphics g)
    {
        int     tempC[] = { ((isRelative())?g.getClipX() + getX():getX()), ((isRelative())?g.getClipY() + getY():getY()), ((width == -1)?g.getClipWidth():getWidth()), ((height == -1)?g.getClipHeight():getHeight()) }, tempColor = g.getColor(), textX;
        Font    previousFont = g.getFont();

        g.setFont(font);
        g.setColor((enabled != 0)?color:0x808080);
        if (selected && selectMode == 0) {
            // selection bar with the text inverted
            g.fillRect(tempC[0], tempC[1], tempC[2], tempC[3]);
            g.setColor(0xffffff);
        }
        if (selected && selectMode == 1 && icon != null) {
            icon.setPosition(tempC[0] + padding, tempC[1] + padding);
            icon.paint(g);
        }

        // place the text by its alignment, after the icon column
        if (alignment == Graphics.HCENTER) {
            textX = tempC[0] + (tempC[2] + getIconSpace()) / 2;
        }
        else if (alignment == Graphics.RIGHT) {
            textX = tempC[0] + tempC[2] - padding;
        }
        else {
            textX = tempC[0] + padding + getIconSpace();
        }
        g.drawString(getText(), textX, tempC[1] + padding, alignment | Graphics.TOP);

        g.setFont(previousFont);
        g.setColor(tempColor);
    }
}
