package obbefen;

import obbefen.util.ConfigHandler;
import obbefen.util.ConfigParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import unnamed.ObbeFen;

/** The game options. They are read from the record store on first use and written there by
  * save(). */
public class Settings implements ConfigHandler {
	/** Option names, in menu order */
	private static final String[] NAMES = {"Music", "Sound", "Volume"};
	
	/** Values each option may take */
	private static final String[][] VALUES = {
		{"On", "Off"},
		{"On", "Off"},
		{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"}
	};
	
	/** Value each option has before any is saved */
	private static final String[] DEFAULTS = {"On", "On", "5"};
	
	/** Name of the settings in the record store */
	private static final String RECORD = "settings";
	
	/** Current values by option name, loaded on first use */
	private static Hashtable values = null;
	
	private Settings() {
	}
	
	private static Hashtable getValues() {
		if(values == null) {
			values = new Hashtable();
			for(int i = 0; i < NAMES.length; i++) {
				values.put(NAMES[i], DEFAULTS[i]);
			}
			try {
				// Only the record store is read: nothing saved keeps the defaults.
				ObbeFen.getCache().readWith(RECORD, new Settings(), true);
			} catch(Exception e) {
			}
		}
		return values;
	}
	
	public static String get(String name) {
		return (String) getValues().get(name);
	}
	
	public static String[] getOptionNames() {
		return NAMES;
	}
	
	public static int getOptionCount() {
		return NAMES.length;
	}
	
	/** The values an option may take, or null for no such option. */
	public static String[] getOptionValues(String name) {
		for(int i = 0; i < NAMES.length; i++) {
			if(NAMES[i].equals(name)) {
				return VALUES[i];
			}
		}
		return null;
	}
	
	public static void setOptionValue(String name, String value) {
		String[] allowed = getOptionValues(name);
		for(int i = 0; allowed != null && i < allowed.length; i++) {
			if(allowed[i].equals(value)) {
				getValues().put(name, value);
			}
		}
	}
	
	/** Write the current values to the record store. */
	public static void save() {
		try {
			ObbeFen.getCache().write(RECORD, new Settings());
		} catch(IOException e) {
		}
	}
	
	public void load(InputStream is) throws IOException {
		new ConfigParser(this).load(is);
	}
	
	public void save(OutputStream os) throws IOException {
		for(int i = 0; i < NAMES.length; i++) {
			os.write((NAMES[i] + "=" + get(NAMES[i]) + "\n").getBytes());
		}
	}
	
	public void setProperty(String key, Object value) {
		setOptionValue(key, (String) value);
	}
}
