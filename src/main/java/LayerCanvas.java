import com.nokia.mid.ui.FullCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

// Full-screen canvas that draws background layers, a scrollable text panel and overlay layers.
public class LayerCanvas extends FullCanvas {
	/**
	 * Both arrays are copied element by element into vectors, so later changes to the array slots
	 * do not reach the canvas. Neither array may be null.
	 */
	public LayerCanvas(Drawable[] bgLayers, Drawable[] fgLayers, TextPanel ctrl, int bg) {
		layers = new Vector(bgLayers.length);
		for (int i=0, n=bgLayers.length; i<n; i++) {
			layers.addElement(bgLayers[i]);
		} // for
		overlays = new Vector(fgLayers.length);
		for (int i=0, n=fgLayers.length; i<n; i++) {
			overlays.addElement(fgLayers[i]);
		} // for
		background = bg;
		controller = ctrl;
	} // LayerCanvas

	/**
	 * The text panel's scroll offset goes back to 0 each time this canvas becomes visible.
	 */
	protected void showNotify() {
		controller.scrollOffset = 0;
	} // showNotify

	/**
	 * Drawing order is fill, background layers, text panel, then overlays, so each group covers
	 * the ones before it. A background of -1 skips the fill.
	 */
	public void paint(Graphics g) {
		g.setClip(0, 0, 176, 208);
		if (background != -1) {
			g.setColor(background);
			g.fillRect(0, 0, 176, 208);
		} // if
		for (int i=0, n=layers.size(); i<n; i++) {
			Drawable layer = (Drawable)layers.elementAt(i);
			layer.paint(g);
		} // for
		controller.paint(g);
		for (int i=0, n=overlays.size(); i<n; i++) {
			Drawable layer = (Drawable)overlays.elementAt(i);
			layer.paint(g);
		} // for
	} // paint

	protected void keyPressed(int code) {
		int action = getGameAction(code);
		// On FullCanvas, -7 and -6 are the right and left soft keys. They are checked before game
		// actions.
		if (commandListener != null && backCommand != null && code == -7) {
			commandListener.commandAction(backCommand, this);
		} else if ((action == FIRE || code == -6) && commandListener != null && okCommand != null) {
			commandListener.commandAction(okCommand, this);
		} else {
			switch (action) {
			case UP: controller.scroll(-1); break;
			case DOWN: controller.scroll(1); break;
			} // switch
			// serviceRepaints makes the scrolled text appear before the key handler returns.
			repaint(0,0,176,208);
			serviceRepaints();
		} // if
	} // keyPressed

	public void showMessage(String s) {
		controller.wrapText(s);
	} // showMessage

	public void hideMessage() {
		controller.clear();
	} // hideMessage

	public void setCommandListener(CommandListener cl) {
		commandListener = cl;
	} // setCommandListener

	// BACK and CANCEL go to the right soft key, OK to the left soft key and fire
	public void addCommand(Command cmd) {
		// Other command types are ignored, and a later command of the same type replaces the
		// earlier one.
		switch (cmd.getCommandType()) {
		case Command.BACK: case Command.CANCEL: backCommand = cmd; break;
		case Command.OK: okCommand = cmd; break;
		} // switch
	} // addCommand

	Vector layers;
	Vector overlays;
	TextPanel controller;
	int background;
	CommandListener commandListener;
	Command backCommand;
	Command okCommand;
	Display display;
} // LayerCanvas
