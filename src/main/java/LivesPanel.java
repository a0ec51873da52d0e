import javax.microedition.lcdui.Graphics;

/**
 * Shows the remaining lives in counter, which reset() restores to startLives; decrements stop at
 * zero, so counter never goes negative.
 */
public class LivesPanel extends MenuEntry {
    static final String LIVES_LABEL = "Lives:";

    int startLives;

    public LivesPanel(String label, int lives) {
        super(label);
        startLives = lives;
    }

    public void reset() {
        super.reset();
        counter = startLives;
    }

    public void onEnter() {
        counter--;

        if (counter < 0) {
            counter = 0;
        }
    }

    public void onExit() {}
    public void onResize() {}

    public void onUpdate() {
        counter--;

        if (counter < 0) {
            counter = 0;
        }
    }

    /**
     * A hit on the cue ball costs a life and a hit on any other target gives one back; the target
     * is told of the hit either way.
     */
    public void onHit(Projectile p, GameObject target) {
        if (target == game.cueBall) {
            onEnter();
        } else {
            counter++;
        }

        target.onHitBy(p);

        // Once the table is empty, every removed body is put back in play.
        if (game.activeObjects.size() == 0) {

            // Every removed body is back in activeObjects before removedObjects is cleared, and
            // each vector is locked only while it is changed.
            synchronized (game.activeObjects) {
                int n = game.removedObjects.size();

                for (int i = 0; i < n; i++) {
                    Body body = (TypedBody) game.removedObjects.elementAt(i);
                    body.reset();
                    game.place(body);
                    game.activeObjects.addElement(body);
                }
            }
            synchronized (game.removedObjects) {
                game.removedObjects.removeAllElements();
            }
            // The cue ball goes back to its start only after the other bodies are placed, and
            // inPlay is cleared, so the lives count is no longer painted.
            game.cueBall.reset();
            game.place(game.cueBall);
            game.inPlay = false;
        }
    }

    public void onHide() {
        if (game.lastHit == null) {
            onEnter();
        }

        // The panel stops once a hide leaves no lives, including the one just taken when nothing
        // was hit.
        if (counter <= 0) {
            stopped = true;
        }
    }

    public boolean canSelect() {
        if (game.inPlay || counter == startLives) {
            return true;
        } else {
            counter++;
            return false;
        }
    }

    public void paint(Graphics gfx) {
        gfx.setFont(GameCanvas.labelFont);
        gfx.setColor(0xf9f900);
        gfx.drawString(label, game.board.x, game.board.y + game.board.height + 35, 20);
        if (game.inPlay) {
            // The label's right edge is moved left by the width of startLives, not counter, so it
            // leaves room for the count drawn right-aligned at the board edge.
            gfx.drawString(LIVES_LABEL, game.board.x + game.board.width - GameCanvas.labelFont.stringWidth(String.valueOf(startLives)), game.board.y + game.board.height + 35, Graphics.TOP | Graphics.RIGHT);
            gfx.drawString(String.valueOf(counter), game.board.x + game.board.width, game.board.y + game.board.height + 35, Graphics.TOP | Graphics.RIGHT);
        }
    }
}
