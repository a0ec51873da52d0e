/*
 * Builds a table of glyph tiles indexed by character code minus the first glyph character, then
 * either lays text out as a TileLayer of positioned tiles or measures its width, uppercasing the
 * text first in both cases. draw calls layout and then shifts the layer for right or bottom
 * anchors, using the total width that layout stores in the layer's unused field.
 */
import javax.microedition.lcdui.Graphics;

// Bitmap font assembled from glyph tiles.
public class BitmapFont {
	public BitmapFont(int spritesheetWidth, int spritesheetHeight, String glyphStr, int[] offsets, int baseline, int spaceWidth) {
		int index = 0;

		// glyphStr must list its characters in ascending order, and offsets needs one more entry
		// than glyphStr, because each glyph's width is the gap to the next offset.
		base = glyphStr.charAt(0);
		this.baseline = baseline;
		this.spaceWidth = spaceWidth;
		glyphs = new ImageTile[126 - base];
		for (int i=0, n=glyphs.length; i<n; i++) {
			if (index < glyphStr.length() && glyphStr.charAt(index) == (char)(i + base)) {
				glyphs[i] = new ImageTile(spritesheetWidth, spritesheetHeight, offsets[index], 0, offsets[index+1] - offsets[index], this.baseline);
				index++;
			} else {
				// A code missing from glyphStr gets a zero-width tile at the current offset: with
				// glyphStr "AC" and offsets {0,5,11}, A is 5 wide, B is 0 wide at 5, and C is 6
				// wide.
				glyphs[i] = new ImageTile(spritesheetWidth, spritesheetHeight, offsets[index], 0, 0, this.baseline);
			} // if
		} // for
	} // BitmapFont

	public ImageTile getGlyph(char c) {
		int index = c - base;
		if (index >= 0 && index < glyphs.length) {
			return glyphs[index];
		} // if
		// Characters outside the table have no glyph. They are skipped and leave their tile slot
		// null; only a space adds width, spaceWidth, in layout and measure.
		return null;
	} // getGlyph

	public TileLayer layout(String text, int x, int y) {
		text = text.toUpperCase();

		TileLayer layer = new TileLayer();
		int width = 0;

		layer.offsetXs = new int[text.length()];
		layer.offsetYs = new int[text.length()];
		layer.tiles = new ImageTile[text.length()];
		for (int i=0, n=text.length(); i<n; i++) {
			ImageTile glyph = getGlyph(text.charAt(i));
			if (glyph != null) {
				layer.tiles[i] = glyph;
				layer.offsetXs[i] = x + width;
				layer.offsetYs[i] = y;
				width += glyph.width;
			} else if (text.charAt(i) == ' ') {
				width += spaceWidth;
			} // if
		} // for
		layer.unused = width;
		return layer;
	} // layout

	public void draw(Graphics g, String text, int x, int y, int anchor) {
		text = new String(text).toUpperCase();
		TileLayer layer = layout(text, x, y);
		layer.paintAt(g, (anchor & Graphics.RIGHT) == Graphics.RIGHT ? -layer.unused : 0, (anchor & Graphics.BOTTOM) == Graphics.BOTTOM ? -baseline : 0);
	} // draw

	public int measure(String text) {
		text = text.toUpperCase();

		// The count starts at 1, so the result is one more than the width layout stores for the
		// same text.
		int width = 1;
		for (int i=0, n=text.length(); i<n; i++) {
			ImageTile glyph = getGlyph(text.charAt(i));
			if (glyph != null) {
				width += glyph.width;
			} else if (text.charAt(i) == ' ') {
				width += spaceWidth;
			} // if
		} // for
		return width;
	} // measure

	int base;
	ImageTile[] glyphs;
	int baseline;
	int spaceWidth;
} // BitmapFont
