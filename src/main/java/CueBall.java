public class CueBall extends PhysicsBody {
	boolean ready = false;

	public CueBall(int radius, int mass) {
		super(radius, mass);
	}

	public void setVelocity(int angle, int magnitude, int friction, int maxVelocity) {
		// e.g. magnitude 256 and a lookup value of 64 give a velocity of 128.
		velocityX = magnitude * TrigMath.cosLookup(angle) / 128;
		velocityY = magnitude * TrigMath.sinLookup(angle) / 128;
		frictionA = friction;
		frictionB = maxVelocity;
	}

	public void onPotted(Pocket projectile) {
		// isSolid stays false until flushPending resets and places the cue ball again.
		ready = false;
		owner.update();
		velocityX = 0;
		velocityY = 0;
	}

	public boolean isSolid() {
		return ready;
	}
}
