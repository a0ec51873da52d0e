/*
 * Base scene for a ball table that holds the actors, pockets, cushions and cue ball. setState
 * drives the scene: STATE_PLAYING runs activate, which rebuilds the potted, actor and pending
 * lists and places each body, while STATE_OVER and STATE_DONE ask the host for screens 1 and 2.
 * placeActor steps a body diagonally toward the table centre until findNearest gives nothing
 * closer than 1024, then clamps it. flushPending re-adds pending actors, places the cue ball again
 * if it is not ready, clears firstHit and updates each listed actor. Subclasses supply update,
 * paint and the finish tests.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class GameScene {
	String timeLabel = "Time:";
	String pointsLabel = "Points:";
	String shotsLabel = "Shots:";
	String targetLabel = "Target:";
	String practiceLabel = "Practice";
	String completedLabel = "Completed!";
	String newRecordLabel = "New Record!";
	String tryAgainLabel = "Try again?";
	String playAgainPrompt = "Would you like to play again?";
	static final int STATE_SETUP = 0;
	static final int STATE_PLAYING = 1;
	static final int STATE_OVER = 2;
	static final int STATE_DONE = 3;
	public GameCanvas host;
	public GameObject firstHit;
	public GameObject actors[];
	public Vector potted;
	public Vector actorList;
	public Vector pendingActors;
	public Pocket[] pockets;
	public Cushion[] walls;
	public CueBall cueBall = null;
	int points;
	int state;
	int worldWidth;
	int worldHeight;
	int cellSize;
	int backgroundColor;
	int timeLeft;
	boolean lost;

	public GameScene(GameCanvas host, GameObject[] actors, Pocket[] pockets, Cushion[] walls, CueBall cueBall) {
		this.host = host;
		this.actors = actors;
		this.cueBall = cueBall;
		this.pockets = pockets;
		this.walls = walls;
		initDefaults();
	}

	public void initDefaults() {
		// A 12288 by 16384 world; placeActor's clamp keeps bodies 1088 units inside each edge of
		// it.
		worldWidth = 12288;
		worldHeight = 16384;
		cellSize = 1280;
		backgroundColor = 4752480;
		if (cueBall == null)
			cueBall = new CueBall(8192, 6144);
		// STATE_SETUP does not call activate, so potted, actorList and pendingActors stay null
		// until STATE_PLAYING is set.
		setState(STATE_SETUP);
	}

	public void setState(int state) {
		this.state = state;
		if (this.state == STATE_PLAYING) {
			activate();
		} else if (this.state == STATE_DONE) {
			host.showScreen(2);
		} else if (this.state == STATE_OVER) {
			host.showScreen(1);
		}
	}

	public void activate() {
		lost = false;
		// Every entry into STATE_PLAYING rebuilds the lists from actors; the cue ball is marked not
		// ready so it is placed after all actors.
		potted = new Vector(actors.length);
		actorList = new Vector(actors.length);
		pendingActors = new Vector(actors.length);
		cueBall.owner = this;
		cueBall.ready = false;
		for (int i = 0; i < actors.length; i++) {
			actors[i].owner = this;
			actors[i].reset();
			// Placed before being added, so each actor is spaced from the ones already listed and
			// from the cue ball.
			placeActor(actors[i]);
			actorList.addElement(actors[i]);
		}
		for (int i = 0; i < walls.length; i++) {
			walls[i].owner = this;
		}
		for (int i = 0; i < pockets.length; i++) {
			pockets[i].owner = this;
		}
		if (cueBall != null && !cueBall.ready) {
			cueBall.reset();
			placeActor(cueBall);
			cueBall.ready = true;
		}
		flushPending();
	}

	public void pot(Pocket pocket, GameObject actor) {
		actor.onPotted(pocket);
	}

	/**
	 * The cue ball is checked first because it is not in actorList. Non-physics actors are
	 * ignored.
	 */
	public boolean isBusy() {
		if (cueBall.isMoving())
			return true;
		synchronized (actorList) {
			for (int i = actorList.size() - 1; i >= 0; i--) {
				Object a = actorList.elementAt(i);
				if (a instanceof PhysicsBody) {
					if (((PhysicsBody) a).isMoving())
						return true;
				}
			}
			return false;
		}
	}

	public void flushPending() {
		synchronized (pendingActors) {
			// Each pending actor is placed before it is added, so later ones are spaced from those
			// re-added earlier in this loop.
			for (int i = pendingActors.size() - 1; i >= 0; i--) {
				GameObject a = (GameObject) pendingActors.elementAt(i);
				a.reset();
				placeActor(a);
				actorList.addElement(a);
			}
		}
		pendingActors.removeAllElements();
		if (cueBall != null && !cueBall.ready) {
			cueBall.reset();
			placeActor(cueBall);
			cueBall.ready = true;
		}
		firstHit = null;
		synchronized (actorList) {
			for (int i = actorList.size() - 1; i >= 0; i--) {
				GameObject a = (GameObject) actorList.elementAt(i);
				a.update();
			}
		}
	}

	public void onEnter() {

	}

	public void onExit() {

	}

	public abstract void update();

	public abstract boolean isFinished();

	public abstract boolean isOver();

	public abstract void paint(Graphics graphics);

	/**
	 * Actors are placed against the current actorList here, and activate then resets and places
	 * them all again on fresh lists.
	 */
	public void reset() {
		for (int gameObjectIndex = 0; gameObjectIndex < actors.length; gameObjectIndex++) {
			actors[gameObjectIndex].reset();
			placeActor(actors[gameObjectIndex]);
		}
		activate();
	}

	public void onResume() {

	}

	public void pause() {
		// The cue ball is resolved first, then each listed physics body, walking the list from its
		// end.
		cueBall.resolveCollisions();
		synchronized (actorList) {
			for (int gameObjectIndex = actorList.size() - 1; gameObjectIndex >= 0; gameObjectIndex--) {
				Object i = actorList.elementAt(gameObjectIndex);
				if (i instanceof PhysicsBody) {
					((PhysicsBody) i).resolveCollisions();
				}
			}
		}
	}

	/** Moves the actor away from its nearest neighbour, then keeps it inside the play area. */
	public void placeActor(GameObject actor) {
		// No neighbour at all, such as the cue ball on an empty table, leaves the position
		// unchanged.
		if (findNearest(actor) == null)
			return;
		int x = actor.posX;
		int y = actor.posY;
		// Steps of 64 head toward the centre: x = 2000 is below 6144, so x grows, while x = 9000
		// shrinks.
		int xIncrement = x < worldWidth / 2 ? 64 : -64;
		int yIncrement = y < worldHeight / 2 ? 64 : -64;
		while (actor.distanceTo(findNearest(actor)) < 1024) {
			actor.posX += xIncrement;
			actor.posY += yIncrement;
		}
		// The bounds 1088 and 11200 (12288 - 1088) apply to x, and 1088 and 15296 (16384 - 1088)
		// apply to y.
		actor.posX = Math.max(actor.posX, 1024 + 64);
		actor.posX = Math.min(actor.posX, 11200);
		actor.posY = Math.max(actor.posY, 1024 + 64);
		actor.posY = Math.min(actor.posY, 15296);
	}

	public GameObject findNearest(GameObject actor) {
		int d = -1;
		GameObject nearest = null;
		synchronized (actorList) {
			for (int i = actorList.size() - 1; i >= 0; i--) {
				GameObject a = (GameObject) actorList.elementAt(i);
				int od = a.distanceTo(actor);
				// The comparison is strict, so on equal distances the first match found walking
				// backward is kept.
				if (a != actor && (nearest == null || d > od)) {
					nearest = a;
					d = od;
				}
			}
		}
		// The cue ball counts as a neighbour even though it is not in actorList.
		if (actor != cueBall) {
			int od = cueBall.distanceTo(actor);
			if (nearest == null || d > od)
				nearest = cueBall;
		}
		return nearest;
	}
}
