// The vortex (exit point) of the physics body
public class KillerBall extends PhysicsBody
{
	public KillerBall(int left, int top){
		super(left, top);
		hitValue = 7;
	}

	// Flag the owner as ready when hit by a ball
	public void onPotted(Pocket ball)
	{
		// Any pot sets lost; nothing here clears it.
		owner.lost = true;
	}

	// Cannot move - is immovovable
	public boolean canMove()
	{
		return false;
	}

}
