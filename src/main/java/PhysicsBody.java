// Base physics object with velocity, collision helpers, trajectory scanning, and bounce response.
public class PhysicsBody extends GameObject {
	static final int CONTACT_MARGIN = 64;
	public int frictionA = 0;
	public int frictionB = 0;
	public int velocityX = 0;
	public int velocityY = 0;
	static final int FIXED_SHIFT = 7;
	static final int FIXED_ONE = 1024;

	public PhysicsBody(int x, int y) {
		super(null, y, x);
	} // PhysicsBody

	public void reset() {
		velocityX = 0;
		velocityY = 0;
		super.reset();
	} // reset

	/**
	 * One step: move to the earliest contact or by the full velocity, bounce and notify, then
	 * damp. Position is clamped only once the body has stopped.
	 */
	public void resolveCollisions() {
		Contact firstHit;

		if (!isMoving()) {
			return;
		} // if
		firstHit = findFirstCollision();
		if (firstHit == null) {
			posX += velocityX;
			posY += velocityY;
		} else {
			// Only the part of the step up to contact is applied. The remainder is dropped.
			advanceBy(firstHit.fraction);
			bounceOff(firstHit.other);
			firstHit.other.onCollide(this);
		} // if
		applyDamping(5);
		if (!isMoving()) {
			posX = Math.max(posX, 1088);
			posX = Math.min(posX, 11200);
			posY = Math.max(posY, 1088);
			posY = Math.min(posY, 15296);
		} // if
	} // resolveCollisions

	public void onCollide(GameObject obj) {
		if (obj == owner.cueBall && owner.firstHit == null) {
			owner.firstHit = this;
		} // if
	} // onCollide

	public Contact findFirstCollision() {
		Contact hit = null;
		int leftX;
		int rightX;
		int topY;
		int bottomY;

		// Sweep box: the start and end positions widened by 2*radius. Example: x 1000, velocity
		// 300, radius 100 gives 800 to 1500.
		leftX = 2 * radius;
		rightX = 2 * radius;
		topY = 2 * radius;
		bottomY = 2 * radius;
		if (velocityX > 0) {
			leftX = posX - leftX;
			rightX = posX + velocityX + rightX;
		} else {
			leftX = posX + velocityX - leftX;
			rightX = posX + rightX;
		} // if
		if (velocityY > 0) {
			topY = posY - topY;
			bottomY = posY + velocityY + bottomY;
		} else {
			topY = posY + velocityY - topY;
			bottomY = posY + bottomY;
		} // if
		// Each wall the box overlaps first slides its contact point to where this body would touch
		// it, even when it is not the nearest contact. Ties keep the earlier candidate.
		synchronized (owner.actorList) {
			for (int i=owner.actorList.size() - 1; i>=0; i--) {
				GameObject obj = (GameObject)owner.actorList.elementAt(i);
				if (obj != this && obj.isInside(leftX, topY, rightX, bottomY)) {
					hit = pickNearer(obj, hit);
				} // if
			} // for
		} // synchronized
		if (owner.cueBall != this) {
			if (owner.cueBall.isInside(leftX, topY, rightX, bottomY)) {
				hit = pickNearer(owner.cueBall, hit);
			} // if
		} // if
		for (int i=owner.walls.length - 1; i>=0; i--) {
			if (owner.walls[i].isInside(leftX, topY, rightX, bottomY)) {
				owner.walls[i].bounce(this);
				hit = pickNearer(owner.walls[i], hit);
			} // if
		} // for
		for (int i=owner.pockets.length - 1; i>=0; i--) {
			if (owner.pockets[i].isInside(leftX, topY, rightX, bottomY)) {
				hit = pickNearer(owner.pockets[i], hit);
			} // if
		} // for
		return hit;
	} // findFirstCollision

	public Contact pickNearer(GameObject onscreen, Contact hit) {
		Contact next = new Contact(onscreen);
		// A negative fraction means no contact within this step.
		if (next.fraction >= 0 && (hit == null || next.fraction < hit.fraction)) {
			return next;
		} // if
		return hit;
	} // pickNearer

	/**
	 * Each call removes velocity >> div, so div 5 takes 1/32 (320 becomes 310). A speed below 48
	 * (48 squared is 2304) then stops the body.
	 */
	public void applyDamping(int div) {
		int xdiv;
		int ydiv;

		xdiv = velocityX >> div;
		ydiv = velocityY >> div;
		velocityX -= xdiv;
		velocityY -= ydiv;
		if ((velocityX < 48 || velocityY < 48) && (velocityX*velocityX+velocityY*velocityY < 2304))	{
			velocityX = 0;
			velocityY = 0;
		} // if
	} // applyDamping

	/**
	 * t is in 1024ths of a step. A contact point farther apart than the radii plus CONTACT_MARGIN
	 * is rejected.
	 */
	public int collisionFraction(GameObject obj) {
		int t;	// collision time
		int dx, dy;	// displacement until contact

		t = collisionTime(obj);
		if (t < 0 || t > FIXED_ONE) {
			return -1;
		} // if
		dx = t * velocityX / FIXED_ONE;
		dy = t * velocityY / FIXED_ONE;
		if (obj.distanceToPoint(posX + dx, posY + dy) > radius + obj.radius + CONTACT_MARGIN) {
			return -1;
		} // if
		return t;
	} // collisionFraction

	/**
	 * Solves |d + u t| = r1 + r2, shifting by FIXED_SHIFT to keep products in int range. Returns
	 * the earlier root scaled by 1024, or -1 when there is no touch or no motion.
	 */
	public int collisionTime(GameObject obj) {
		int dx, dy;	// distance between objects
		int ux, uy;	// velocity
		int px, py;	// source position
		int tx, ty;	// target position
		int a, b, c;	// quadratic coefficients a and b, discriminant c
		int t1, t2;	// quadratic roots, t2 being the smaller

		dx = posX - obj.posX;
		dy = posY - obj.posY;
		ux = velocityX;
		uy = velocityY;
		px = posX;
		py = posY;
		tx = obj.posX;
		ty = obj.posY;
		a = (ux*ux + uy*uy) >> FIXED_SHIFT;
		b = 2 * (ux*dx + uy*dy) >> FIXED_SHIFT;
		c = b*b - 4*a * (px*px+py*py+tx*tx+ty*ty - 2*(px*tx+py*ty) - (radius+obj.radius)*(radius+obj.radius) >> FIXED_SHIFT);
		if (c <= 0) {
			return -1;
		} // if
		if (a == 0) {
			return -1;
		} // if
		c = TrigMath.sqrtFixed(c);
		t1 = -b + c;
		t2 = -b - c;
		t1 *= FIXED_ONE;
		t2 *= FIXED_ONE;
		t1 /= 2*a;
		t2 /= 2*a;
		return t2;
	} // collisionTime

	public boolean isMoving() {
		return velocityX != 0 || velocityY != 0;
	} // isMoving

	/**
	 * A hit body stops and moves from actorList to potted if it can move, otherwise to
	 * pendingActors.
	 */
	public void onPotted(Pocket b) {
		velocityX = 0;
		velocityY = 0;
		if (canMove()) {
			owner.potted.addElement(this);
		} else {
			owner.pendingActors.addElement(this);
		} // if
		owner.actorList.removeElement(this);
	} // onPotted

	/**
	 * When isBall is true, bounceOff casts the object to PhysicsBody, so it must be one.
	 */
	public boolean isBall() {
		return true;
	} // isBall

	public boolean isSolid() {
		return true;
	} // isSolid

	public void advanceBy(int t) {
		int dx, dy;	// displacement

		dx = t * velocityX / FIXED_ONE;
		dy = t * velocityY / FIXED_ONE;
		posX += dx;
		posY += dy;
	} // advanceBy

	/**
	 * Velocity is rotated so x lies along the line of centres. Two bodies swap x components, each
	 * kept at least 64; otherwise x reflects and loses 1/8. Spin then adds mag >> (4-|friction|),
	 * weighted by how head-on the hit was, so |friction| must stay at most 4.
	 */
	public void bounceOff(GameObject obj) {
		int dir;	// direction opposite to the incoming velocity
		int dist;	// direction from centre of obj to centre of this
		int spin;	// weight of the spin effect
		int velX, velY;	// spin contributions, velX also used as a swap temporary
		int mag;	// speed before the collision
		if (!obj.isSolid()) {
			return;
		} // if
		velX = velY = 0;
		dir = TrigMath.atan2Angle(-velocityX, -velocityY);
		mag = getSpeed();
		dist = TrigMath.atan2Angle(posX - obj.posX, posY - obj.posY);
		rotateVelocity(-dist);
		if (obj.isBall()) {
			PhysicsBody mate = (PhysicsBody)obj;
			mate.rotateVelocity(-dist);
			velX = mate.velocityX;
			mate.velocityX = velocityX;
			velocityX = velX;
			if (TrigMath.absValue(mate.velocityX) < 64) mate.velocityX = TrigMath.signOf(mate.velocityX) * 64;
			if (TrigMath.absValue(velocityX) < 64) velocityX = TrigMath.signOf(velocityX) * 64;
			mate.rotateVelocity(dist);
			mate.applyDamping(5);
			applyDamping(5);
		} else {
			velocityX = -velocityX;
			applyDamping(3);
		} // if
		rotateVelocity(dist);
		if (frictionA != 0 || frictionB != 0) {
			rotateVelocity(-dir);
			velX = velY = 0;
			if (frictionB != 0) velY = (mag >> 4-TrigMath.absValue(frictionB)) * TrigMath.signOf(frictionB);
			if (frictionA != 0) velX = (mag >> 4-TrigMath.absValue(frictionA)) * TrigMath.signOf(frictionA);
			if (!obj.isBall()) velX = -velX;
			spin = 128 - TrigMath.angleDistance(dir, dist);
			velocityX += velX * spin / 128;
			velocityY += velY * spin / 128;
			rotateVelocity(dir);
		} // if
		frictionA = frictionB = 0;
	} // bounceOff

	public int getSpeed() {
		return TrigMath.sqrtFixed(velocityX*velocityX + velocityY*velocityY);
	} // getSpeed

	/**
	 * The products are divided by 128 to match the lookup scale. Each rotation truncates, so a
	 * rotate and un-rotate pair can lose a little speed.
	 */
	public void rotateVelocity(int a) {
		int q;	// angle plus offset
		int vx, vy;	// velocity

		q = TrigMath.addAngles(0, a);
		vx = velocityX * TrigMath.cosLookup(q) - velocityY * TrigMath.sinLookup(q);
		vy = velocityX * TrigMath.sinLookup(q) + velocityY * TrigMath.cosLookup(q);
		velocityX = vx / 128;
		velocityY = vy / 128;
	} // rotateVelocity

	// candidate collision with another object and the fraction of this step at which it happens
	public class Contact {

		public Contact(GameObject firstObj) {
			other = firstObj;
			fraction = collisionFraction(other);
		} // Contact

		int fraction;
		GameObject other;

	} // Contact

} // PhysicsBody
