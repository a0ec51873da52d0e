import javax.microedition.lcdui.Graphics;

/**
 * Shows the remaining lives in counter, which reset() restores to startLives; decrements stop at
 * zero, so counter never goes negative.
 */
public class KillerPlayer extends Player {
    static final String LIVES_LABEL = "Lives:";

    int startLives;

    public KillerPlayer(String label, int lives) {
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
    public void onHit(Pocket p, GameObject target) {
        if (target == parent.cueBall) {
            onEnter();
        } else {
            counter++;
        }

        target.onPotted(p);

        // Once the table is empty, every removed body is put back in play.
        if (parent.actorList.size() == 0) {

            // Every removed body is back in actorList before potted is cleared, and
            // each vector is locked only while it is changed.
            synchronized (parent.actorList) {
                int n = parent.potted.size();

                for (int i = 0; i < n; i++) {
                    TypedBody body = (TypedBody) parent.potted.elementAt(i);
                    body.reset();
                    parent.placeActor(body);
                    parent.actorList.addElement(body);
                }
            }
            synchronized (parent.potted) {
                parent.potted.removeAllElements();
            }
            // The cue ball goes back to its start only after the other bodies are placed, and
            // breakOver is cleared, so the lives count is no longer painted.
            parent.cueBall.reset();
            parent.placeActor(parent.cueBall);
            parent.breakOver = false;
        }
    }

    public void onHide() {
        if (parent.firstHit == null) {
            onEnter();
        }

        // The panel stops once a hide leaves no lives, including the one just taken when nothing
        // was hit.
        if (counter <= 0) {
            stopped = true;
        }
    }

    public boolean canSelect() {
        if (parent.breakOver || counter == startLives) {
            return true;
        } else {
            counter++;
            return false;
        }
    }

    public void paint(Graphics gfx) {
        gfx.setFont(GameCanvas.labelFont);
        gfx.setColor(0xf9f900);
        gfx.drawString(label, parent.host.originX, parent.host.originY + parent.host.tableOffset + 35, 20);
        if (parent.breakOver) {
            // The label's right edge is moved left by the width of startLives, not counter, so it
            // leaves room for the count drawn right-aligned at the board edge.
            gfx.drawString(LIVES_LABEL, parent.host.originX + parent.host.boardWidth - GameCanvas.labelFont.stringWidth(String.valueOf(startLives)), parent.host.originY + parent.host.tableOffset + 35, Graphics.TOP | Graphics.RIGHT);
            gfx.drawString(String.valueOf(counter), parent.host.originX + parent.host.boardWidth, parent.host.originY + parent.host.tableOffset + 35, Graphics.TOP | Graphics.RIGHT);
        }
    }
}
