/*
 * Stand-in for the Nokia UI API's FullCanvas, which no registry serves; it is not the phone's own
 * code. A MIDP 2.0 Canvas in full-screen mode, so the soft keys reach keyPressed.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }

}
