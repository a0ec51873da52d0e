/**
 * A physics body with hit value 3 that records the first actor it collides with and clears that
 * record once it stops moving; canMove compares the record with the scene's cue ball.
 */
public class CannonBall extends PhysicsBody {
	GameObject target;

	public CannonBall(int radius, int mass) {
		super(radius, mass);
		hitValue = 3;
		target = null;
	}

	public void onCollide(GameObject actor) {
		super.onCollide(actor);
		if (target == null)
			target = actor;
	}

	public void resolveCollisions() {
		if (!isMoving())
			target = null;
		super.resolveCollisions();
	}

	public boolean canMove() {
		// Stays put while its first hit was the cue ball.
		return target != owner.cueBall;
	}

	public boolean isActive() {
		return true;
	}
}
