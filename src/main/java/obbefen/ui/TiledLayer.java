/*
 * A tiled map layer configured from entries for cell rows, tile image, tile size, animated tiles,
 * position and a vertex list used by the same projected hit test as Sprite. Tile images are read
 * through the application cache once per uri and kept in a static table shared by every
 * TiledLayer. load drives the parse and then derives the tile count from the image size. paint
 * clips drawing to the layer's rectangle before handing off to the superclass.
 */
package obbefen.ui;

import com.jalrilia.microedition.lang.ArrayParser;
import com.jalrilia.microedition.lang.FixedPoint;
import com.jalrilia.microedition.lcdui.ImageResource;
import com.jalrilia.microedition.lcdui.game.AnimatedTiledLayer;
import com.jalrilia.microedition.vecmath.VectorMath;

import obbefen.util.ConfigHandler;
import obbefen.util.ConfigParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ObbeFen;

public class TiledLayer extends AnimatedTiledLayer implements Collidable, ConfigHandler
{
    /**
     * Shared by all instances and only ever added to, so each image uri is read at most once while
     * it stays in the table.
     */
    static private Hashtable tileImages = null;
    private long            vertices[][];
    protected boolean       relative;

    public TiledLayer()
    {
        // Width and height of -1 make paint use the whole clip.
        height = -1;
        width = -1;
        relative = false;
    }

    /**
     * Projects vertices and point to 2D as (x - y, coords[2] + multiply(x + y, 5000)) and tests
     * the edges between consecutive vertices without closing the loop; fewer than two vertices
     * always count as a hit.
     */
    public boolean collidesWith(long coords[])
    {
        if (vertices != null && vertices.length > 1) {
            // projected positions of the first vertex and of the point
            long    prevX = vertices[0][0] - vertices[0][1],
                    prevY = coords[2] + FixedPoint.multiply(vertices[0][0] + vertices[0][1], 5000);
            long    nextX = coords[0] - coords[1],
                    nextY = coords[2] + FixedPoint.multiply(coords[0] + coords[1], 5000);
            long    tempX[] = new long[2], tempY[] = new long[2];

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
                    // Half-open span plus a cross-multiplied test that the point lies below the
                    // edge: with prevX 0 and currentX 2, nextX 2 passes and 0 fails, and a
                    // vertical edge never passes. With only two vertices a match is a miss.
                    if (vertices.length <= 2) {
                        return (false);
                    }
                    else {
                        // plane normal through the first three vertices
                        long tempVec[] = VectorMath.normalize(VectorMath.cross(VectorMath.subtract(vertices[1], vertices[0]), VectorMath.subtract(vertices[2], vertices[0])));

                        // the point lies on the wrong side of the plane
                        if (VectorMath.dot(tempVec, coords) - VectorMath.dot(tempVec, vertices[0]) < -VectorMath.EPSILON) {
                            // With three or more vertices a match is only rejected when the point
                            // lies more than EPSILON behind the plane of the first three vertices.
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

    public void paint(Graphics g)
    {
        // save clip
        int     tempC[] = { g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight(), getX(), getY(), getWidth(), getHeight() };

        if (isRelative()) {
            // Relative layers are placed from the clip origin.
            tempC[4] += tempC[0];
            tempC[5] += tempC[1];
        }
        if (tempC[6] == -1) {
            tempC[6] = tempC[2];
        }
        if (tempC[7] == -1) {
            tempC[7] = tempC[3];
        }

        // do clipping, paint
        g.clipRect(tempC[4], tempC[5], tempC[6], tempC[7]);
        // Unlike Sprite.paint, nothing is translated here; only the clip is narrowed and then
        // restored.
        super.paint(g);

        // reset clip
        g.setClip(tempC[0], tempC[1], tempC[2], tempC[3]);
    }

    public void load(InputStream input) throws IOException
    {
        // maxTileIndex is lifted to Integer.MAX_VALUE for the parse, then recomputed from the
        // image: a 64 by 32 image with 16 by 16 cells gives 4 * 2 = 8, and no image or a cell size
        // of 0 or less leaves 0.
        maxTileIndex = Integer.MAX_VALUE;

        // do the parse, babe
        (new ConfigParser(this)).load(input);

        // re-establish the value
        maxTileIndex = 0;
        if (tileImage != null && cellWidth > 0 && cellHeight > 0) {
            maxTileIndex = (tileImage.getWidth() / cellWidth) * (tileImage.getHeight() / cellHeight);
        }
    }

    public void setProperty(String key, Object value)
    {
        if (key.equals("columns")) {
            int         startIndex = 0, endIndex;
            Vector      tempV;
            String      mapList = (String)value;

            tempV = new Vector();
            while (startIndex != -1) {
                startIndex = mapList.indexOf("[", startIndex);
                if (startIndex != -1) {
                    endIndex = mapList.indexOf("]", startIndex) + 1;
                    tempV.addElement(ArrayParser.parseInts(mapList.substring(startIndex, endIndex)));
                    startIndex = endIndex;
                }
            }
            if (tempV != null) {
                // Rows are sized from the first group, but copyInto swaps in each parsed array, so
                // groups may differ in length; a value with no bracketed group makes firstElement
                // throw NoSuchElementException.
                int     arr[][] = new int[tempV.size()][((int[])tempV.firstElement()).length];

                tempV.copyInto(arr);
                setCells(arr, true);
            }
        }
        else if (key.equals("buffer")) {
            // An empty value is ignored and keeps any earlier image key.
            if (((String)value).length() > 0) {
                setImageKey((String)value);
            }
        }
        else if (key.equals("animation.loop")) {
            // This exact key must be tested before the "animation." prefix below, or
            // Integer.parseInt would get "loop" and throw.
            looping = ((String)value).equals("true");
        }
        else if (key.startsWith("animation.")) {
            // "animation." is 10 characters, so "animation.3" gives index 3, passed on as animated
            // tile -3.
            int     index = Integer.parseInt(key.substring(10));

            setAnimatedTile(-1 * index, ArrayParser.parseInts((String)value));
        }
        else if (key.equals("vertices")) {
            // retrieve vertex list
            int         startIndex = 0, endIndex;
            Vector      tempV;
            String      vertexList = (String)value;

            tempV = new Vector();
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
                tempV.copyInto(vertices);
            }
        }
        else if (key.equals("position")) {
            int[]   coords = ArrayParser.parseInts((String)value);

            setPosition(coords[0], coords[1]);
        }
        else if (key.equals("tiles.width")) {
            // load reads cellWidth and cellHeight after the parse to count the tiles.
            cellWidth = Integer.parseInt((String)value);
        }
        else if (key.equals("tiles.height")) {
            cellHeight = Integer.parseInt((String)value);
        }
        else if (key.equals("tiles.uri")) {
            // Any failure is printed and leaves tileImage unchanged, so load may then compute 0
            // tiles.
            try {
                // retrieve the tile image
                String      uri = (String)value;

                // retrieve image, cached by uri
                if (tileImages == null) {
                    tileImages = new Hashtable();
                }
                // A cached image is reused by reference, so layers with the same uri share one
                // Image.
                if (tileImages.containsKey(uri)) {
                    tileImage = (Image)tileImages.get(uri);
                }
                else {
                    ImageResource       tilesBuffer = null;

                    // A null read leaves tileImage as it was and caches nothing, so a later layer
                    // tries the read again.
                    tilesBuffer = ((ImageResource)ObbeFen.getCache().read(uri, new ImageResource()));
                    if (tilesBuffer != null) {
                        tileImage = tilesBuffer.createImage();
                        tileImages.put(uri, tileImage);
                    }

                    // release the buffer
                    tilesBuffer = null;

                    // clean up
                    System.gc();
                    // tilesBuffer is cleared before System.gc, so this method no longer holds the
                    // ImageResource; yield then lets other threads run.
                    Thread.yield();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void save(OutputStream output) throws IOException
    {
        throw (new RuntimeException("writeObject method not implemented"));
    }
}
