package com.jalrilia.microedition.nokia.lcdui.game;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This Canvas is useful for creating full screen games on the Nokia platform.
 * It uses the Nokia UI API's FullCanvas class to allow access to the D-Pad as
 * well as the standard keypad. In addition a key state is implemented allowing
 * multiple key presses simultaneously.
 */
public class KeyStateCanvas extends FullCanvas {

    protected Image backBuffer;
    protected Graphics bufferGraphics;

    protected boolean inputDisabled;
    protected int keyState;

    /**
     * Creates a new instance of KeyStateCanvas
     */
    protected KeyStateCanvas() {
        this(false);
    }

    protected KeyStateCanvas(boolean disableInput) {
        inputDisabled = disableInput;
        keyState = 0;
    }

    protected Graphics getBackBufferGraphics() {
        if (backBuffer == null) {
            // The image is created once, at the canvas size on first use, and reused after that.
            backBuffer = Image.createImage(getWidth(), getHeight());
        }
        return backBuffer.getGraphics();
    }

    public void paint(Graphics g) {
        // Without platform double buffering, frames are drawn off screen and then copied in one
        // blit. renderFrame gets clip=true only in that case.
        boolean dbl = isDoubleBuffered();
        if (!dbl && bufferGraphics == null) {
            bufferGraphics = getBackBufferGraphics();
        }

        renderFrame((bufferGraphics == null)?g:bufferGraphics,!dbl);

        if (bufferGraphics != null) {
            g.drawImage(backBuffer,0,0,Graphics.TOP|Graphics.LEFT);
        }
    }

    public void renderFrame(Graphics g, boolean clip) {

    }

    /**
     * Commands are never delivered, because the listener is dropped.
     */
    public void setCommandListener(CommandListener l) {
        //disable all commands
    }

    public void repaintAll() {
        repaintRegion(0,0,getWidth(),getHeight());
    }

    public void repaintRegion(int x, int y, int w, int h) {
        if (isShown()) {
            repaint(x,y,w,h);
            // serviceRepaints blocks until the paint finishes, so the frame is drawn when this
            // returns. Nothing happens while the canvas is hidden.
            serviceRepaints();
        }
    }

    public int getKeyState() {
        return keyState;
    }

    protected void keyPressed(int keycode) {
        if (!inputDisabled && isShown()) {
	    //handle soft keys
	    if (keycode == -6) keyState |= 512;
	    else if (keycode == -7) keyState |= 1024;
	    else keyState |= (1 << getGameAction(keycode));
	}
    }

    protected void keyReleased(int keycode) {
        if (!inputDisabled && isShown()) {
	    //handle soft keys
            if (keycode == -6) keyState &= ~512;
            else if (keycode == -7) keyState &= ~1024;
            else keyState &= ~(1 << getGameAction(keycode));
            // A release with no matching press clears a bit that is not set; the mask stays at
            // zero or above.
            if (keyState < 0) keyState = 0;
	}
    }

    protected void hideNotify() {
        // Releases arriving while hidden are ignored, so any key held at hide time would otherwise
        // stay set.
        keyState = 0; //kill all keys
    }

}
