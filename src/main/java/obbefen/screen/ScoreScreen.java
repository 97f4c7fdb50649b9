/*
 * Shows one player's round as a paged score table: a header, the player's name, three hole rows
 * per page with strokes against par and time, and a totals row near the bottom. The constructor
 * turns every HoleScore into three text labels up front and sums the totals, so paint only
 * positions and draws prebuilt labels. update and paint share a two-state machine. In state 0,
 * update runs enter and moves to state 1 while paint draws only the background. In state 1, key
 * bits page through the rows or leave the screen; update changes currentPage and paint reads it to
 * pick the rows and the page counter.
 */
package obbefen.screen;

import obbefen.Hole;
import obbefen.Screen;
import obbefen.game.Game;
import obbefen.game.HoleScore;
import obbefen.ui.Background;
import obbefen.ui.Label;
import obbefen.ui.Sprite;
import obbefen.util.RandomUtil;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.jalrilia.microedition.lcdui.WrappedText;

public class ScoreScreen extends Screen
{
    // ui components
    private WrappedText         playerLabel, holeLabel, totalLabel,
                                totalDiffLabel, totalTimeLabel;
    private Background          background;
    private Sprite              scrollLeftSprite, scrollRightSprite,
                                nextPageSprite, prevPageSprite;
    /**
     * One row per HoleScore, in the same order, each holding the hole description, the
     * strokes-to-par text and the time text.
     */
    private WrappedText[][]     rowLabels;
    private Label               headerLabel;
    /**
     * lastPage is the zero-based index of the final page of three rows; currentPage is the page
     * that update moves and paint draws.
     */
    private int                 lastPage, currentPage;

    // score data + font
    private Game       playerRound;
    /**
     * Plain small font for row and total values, also used by paint for the page counter and to
     * measure its width.
     */
    private Font                smallFont;

    public ScoreScreen(Game playerRound)
    {
        this.playerRound = playerRound;
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

        Font            labelFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL),
                        playerFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        // totalTime and totalDiffs add up only holes that have strokes; numHoles counts those
        // holes so the totals can be blanked when any hole is missing.
        HoleScore[]     holeScores = playerRound.getHoleScores();
        int             totalTime = 0,
                        totalDiffs = 0,
                        numHoles = 0;

        // header labels
        headerLabel = Label.create("SCORE");
        headerLabel.setFont(labelFont);
        playerLabel = WrappedText.create("PLAYER " + playerRound.getPlayer());
        playerLabel.setFont(playerFont);
        holeLabel = WrappedText.create("HOLE");
        holeLabel.setFont(labelFont);

        // initialize the score label array
        rowLabels = new WrappedText[holeScores.length][3];
        for (int i = 0; i < holeScores.length; i++) {
            Hole        processedHole = holeScores[i].getHole();

            // generate this row's labels
            WrappedText holeDesc = WrappedText.create(processedHole.getName().toUpperCase() + " (" + processedHole.getPar() + ")");
            holeDesc.setFont(smallFont);
            // A stroke count of -1 shows "--"; otherwise the difference to par gets a leading "+"
            // when it is zero or more, e.g. par 4 with 3 strokes gives "-1", 4 gives "+0" and 6
            // gives "+2".
            WrappedText holeCount = WrappedText.create(((holeScores[i].getStrokes() != -1)?(((holeScores[i].getStrokes() - processedHole.getPar() >= 0)?"+":"") + String.valueOf(holeScores[i].getStrokes() - processedHole.getPar())):"--"));
            holeCount.setFont(smallFont);
            // A time of -1 likewise shows "--"; any other value goes through
            // RandomUtil.formatTime.
            WrappedText holeTime = WrappedText.create(((holeScores[i].getTime() != -1)?RandomUtil.formatTime(holeScores[i].getTime()):"--"));
            holeTime.setFont(smallFont);

            // adjust total score
            if (holeScores[i].getStrokes() != -1) {
                totalDiffs += holeScores[i].getStrokes() - processedHole.getPar();
                // A hole with strokes but a time of -1 still counts toward numHoles, so the total
                // time is shown but leaves that hole's time out.
                if (holeScores[i].getTime() != -1) {
                    totalTime += holeScores[i].getTime();
                }
                numHoles++;
            }

            // and associate them
            rowLabels[i] = new WrappedText[] { holeDesc, holeCount, holeTime };
        }
        totalLabel = WrappedText.create("TOTAL");
        totalLabel.setFont(labelFont);
        totalLabel.setAlignment(Graphics.RIGHT);
        // Totals only show when every hole has strokes, otherwise "--"; the sign rule matches the
        // rows, so diffs of -1, +0 and +2 total "+1".
        totalDiffLabel = WrappedText.create((numHoles != holeScores.length)?"--":((((totalDiffs >= 0)?"+":"") + String.valueOf(totalDiffs))));
        totalDiffLabel.setFont(smallFont);
        totalTimeLabel = WrappedText.create((numHoles != holeScores.length)?"--":RandomUtil.formatTime(totalTime));
        totalTimeLabel.setFont(smallFont);

        // Three rows per page, counted from zero: 7 holes give (7 - 1) / 3 = 2, so three pages,
        // and 3 holes give 0; with no holes Java's truncating division turns -1 / 3 into 0, one
        // empty page.
        lastPage = (holeScores.length - 1) / 3;
        currentPage = 0;

        try {
            // background
            Random      rand = new Random(System.currentTimeMillis());
            background = Background.create(0xffffff, Image.createImage("/background.png"));
            // The offset is random and below three quarters of the image size on each axis; a
            // failed image load, or an image so small that the modulus is 0 and throws
            // ArithmeticException, falls back to plain white.
            background.setPosition(Math.abs(rand.nextInt() % (3 * background.getWidth() / 4)), Math.abs(rand.nextInt() % (3 * background.getHeight() / 4)));
        } catch (Exception e) {
            // use the default (a white screen)
            background = Background.create(0xffffff);
        }

        // sprites
        scrollLeftSprite = Sprite.create("/sprites.dat", 15);
        scrollRightSprite = Sprite.create("/sprites.dat", 16);
        nextPageSprite = Sprite.create("/sprites.dat", 14);
        prevPageSprite = Sprite.create("/sprites.dat", 18);

        // start in the transition-in state
        setTransitionTime(100);
        setTimeout(200);
        setState(0);
    }

    public void update()
    {
        // Runs once per call; state 1 acts on at most one key bit per call, checked in the order
        // 0x200, 4, 0x20, 0x100.
        switch (getState()) {
            case 0: {
                // enter runs once, on the first update, before the switch to the steady state.
                enter();

                // switch to the steady state
                setState(1);
                break;
            }

            case 1: {
                int     keys = getKeys();

                if (keys != 0) {
                    // Bit 0x200 leaves at once, whatever the page.
                    if ((keys & 0x200) != 0) {
                        goTo(113);
                    }
                    else if ((keys & 4) != 0) {
                        // Going back stops at page 0.
                        if (currentPage > 0) {
                            currentPage--;
                        }
                    }
                    else if ((keys & 0x20) != 0) {
                        // Post-increment then undo: with currentPage 2 and lastPage 2 the test
                        // sees 2 >= 2, bumps to 3 and steps back to 2, so this bit never passes
                        // the final page.
                        if (currentPage++ >= lastPage) {
                            currentPage--;
                        }
                    }
                    else if ((keys & 0x100) != 0) {
                        // leave once the last page has been passed
                        if (currentPage++ >= lastPage) {
                            // Here the increment is kept, so from the last page currentPage ends
                            // at lastPage + 1 as the screen leaves; on earlier pages it just
                            // advances by one.
                            goTo(113);
                        }
                    }
                }
                break;
            }
        }
    }

    public void paint(Graphics g)
    {
        switch (getState()) {
            case 1: {
                // save clip + color
                int     tempC[] = { g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight() },
                        headerHeight = headerLabel.getHeight(),
                        tempColor = g.getColor();

                // paint the background
                background.paint(g);

                // draw header
                g.setClip(tempC[0], tempC[1], tempC[2], headerHeight);
                // The clip was narrowed to the header's height first, so the header label cannot
                // draw into the table below it.
                headerLabel.paint(g);

                // clip below the header
                g.setClip(tempC[0], tempC[1] + headerHeight, tempC[2], tempC[3] - headerHeight);

                // only proceed if the reference is valid
                if (playerRound != null) {
                    // layout values
                    int     padding = 4,
                            currentY = headerHeight + 8,
                            columnWidth = tempC[2] / 6;

                    // Positions add the saved clip origin to offsets; currentY already counts the
                    // header height plus an 8-pixel gap, and columnWidth is a sixth of the clip
                    // width, e.g. 30 for a 180-pixel clip.
                    playerLabel.setPosition(tempC[0] + padding, tempC[1] + currentY);
                    playerLabel.setWidth(tempC[2]);
                    playerLabel.paint(g);
                    currentY += playerLabel.getHeight() + 8;

                    // draw scores
                    holeLabel.setPosition(tempC[0] + padding + 2, tempC[1] + currentY);
                    holeLabel.setWidth(tempC[2] / 2);
                    holeLabel.paint(g);
                    // The two right columns each take columnWidth and end padding pixels from the
                    // right edge: with a 180-pixel clip at x 0 the strokes column starts at 116
                    // and the time column at 146; the left sprite ends at the strokes column's
                    // centre (131) and the right one is centred over the time column (161).
                    scrollLeftSprite.setPosition(tempC[0] + tempC[2] - padding - 3 * columnWidth / 2 - scrollLeftSprite.getFrameWidth(), tempC[1] + currentY);
                    scrollLeftSprite.paint(g);
                    scrollRightSprite.setPosition(tempC[0] + tempC[2] - padding - (columnWidth + scrollRightSprite.getFrameWidth()) / 2, tempC[1] + currentY);
                    scrollRightSprite.paint(g);
                    currentY += holeLabel.getHeight();

                    // Only the current page's rows, capped at the array length: with 7 holes page
                    // 2 shows just row 6, and a page past lastPage draws none.
                    for (int i = (currentPage * 3); i < (((currentPage + 1) * 3 > rowLabels.length)?rowLabels.length:((currentPage + 1) * 3)); i++) {
                        rowLabels[i][0].setPosition(tempC[0] + padding + 2, tempC[1] + currentY + 2);
                        rowLabels[i][0].setWidth(tempC[2] / 2);
                        // Even row indices get a shaded band as tall as the description label; the
                        // saved color is restored before the text is drawn.
                        if (i % 2 == 0) {
                            g.setColor(0xc8c8df);
                            g.fillRect(tempC[0] + padding, tempC[1] + currentY, tempC[2] - 2 * padding, rowLabels[i][0].getHeight());
                            g.setColor(tempColor);
                        }
                        rowLabels[i][0].paint(g);
                        // Strokes and time use the same two right-hand columns as the totals row.
                        rowLabels[i][1].setPosition(tempC[0] + tempC[2] - padding - 2 * columnWidth, tempC[1] + currentY + 2);
                        rowLabels[i][1].setWidth(columnWidth);
                        rowLabels[i][1].paint(g);
                        rowLabels[i][2].setPosition(tempC[0] + tempC[2] - padding - columnWidth, tempC[1] + currentY + 2);
                        rowLabels[i][2].setWidth(columnWidth);
                        rowLabels[i][2].paint(g);
                        // The description label's height sets the step to the next row.
                        currentY += rowLabels[i][0].getHeight();
                    }

                    totalLabel.setWidth(tempC[2] / 2);
                    // The totals row does not depend on how many rows were drawn: it sits its own
                    // height plus 16 pixels above the bottom of the saved clip.
                    currentY = tempC[3] - totalLabel.getHeight() - 16;
                    totalLabel.setPosition(tempC[0] + tempC[2] / 2, tempC[1] + currentY);
                    totalLabel.paint(g);
                    totalDiffLabel.setPosition(tempC[0] + tempC[2] - padding - 2 * columnWidth, tempC[1] + currentY);
                    totalDiffLabel.setWidth(columnWidth);
                    totalDiffLabel.paint(g);
                    totalTimeLabel.setPosition(tempC[0] + tempC[2] - padding - columnWidth, tempC[1] + currentY);
                    totalTimeLabel.setWidth(columnWidth);
                    totalTimeLabel.paint(g);
                }

                // draw down arrow + page info
                nextPageSprite.setPosition(tempC[0] + tempC[2] - nextPageSprite.getFrameWidth(), tempC[1] + tempC[3] - nextPageSprite.getFrameHeight());
                // The next-page sprite sits in the bottom-right corner on every page, including
                // the last.
                nextPageSprite.paint(g);
                // The counter only appears with more than one page, e.g. "2/3" for currentPage 1
                // and lastPage 2, anchored right and bottom just left of the next-page sprite.
                if (lastPage > 0) {
                    Font    previousFont = g.getFont();

                    g.setFont(smallFont);
                    String pageString = (currentPage + 1) + "/" + (lastPage + 1);
                    g.drawString(pageString, tempC[0] + tempC[2] - nextPageSprite.getFrameWidth(), tempC[1] + tempC[3], Graphics.RIGHT | Graphics.BOTTOM);
                    if (currentPage > 0) {
                        // Placed left of the counter using smallFont's width of the same string,
                        // and only after the first page.
                        prevPageSprite.setPosition(tempC[0] + tempC[2] - nextPageSprite.getFrameWidth() - prevPageSprite.getFrameWidth() - smallFont.stringWidth(pageString), tempC[1] + tempC[3] - prevPageSprite.getFrameHeight());
                        prevPageSprite.paint(g);
                    }
                    g.setFont(previousFont);
                }
                break;
            }
            // transition in: background only
            case 0: {
                background.paint(g);
                break;
            }
        }
    }
}
