/**
 * A fixed, solid body of radius 512 and hit value 1 that passes itself and the colliding object to
 * its owner's pot method; owner is null after construction, so it must be set first.
 */
public class Pocket extends GameObject {
    static final int MAX_SIZE = 256;

    int labelOffsetX;
    int labelOffsetY;
    int labelAnchor;

    int value;

    public Pocket(int x, int y, int v_x, int v_y, int p) {
        super(null, x, y);
        labelOffsetX = v_x;
        labelOffsetY = v_y;
        labelAnchor = p;
        hitValue  = 1;
        radius = 512;
    }

    public void onCollide(GameObject object) {
        owner.pot(this, object);
    }

    public boolean isSolid() {
        return true;
    }

    public boolean canMove() {
        return false;
    }
}
