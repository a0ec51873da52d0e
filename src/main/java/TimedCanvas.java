/*
 * Shows one image tile centred on a filled background as a full-screen canvas and returns to the
 * previous screen after a delay. Each time the canvas is shown it unloads all image tiles and
 * schedules an ExitTask, which calls close from the timer's thread; close cancels the timer and
 * makes the previous displayable current again.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class TimedCanvas extends FullCanvas {
    Display display;
    Displayable previous;
    ImageTile game;
    Timer timer;
    int backgroundColor;
    int delayMs;

    public TimedCanvas(Display display, Displayable previous, int delayMs, int tileId, int frameX, int w, int h, int backgroundColor) {
        this.display = display;
        this.previous = previous;
        this.delayMs = delayMs;
        this.backgroundColor = backgroundColor;
        game = new ImageTile(tileId, frameX, 0, 0, w, h, 0, 0);
        timer = new Timer();
    }

    public void close() {
        // A cancelled Timer takes no further tasks, so each canvas runs its delayed exit once.
        timer.cancel();
        display.setCurrent(previous);
    }

    protected void showNotify() {
        ImageTile.unloadAll();
        timer.schedule(new ExitTask(this), delayMs);
    }

    public void paint(Graphics gfx) {
        // The screen is taken as 176 by 208; a tile 120 wide is drawn at x = (176 - 120) / 2 = 28.
        gfx.setClip(0, 0, 176, 208);
        gfx.setColor(backgroundColor);
        gfx.fillRect(0, 0, 176, 208);
        int x = (176 - game.width) / 2;
        int y = (208 - game.height) / 2;
        game.drawAt(gfx, x, y);
    }

    private static class ExitTask extends TimerTask {
        private final TimedCanvas canvas;

        private ExitTask(TimedCanvas canvas) {
            this.canvas = canvas;
        }

        public void run() {
            canvas.close();
        }
    }
}
