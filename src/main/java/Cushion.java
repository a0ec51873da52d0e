/**
 * An always-solid, axis-aligned wall segment between (minX, minY) and (maxX, maxY) whose own
 * position slides along it. bounce moves that position to where a moving body would touch the
 * segment, clamped to its ends. isOnEdge reports whether the position sits at an endpoint, and
 * isInside is a bounding-box overlap test.
 */
public class Cushion extends GameObject {
	int minX;
	int minY;
	int maxX;
	int maxY;

	public Cushion(int x1, int y1, int x2, int y2) {
		super(null, x1, y1);
		minX = x1;
		minY = y1;
		maxX = x2;
		maxY = y2;
	}

	public boolean isSolid() {
		return true;
	}

	public boolean isOnEdge() {
		if (minY == maxY) {
			if (posX == minX || posX == maxX)
				return true;
		}
		if (minX == maxX) {
			if (posY == minY || posY == maxY)
				return true;
		}
		return false;
	}

	/** Slides along the segment to the point where the moving item would touch it. */
	public void bounce(PhysicsBody item) {
		int minDistance = radius + item.radius;
		if (minY == maxY) {
			if (item.velocityY == 0) {
				posX = item.posX + item.velocityX;
			} else {
				// Worked example: the item is at posY 0 with velocity (50, 100), the cushion posY
				// is 1000 and minDistance is 200. Then yOffset is -200, itemCornerX = 50 * 800 /
				// 100 = 400, and posX becomes item.posX + 400.
				int yOffset = -minDistance * TrigMath.signOf(item.velocityY);
				int itemCornerX = item.velocityX * (posY + yOffset - item.posY) / item.velocityY;
				posX = item.posX + itemCornerX;
			}
			if (posX < minX) {
				posX = minX;
			} else if (posX > maxX) {
				posX = maxX;
			}
		} else {
			if (item.velocityX == 0) {
				posY = item.posY + item.velocityY;
			} else {
				int xOffset = -minDistance * TrigMath.signOf(item.velocityX);
				int itemCornerY = item.velocityY * (posX + xOffset - item.posX) / item.velocityX;
				posY = item.posY + itemCornerY;
			}
			if (posY < minY) {
				posY = minY;
			} else if (posY > maxY) {
				posY = maxY;
			}
		}
	}

	public boolean isInside(int startX, int startY, int endX, int endY) {
		// The box is rejected only when both ends of the segment lie beyond the same side of it.
		if ((minX < startX && maxX < startX) || (minY < startY && maxY < startY) || (minX > endX && maxX > endX) || (minY > endY && maxY > endY))
			return false;
		return true;
	}
}
