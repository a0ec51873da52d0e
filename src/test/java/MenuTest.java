/*
 * JUnit tests that drive RackEmUp from its main menu through Handset. Each test starts the MIDlet
 * on empty record stores, chooses a main menu item by index, then checks the screen or page text
 * shown, or the record store left behind after quitting.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {
	@Test
	public void startsWithTwoSplashScreensThenTheMainMenu() throws Exception {
		RackEmUp m = Handset.start();
		assertEquals(2, Handset.splashes.size());
		assertEquals(m.screens[0], m.display.getCurrent());
		// Items 1, 2 and 3, chosen below, open instructions, About and quit.
		assertEquals(4, m.screens[0].getSelectableCount());
	}

	@Test
	public void instructionsAndAboutShowTheirTextAndBackReturns() throws Exception {
		RackEmUp m = Handset.start();
		Handset.choose(m, 1);
		assertTrue(Handset.text(m).startsWith("There are 4 play modes"));
		// The alert has Back alone, so FIRE hands the listener nothing.
		final Vector heard = new Vector();
		LayerCanvas alert = Handset.page(m);
		alert.setCommandListener(new CommandListener() {
			public void commandAction(Command c, Displayable d) { heard.addElement(String.valueOf(c)); }
		});
		alert.keyPressed(alert.getKeyCode(Canvas.FIRE));
		assertEquals(0, heard.size());
		// The MIDlet's own listener goes back on the alert so that the right soft key reaches it
		// and returns to the main menu.
		alert.setCommandListener(m.listener);
		Handset.right(m);
		Handset.waitShown(m, m.screens[0]);
		Handset.choose(m, 2);
		String about = Handset.text(m);
		assertTrue(about, about.startsWith("RackEmUp (1.0.0). "));
		assertTrue(about, about.contains("For non-commercial use only."));
		Handset.right(m);
		Handset.waitShown(m, m.screens[0]);
	}

	@Test
	public void quitSavesTheRecordsAndEndsTheMidlet() throws Exception {
		RackEmUp m = Handset.start();
		Handset.choose(m, 3);
		// Quitting destroys this MIDlet, so the bridge no longer reports it as current.
		assertNotSame(m, MIDletBridge.getCurrentMIDlet());
		RecordStore records = RecordStore.openRecordStore(RackEmUp.RECORD_STORE_NAME, false);
		// The first challenge is always open, and its record holds its best result so far.
		assertEquals(1, records.getNumRecords());
		// The record's bytes are read back through TrigMath.bytesToInt before comparing.
		assertEquals(m.challenges[0][0].best, TrigMath.bytesToInt(records.getRecord(1)));
		records.closeRecordStore();
	}
}
