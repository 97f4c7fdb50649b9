/*
 * Reads key/value lines from a stream and passes each pair to a ConfigHandler. A '[' at the start
 * of a line either ends parsing or, when object loading is on, begins a run of bracketed class
 * names that are built as ImageSource objects, fed the same stream and handed to the handler.
 */
package obbefen.util;

import com.jalrilia.microedition.io.ImageSource;

import java.io.IOException;
import java.io.InputStream;

public class ConfigParser
{
	private ConfigHandler handler;
	/**
	 * When false, the first section header ends load, so only the key/value lines before it are
	 * read.
	 */
	private boolean loadObjects;
	
	public ConfigParser()
	{
		this(null,false);
	}
	
	public ConfigParser(ConfigHandler handler)
	{
		this(handler,false);
	}

	public ConfigParser(ConfigHandler handler, boolean loadObjects)
	{
		this.handler = handler;
		this.loadObjects = loadObjects;
	}
	
	public void load(InputStream is) throws IOException
	{
		// starts as a newline so the first pass sets up the value buffer
		int c = '\n';
		String key = null;
		StringBuffer value = null;
		
		// A final line with no trailing newline ends where the stream does.
		while(c != -1 || key != null)
		{
			switch(c)
			{
			case '\n':
			case -1:
				if(key!=null && handler!=null)
				{
					handler.setProperty(key,value.toString().trim());
				}
				key = null;
				value = new StringBuffer();
				break;
			case '[':
				// Only a '[' that opens a line counts as a header; one inside a key or value is
				// kept as text.
				if(key == null && value.length() == 0)
				{
					if(!loadObjects)
					{
						return;
					}
					while(c != -1)
					{
						c = is.read();
						if(c == ']')
						{
							String name = (handler != null) ? handler.getClass().getName() : null;
							String obj = value.toString();
							// A header naming the handler's own class ends the object run, and the
							// lines after it are read as key/value pairs again.
							if(obj.equals(name)) break;
							try
							{
								ImageSource source = (ImageSource)Class.forName(obj).newInstance();
								source.load(is);
								handler.setProperty(obj, source);
								source = null;
								System.gc();
								Thread.yield();
							}
							catch(Exception e)
							{
								// skip ahead to the next section header at the start of a line
								int n = c;
								while((c != '[' || n != '\n') && c != -1)
								{
									n = c;
									c= is.read();
								}
							}
							value = new StringBuffer();
							continue;
						}
						value.append((char)c);
					}
				}
				else
				{
					value.append((char)c);
				}
				break;
			case '=':
			case ':':
				if(key == null)
				{
					// Only the first '=' or ':' splits the line; later ones stay in the value. The
					// value is trimmed and the key is not, so 'a : b' stores key 'a ' with value
					// 'b'.
					key = value.toString();
					value = new StringBuffer();
				}
				else
				{
					value.append((char)c);
				}
				break;
			default:
				value.append((char)c);
			}
			c = is.read();
		}
		value = null;
		System.gc();
		Thread.yield();
	}
}
