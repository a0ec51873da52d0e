public class GuideLine {
	public int x;
	public int y;
	int dx;
	int dy;
	public int width;
	public int height;
	public int kind;

	public GuideLine(int x, int y, int kind, int width, int height, int length) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.kind = kind;
		// kind is used as the angle; dx and dy point length units along it.
		dx = length * TrigMath.cosLookup(this.kind);
		dy = length * TrigMath.sinLookup(this.kind);
	}

	public int getPadLeft() {
		return 4;
	}

	public int getPadRight() {
		return 4;
	}

	public int getInsetWidth() {
		// Positions are 128 units per pixel, minus 4 padding on each side; width 2048 gives 8.
		return width / 128 - 8;
	}

	public int getInsetHeight() {
		return height / 128 - 8;
	}

	public int getTileX() {
		return x / 128;
	}

	public int getTileY() {
		return y / 128;
	}

	/**
	 * The centre is the position moved by (dx, dy), then scaled down by 128.
	 */
	public int getCenterX() {
		return (x + dx) / 128;
	}

	public int getCenterY() {
		return (y + dy) / 128;
	}
}
