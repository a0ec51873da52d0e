// Stand-in for the Nokia UI API's FullCanvas, which no registry serves: a Canvas that takes the
// whole screen. The game's canvases read the soft keys (-6, -7) in keyPressed themselves.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {
	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
