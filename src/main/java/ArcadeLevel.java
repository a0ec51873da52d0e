/*
 * Builds an endless series of arcade frames on a fixed set of pockets and cushions, with no shot
 * limit. Each setupFrame call moves to the next frame, sizes the time limit from the ball count
 * and places new balls at random.
 */
import java.util.Random;

public class ArcadeLevel extends LevelInfo {

    Random random;
    public int frame;

    public ArcadeLevel(Pocket obj[], Cushion sprites[]) {
        super(0, 0, 1, "Arcade", true);
        pockets = obj;
        walls = sprites;
        frame = 0;
        random = new Random();
        setupFrame(0, 0);
        shotLimit = -1;
    }

    public void setupFrame(int limit, int startPoints) {
        frame++;

        // Frame 1 gives 2 + 0 = 2 balls, frame 3 gives 3, and from frame 18 the count stays at the
        // cap of 8.
        int objCount = 2 + frame / 3;

        if (objCount > 8) {
           objCount = 8;
        }

        int w = 14336;
        int h = 10240;

        if (limit > 250) {
          limit = 250;
        }
        // With 2 balls and a limit of 0 this is 1500 + 500 + 0 = 2000; the extra limit counts for
        // at most 250.
        timeLimit = 1500 + (objCount * 10 * 25) + limit;
        this.startPoints = startPoints;
        message = null;
        
        title = (frame == 1 ? "Clear the table to progress to the next frame. " : "") +
                "Ready to play frame " + frame + ".";
        resultMessage = "Frame cleared";
        ballCount = objCount;
        this.limit = limit;
        this.penalty = 200;

        objects = new GameObject[objCount];

        for (int i = 0, n = objects.length; i < n; i++) {
            // The unsigned shift clears the sign bit, so the remainder is never negative and y
            // falls in 1024..11263 (x likewise in 1024..15359).
            int y = ((random.nextInt() >>> 1) % h) + 1024;
            int x = ((random.nextInt() >>> 1) % w) + 1024;

            objects[i] = new ArcadeBall(x, y, i + 1, pockets);
        }
    }

    public boolean isTimed() {
        return false;
    }
}
