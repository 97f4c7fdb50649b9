/*
 * Draws a one-line popup bar: a bottom border across the full width, a 75-pixel white box holding
 * the label text on the left, and, once a Game is set, a box hugging the right edge with an arrow
 * icon, the player, a type icon and the score or time. getHeight sizes the bar to fit the taller
 * of the font and the arrow frame, and paint shrinks the entry box to its content whatever the
 * text widths.
 */
package obbefen.ui;

import obbefen.game.Game;
import obbefen.util.RandomUtil;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ScorePopup extends Label
{
    // instance vars
    private Game    scoreEntry;
    /**
     * Each popup loads its own three sprites from /sprites.dat when constructed.
     */
    private Sprite      scoreSprite = Sprite.create("/sprites.dat", 15),
                        arrowSprite = Sprite.create("/sprites.dat", 17),
                        timeSprite = Sprite.create("/sprites.dat", 16);

    protected ScorePopup(String val)
    {
        super(val);
    }

    public static ScorePopup create(String val)
    {
        return (new ScorePopup(val));
    }

    public int getHeight()
    {
        // A height of -1 means automatic: 2 + 2 * padding + the taller of font and arrow frame,
        // e.g. padding 2, a 12-pixel font and a 10-pixel arrow give 2 + 4 + 12 = 18.
        return ((height != -1)?height:(2 + 2 * padding + ((font.getHeight() > arrowSprite.getFrameHeight())?font.getHeight():arrowSprite.getFrameHeight())));
    }

    public void setEntry(Game toSet)
    {
        scoreEntry = toSet;
    }

    public void paint(Graphics g)
    {
        // Relative positions are offset by the clip origin, and a width or height of -1 takes the
        // clip's size.
        int     tempC[] = { ((isRelative())?g.getClipX() + getX():getX()), ((isRelative())?g.getClipY() + getY():getY()), ((width == -1)?g.getClipWidth():getWidth()), ((height == -1)?g.getClipHeight():getHeight()) }, tempColor;
        Font    previousFont;

        // save the original color + font
        previousFont = g.getFont();
        tempColor = g.getColor();
        g.setFont(font);

        // draw the border
        g.setColor(color);
        if (super.background != null) {
            super.background.paint(g);
        }
        // The border runs along the last pixel row of the bar.
        g.drawLine(tempC[0], tempC[1] + tempC[3] - 1, tempC[0] + tempC[2] - 1, tempC[1] + tempC[3] - 1);

        // adjust bounds + color
        tempC[0] += padding;
        tempC[1] += padding;
        // The inner area is inset by padding on each side, and one more pixel off the height keeps
        // the boxes above the border line.
        tempC[3] -= 1 + 2 * padding;
        tempC[2] -= 2 * padding;
        g.setColor(0xffffff);
        // The text box is always 75 pixels wide, whatever the text length.
        g.fillRect(tempC[0], tempC[1], 75, tempC[3]);
        g.setColor(color);
        g.drawRect(tempC[0], tempC[1], 75, tempC[3]);
        g.drawString(text, tempC[0] + padding, tempC[1] + padding + 1, Graphics.LEFT | Graphics.TOP);

        // draw score information
        if (scoreEntry != null) {
            int         stretchSize, currentX, currentY;
            Sprite      drawSprite = null;
            String      scoreDesc = null;

            // getMode() must be 1, 2 or 3 here, since the width computation below dereferences
            // drawSprite and scoreDesc.
            switch (scoreEntry.getMode()) {
                case 1:
                case 2: {
                    scoreDesc = String.valueOf(scoreEntry.getScore());
                    drawSprite = scoreSprite;
                    break;
                }

                case 3: {
                    scoreDesc = RandomUtil.formatTime(scoreEntry.getTime());
                    drawSprite = timeSprite;
                    break;
                }
            }

            // draw name
            String      nameDesc = scoreEntry.getPlayer() + " ";

            // stretchSize is the inner width minus the content: both icons, both strings and six
            // paddings (two before the arrow, one after each of the first three items, one
            // trailing); e.g. inner width 200, icons 10 each, texts 14 and 12, padding 2 give 200
            // - 58 = 142, so the box starts 142 pixels in and is 58 wide.
            stretchSize = tempC[2] - (arrowSprite.getFrameWidth() + drawSprite.getFrameWidth() + font.stringWidth(scoreDesc) + font.stringWidth(nameDesc) + 6 * padding);
            tempC[0] += stretchSize;
            tempC[2] -= stretchSize;

            // main border/background
            g.setColor(0xffffff);
            g.fillRect(tempC[0], tempC[1], tempC[2], tempC[3]);
            g.setColor(color);
            g.drawRect(tempC[0], tempC[1], tempC[2], tempC[3]);

            // icon indicating user
            currentX = tempC[0] + 2 * padding;
            currentY = tempC[1];
            // Each item resets currentY to the box top; icons sit padding below it and strings one
            // pixel lower.
            arrowSprite.setPosition(currentX, currentY += padding);
            arrowSprite.paint(g);

            // player name
            currentX += padding + arrowSprite.getFrameWidth();
            currentY = tempC[1];
            g.drawString(nameDesc, currentX, currentY + padding + 1, Graphics.LEFT | Graphics.TOP);

            // type icon
            currentX += padding + font.stringWidth(nameDesc);
            currentY = tempC[1];
            drawSprite.setPosition(currentX, currentY += padding);
            drawSprite.paint(g);

            // description
            currentX += padding + drawSprite.getFrameWidth();
            currentY = tempC[1];
            g.drawString(scoreDesc, currentX, currentY + padding + 1, Graphics.LEFT | Graphics.TOP);
        }

        // fix the font + color
        g.setFont(previousFont);
        g.setColor(tempColor);
    }
}
