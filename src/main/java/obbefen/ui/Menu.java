package obbefen.ui;

import javax.microedition.lcdui.Graphics;

/**
 * A list of menu items, one of them selected, painted one below the other from the clip's top.
 */
public class Menu
{
    // instance vars
    private MenuItem    items[];
    private int         selectedIndex = 0;

    protected Menu(MenuItem items[])
    {
        this.items = items;
    }

    public static Menu create(MenuItem items[])
    {
        return (new Menu(items));
    }

    /**
     * Selects the entry above, wrapping from the first to the last.
     */
    public void moveUp()
    {
        selectedIndex = (selectedIndex + items.length - 1) % items.length;
    }

    /**
     * Selects the entry below, wrapping from the last to the first.
     */
    public void moveDown()
    {
        selectedIndex = (selectedIndex + 1) % items.length;
    }

    public int getSelectedIndex()
    {
        return (selectedIndex);
    }

    public MenuItem getItem(int index)
    {
        return (items[index]);
    }

    /**
     * The width of the widest item.
     */
    public int getWidth()
    {
        int     widest = 0;

        for (int i = 0; i < items.length; i++) {
            if (items[i].getWidth() > widest) {
                widest = items[i].getWidth();
            }
        }
        return (widest);
    }

    public int getHeight()
    {
        int     total = 0;

        for (int i = 0; i < items.length; i++) {
            total += items[i].getHeight();
        }
        return (total);
    }

    public void paint(Graphics g)
    {
        int     tempC[] = { g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight() }, currentY = tempC[1];

        for (int i = 0; i < items.length; i++) {
            // each item gets a clip of its own height, within the menu's clip
            g.setClip(tempC[0], tempC[1], tempC[2], tempC[3]);
            g.clipRect(tempC[0], currentY, tempC[2], items[i].getHeight());
            items[i].selected = (i == selectedIndex);
            items[i].paint(g);
            currentY += items[i].getHeight();
        }
        g.setClip(tempC[0], tempC[1], tempC[2], tempC[3]);
    }
}
