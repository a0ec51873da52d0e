/*
 * Describes one level: its id, score mode, table bodies, texts, limits and best result, with
 * levels chained through next. The constructor fixes id, mode and name and leaves the level
 * locked; setup then supplies bodies, texts and one limit, which the score mode turns into a time
 * or shot limit. getBonusMessage and formatResult turn a finished result into text, and
 * readBestScore reads the stored best from a record store.
 */
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class LevelInfo {
    static final String SECS_SUFFIX = " secs.";
    static final String SHOTS_SUFFIX = " shots.";

    public LevelInfo next;

    public GameObject objects[];
    public Pocket pockets[];
    public Cushion walls[];
    public CueBall cueBall;

    public int levelId;
    public int scoreMode;
    public int targetCount;
    public String name;

	public String message;
    public String title;
    public String resultMessage;

    int delay;
    int backgroundColor;

    public int ballCount;
    public int penalty;
    public int timeLimit;
    public int shotLimit;
    public int startPoints;
    public int best;
    int limit;
    boolean timed;
    public boolean locked;


    public LevelInfo(int id, int targets, int scoreMode, String name, boolean timed) {
        this.levelId = id;
        this.targetCount = targets;
        this.name = name;
        this.scoreMode = scoreMode;
        this.timed = timed;
        this.backgroundColor = 4752480;
        next = null;
        best = 0;
        locked = true;
    }

    public boolean isTimed() {
        return timed;
    }

    public void setup(String title, String message, String resultMessage, CueBall cueBall, GameObject[] objects, Pocket[] pockets, Cushion[] walls, int limit, int ballCount, int penalty, int startPoints) {
        this.title = title;
        this.message = message;
        this.resultMessage = resultMessage;
        this.pockets = pockets;
        this.walls = walls;
        this.objects = objects;
        this.ballCount = ballCount;
        this.penalty = penalty;
        this.limit = limit;
        this.cueBall = cueBall;
        this.startPoints = startPoints;
        // Only score mode 2 keeps the limit as a shot limit and only mode 1 as a time limit; any
        // other mode leaves both at -1.
        this.shotLimit = (scoreMode == 2) ? this.limit : -1;
        this.timeLimit = (scoreMode == 1) ? this.limit : -1;

        // A best of 0 means none is known yet, so it starts one past the limit: a limit of 30
        // gives a best of 31.
        if (best == 0) {
            best = this.limit + 1;
        }
    }

    public void setNext(LevelInfo lvl) {
        next = lvl;
    }

    /**
     * The tiers are checked from best to worst and the first match wins: in mode 1 a t of 1700
     * gives "Wow! ", 800 gives "Well done. ", 100 gives "That was close. " and 500 gives an empty
     * string; in mode 2 an s of 3 gives "Well done. ".
     */
    public String getBonusMessage(int t, int s) {
        String message = "";
        if (scoreMode == 1 && t > 1625 ||
            scoreMode == 2 && s >= 4) {
            message = "Wow! ";
        } else if (scoreMode == 1 && t > 750 ||
            scoreMode == 2 && s >= 2) {
            message = "Well done. ";
        } else if (scoreMode == 1 && t < 150 ||
            scoreMode == 2 && s == 0) {
            message = "That was close. ";
        }

        return message;
    }

    public static String formatResult(int scoreMode, int time, int shots) {
        // Mode 1 shows time divided by 25, so 250 becomes "10 secs."; every other mode shows the
        // shot count, such as "7 shots.".
        return (scoreMode == 1) ? ((time / 25) + SECS_SUFFIX) : (shots + SHOTS_SUFFIX);
    }

    public int readBestScore(RecordStore rs) throws RecordStoreException {
        byte[] record = null;

        try {
            // Record IDs start at 1, so the best result of level 0 sits in record 1; a missing
            // record is passed on as null.
            record = rs.getRecord(levelId + 1);
        } catch (InvalidRecordIDException irie) {
            record = null;
        }

        return TrigMath.bytesToInt(record);
    }
}
