import java.nio.file.Files;
import java.nio.file.Paths;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs RackEmUp in MicroEmulator's headless phone and plays it through its own listener and keys.
 * Each start reads the JAD afresh; the record stores live as long as the test JVM.
 */
public class Handset {
	static final String JAD = "target/test.jad";

	/** The splash screens seen during the last start, in order. */
	static Vector splashes = new Vector();

	/** Starts the MIDlet on a phone whose record stores are empty. */
	static RackEmUp start(String extraJadLines) throws Exception {
		if (MIDletBridge.getMicroEmulator() != null) {
			quit();
			String[] stores = RecordStore.listRecordStores();
			for (int i = 0; stores != null && i < stores.length; i++) {
				RecordStore.deleteRecordStore(stores[i]);
			}
		}
		return restart(extraJadLines);
	}

	static RackEmUp start() throws Exception {
		return start("");
	}

	/** Ends the running MIDlet, if any, and starts it again with the stores as they are. */
	static RackEmUp restart(String extraJadLines) throws Exception {
		quit();
		String jad = new String(Files.readAllBytes(Paths.get("RackEmUp.jad")), "UTF-8");
		Files.write(Paths.get(JAD), (jad + extraJadLines).getBytes("UTF-8"));
		if (MIDletBridge.getMicroEmulator() == null) {
			Headless.main(new String[] {"--propertiesjad", JAD, "--rms", "memory", "--appclassloader", "system", "RackEmUp"});
		} else {
			((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		}
		final RackEmUp m = (RackEmUp) MIDletBridge.getCurrentMIDlet();
		splashes.removeAllElements();
		waitUntil(new Condition() {
			public boolean holds() {
				Displayable d = m.display == null ? null : m.display.getCurrent();
				if (d instanceof TimedCanvas && !splashes.contains(d)) {
					splashes.addElement(d);
				}
				return m.screens != null && d == m.screens[0];
			}
		});
		// The test owns the table's clock from here on.
		m.canvas.timer.cancel();
		return m;
	}

	static void quit() {
		if (MIDletBridge.getCurrentMIDlet() instanceof RackEmUp) {
			((RackEmUp) MIDletBridge.getCurrentMIDlet()).destroyApp(true);
		}
	}

	interface Condition {
		boolean holds();
	}

	static void waitUntil(Condition c) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!c.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the screen");
			}
			Thread.sleep(20);
		}
	}

	/** The page that the MIDlet showed last, once the display shows it: an alert or a table page. */
	static LayerCanvas page(RackEmUp m) throws InterruptedException {
		LayerCanvas page = m.alertIndex >= 0 ? m.alertScreens[m.alertIndex] : m.canvas.pages[m.canvas.currentKind];
		waitShown(m, page);
		return page;
	}

	/** The text of the shown page, its wrapped lines joined again. */
	static String text(RackEmUp m) throws InterruptedException {
		Vector lines = page(m).controller.lines;
		StringBuffer all = new StringBuffer();
		for (int i = 0; i < lines.size(); i++) {
			all.append(lines.elementAt(i));
		}
		return all.toString();
	}

	static void waitShown(final RackEmUp m, final Displayable d) throws InterruptedException {
		waitUntil(new Condition() { public boolean holds() { return m.display.getCurrent() == d; } });
	}

	/** The menu that the MIDlet showed last, once the display shows it. */
	static PagedCanvas menu(RackEmUp m) throws InterruptedException {
		PagedCanvas menu = m.screens[m.currentScreen];
		waitShown(m, menu);
		return menu;
	}

	/** Moves the highlight on the shown menu to item and presses FIRE. */
	static void choose(RackEmUp m, int item) throws InterruptedException {
		PagedCanvas menu = menu(m);
		while (menu.getSelection() != item) {
			menu.keyPressed(menu.getKeyCode(Canvas.DOWN));
		}
		menu.keyPressed(menu.getKeyCode(Canvas.FIRE));
	}

	/** Walks the menus from the main menu, one item per screen. */
	static void path(RackEmUp m, int... items) throws InterruptedException {
		for (int i = 0; i < items.length; i++) {
			choose(m, items[i]);
		}
	}

	/** The left soft key of the shown page: Start, Yes or Next. */
	static void left(RackEmUp m) throws InterruptedException {
		page(m).keyPressed(-6);
	}

	/** The right soft key of the shown page: No or Back. */
	static void right(RackEmUp m) throws InterruptedException {
		page(m).keyPressed(-7);
	}

	/** Back on the shown menu. */
	static void back(RackEmUp m) throws InterruptedException {
		menu(m).keyPressed(-7);
	}

	static void key(GameCanvas c, int action) {
		int code = c.getKeyCode(action);
		c.keyPressed(code);
		c.keyReleased(code);
	}

	static void tick(RackEmUp m, int n) {
		for (int i = 0; i < n; i++) {
			m.canvas.tickTask.run();
		}
	}

	/** Turns the cue to the given angle (512 a turn), draws it back for some ticks and strikes. */
	static void strike(RackEmUp m, int angle, int draw) {
		GameCanvas c = m.canvas;
		angle = TrigMath.addAngles(angle, 0);
		while (c.angle != angle) {
			key(c, TrigMath.addAngles(angle, -c.angle) >= 8 ? Canvas.DOWN : Canvas.RIGHT);
		}
		key(c, Canvas.FIRE);
		int fire = c.getKeyCode(Canvas.FIRE);
		c.keyPressed(fire);
		tick(m, draw);
		c.keyReleased(fire);
		// The cue drains back, then strikes.
		for (int i = 0; i < 10 && c.mode == GameCanvas.MODE_CUE; i++) {
			tick(m, 1);
		}
	}

	/** Plays a shot and lets the balls roll until the table is still. */
	static void shoot(RackEmUp m, int angle, int draw) {
		strike(m, angle, draw);
		settle(m);
	}

	/** Lets the balls roll until the table is still or a page stops the play. */
	static void settle(RackEmUp m) {
		for (int i = 0; i < 2000 && m.canvas.mode == GameCanvas.MODE_SHOT && !m.canvas.paused; i++) {
			tick(m, 1);
		}
	}

	/** The angle from the cue ball to an object ball, in 512ths of a turn. */
	static int angleTo(GameScene s, GameObject o) {
		return TrigMath.addAngles(TrigMath.atan2Angle(s.cueBall.posX - o.posX, s.cueBall.posY - o.posY), 0);
	}
}
