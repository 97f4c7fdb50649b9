/*
 * A frame-based sprite whose images come from a shared SpritePack, picked by the current animation
 * step or else by a fixed default frame. Frames load lazily: getFrameWidth, getFrameHeight and
 * paint each compare the loaded frame's index with getFrameIndex and call syncFrame when they
 * differ, so reading a size before painting already loads the frame. A sprite is built either from
 * a pack uri and frame number, or empty and configured by load through setProperty keys.
 * collidesWith runs a projected 2D hit test over a vertex list from that configuration.
 */
package obbefen.ui;

import obbefen.util.ConfigHandler;
import obbefen.util.ConfigParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.jalrilia.microedition.lang.ArrayParser;
import com.jalrilia.microedition.lang.FixedPoint;
import com.jalrilia.microedition.lcdui.game.SequenceSprite;
import com.jalrilia.microedition.vecmath.VectorMath;

public class Sprite extends SequenceSprite implements Collidable, ConfigHandler
{
    // instance vars
    protected SpritePack    pack = null;
    /**
     * Cached frame for the last synced index; null until a frame has loaded.
     */
    protected SpriteFrame   loadedFrame = null;
    protected int           frameSetting = -1;
    protected boolean       relative = false;
    protected long          vertices[][];
    /**
     * defaultFrame uses -1 as unset and is only assigned once; syncedFrame records the last index
     * synced or passed to setDefaultFrame.
     */
    protected int           defaultFrame = -1;
    protected int           syncedFrame = -1;

    public Sprite()
    {
        super();
    }

    public Sprite(String uri, int setFrame)
    {
        this();

        pack = SpritePack.get(uri);
        if (pack == null) {
            // An unresolved uri fails construction, so syncFrame never sees a null pack from this
            // constructor.
            throw new IllegalArgumentException("invalid uri " + uri);
        }
        setDefaultFrame(setFrame);
    }

    public static Sprite create(String uri, int setFrame)
    {
        return (new Sprite(uri, setFrame));
    }

    private void syncFrame()
    {
        int     syncTo = getFrameIndex();

        // Only the first non-null load sets the clip to the frame size; a null result leaves
        // loadedFrame null so the next call retries this branch, and later frame changes keep the
        // first frame's clip.
        if (loadedFrame == null) {
            loadedFrame = pack.getFrame(syncTo);

            // set the clip to the frame's size
            if (loadedFrame != null) {
                setClip(0, 0, loadedFrame.getWidth(), loadedFrame.getHeight());
            }
        }
        else {
            // A matching index keeps the cached frame and skips the pack lookup.
            if (loadedFrame.getIndex() != syncTo) {
                loadedFrame = pack.getFrame(syncTo);
            }
        }

        syncedFrame = syncTo;
    }

    /**
     * Vertices and the point are projected as (x - y, z + multiply(x + y, 5000)), and consecutive
     * vertices form edges. The list is not closed back to the first vertex. Fewer than two
     * vertices always collide.
     */
    public boolean collidesWith(long coords[])
    {
        // The vertices' projected y is offset by the point's own coords[2], not by their third
        // component, so every edge is compared at the point's height.
        if (vertices != null && vertices.length > 1) {
            // projected positions of the first vertex and of the point
            long    prevX = vertices[0][0] - vertices[0][1],
                    prevY = coords[2] + FixedPoint.multiply(vertices[0][0] + vertices[0][1], 5000);
            long    nextX = coords[0] - coords[1],
                    nextY = coords[2] + FixedPoint.multiply(coords[0] + coords[1], 5000);
            long    tempX[] = new long[2], tempY[] = new long[2];

            // Each pass tests the edge from vertex i - 1 to vertex i.
            for (int i = 1; i < vertices.length; i++) {
                long    currentX = vertices[i][0] - vertices[i][1],
                        currentY = coords[2] + FixedPoint.multiply(vertices[i][0] + vertices[i][1], 5000);

                // order left to right
                if (currentX > prevX) {
                    tempX[0] = prevX;
                    tempX[1] = currentX;
                    tempY[0] = prevY;
                    tempY[1] = currentY;
                }
                else {
                    tempX[0] = currentX;
                    tempX[1] = prevX;
                    tempY[0] = currentY;
                    tempY[1] = prevY;
                }

                // the point is within this edge's horizontal span and past the edge
                if (((currentX < nextX) == (nextX <= prevX)) && ((nextY - tempY[0]) * (tempX[1] - tempX[0]) > (tempY[1] - tempY[0]) * (nextX - tempX[0]))) {
                    // The span test is half-open: with prevX 0 and currentX 2, nextX 1 or 2 passes
                    // and 0 fails, and a vertical edge never passes; the cross-multiplied compare
                    // asks, without division, whether nextY is greater than the edge's y at nextX.
                    // A two-vertex list has no plane, so any match is a miss.
                    if (vertices.length <= 2) {
                        return (false);
                    }
                    else {
                        // plane normal through the first three vertices
                        long tempVec[] = VectorMath.normalize(VectorMath.cross(VectorMath.subtract(vertices[1], vertices[0]), VectorMath.subtract(vertices[2], vertices[0])));

                        // the point lies on the wrong side of the plane
                        if (VectorMath.dot(tempVec, coords) - VectorMath.dot(tempVec, vertices[0]) < -VectorMath.EPSILON) {
                            // With three or more vertices a match is only rejected when the point
                            // lies more than EPSILON behind the plane of the first three vertices;
                            // otherwise the loop goes on to the next edge.
                            return (false);
                        }
                    }
                }

                // new subject for observation...
                prevX = currentX;
                prevY = currentY;
            }
        }
        return (true);
    }

    public boolean isRelative()
    {
        return (relative);
    }

    protected int getFrameIndex()
    {
        // current animation frame, or the default frame
        return ((frames != null && frame >= 0 && frame < frames.length)?frames[frame]:defaultFrame);
    }

    protected void setDefaultFrame(int toFrame)
    {
        // syncedFrame follows every call while defaultFrame keeps the first value, so a later
        // sprite.uri changes only syncedFrame.
        syncedFrame = toFrame;
        if (defaultFrame == -1) {
            defaultFrame = toFrame;
        }
    }

    public int getFrameWidth()
    {
        // Reading a size loads the frame on demand; a frame the pack cannot supply reports 0,
        // which callers laying out sprites receive as a zero width or height.
        if (loadedFrame == null || loadedFrame.getIndex() != getFrameIndex()) {
            syncFrame();
        }

        return ((loadedFrame != null)?loadedFrame.getWidth():0);
    }

    public int getFrameHeight()
    {
        if (loadedFrame == null || loadedFrame.getIndex() != getFrameIndex()) {
            syncFrame();
        }

        return ((loadedFrame != null)?loadedFrame.getHeight():0);
    }

    public void paint(Graphics g)
    {
        if (isVisible()) {
            // make sure the current frame is loaded
            if (loadedFrame == null || loadedFrame.getIndex() != getFrameIndex()) {
                syncFrame();
            }

            if (loadedFrame != null) {
                // save clip + transform
                int     tempC[] = { g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight(), getX(), getY(), getFrameWidth(), getFrameHeight() }, tX, tY;

                // tempC holds the saved clip at 0-3 and the sprite's x, y, width and height at
                // 4-7; relative sprites are placed from the clip origin.
                if (isRelative()) {
                    tempC[4] += tempC[0];
                    tempC[5] += tempC[1];
                }
                // A size of -1 falls back to the clip size.
                if (tempC[6] == -1) {
                    tempC[6] = tempC[2];
                }
                if (tempC[7] == -1) {
                    tempC[7] = tempC[3];
                }

                // do transform
                tX = tempC[4];
                tY = tempC[5];

                // do clipping, paint
                g.clipRect(tempC[4], tempC[5], tempC[6], tempC[7]);
                // clipRect intersects the current clip in untranslated coordinates, so it has to
                // come before translate; the frame then paints at its own origin.
                g.translate(tX, tY);
                loadedFrame.paint(g);

                // reset clip + transform
                g.translate(-tX, -tY);
                // Translation is undone, then the saved clip is restored, so the caller gets back
                // the clip and origin it passed in.
                g.setClip(tempC[0], tempC[1], tempC[2], tempC[3]);
            }
        }
    }

    /**
     * The parser is given this sprite as its ConfigHandler, so setProperty receives the
     * configuration entries.
     */
    public void load(InputStream input) throws IOException
    {
        (new ConfigParser(this)).load(input);
    }

    public void setProperty(String key, Object value)
    {
        // sprite.uri needs a '#': "/sprites.dat#15" selects pack "/sprites.dat" and frame 15,
        // while a value without '#' matches no branch and is ignored. Values are cast to String,
        // so any other type throws ClassCastException.
        if (key.equals("sprite.uri") && ((String)value).indexOf("#") != -1) {
            // retrieve this sprite's image
            String      uri = (String)value;

            pack = SpritePack.get(uri.substring(0, uri.indexOf("#")));
            setDefaultFrame(Integer.parseInt(uri.substring(1 + uri.indexOf("#"))));
        }
        else if (key.equals("animation")) {
            setFrames(ArrayParser.parseInts((String)value));
        }
        else if (key.equals("animation.loop")) {
            // Only the exact string "true" turns looping on.
            setLooping(((String)value).equals("true"));
        }
        else if (key.equals("position")) {
            int[]   coords = ArrayParser.parseInts((String)value);

            // Only the first two numbers are used; fewer than two throw
            // ArrayIndexOutOfBoundsException.
            setPosition(coords[0], coords[1]);
        }
        else if (key.equals("vertices")) {
            // retrieve vertex list
            int         startIndex = 0, endIndex;
            Vector      tempV;
            String      vertexList = (String)value;

            tempV = new Vector();
            // Each bracketed group, e.g. "[1,2,3][4,5,6]", becomes one vertex; text outside
            // brackets is skipped.
            while (startIndex != -1) {
                startIndex = vertexList.indexOf("[", startIndex);
                if (startIndex != -1) {
                    endIndex = vertexList.indexOf("]", startIndex) + 1;
                    tempV.addElement(VectorMath.parse(vertexList.substring(startIndex, endIndex)));
                    startIndex = endIndex;
                }
            }
            if (tempV != null) {
                vertices = new long[tempV.size()][VectorMath.create().length];
                // copyInto replaces each preallocated row with the parsed array, so a vertex's
                // length is what VectorMath.parse returned.
                tempV.copyInto(vertices);
            }
        }
    }

    public void save(OutputStream output) throws IOException
    {
        throw (new RuntimeException("writeObject method not implemented"));
    }
}
