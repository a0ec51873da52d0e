import javax.microedition.lcdui.Graphics;

// Anything that the canvases hold in layers and paint in turn.
public interface Drawable {
	public void paint(Graphics g);
}
