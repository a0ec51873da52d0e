/**
 * Holds a line from (x, y) along an angle, with dx and dy scaled by the TrigMath lookups. The
 * getters divide by 128 to give screen units, and the inset sizes subtract both 4-unit pads, so a
 * width of 2048 gives an inset width of 8.
 */
public class GuideLine {
	public int x;
	public int y;
	int dx;
	int dy;
	public int width;
	public int height;
	public int angle;

	public GuideLine(int x, int y, int angle, int width, int height, int length) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.angle = angle;
		// dx and dy point length units along the angle.
		dx = length * TrigMath.cosLookup(this.angle);
		dy = length * TrigMath.sinLookup(this.angle);
	}

	public int getPadLeft() {
		return 4;
	}

	public int getPadRight() {
		return 4;
	}

	public int getInsetWidth() {
		return width / 128 - 8;
	}

	public int getInsetHeight() {
		return height / 128 - 8;
	}

	public int getStartX() {
		return x / 128;
	}

	public int getStartY() {
		return y / 128;
	}

	public int getEndX() {
		return (x + dx) / 128;
	}

	public int getEndY() {
		return (y + dy) / 128;
	}
}
