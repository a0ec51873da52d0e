/*
 * Tracks one player's side of a three-colour ball game and changes the state of the other players
 * in parent.players. onHit sets pendingMove, pendingPick, finished or stopped according to the
 * ball potted. onHide then settles the shot: it assigns colour groups after the first pick and
 * calls onEnter when pendingMove is set. onEnter gives each other player one more counter and this
 * player's colour as their mask. onResize switches phase to black once no balls of the player's
 * colour remain in actorList.
 */
import javax.microedition.lcdui.Graphics;

public class ThreeBallPlayer extends Player {
	TypedBody selected;
	int phase;
	int lastHighlight;
	int mask;
	boolean pendingPick;
	boolean pendingMove;

	public ThreeBallPlayer(String label) {
		super(label);
		reset();
	}

	public void reset() {
		super.reset();
		phase = TypedBody.RED | TypedBody.YELLOW;
		selected = null;
		lastHighlight = 0;
		mask = 0;
		counter = 0;
	}

	public void onEnter() {
		for (int i = 0; i < parent.players.length; i++) {
			if (parent.players[i] != this) {
				ThreeBallPlayer other = (ThreeBallPlayer) parent.players[i];
				other.counter++;
				other.mask = lastHighlight;
			}
		}
		counter = 0;
	}

	public void onExit() {
		counter++;
	}

	public void onResize() {
		if (lastHighlight != 0) {
			if (countSameType() == 0) {
				phase = TypedBody.BLACK;
			}
		}
		pendingMove = false;
		pendingPick = false;
	}

	public void onUpdate() {
		selected = null;
		counter--;
	}

	public void onHit(Pocket projectile, GameObject actor) {
		if (actor == parent.cueBall) {
			pendingMove = true;
			actor.onPotted(projectile);
			return;
		}
		TypedBody typed = (TypedBody) actor;

		// A ball outside phase and mask sets stopped if it is black and pendingMove otherwise.
		// Otherwise the literal phase values 3 and 4 choose between recording a pick and
		// finishing.
		if ((typed.type & (phase | mask)) == 0) {
			if (typed.type == TypedBody.BLACK)
				stopped = true;
			else
				pendingMove = true;
		} else if (phase == 3) {
			selected = typed;
			pendingPick = true;
		} else if (phase == 4) {
			finished = true;
		} else {
			pendingPick = true;
		}
		typed.onPotted(projectile);
	}

	public void onHide() {
		if (parent.firstHit == null) {
			pendingMove = true;
		} else {
			TypedBody typed = (TypedBody) parent.firstHit;
			// If the first contact is missing or has no bit in common with phase or mask,
			// pendingMove is set.
			if (((phase | mask) & typed.type) == 0) {
				pendingMove = true;
			}
		}
		// The first pick decides each player's type; the others get the opposite one
		if (selected != null) {
			lastHighlight = selected.type;
			phase = lastHighlight;
			for (int optionIndex = 0; optionIndex < parent.players.length; optionIndex++) {
				if (parent.players[optionIndex] != this) {
					((ThreeBallPlayer) parent.players[optionIndex]).lastHighlight = selected.type == TypedBody.RED ? TypedBody.YELLOW : TypedBody.RED;
					((ThreeBallPlayer) parent.players[optionIndex]).phase = ((ThreeBallPlayer) parent.players[optionIndex]).lastHighlight;
				}
			}
		}
		// A finishing pot in a shot that also set pendingMove becomes stopped instead.
		if (finished && pendingMove) {
			finished = false;
			stopped = true;
		}
		if (pendingMove) {
			onEnter();
		} else if (pendingPick) {
			counter++;
		}
		// The mask granted by another player's onEnter is cleared at the end of this shot.
		mask = 0;
	}

	public boolean canSelect() {
		// Selection is allowed when no counters are outstanding or when the player has finished or
		// stopped.
		return counter == 0 || isFinished() || isStopped();
	}

	public int countSameType() {
		int count = 0;
		synchronized (parent.actorList) {
			for (int i = parent.actorList.size() - 1; i >= 0; i--) {
				Object item = parent.actorList.elementAt(i);
				if (item instanceof TypedBody && (((TypedBody) item).type & lastHighlight) != 0)
					count++;
			}
		}
		return count;
	}

	public void paint(Graphics graphics) {
		// The colour icon is drawn only when phase is a single type, not the initial combined
		// value.
		if (phase == TypedBody.YELLOW || phase == TypedBody.RED || phase == TypedBody.BLACK) {
			graphics.drawImage(parent.host.digitImages[TypedBody.mapType(phase)], parent.host.originX + GameCanvas.labelFont.stringWidth(label + " "), parent.host.originY + parent.host.tableOffset + 35 + GameCanvas.labelFont.getBaselinePosition(), Graphics.BOTTOM | Graphics.LEFT);
		}
		graphics.setFont(GameCanvas.labelFont);
		graphics.setColor(249 * 65536 + 249 * 256 + 0);
		graphics.drawString(label, parent.host.originX, parent.host.originY + parent.host.tableOffset + 35, Graphics.TOP | Graphics.LEFT);
		// The shots label appears only when more than one counter is outstanding.
		if (counter > 1) {
			graphics.drawString(parent.shotsLabel, parent.host.originX + parent.host.boardWidth - GameCanvas.labelFont.stringWidth("2"), parent.host.originY + parent.host.tableOffset + 35, Graphics.TOP | Graphics.RIGHT);
			graphics.drawString(String.valueOf(counter), parent.host.originX + parent.host.boardWidth, parent.host.originY + parent.host.tableOffset + 35, Graphics.TOP | Graphics.RIGHT);
		}
	}
}
