/*
 * Centres a framed white box vertically in the current clip and grows its height for the title
 * bar, the message wrapped to the box and the menu. It then paints them from top to bottom.
 * WrappedText only knows its height once its width is set, so paint sets the width on every call
 * before reading the height. The clip, font and colour are restored at the end.
 */
package obbefen.ui;

import com.jalrilia.microedition.lcdui.WrappedText;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A box in the middle of the clip with a title bar, a wrapped message and an optional menu.
 */
public class MessageBox
{
    // instance vars
    private String          title;
    private WrappedText     message = null;
    private Menu            menu = null;
    private Font            font = Font.getDefaultFont();
    private int             padding = 4;

    protected MessageBox(String title)
    {
        this.title = title;
    }

    public static MessageBox create(String title)
    {
        return (new MessageBox(title));
    }

    public void setMessage(String text)
    {
        message = WrappedText.create(text);
        message.setFont(font);
    }

    public void setMenu(Menu menu)
    {
        this.menu = menu;
    }

    public void setFont(Font font)
    {
        this.font = font;
        if (message != null) {
            message.setFont(font);
        }
    }

    public void paint(Graphics g)
    {
        int     tempC[] = { g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight() }, tempColor = g.getColor();
        // The box is inset 2 * padding on each side. With a clip 128 wide and padding 4, boxX is
        // clipX + 8 and boxW is 112. boxH starts as the title bar plus the gap below it.
        int     boxX = tempC[0] + 2 * padding, boxW = tempC[2] - 4 * padding,
                titleH = font.getHeight() + padding, boxH = titleH + padding, boxY, currentY;
        Font    previousFont = g.getFont();

        // size the box to its contents
        if (message != null) {
            // The message wraps to the box's inner width, inside its padding. This must come
            // before getHeight, because the height depends on the wrap.
            message.setWidth(boxW - 2 * padding);
            boxH += message.getHeight() + padding;
        }
        if (menu != null) {
            boxH += menu.getHeight() + padding;
        }
        // A clip 160 high and a box 100 high give boxY = clipY + 30. A box taller than the clip
        // starts above the clip's top.
        boxY = tempC[1] + (tempC[3] - boxH) / 2;

        // box and title bar
        g.setFont(font);
        g.setColor(0xffffff);
        g.fillRect(boxX, boxY, boxW, boxH);
        g.setColor(0x000000);
        g.drawRect(boxX, boxY, boxW, boxH);
        g.fillRect(boxX, boxY, boxW, titleH);
        g.setColor(0xffffff);
        g.drawString(title, boxX + boxW / 2, boxY + padding / 2, Graphics.HCENTER | Graphics.TOP);
        g.setColor(0x000000);

        currentY = boxY + titleH + padding;
        if (message != null) {
            message.setPosition(boxX + padding, currentY);
            message.paint(g);
            currentY += message.getHeight() + padding;
        }
        if (menu != null) {
            // Menu.paint lays its items from the clip's top, so narrowing the clip to this area
            // places the menu under the message. clipRect intersects with the current clip rather
            // than replacing it.
            g.clipRect(boxX + padding, currentY, boxW - 2 * padding, menu.getHeight());
            menu.paint(g);
        }

        // clipRect above narrowed the clip, so the caller's clip has to be put back.
        g.setClip(tempC[0], tempC[1], tempC[2], tempC[3]);
        g.setFont(previousFont);
        g.setColor(tempColor);
    }
}
