// Ranked unit linked to a set of projectiles whose counters it updates.
public class ArcadeBall extends RankedUnit {
	public ArcadeBall(int x, int y, int r, Pocket[] ns) {
		super(x, y, r);
		parts = ns;
	} // ArcadeBall

	/**
	 * While it can move, each part's counter times rank is credited from b. All counters are then
	 * cleared before the base handling.
	 */
	public void onPotted(Pocket b) {
		if (canMove()) {
			owner.points += b.value * rank;
			for (int i=0, n=parts.length; i<n; i++) {
				parts[i].value = 0;
			} // for
		} // if
		super.onPotted(b);
	} // onPotted

	/**
	 * Counter = 1 + part distance/2048 + cue ball distance/4096 + 4 if the deviation exceeds 0x80,
	 * else deviation/32. Example: 4096, 8192 and 64 give 7.
	 */
	public void update() {
		int angleTo;	// angle from this body to the cue ball
		int angle;	// deviation of a part's bearing from angleTo
		if (canMove()) {
			angleTo = TrigMath.atan2Angle(owner.cueBall.posX - posX, owner.cueBall.posY - posY);
			for (int i=0, n=parts.length; i<n; i++) {
				Pocket mate = parts[i];
				mate.value = 1;
				mate.value += distanceTo(mate) / 2048;
				mate.value += distanceTo(owner.cueBall) / 4096;
				angle = TrigMath.absValue(TrigMath.atan2Angle(posX - mate.posX, posY - mate.posY) - angleTo);
				if (TrigMath.absValue(angle) > 0x0080) {
					mate.value += 4;
				} else {
					mate.value += angle / 32;
				} // if
			} // for
		} // if
	} // update

	Pocket[] parts;
} // ArcadeBall
