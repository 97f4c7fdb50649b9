/*
 * Draws a grid of cells, each showing a cell-sized tile cut from one tile image, and can keep a
 * rendered copy of the whole grid in a static cache shared by key. resize and setCells change the
 * grid and mark it dirty; paint works out which cells the clip shows, rebuilds or reuses the
 * cached image, draws animated cells over it, and restores the caller's clip. Negative cell values
 * go through getAnimatedTile, which subclasses can override.
 */
package com.jalrilia.microedition.lcdui.game;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TiledLayer extends Layer {

	/**
	 * Indexed [column][row]; 0 is empty, positive values are 1-based tiles in tileImage, negative
	 * values are animated indexes.
	 */
	protected int[][] tiles;
	protected int[] animatedTiles;
	protected int maxTileIndex;
	protected int cellWidth;
	protected int cellHeight;
	protected Image tileImage;
	/**
	 * Shared by every TiledLayer, so layers given the same key draw and rebuild one shared image.
	 */
	private static Hashtable imageCache;
	/**
	 * Set when cells change; the next paint then drops this key's cached image so it is rendered
	 * again.
	 */
	private boolean dirty = false;
	private String imageKey;
	
	protected TiledLayer() {
	}
	
	public void setImageKey(String imageKey) {
		if (imageCache == null)
			imageCache = new Hashtable();
		this.imageKey = imageKey;
	}
	
	/**
	 * The size getters read tiles and tiles[0], so resize or setCells must first give the grid at
	 * least one column.
	 */
	public int getWidth() {
		return this.cellWidth * this.tiles.length;
	}
	
	public int getHeight() {
		return this.cellHeight * this.tiles[0].length;
	}
	
	public int getColumns() {
		return this.tiles.length;
	}
	
	public int getRows() {
		return this.tiles[0].length;
	}
	
	public int getCellWidth() {
		return cellWidth;
	}
	
	public int getCellHeight() {
		return this.cellHeight;
	}
	
	public int getCell(int col, int row) {
		return tiles[col][row];
	}
	
	/**
	 * Does nothing when the size is unchanged; otherwise copies the overlapping corner, leaves new
	 * cells 0, marks dirty and resets the Layer clip to the full layer. Example: 3x2 resized to
	 * 2x4 keeps columns 0-1, rows 0-1.
	 */
	public void resize(int columns, int rows) {
		int[][] tempTiles;
		int r,c;
		
		if (this.tiles == null || 
				this.tiles.length != columns ||
				this.tiles[0].length != rows) {
			tempTiles = new int[columns][rows];
			if (this.tiles != null) {
				c = this.tiles.length > columns ? columns : this.tiles.length;
				r = this.tiles[0].length > rows ? rows : this.tiles[0].length;
				for (int i=0; i < c; i++) {
					for (int j=0; j < r; j++) {
						tempTiles[i][j] = this.tiles[i][j];
					}
				}
			}
			this.tiles = tempTiles;
			dirty = true;
			setClip(0, 0, this.getWidth(), this.getHeight());
		}
	}
	
	/**
	 * All entries are checked before any cell changes: positive ones against maxTileIndex,
	 * negative ones through getAnimatedTile, which throws when out of range. The row count comes
	 * from map[0].
	 */
	public void setCells(int[][]map, boolean merge) {
		int c, r;
		
		c = map.length;
		r = map[0].length;
		for (int i=0; i < c; i++) {
			for (int j=0; j < r; j++) {
				if (map[i][j] > this.maxTileIndex) {
					throw new IndexOutOfBoundsException("tileIndex is invalid");
				} else if (map[i][j] < 0) {
					this.getAnimatedTile(map[i][j]);
				}
			}			
		}

		// Merging grows the grid to fit and copies only non-zero entries, so 0 keeps the existing
		// cell; otherwise the map array itself becomes the grid.
		if (merge && this.tiles != null) {
			if (c > this.tiles.length || r > this.tiles[0].length)
				this.resize(Math.max(c, this.tiles.length), Math.max(r, this.tiles[0].length));
			for (int i=0; i < c; i++) {
				for (int j=0; j < r; j++) {
					if (map[i][j] != 0)
						this.tiles[i][j] = map[i][j];
				}			
			}
		} else {
			tiles = map;
			setClip(0, 0, this.getWidth(), this.getHeight());
		}
		dirty = true;
	}
	
	/**
	 * Index -1 reads animatedTiles[0], -2 reads animatedTiles[1], and so on.
	 */
	public int getAnimatedTile(int animatedTileIndex) {
		if (animatedTileIndex >= 0 || animatedTileIndex < -this.animatedTiles.length) {
			throw new IndexOutOfBoundsException("animatedTileIndex is invalid");
		}
		return animatedTiles[-1 - animatedTileIndex];
	}

	public void paint(Graphics g) {
		Image dest;
		Graphics gDest;
		int tile, tileOffset, offset,
				cWidth, cHeight, imgWidth, originX, originY, posX, posY, 
				clipX, clipY, clipW, clipH, startX, startY, endX, endY;
		
		if (!isVisible() || tileImage == null)
			return;

		clipX = g.getClipX();
		clipY = g.getClipY();
		clipW = g.getClipWidth();
		clipH = g.getClipHeight();

		cWidth = this.getCellWidth();
		cHeight = this.getCellHeight();
		imgWidth = tileImage.getWidth();
		
		originX = this.getX();
		originY = this.getY();
		
		tileOffset = 1;
		
		// Example: cell width 16, origin 0, clip x 20, width 40: startX is 1, 40/16 is 2 with a
		// remainder, so endX is 5, covering columns 1 to 4, capped at the column count.
		startX = ((clipX - originX) / cWidth);
		startX = startX < 0 ? 0 : startX;
		endX = startX + (clipW / cWidth) + ((clipW % cWidth) == 0  ? 1 : 2);
		endX = endX > this.getColumns() ? this.getColumns() : endX;
	
		startY = ((clipY - originY) / cHeight);
		startY = startY < 0 ? 0 : startY;
		endY = startY + (clipH / cHeight) + ((clipH % cHeight) == 0  ? 1 : 2);
		endY = endY > this.getRows() ? this.getRows() : endY;
		
		// Changed cells are rendered again into a new image.
		if (dirty && this.imageKey != null)
			imageCache.remove(this.imageKey);
		dirty = false;
		
		// The per-cell setClip calls below replace the caller's clip until the final restore.
		if (this.imageKey != null && imageCache.containsKey(this.imageKey)) {
			g.drawImage((Image)imageCache.get(this.imageKey), originX, originY, 
					Graphics.TOP|Graphics.LEFT);
			// only animated tiles are painted over the cached image
			for (int col = startX; col < endX; col++) {
				for (int row = startY; row < endY; row++) {
					tile = getCell(col, row) < 0 ? this.getAnimatedTile(getCell(col, row)) : -1;
					if (tile > 0) {
						// After the decrement, tile t sits at x (cWidth*t) % imgWidth, row
						// (cWidth*t)/imgWidth. Example: image 64 wide, cells 16, tile 6 becomes 5:
						// x 16, row 1.
						tile = tile - tileOffset;
						g.setClip(originX + (col * cWidth), originY + (row * cHeight), cWidth, cHeight);
						g.drawImage(tileImage, originX + ((col * cWidth) - ((cWidth * tile) % imgWidth)), 
								originY + ((row * cHeight) - (((cWidth * tile) / imgWidth) * cHeight)), 
								Graphics.TOP|Graphics.LEFT);
					}
				}
			}
		} else {
			// With a key, the whole grid is rendered at 0,0 into a layer-sized image stored under
			// it, ignoring the clip range; without one only visible cells go straight to g, offset
			// from the first visible cell.
			if (this.imageKey != null) {
				dest = imageCache.containsKey(this.imageKey) ? (Image)imageCache.get(this.imageKey) : null;
				if (dest == null) {
					dest = Image.createImage(this.getWidth(), this.getHeight());
					imageCache.put(this.imageKey, dest);
				}
				gDest = dest.getGraphics();
				posX = 0;
				posY = 0;
				startX = 0;
				startY = 0;
				endX = this.getColumns();
				endY = this.getRows();
			} else {
				gDest = g;
				posX = originX + (startX * cWidth);
				posY = originY + (startY * cHeight);
			}
			
			for (int col = startX; col < endX; col++) {
				for (int row = startY; row < endY; row++) {
					tile = getCell(col, row);
					tile = tile < 0 ? this.getAnimatedTile(tile) : tile;
					if (tile > 0) {
						tile = tile - tileOffset;
						gDest.setClip(posX + ((col - startX) * cWidth), posY + ((row - startY) * cHeight), cWidth, cHeight);
						offset = posX + ((((col - startX) * cWidth) - ((cWidth * tile) % imgWidth)));
						gDest.drawImage(tileImage, offset, 
								posY + ((((row - startY) * cHeight) - (((cWidth * tile) / imgWidth) * cHeight))), 
								Graphics.TOP|Graphics.LEFT);
					}
				}
			}
			
			if (this.imageKey != null) {
				g.drawImage((Image)imageCache.get(this.imageKey), originX, originY, 
						Graphics.TOP|Graphics.LEFT);
			}
		}

		// Restores the caller's clip, which the per-cell setClip calls on g replaced.
		g.setClip(clipX, clipY, clipW, clipH);
	}
}
