package obbefen.util;

import com.jalrilia.microedition.io.ImageSource;

/** Takes the key/value pairs and objects that a ConfigParser reads. */
public interface ConfigHandler extends ImageSource
{
	public void setProperty(String key, Object value);
}
