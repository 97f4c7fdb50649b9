/*
 * Tests the toolkit the game runs on. They cover the record cache over its store, resources and
 * URLs, and the key/value config parser. They also check fixed-point and vector maths, where 10000
 * stands for 1, media players over the phone's Sound, and tiled layers and sprites painted into
 * images whose pixels are read back. Each test that needs the emulated environment calls
 * Host.start first.
 */
package com.jalrilia.microedition;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import com.jalrilia.microedition.lang.FixedPoint;
import com.jalrilia.microedition.lcdui.ImageResource;
import com.jalrilia.microedition.lcdui.game.Sprite2;
import com.jalrilia.microedition.media.MediaException;
import com.jalrilia.microedition.media.MediaPlayer;
import com.jalrilia.microedition.media.control.VolumeControl;
import com.jalrilia.microedition.nokia.media.MediaFactory;
import com.jalrilia.microedition.util.RecordCache;
import com.jalrilia.microedition.vecmath.VectorMath;
import com.nokia.mid.sound.Sound;

import obbefen.Host;
import obbefen.ui.Sprite;
import obbefen.ui.TiledLayer;
import obbefen.util.ConfigHandler;
import obbefen.util.ConfigParser;

import org.junit.Test;

import unnamed.ObbeFen;

import com.sun.net.httpserver.HttpServer;

public class ToolkitTest {
	/** What is written through one open of a cache is read back from the record store by the
	  * next; names not stored come from the MIDlet's resources. */
	@Test
	public void recordCacheKeepsWritesAcrossOpens() throws Exception {
		Host.start();
		byte[] data = {1, 2, 3};
		// The write and the read go through two separate opens, so the read must come from the
		// stored record.
		RecordCache.open("TOOLKIT").write("/about.dat", new ImageResource(data));
		RecordCache cache = RecordCache.open("TOOLKIT");
		ImageResource read = (ImageResource) cache.readWith("/about.dat", new ImageResource(), true);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		read.save(out);
		assertArrayEquals(data, out.toByteArray());
		// /sprites.dat was never written here, yet it opens as a resource. readWith with the same
		// flag still refuses it.
		assertNotNull(RecordCache.open("TOOLKIT").openStream("/sprites.dat"));
		try {
			cache.readWith("/sprites.dat", new ImageResource(), true);
			fail();
		} catch(IOException e) {
		}
	}
	
	/** A URL is read through its connection: a served file comes back byte for byte, a missing
	  * one is not found. */
	@Test
	public void recordCacheReadsUrls() throws Exception {
		Host.start();
		// The last byte is set so a read that drops or zero-fills the tail of the body differs.
		final byte[] data = new byte[3000];
		data[2999] = 7;
		// Port 0 lets the system pick a free port, which is read back from getAddress to build the
		// URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/a.txt", exchange -> {
			exchange.sendResponseHeaders(200, data.length);
			exchange.getResponseBody().write(data);
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			ImageResource read = (ImageResource) RecordCache.open(null).read(url + "/a.txt", new ImageResource());
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			read.save(out);
			assertArrayEquals(data, out.toByteArray());
			try {
				// No context serves /b.txt, so the server answers 404 and openStream has to throw
				// IOException.
				RecordCache.open(null).openStream(url + "/b.txt");
				fail();
			} catch(IOException e) {
			}
		} finally {
			// Stopping the server in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}
	
	/** Object sections are built as their class and handed over under its name; a section named
	  * after the handler resumes its keys; a last line without a newline is kept. */
	@Test
	public void configParserBuildsObjectSections() throws Exception {
		Host.start();
		Recorder recorder = new Recorder();
		// After the plain pair come three sections: a Sprite section with a position, an unknown
		// class whose key x is dropped, and a section named after the Recorder that resumes its
		// keys. The last pair has no newline.
		String text = "name=course\n[obbefen.ui.Sprite]\nposition=[3, 4]\n[no.such.Class]\nx=1\n"
			+ "[" + Recorder.class.getName() + "]\npar=3\nlast=kept";
		new ConfigParser(recorder, true).load(new ByteArrayInputStream(text.getBytes()));
		// The Sprite arrives under its class name as a non-String value, so only that key shows in
		// the list.
		assertEquals("[name, course, obbefen.ui.Sprite, par, 3, last, kept]", recorder.values.toString());
		assertEquals(3, ((Sprite) recorder.sprite).getX());
		
		recorder = new Recorder();
		// Without the true flag, only the pairs before the first section reach the handler.
		new ConfigParser(recorder).load(new ByteArrayInputStream(text.getBytes()));
		assertEquals("[name, course]", recorder.values.toString());
	}
	
	@Test
	public void fixedPointRules() {
		// With 10000 as 1, these read sqrt 4 = 2, sqrt 2 = 1.4142, 1 / 4 = 0.25 and 1.5 * 2 = 3.
		assertEquals(20000, FixedPoint.sqrt(40000));
		assertEquals(14142, FixedPoint.sqrt(20000));
		assertEquals(2500, FixedPoint.divide(10000, 40000));
		assertEquals(-15000, FixedPoint.parse("-1.5"));
		assertEquals(30000, FixedPoint.multiply(15000, 20000));
	}
	
	@Test
	public void vectorMathRules() {
		long[] x = VectorMath.create(10000, 0, 0), y = VectorMath.create(0, 10000, 0);
		assertArrayEquals(VectorMath.create(0, 0, 10000), VectorMath.cross(x, y));
		// The vector 3, 4, 0 normalises to 0.6, 0.8, 0 and has length 5, whatever scale parse
		// gives it.
		assertArrayEquals(VectorMath.create(6000, 8000, 0), VectorMath.normalize(VectorMath.parse("[3, 4, 0]")));
		assertEquals(50000, VectorMath.length(VectorMath.create(30000, 40000, 0)));
		assertEquals(0, VectorMath.dot(x, y));
	}
	
	/** Players run on the phone's Sound: start plays, stop stops, a closed player can't start;
	  * other types and bad tones are refused. */
	@Test
	public void mediaPlaysThroughSound() throws Exception {
		MediaPlayer player = MediaFactory.createPlayer(new ByteArrayInputStream(new byte[44]), "audio/x-wav");
		Sound sound = (Sound) Host.field(player, "sound");
		player.start();
		assertEquals(Sound.SOUND_PLAYING, sound.getState());
		((VolumeControl) player.getControl("VolumeControl")).setLevel(40);
		assertEquals(102, sound.getGain());
		player.stop();
		assertEquals(Sound.SOUND_STOPPED, sound.getState());
		player.close();
		try {
			player.start();
			fail();
		} catch(IllegalStateException e) {
		}
		try {
			MediaFactory.createPlayer(new ByteArrayInputStream(new byte[1]), "audio/mpeg");
			fail();
		} catch(MediaException e) {
		}
		try {
			MediaFactory.playTone(440, 100, 101);
			fail();
		} catch(IllegalArgumentException e) {
		}
		MediaFactory.playTone(440, 100, 50);
	}
	
	/** A map's tile layer: 8x4 cells from an image of two (red above blue), an animated tile
	  * before its first frame and over the rendered image, that image drawn again once the cells
	  * change, a merge wider but shorter than the layer; a sprite's first frame. */
	@Test
	public void layersPaintTheirCells() throws Exception {
		Host.start();
		// Rows 0 to 3 are red and rows 4 to 7 blue, so with 8x4 tiles, tile 1 is red and tile 2
		// blue.
		BufferedImage cells = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		for(int i = 0; i < 64; i++) {
			cells.setRGB(i % 8, i / 8, i < 32 ? RED : BLUE);
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(cells, "png", png);
		ObbeFen.getCache().write("/cells.png", new ImageResource(png.toByteArray()));
		TiledLayer layer = new TiledLayer();
		layer.load(new ByteArrayInputStream(("tiles.uri=/cells.png\ntiles.width=8\ntiles.height=4\n"
			+ "buffer=cells\nanimation.1=[1, 2]\ncolumns=[2, -1], [1, 1]\n").getBytes()));
		Image screen = Image.createImage(16, 8);
		layer.paint(screen.getGraphics());
		// Cell (0,0) holds tile 2. The cell below it holds -1, the animated tile, which shows red
		// before any frame step.
		assertEquals(BLUE, pixel(screen, 0, 0));
		assertEquals(RED, pixel(screen, 0, 4));
		layer.nextFrame();
		layer.nextFrame();
		layer.paint(screen.getGraphics());
		// After two frame steps, the animated cell shows blue.
		assertEquals(BLUE, pixel(screen, 0, 4));
		layer.setCells(new int[][] {{1, -1}, {2, 1}}, false);
		layer.paint(screen.getGraphics());
		assertEquals(RED, pixel(screen, 0, 0));
		// The merge adds three columns but only one row, so the layer keeps its 2 rows and cell
		// (0,1) keeps -1.
		layer.setCells(new int[][] {{0}, {0}, {1}}, true);
		assertEquals(2, layer.getRows());
		assertEquals(-1, layer.getCell(0, 1));
		
		final Image frames = Image.createImage(png.toByteArray(), 0, png.size());
		Sprite2 sprite = new Sprite2() {{
			image = frames;
			frameWidth = 8;
			frameHeight = 4;
			// With frameIndex 1, the sprite paints the red top half of the image, its first frame.
			frameIndex = 1;
		}};
		screen = Image.createImage(16, 8);
		sprite.paint(screen.getGraphics());
		assertEquals(RED, pixel(screen, 0, 0));
	}
	
	private static final int RED = 0xff0000, BLUE = 0x0000ff;
	
	private static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		// getRGB returns ARGB, so the alpha byte is masked off before comparing with the RGB
		// constants.
		return rgb[0] & 0xffffff;
	}
	
	/**
	 * Records each key, and each String value after it, in arrival order. A non-String value is
	 * kept aside in sprite instead, so the list shows its key alone.
	 */
	public static class Recorder implements ConfigHandler {
		Vector values = new Vector();
		Object sprite;
		
		public void setProperty(String key, Object value) {
			values.addElement(key);
			if(value instanceof String) {
				values.addElement(value);
			} else {
				sprite = value;
			}
		}
		
		public void load(java.io.InputStream is) {
		}
		
		public void save(java.io.OutputStream os) {
		}
	}
}
