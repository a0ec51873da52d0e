// Flag object to represent when to raise an additional ball on a level
public class DoubleBall extends PhysicsBody
{
	// Has this flag been hit by a sprite that is not on an edge?
	boolean found;

	// Default constructor
	public DoubleBall(int left, int top)
	{
		super(left, top);
		hitValue = 5;
	}

	// Mark as found when hit by a sprite that is not on an edge
	public void bounceOff(GameObject piece)
	{
		super.bounceOff(piece);

		// Sprites on an edge leave found unchanged, so they cannot make the flag movable.
		if ((piece instanceof Cushion) && ((Cushion) piece).isOnEdge() == false)
			found = true;
	}

	// Override the clear and resolve
	public void resolveCollisions()
	{
		
		// Clear the flag once it is no longer moving
		if (!isMoving())
			found = false;
		super.resolveCollisions();
	}

	// Only movable once found
	public boolean canMove()
	{
		return found;
	}

	// Always active
	public boolean isActive()
	{
		return true;
	}

}
