/*
 * A Drawable holding ImageTiles with per-tile offsets; both constructors build a single tile, and
 * a mode other than MODE_GRID draws each non-null tile once at its offset from (x, y). paint draws
 * at the origin.
 */
import javax.microedition.lcdui.Graphics;

public class TileLayer implements Drawable {
	ImageTile[] tiles;
	int[] offsetXs;
	int[] offsetYs;
	int mode;
	int unused;
	static final int MODE_GRID = 1;

	public TileLayer(int index, int frame, int offsetX, int offsetY, int width, int height, int anchorX, int anchorY) {
		offsetXs = new int[1];
		offsetYs = new int[1];
		offsetXs[0] = offsetX;
		offsetYs[0] = offsetY;
		tiles = new ImageTile[1];
		tiles[0] = new ImageTile(index, frame, anchorX, anchorY, width, height);
	}

	public TileLayer(int index, int frame, int offsetX, int offsetY, int width, int height, int anchorX, int anchorY, int mode) {
		offsetXs = new int[1];
		offsetYs = new int[1];
		offsetXs[0] = offsetX;
		offsetYs[0] = offsetY;
		tiles = new ImageTile[1];
		tiles[0] = new ImageTile(index, frame, anchorX, anchorY, width, height);
		this.mode = mode;
	}

	public TileLayer() {

	}

	public void paint(Graphics graphics) {
		paintAt(graphics, 0, 0);
	}

	public void paintAt(Graphics graphics, int x, int y) {
		if (mode == MODE_GRID) {
			// Repeat each tile across the whole 176x208 screen
			for (int i = 0, len = tiles.length; i < len; i++) {
				// One extra column and row cover any remainder. For example, width 40 gives 176 /
				// 40 + 1 = 5 columns spanning 200 pixels, and height 64 gives 4 rows spanning 256.
				int xTileCount = 176 / tiles[i].width + 1;
				for (int j = 0; j < xTileCount; j++) {
					int yTileCount = 208 / tiles[i].height + 1;
					for (int k = 0; k < yTileCount; k++) {
						if (tiles[i] != null)
							tiles[i].drawAt(graphics, x + offsetXs[i] + j * tiles[i].width, y + offsetYs[i] + k * tiles[i].height);
					}
				}
			}
		} else {
			for (int i = 0, len = tiles.length; i < len; i++) {
				if (tiles[i] != null)
					tiles[i].drawAt(graphics, x + offsetXs[i], y + offsetYs[i]);
			}
		}
	}
}
