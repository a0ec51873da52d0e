/*
 * Shows a menu: it fills the screen with a colour, paints the background pages in order, then
 * paints one array of Drawables per item, using the highlight array for the item at index
 * selection. Items live in two parallel Vectors, so an index returned by addSelectable names the
 * same entry in both. Keys move the selection with wraparound, and the soft keys and fire are
 * passed to the listener as the BACK/CANCEL or OK command registered through addCommand.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

// Full-screen menu canvas with background layers and a wrapping list of selectable items.
public class PagedCanvas extends FullCanvas {
	/**
	 * Wraps each item and its highlight in a one-element array; selectedItems must have at least
	 * as many entries as items.
	 */
	public PagedCanvas(Drawable[] bgLayers, Drawable[] items, Drawable[] selectedItems, int bg) {
		pages = new Vector(bgLayers.length);
		for (int i=0, n=bgLayers.length; i<n; i++) {
			pages.addElement(bgLayers[i]);
		} // for
		selectables = new Vector(items.length);
		highlights = new Vector(selectedItems.length);
		for (int i=0, n=items.length; i<n; i++) {
			selectables.addElement(new Drawable[]{items[i]});
			highlights.addElement(new Drawable[]{selectedItems[i]});
		} // for
		background = bg;
		selection = 0;
	} // PagedCanvas

	/**
	 * Takes one Drawable array per item, so an item can be several pictures painted together.
	 */
	public PagedCanvas(Drawable[] bgLayer, Drawable[][] itemsByPage, Drawable[][] selectedItemsByPage, int bg) {
		pages = new Vector(bgLayer.length);
		for (int i=0, n=bgLayer.length; i<n; i++) {
			pages.addElement(bgLayer[i]);
		} // for
		selectables = new Vector(itemsByPage.length);
		highlights = new Vector(selectedItemsByPage.length);
		for (int i=0, n=itemsByPage.length; i<n; i++) {
			selectables.addElement(itemsByPage[i]);
			highlights.addElement(selectedItemsByPage[i]);
		} // for
		background = bg;
		selection = 0;
	} // PagedCanvas

	protected void showNotify() {
	} // showNotify

	public void paint(Graphics g) {
		g.setClip(0, 0, 176, 208);
		// A background of -1 skips the fill, so only the pages cover the screen.
		if (background != -1) {
			g.setColor(background);
			g.fillRect(0, 0, 176, 208);
		} // if
		for (int i=0, n=pages.size(); i<n; i++) {
			Drawable pic = (Drawable)pages.elementAt(i);
			pic.paint(g);
		} // for
		for (int i=0, n=getSelectableCount(); i<n; i++) {
			Drawable[] pics;
			if (i == selection) {
				pics = (Drawable[])highlights.elementAt(i);
			} else {
				pics = (Drawable[])selectables.elementAt(i);
			} // if
			for (int j=0, m=pics.length; j<m; j++) {
				pics[j].paint(g);
			} // for
		} // for
	} // paint

	protected void keyPressed(int code) {
		int action = getGameAction(code);
		// Key -7 is handled as the right soft key and -6 as the left one; a key is passed on only
		// when both a listener and the matching command are set, otherwise it falls through to
		// navigation.
		if (commandListener != null && backCommand != null && code == -7) {
			commandListener.commandAction(backCommand, this);
		} else if ((action == FIRE || code == -6) && commandListener != null && okCommand != null) {
			commandListener.commandAction(okCommand, this);
		} else {
			switch (action) {
			case UP: case LEFT:
				// Moving before the first item wraps to the last: with three items, UP at
				// selection 0 gives 2.
				if (selection > 0) selection--; else selection = getSelectableCount() - 1;
				break;
			case RIGHT: case DOWN:
				// Moving past the last item wraps back to 0.
				if (selection < getSelectableCount() - 1) selection++; else selection = 0;
				break;
			} // switch
			repaint(0,0,176,208);
		} // if
	} // keyPressed

	public int getSelection() {
		return selection;
	} // getSelection

	public int addSelectable(Drawable[] item, Drawable[] highlight) {
		selectables.addElement(item);
		highlights.addElement(highlight);
		return getSelectableCount() - 1;
	} // addSelectable

	public int addSelectable(Drawable item, Drawable highlight) {
		selectables.addElement(new Drawable[]{item});
		highlights.addElement(new Drawable[]{highlight});
		return getSelectableCount() - 1;
	} // addSelectable

	public void addPage(Drawable pic) {
		pages.addElement(pic);
	} // addPage

	public void addPages(Drawable[] pics) {
		for (int i=0, n=pics.length; i<n; i++) {
			pages.addElement(pics[i]);
		} // for
	} // addPages

	/**
	 * The index is stored as given; paint highlights an item only when the index lies between 0
	 * and getSelectableCount()-1.
	 */
	public void setSelection(int index) {
		selection = index;
	} // setSelection

	public int getSelectableCount() {
		return selectables.size();
	} // getSelectableCount

	// BACK and CANCEL go to the right soft key, OK to the left soft key and fire
	public void addCommand(Command cmd) {
		switch (cmd.getCommandType()) {
		case Command.BACK: case Command.CANCEL: backCommand = cmd; break;
		case Command.OK: okCommand = cmd; break;
		} // switch
	} // addCommand

	public void setCommandListener(CommandListener cl) {
		commandListener = cl;
	} // setCommandListener

	Vector pages;
	Vector selectables;
	Vector highlights;
	int selection;
	int background;
	CommandListener commandListener;
	Command backCommand;
	Command okCommand;
	Display display;
} // PagedCanvas
