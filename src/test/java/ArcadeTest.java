/*
 * Drives arcade mode through the menus with the simulated handset and checks how pots score, how
 * time carries into the next frame, what running out of time offers, and that balls must be potted
 * in order. The helpers open a frame and pot a ball directly through a pocket, so no shot has to
 * be aimed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ArcadeTest {
	/** Play, Arcade, Start. */
	static ArcadeScene play(RackEmUp m) throws Exception {
		Handset.path(m, 0, 1);
		return begin(m);
	}

	/** Start, from the frame's first page. */
	static ArcadeScene begin(RackEmUp m) throws Exception {
		assertTrue(Handset.text(m).endsWith("Ready to play frame " + m.arcadeGame.frame + ". "));
		Handset.left(m);
		Handset.waitShown(m, m.canvas);
		return (ArcadeScene) m.canvas.currentScene;
	}

	/** Pots a ball in a pocket, as a roll into it does, and ends the shot. */
	static void pot(RackEmUp m, GameObject ball, Pocket pocket) {
		pocket.onCollide(ball);
		// Switching to aim mode ends the shot, so the scene handles the pot before the test reads
		// the score.
		m.canvas.setMode(GameCanvas.MODE_AIM);
	}

	@Test
	public void framesCarryPointsAndTimeAndRunningOutOffersARetry() throws Exception {
		RackEmUp m = Handset.start();
		ArcadeScene s = play(m);
		assertEquals(2, s.actors.length);
		assertEquals(2000, s.timeLeft);
		Handset.tick(m, 250);
		int points = s.pockets[2].value;
		assertTrue(points > 0);
		pot(m, s.actors[0], s.pockets[2]);
		assertEquals(points, s.points);
		// The second ball's pot is expected to score twice its pocket's counter.
		points += 2 * s.pockets[5].value;
		pot(m, s.actors[1], s.pockets[5]);
		assertEquals(points, s.points);
		Handset.tick(m, 1);
		assertEquals("Wow! You cleared the table in 10 secs. ", Handset.text(m));
		Handset.left(m);
		s = begin(m);
		assertEquals(2, m.arcadeGame.frame);
		assertEquals(points, s.points);
		assertEquals(1500 + 2 * 250 + 250, s.timeLeft);
		// The budget here is 2250, so 2250 ticks bring timeLeft to 0; the extra tick makes it -1,
		// which isOver requires.
		Handset.tick(m, 2251);
		assertEquals("Do you want to try again?", Handset.text(m).trim());
		Handset.left(m);
		Handset.waitShown(m, m.canvas);
		assertEquals(0, s.points);
		assertEquals(2000, s.timeLeft);
		Handset.tick(m, 2001);
		Handset.right(m);
		Handset.waitShown(m, m.screens[1]);
		Handset.back(m);
		play(m);
		assertEquals(1, m.arcadeGame.frame);
	}

	@Test
	public void ballsGoInOrderAndAShotAtNothingCostsTime() throws Exception {
		RackEmUp m = Handset.start();
		ArcadeScene s = play(m);
		// Potting the second ball first is refused: it stays on the table and scores nothing.
		pot(m, s.actors[1], s.pockets[0]);
		assertTrue(s.actorList.contains(s.actors[1]));
		assertEquals(0, s.points);
		int time = s.timeLeft;
		int ticks = s.elapsed;
		Handset.shoot(m, Handset.angleTo(s, s.findNearest(s.cueBall)) + 256, 1);
		// The budget dropped by the ticks plus the penalty, so subtracting the ticks leaves a
		// penalty of 200.
		assertEquals(200, time - s.timeLeft - (s.elapsed - ticks));
	}
}
