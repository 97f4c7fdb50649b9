package obbefen.ui;

import com.jalrilia.microedition.lang.ArrayParser;
import com.jalrilia.microedition.lcdui.ImageResource;

import obbefen.util.ConfigHandler;
import obbefen.util.ConfigParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import unnamed.ObbeFen;

/**
 * Frames cut from one image, read from a key/value file: "image=uri" and "frame.N=[x, y, w, h]".
 * Packs are loaded once per uri.
 */
public class SpritePack implements ConfigHandler
{
    static private Hashtable    packs = new Hashtable();
    private Image               image = null;
    private Hashtable           frames = new Hashtable();

    /**
     * The pack at uri, or null when it can't be loaded.
     */
    public static SpritePack get(String uri)
    {
        SpritePack  pack = (SpritePack)packs.get(uri);

        if (pack == null) {
            try {
                pack = (SpritePack)ObbeFen.getCache().read(uri, new SpritePack());
                packs.put(uri, pack);
            } catch (Exception e) {
                pack = null;
            }
        }
        return (pack);
    }

    /**
     * The frame, or null when the pack has no such frame.
     */
    public SpriteFrame getFrame(int index)
    {
        return ((SpriteFrame)frames.get(new Integer(index)));
    }

    public void load(InputStream input) throws IOException
    {
        (new ConfigParser(this)).load(input);
    }

    public void setProperty(String key, Object value)
    {
        if (key.equals("image")) {
            try {
                image = ((ImageResource)ObbeFen.getCache().read((String)value, new ImageResource())).createImage();
            } catch (IOException e) {
                image = null;
            }
        }
        else if (key.startsWith("frame.")) {
            int     index = Integer.parseInt(key.substring(6));

            frames.put(new Integer(index), new SpriteFrame(index, image, ArrayParser.parseInts((String)value)));
        }
    }

    public void save(OutputStream output) throws IOException
    {
        throw (new RuntimeException("writeObject method not implemented"));
    }
}
