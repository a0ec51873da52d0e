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

	/** The text of the shown page, its wrapped lines joined again. */
	static String text(final RackEmUp m) throws InterruptedException {
		waitUntil(new Condition() { public boolean holds() { return m.display.getCurrent() instanceof LayerCanvas; } });
		Vector lines = ((LayerCanvas) m.display.getCurrent()).controller.lines;
		StringBuffer all = new StringBuffer();
		for (int i = 0; i < lines.size(); i++) {
			all.append(lines.elementAt(i));
		}
		return all.toString();
	}

	static void waitShown(final RackEmUp m, final Displayable d) throws InterruptedException {
		waitUntil(new Condition() { public boolean holds() { return m.display.getCurrent() == d; } });
	}

	/** Moves the highlight on the shown menu to item and presses FIRE. */
	static void choose(RackEmUp m, int item) throws InterruptedException {
		PagedCanvas menu = m.screens[m.currentScreen];
		waitShown(m, menu);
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
		softKey(m, -6);
	}

	/** The right soft key of the shown page: No or Back. */
	static void right(RackEmUp m) throws InterruptedException {
		softKey(m, -7);
	}

	static void softKey(final RackEmUp m, int code) throws InterruptedException {
		waitUntil(new Condition() { public boolean holds() { return m.display.getCurrent() instanceof LayerCanvas; } });
		((LayerCanvas) m.display.getCurrent()).keyPressed(code);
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

	/** Turns the cue to the given angle (512 a turn) with DOWN and RIGHT, and plays a shot. */
	static void shoot(RackEmUp m, int angle, int draw) {
		GameCanvas c = m.canvas;
		while (c.spin != angle) {
			key(c, TrigMath.addAngles(angle, -c.spin) >= 8 ? Canvas.DOWN : Canvas.RIGHT);
		}
		key(c, Canvas.FIRE);
		int fire = c.getKeyCode(Canvas.FIRE);
		c.keyPressed(fire);
		tick(m, draw);
		c.keyReleased(fire);
		// The cue drains back and strikes, then the balls roll until the table is still.
		for (int i = 0; i < 2000 && (c.mode != 0 || c.chargeStep != 0); i++) {
			m.canvas.tickTask.run();
		}
	}

	/** The angle from the cue ball to an object ball, in 512ths of a turn. */
	static int angleTo(GameScene s, GameObject o) {
		return TrigMath.addAngles(TrigMath.atan2Angle(s.cursor.posX - o.posX, s.cursor.posY - o.posY), 0);
	}
}
