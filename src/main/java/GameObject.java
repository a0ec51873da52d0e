/**
 * Holds a body's start and current position, a radius of 512 and a hit value of -1 by default; the
 * constructor calls reset, so every body begins at its start point. The grid methods shift the
 * position by 64 minus the radius and divide by 128, so with radius 512 a posX of 1024 gives cell
 * (1024 + 64 - 512) / 128 = 4. Both distance methods pass the sum of squared differences to
 * TrigMath.sqrtFixed. Subclasses override the empty hooks and the kind checks, and isActive simply
 * follows canMove.
 */
public class GameObject {
    static final int FLAG_NONE = 0;
    static final int FLAG_SMALL = 512;
    static final int FLAG_LARGE = 1024;

    public GameScene owner;
    public int radius;
    public int hitValue;
    public int startX;
    public int startY;
    public int posX;
    public int posY;

    public GameObject(GameScene owner, int x, int y) {
        radius = 512;
        hitValue = -1;
        this.owner = owner;
        this.startX = x;
        this.startY = y;
        reset();
    }

    public void reset() {
        this.posX = startX;
        this.posY = startY;
    }

    public void onPotted(Pocket p) {}

    public boolean isBall() {
        return false;
    }

    public boolean canMove() {
        return true;
    }

    public boolean isSolid() {
        return false;
    }

    public int gridX() {
        return (posX + 64 - radius) / 128;
    }

    public int gridY() {
       return (posY + 64 - radius) / 128;
    }

    public int distanceTo(GameObject o) {
        return TrigMath.sqrtFixed((posX - o.posX) * (posX - o.posX) + (posY - o.posY) * (posY - o.posY));
    }

    public int distanceToPoint(int x, int y) {
        return TrigMath.sqrtFixed((posX - x) * (posX - x) + (posY - y) * (posY - y));
    }

    public void onCollide(GameObject object) {
    }

    public void update() {
    }

    public boolean isActive() {
        return canMove();
    }

    public boolean isInside(int left, int top, int right, int bottom) {
        return posX > left && posX < right && posY > top && posY < bottom;
    }
}
