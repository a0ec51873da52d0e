import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A clipped region of an image taken from an indexed resource bank.
 * The bank index is read from {@link #DATA_PATH}; loaded resources are cached per bank and entry.
 *
 * @see TileLayer
 */
public class ImageTile {
	/**
	 * Tables below are indexed [bank][entry] and filled once by the static block; offsets are byte
	 * positions inside the bank file "/<bank>.dat".
	 */
	public static String[] names;
	public static int[][] offsets;
	public static int[][] sizes;
	public static byte[][] types;
	public static int[] counts;
	public static final String DATA_PATH = "/data.h";
	public static final byte TYPE_BYTES = 0;
	public static final byte TYPE_IMAGE = 1;
	public static final byte TYPE_RESERVED = 2;
	/**
	 * One slot per entry; null means not loaded yet, so the next load reads the file again.
	 */
	static Object[][] cache;
	int anchorX;
	int anchorY;
	int offsetY;
	int offsetX;
	int width;
	int height;
	int frame;
	int index;

    /** Loads the metadata from the index at {@link #DATA_PATH}. */
    static {
        try {
            InputStream raw = DATA_PATH.getClass().getResourceAsStream(DATA_PATH);
            DataInputStream in = new DataInputStream(raw);
            // Index layout: int bank count, then per bank an int entry count followed by, per
            // entry, int offset, int size and byte type.
            int bankCount = in.readInt();
            counts = new int[bankCount];
            offsets = new int[bankCount][];
            sizes = new int[bankCount][];
            types = new byte[bankCount][];
            cache = new Object[bankCount][];
            for (int b = 0; b < bankCount; b++) {
                int entryCount = in.readInt();
                counts[b] = entryCount;
                offsets[b] = new int[entryCount];
                sizes[b] = new int[entryCount];
                types[b] = new byte[entryCount];
                cache[b] = new Object[entryCount];
                for (int i = 0; i < entryCount; i++) {
                    offsets[b][i] = in.readInt();
                    sizes[b][i] = in.readInt();
                    types[b][i] = in.readByte();
                }
            }
            in.close();
        } catch (IOException e) {
            System.out.println(e);
        }
    }

	/**
	 * Constructs an {@code ImageTile} with default offset ({@code 0,0}).
	 * @param index      the resource index
	 * @param frame      the frame within the sequence
	 * @param anchorX    horizontal anchor point
	 * @param anchorY    vertical anchor point
	 * @param width      the width of the frame
	 * @param height     the height of the frame
	 */
	public ImageTile(int index, int frame, int anchorX, int anchorY, int width, int height) {
		this.anchorX = anchorX;
		this.anchorY = anchorY;
		this.width = width;
		this.height = height;
		this.frame = frame;
		this.index = index;
	}

	/**
	 * Constructs an {@code ImageTile} with an offset.
	 * @param index      the resource index
	 * @param frame      the frame within the sequence
	 * @param anchorX    horizontal anchor point
	 * @param anchorY    vertical anchor point
	 * @param width      the width of the frame
	 * @param height     the height of the frame
	 * @param offsetX    horizontal offset
	 * @param offsetY    vertical offset
	 */
	public ImageTile(int index, int frame, int anchorX, int anchorY, int width, int height, int offsetX, int offsetY) {
		this.anchorX = anchorX;
		this.anchorY = anchorY;
		this.offsetY = offsetY;
		this.offsetX = offsetX;
		this.width = width;
		this.height = height;
		this.frame = frame;
		this.index = index;
	}

	/**
	 * Draws the {@code ImageTile} at the given coordinates on the specified {@link Graphics} context.
	 * @param graphics the graphics objects to use
	 * @param x        the x coordinate
	 * @param y        the y coordinate
	 */
	public void drawAt(Graphics graphics, int x, int y) {
		// Save the caller's clip so it can be restored after narrowing it to this tile.
		int clipX = graphics.getClipX();
		int clipW = graphics.getClipWidth();
		int clipY = graphics.getClipY();
		int clipH = graphics.getClipHeight();
        // clipRect intersects with the current clip, so only the part of the image inside both the
        // caller's clip and this tile's rectangle is drawn.
        graphics.clipRect(x + offsetX, y + offsetY, width, height);
        try {
            // index picks the bank and frame the entry in it. The image is shifted so its anchor
            // point lands on (x + offsetX, y + offsetY); e.g. x = 50, anchorX = 20, offsetX = 0
            // draws the image's left edge at 30.
            graphics.drawImage(loadImage(index, frame), x - anchorX + offsetX, y - anchorY + offsetY, Graphics.TOP | Graphics.LEFT);
        } catch (IOException e) {
            System.out.println(e);
        }
		// Runs even when loading failed, so the caller's clip is always restored.
		graphics.setClip(clipX, clipY, clipW, clipH);
	}

    /**
     * Reads a resource from the given stream.
     *
     * @param in the input stream
     * @param size the size of the resource
     * @param type the type of resource
     * @return the resource object
     * @throws IOException if an I/O error occurs
     */
    public static Object readResource(DataInputStream in, int size, byte type) throws IOException {
        Object resource = null;
        // All size bytes are read before the type is checked; types other than TYPE_BYTES and
        // TYPE_IMAGE return null.
        byte[] data = readBytes(in, size);
        switch (type) {
            case TYPE_BYTES:
                resource = data;
                break;
            case TYPE_IMAGE:
                resource = Image.createImage(data, 0, data.length);
                break;
        }

        return resource;
    }

    /**
     * Loads a resource from the specified bank and index, using caching if available.
     * <br/><br/>
     * Opens the bank's data file, skips to the entry's offset, parses the resource, and then caches the result.
     * 
     * @param bank the bank index
     * @param index the entry index
     * @return the loaded resource
     * @throws IOException if an I/O error occurs
     */
    public static Object loadResource(int bank, int index) throws IOException {
        Object resource = null;
        if (cache[bank][index] != null) {
            resource = cache[bank][index];
        } else {
            InputStream raw = null;
            DataInputStream in = null;
            // Each bank has its own file; bank 3 reads "/3.dat".
            String source = "/" + bank + ".dat";
            int size = sizes[bank][index];
            int offset = offsets[bank][index];
            byte type = types[bank][index];
            raw = source.getClass().getResourceAsStream(source);
            in = new DataInputStream(raw);
            try {
                // Offsets count from the start of the bank file, so the stream must be fresh
                // before skipping.
                in.skipBytes(offset);
                resource = readResource(in, size, type);
                cache[bank][index] = resource;
            } finally {
                in.close();
            }
            raw = null;
            in = null;
        }
        return resource;
    }


    /** Clears the entire cache. */
    public static void clearAll() {
        for (int b = 0, len = cache.length; b < len; b++)
            clearBank(b);
    }

    /** Clears a specific bank of the cache. */
    public static void clearBank(int bank) {
        for (int i = 0, len = cache[bank].length; i < len; i++)
            clearEntry(bank, i);
    }

    /**
     * Reads a specified number of bytes from an input stream.
     * <br/><br/>
     * Reads exactly numBytes bytes from in, blocking until the whole array has been filled.
     *
     * @param in the input stream
     * @param numBytes the number of bytes to read
     * @return a byte array containing the read data
     * @throws IOException if an I/O error occurs
     */
    public static byte[] readBytes(DataInputStream in, int numBytes) throws IOException {
        byte[] data = new byte[numBytes];
        // readFully throws EOFException if the stream ends before numBytes bytes.
        in.readFully(data);
        return data;
    }


    /** Clears a specific entry of the cache. */
    public static void clearEntry(int bank, int index) {
        cache[bank][index] = null;
    }

    /** Loads an image from the specified bank and index, using caching if available. */
    public static Image loadImage(int bank, int index) throws IOException {
        // Throws ClassCastException if the entry was stored as TYPE_BYTES, since that yields a
        // byte[].
        return (Image) loadResource(bank, index);
    }

    /** Unloads all loaded data, and suggests the device does garbage collection. */
    public static void unloadAll() {
        clearAll();
        // Run after the references are cleared, so the released resources can be reclaimed.
        System.gc();
    }
}
