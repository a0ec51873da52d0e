/*
 * Plays challenge levels through the menus with the simulated handset and checks clearing,
 * failing, retrying, records kept across restarts, unlocking, practice, pausing, cushion bounces
 * and ball-specific rules. The open helpers record the start page in intro before pressing Start,
 * so a test can read the stated record afterwards. Pots are made by calling a pocket's onCollide
 * directly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ChallengeTest {
	/**
	 * The Unlock-Challenge value opens the challenges below it, as the unlock test checks with 3.
	 */
	static final String ALL = "Unlock-Challenge: 18\n";

	/** The text of the last challenge's start page. */
	static String intro;

	/** From the main menu: Play, the mode, the venue, the challenge at a slot of its list, Start. */
	static ChallengeScene open(RackEmUp m, int mode, int venue, int slot) throws Exception {
		Handset.path(m, 0, mode, venue, slot);
		intro = Handset.text(m);
		Handset.left(m);
		Handset.waitShown(m, m.canvas);
		return (ChallengeScene) m.canvas.currentScene;
	}

	/** Starts the MIDlet with all challenges open and opens one of them in Challenge mode. */
	static ChallengeScene open(String name, int venue, int slot) throws Exception {
		ChallengeScene s = open(Handset.start(ALL), 0, venue, slot);
		assertEquals(name, s.level.name);
		return s;
	}

	/** Pots a ball the way a pocket does when the ball rolls into it. */
	static void sink(GameScene s, GameObject ball) {
		// Pocket 0 is used for every ball; Pocket.onCollide hands the ball to the scene's pot.
		s.pockets[0].onCollide(ball);
	}

	@Test
	public void straightShotIsPottedAndNextStartsAngleShot() throws Exception {
		RackEmUp m = Handset.start();
		ChallengeScene s = open(m, 0, 0, 0);
		assertEquals("Straight Shot", s.level.name);
		Handset.shoot(m, Handset.angleTo(s, s.actors[0]) + 1, 15);
		assertEquals(1, s.potted.size());
		assertFalse(s.actorList.contains(s.actors[0]));
		assertEquals("That was easy.", Handset.text(m).trim());
		// Clearing the level unlocks the next one in the same venue.
		assertFalse(m.challenges[0][1].locked);
		Handset.left(m);
		Handset.text(m);
		assertEquals(2, m.screens[3].getSelectableCount());
		assertEquals("Angle Shot", ((ChallengeScene) m.canvas.currentScene).level.name);
	}

	@Test
	public void aMissWithTheLastShotOffersAnotherTry() throws Exception {
		RackEmUp m = Handset.start();
		ChallengeScene s = open(m, 0, 0, 0);
		Handset.shoot(m, 384, 15);
		assertEquals("Would you like to try again?", Handset.text(m).trim());
		Handset.left(m);
		Handset.waitShown(m, m.canvas);
		assertEquals(1, s.state);
		// After the retry, activate refills leftover from the shot limit, which is 1 here: one
		// miss leaves 0, fewer than the 1 ball left, so isOver holds.
		assertEquals(1, s.leftover);
		Handset.shoot(m, 384, 15);
		// On the retry prompt, the right key declines and leads back to the list screen.
		Handset.right(m);
		Handset.waitShown(m, m.screens[3]);
	}

	@Test
	public void progressIsKeptAcrossStartsAndABetterTimeIsANewRecord() throws Exception {
		RackEmUp m = Handset.start("Unlock-Challenge: 6\n");
		Handset.path(m, 0, 0);
		assertEquals(1, m.screens[2].getSelectableCount());
		Handset.back(m);
		Handset.back(m);
		// 4 Ball Challenge, cleared in 20 seconds, opens Easy, the first challenge of the next venue.
		ChallengeScene s = open(m, 0, 0, 5);
		Handset.tick(m, 500);
		for (int i = 0; i < s.actors.length; i++) {
			sink(s, s.actors[i]);
		}
		// 501 ticks in all: 501 / 25 reads "20 secs." and 501 becomes the stored best.
		Handset.tick(m, 1);
		assertTrue(Handset.text(m).contains("You cleared the table in 20 secs."));
		// Restarting with no properties shows that best times and unlocks survive in storage.
		m = Handset.restart("");
		assertEquals(501, m.challenges[0][5].best);
		// Clearing the level opens only the first challenge of the next venue.
		assertFalse(m.challenges[1][0].locked);
		assertTrue(m.challenges[1][1].locked);
		Handset.path(m, 0, 0);
		assertEquals(2, m.screens[2].getSelectableCount());
		Handset.back(m);
		Handset.back(m);
		s = open(m, 0, 0, 5);
		assertTrue(intro.contains("The current record is 20 secs."));
		Handset.tick(m, 100);
		for (int i = 0; i < s.actors.length; i++) {
			sink(s, s.actors[i]);
		}
		// 101 ticks is below the stored 501, so the run is a new record, read as 101 / 25 = 4
		// secs.
		Handset.tick(m, 1);
		assertEquals("Wow! You've set a new record of 4 secs. Would you like another go? ", Handset.text(m));
		assertEquals(101, m.challenges[0][5].best);
	}

	@Test
	public void unlockChallengeOpensTheChallengesBelowItsValue() throws Exception {
		RackEmUp m = Handset.start("Unlock-Challenge: 3\n");
		assertFalse(m.challenges[0][2].locked);
		assertTrue(m.challenges[0][3].locked);
		// A value that is not a number opens only the first challenge.
		m = Handset.start("Unlock-Challenge: three\n");
		assertFalse(m.challenges[0][0].locked);
		assertTrue(m.challenges[0][1].locked);
		// 0 empties both record stores, names included, then acts as 1.
		m = Handset.start("Unlock-Challenge: 8\n");
		Handset.path(m, 0, 2, 0);
		m = Handset.restart("Unlock-Challenge: 0\n");
		// Only the game's own record store remains afterwards.
		assertEquals(Arrays.asList(RackEmUp.RECORD_STORE_NAME), Arrays.asList(RecordStore.listRecordStores()));
		assertFalse(m.challenges[0][0].locked);
		assertTrue(m.challenges[0][1].locked);
	}

	@Test
	public void practiceCountsNothingAndSetsAClearedTableUpAgain() throws Exception {
		RackEmUp m = Handset.start();
		ChallengeScene s = open(m, 3, 0, 0);
		assertTrue(s.practice);
		Handset.tick(m, 50);
		// In practice, ticks do not count toward elapsed.
		assertEquals(0, s.elapsed);
		Handset.shoot(m, Handset.angleTo(s, s.actors[0]) + 1, 15);
		assertEquals(0, s.shotsTaken);
		// A cleared practice table is reset, so the potted ball is back in play and no result
		// screen replaces the canvas.
		assertEquals(0, s.potted.size());
		assertTrue(s.actorList.contains(s.actors[0]));
		assertSame(m.canvas, m.display.getCurrent());
	}

	@Test
	public void hashZeroAndPauseDuringPlay() throws Exception {
		RackEmUp m = Handset.start();
		ChallengeScene s = open(m, 0, 0, 0);
		Handset.key(m.canvas, javax.microedition.lcdui.Canvas.FIRE);
		// FIRE enters cue mode and '0' returns to aim.
		assertEquals(GameCanvas.MODE_CUE, m.canvas.mode);
		m.canvas.keyPressed('0');
		assertEquals(GameCanvas.MODE_AIM, m.canvas.mode);
		m.pauseApp();
		Handset.tick(m, 10);
		// While paused, ticks do not count; after a key press they do again.
		assertEquals(0, s.elapsed);
		Handset.key(m.canvas, javax.microedition.lcdui.Canvas.LEFT);
		Handset.tick(m, 10);
		assertEquals(10, s.elapsed);
		m.canvas.keyPressed('#');
		// '#' abandons the attempt and offers a retry; accepting restarts elapsed at 0.
		assertEquals("Would you like to try again?", Handset.text(m).trim());
		Handset.left(m);
		Handset.waitShown(m, m.canvas);
		assertEquals(0, s.elapsed);
		m.canvas.keyPressed('#');
		Handset.right(m);
		Handset.waitShown(m, m.screens[3]);
	}

	@Test
	public void ballsComeBackOffTheCushionsAndAPottedCueBallIsPlacedAgain() throws Exception {
		RackEmUp m = Handset.start();
		ChallengeScene s = open(m, 3, 0, 0);
		CueBall cue = s.cueBall;
		// Straight down the table at full power: off the bottom cushion and back.
		Handset.strike(m, 128, 40);
		boolean back = false;
		while (m.canvas.mode == GameCanvas.MODE_SHOT) {
			Handset.tick(m, 1);
			assertTrue(cue.posY < 16384);
			// Any upward velocity shows the ball came back off the bottom cushion.
			back |= cue.velocityY < 0;
		}
		assertTrue(back);
		// Along the table into the middle pocket: the cue ball is placed on its spot again.
		cue.posX = 5632;
		cue.posY = 8192;
		Handset.strike(m, 0, 15);
		boolean potted = false;
		// Its last roll ends in the pocket, and the next aim finds it back on its spot.
		while (m.canvas.mode == GameCanvas.MODE_SHOT) {
			Handset.tick(m, 1);
			potted |= cue.posX > 11200;
		}
		assertTrue(potted);
		// CueBall.onPotted cleared ready; placing the ball again sets it back at its spot.
		assertTrue(cue.ready);
		assertEquals(5632, cue.posX);
		assertEquals(8192, cue.posY);
	}

	@Test
	public void blackKillerBallEndsTheChallengeAsFailed() throws Exception {
		RackEmUp m = Handset.start(ALL);
		ChallengeScene s = open(m, 0, 2, 0);
		assertEquals("Minefield", s.level.name);
		// Potting the killer ball sets lost, so the next tick ends the challenge through isOver.
		sink(s, s.actors[0]);
		Handset.tick(m, 1);
		assertEquals("Would you like to try again?", Handset.text(m).trim());
	}

	@Test
	public void greenCountsOnlyWhenDoubledOffACushion() throws Exception {
		ChallengeScene s = open("Doubled", 1, 2);
		DoubleBall green = (DoubleBall) s.actors[0];
		sink(s, green);
		// Green is not yet found, so the pot is refused and it waits in pendingActors until aim
		// mode puts it back.
		assertTrue(s.pendingActors.contains(green));
		s.host.setMode(GameCanvas.MODE_AIM);
		assertTrue(s.actorList.contains(green));
		// Rolled into the left cushion, it may be potted.
		green.velocityX = -600;
		for (int i = 0; i < 20 && !green.found; i++) {
			// Each step lets DoubleBall.bounceOff mark it found once it meets a cushion away from
			// an end; 20 steps bound the loop.
			green.resolveCollisions();
		}
		sink(s, green);
		assertTrue(s.potted.contains(green));
	}

	@Test
	public void rankedBallsMustGoInOrder() throws Exception {
		ChallengeScene s = open("Screw Back", 0, 3);
		sink(s, s.actors[1]);
		// Potting the higher-ranked ball first is refused; in order, both count.
		assertTrue(s.pendingActors.contains(s.actors[1]));
		s.host.setMode(GameCanvas.MODE_AIM);
		sink(s, s.actors[0]);
		sink(s, s.actors[1]);
		assertEquals(2, s.potted.size());
	}
}
