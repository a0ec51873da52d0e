import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class MultiplayerTest {
	static PlayerNamesForm form(final RackEmUp m) throws InterruptedException {
		Handset.waitUntil(new Handset.Condition() { public boolean holds() { return m.dialog != null && m.display.getCurrent() == m.dialog; } });
		return m.dialog;
	}

	static String field(PlayerNamesForm f, int i) {
		return ((TextField) f.get(i)).getString();
	}

	/** OK on the names form, then Start on the rules page. */
	static TurnGame begin(RackEmUp m, String rules) throws Exception {
		PlayerNamesForm f = form(m);
		m.listener.commandAction(f.okCommand, f);
		assertEquals(rules + " ", Handset.text(m));
		Handset.left(m);
		Handset.waitShown(m, m.canvas);
		return (TurnGame) m.canvas.currentScene;
	}

	static Player player(TurnGame g) {
		return g.players[g.currentPlayer];
	}

	/** One turn, played to the end: see tap. */
	static void shot(RackEmUp m, GameObject first, GameObject... potted) {
		tap(m, first, potted);
		Handset.settle(m);
	}

	/**
	 * The player taps the cue ball away from the nearest ball, and on its way it meets the first
	 * ball given, if any, and the pockets take the others.
	 */
	static void tap(RackEmUp m, GameObject first, GameObject... potted) {
		TurnGame g = (TurnGame) m.canvas.currentScene;
		Handset.strike(m, Handset.angleTo(g, g.findNearest(g.cueBall)) + 256, 1);
		if (first != null) {
			first.onCollide(g.cueBall);
		}
		for (int i = 0; i < potted.length; i++) {
			g.pockets[0].onCollide(potted[i]);
		}
	}

	@Test
	public void namesAreKeptAndBackReturnsToTheScreenBefore() throws Exception {
		RackEmUp m = Handset.start();
		Handset.path(m, 0, 2, 0);
		PlayerNamesForm f = form(m);
		assertEquals(2, f.size());
		assertEquals("P1", field(f, 0));
		assertEquals("P2", field(f, 1));
		((TextField) f.get(0)).setString("Ann");
		m.listener.commandAction(f.backCommand, f);
		Handset.waitShown(m, m.screens[4]);
		Handset.choose(m, 0);
		f = form(m);
		assertEquals("Ann", field(f, 0));
		m.listener.commandAction(f.backCommand, f);
		Handset.path(m, 1, 2);
		f = form(m);
		assertEquals(4, f.size());
		assertEquals("Ann", field(f, 0));
		assertEquals("P4", field(f, 3));
		m.listener.commandAction(f.backCommand, f);
		Handset.waitShown(m, m.screens[5]);
		Handset.choose(m, 2);
		f = form(m);
		((TextField) f.get(3)).setString("Dee");
		m.listener.commandAction(f.okCommand, f);
		RecordStore names = RecordStore.openRecordStore(RackEmUp.NAMES_STORE_NAME, false);
		assertEquals("Dee", new String(names.getRecord(4)));
		names.closeRecordStore();
	}

	@Test
	public void threeBallIsPlayedToAWinner() throws Exception {
		RackEmUp m = Handset.start();
		Handset.path(m, 0, 2, 0);
		TurnGame g = begin(m, TurnGame.RULES[0]);
		GameObject red = g.actors[0], yellow = g.actors[2], black = g.actors[6];
		ThreeBallPlayer p1 = (ThreeBallPlayer) player(g);
		ThreeBallPlayer p2 = (ThreeBallPlayer) g.players[1 - g.currentPlayer];
		// A red potted first: this player takes the reds, the other the yellows, and shoots again.
		shot(m, red, red);
		assertSame(p1, player(g));
		assertEquals(1, p1.lastHighlight);
		assertEquals(2, p2.lastHighlight);
		// Hitting nothing is a foul: the other player has two shots.
		shot(m, null);
		assertSame(p2, player(g));
		assertEquals(2, p2.counter);
		shot(m, yellow);
		assertSame(p2, player(g));
		// The black before the yellows are gone loses.
		shot(m, yellow, black);
		assertEquals(p1.label + " Wins! Would you like to play again? ", Handset.text(m));
		Handset.left(m);
		Handset.waitShown(m, m.canvas);
		assertEquals(1, g.state);
		assertEquals(7, g.actorList.size());
		shot(m, null);
		shot(m, null, black);
		Handset.text(m);
		Handset.right(m);
		Handset.waitShown(m, m.screens[4]);
	}

	@Test
	public void threeBallBlackWinsOnceAPlayersColoursAreGone() throws Exception {
		RackEmUp m = Handset.start();
		Handset.path(m, 0, 2, 0);
		TurnGame g = begin(m, TurnGame.RULES[0]);
		GameObject[] b = g.actors;
		ThreeBallPlayer p1 = (ThreeBallPlayer) player(g);
		shot(m, b[2], b[2], b[4]);
		shot(m, b[4], b[5]);
		assertEquals(4, p1.phase);
		assertSame(p1, player(g));
		shot(m, b[6], b[6]);
		assertEquals(p1.label + " Wins! Would you like to play again? ", Handset.text(m));
	}

	@Test
	public void killerIsPlayedToTheLastOneLeft() throws Exception {
		RackEmUp m = Handset.start();
		Handset.path(m, 0, 2, 1, 1);
		TurnGame g = begin(m, TurnGame.RULES[1]);
		assertEquals(3, g.players.length);
		Player a = player(g);
		for (int i = 0; i < g.players.length; i++) {
			assertEquals(5, g.players[i].counter);
		}
		// A pot gives back the life the shot cost, and the turn passes.
		shot(m, g.actors[0], g.actors[0]);
		assertEquals(5, a.counter);
		Player b = player(g);
		Player c = g.players[(g.currentPlayer + 1) % 3];
		// B misses in the break, gets the life back and shoots again; from then on turns pass.
		shot(m, g.actors[1]);
		assertSame(b, player(g));
		assertEquals(5, b.counter);
		assertTrue(g.breakOver);
		shot(m, g.actors[1]);
		assertSame(c, player(g));
		assertEquals(4, b.counter);
		// C hits nothing until it is out, and its turns are skipped.
		while (!c.isStopped()) {
			assertSame(c, player(g));
			shot(m, null);
			if (!c.isStopped()) {
				shot(m, g.actors[1]);
				shot(m, g.actors[1]);
			}
		}
		assertSame(a, player(g));
		shot(m, g.actors[1]);
		assertSame(b, player(g));
		while (!b.isStopped()) {
			shot(m, null);
			if (!b.isStopped()) {
				shot(m, g.actors[1]);
			}
		}
		assertEquals(a.label + " Wins! Would you like to play again? ", Handset.text(m));
		Handset.right(m);
		Handset.waitShown(m, m.screens[4]);
	}

	@Test
	public void killerRacksAnEmptyTableAgainAndItsBreakStartsOver() throws Exception {
		RackEmUp m = Handset.start();
		Handset.path(m, 0, 2, 1, 0);
		TurnGame g = begin(m, TurnGame.RULES[1]);
		shot(m, g.actors[0]);
		assertTrue(g.breakOver);
		Player a = player(g);
		tap(m, g.actors[0], g.actors);
		assertEquals(7, g.actorList.size());
		assertEquals(0, g.potted.size());
		assertFalse(g.breakOver);
		Handset.settle(m);
		// Up on lives after the break, the same player shoots again, and the break is over.
		assertSame(a, player(g));
		assertTrue(g.breakOver);
	}
}
