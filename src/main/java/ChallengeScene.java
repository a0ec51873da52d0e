import javax.microedition.lcdui.Graphics;

// Game scene for a challenge level: tracks the time or shot limit and shows the result when the table is cleared.
public class ChallengeScene extends GameScene {
	static final String NEXT_LABEL = "Next:";

	/**
	 * The background colour is taken from level.backgroundColor.
	 */
	public ChallengeScene(GameCanvas h, LevelInfo lvl) {
		super(h, lvl.objects, lvl.pockets, lvl.walls, lvl.cueBall);
		level = lvl;
		practice = false;
		backgroundColor = level.backgroundColor;
		playAgainPrompt = "Would you like to try again?";
	} // ChallengeScene

	/**
	 * Budgets are refilled from the level and both counters restart at 0, once per run.
	 */
	public void activate() {
		super.activate();
		points = level.startPoints;
		elapsed = 0;
		timeLeft = level.timeLimit;
		shotsTaken = 0;
		leftover = level.shotLimit;
	} // activate

	/**
	 * State 3 evaluates the result only while practice is false.
	 */
	public void setState(int state) {
		this.state = state;
		if (this.state == 1) {
			activate();
		} else if (this.state == 2) {
			host.showScreen(1);
		} // if
		if (this.state == 3 && !practice) {
			boolean record = false;

			// Mode 1 ranks by elapsed, the ticks counted in onResume. Mode 2 ranks by
			// shotsTaken, the exits counted in onExit. Lower is better, and best keeps
			// the best.
			if (level.scoreMode == 1 && elapsed < level.best) {
				level.best = elapsed;
				record = true;
			} else if (level.scoreMode == 2 && shotsTaken < level.best) {
				level.best = shotsTaken;
				record = true;
			} // if
			// A locked next level takes precedence over a new record. Any record has already been
			// stored above.
			if (level.next != null && level.next.locked) {
				level.next.locked = false;

				if (level.isTimed()) {
					level.resultMessage = level.getBonusMessage(timeLeft, leftover) + "You cleared the table in " + LevelInfo.formatResult(level.scoreMode, elapsed, shotsTaken);
				} // if
				host.showScreen(3);
			} else if (record && level.isTimed()) {
				newRecordLabel = level.getBonusMessage(timeLeft, leftover) + "You've set a new record of " + LevelInfo.formatResult(level.scoreMode, elapsed, shotsTaken) + "\n" + "Would you like another go?";
				host.showScreen(4);
			} else {
				completedLabel = "";
				if (level.isTimed()) {
					completedLabel += level.getBonusMessage(timeLeft, leftover) + "You cleared the table in " + LevelInfo.formatResult(level.scoreMode, elapsed, shotsTaken) + "\n";
				} // if
				completedLabel += "Would you like to try again?";
				host.showScreen(2);
			} // if
		} // if
	} // setState

	/**
	 * The level penalty is taken from the active mode's budget, clamped at 0.
	 */
	public void update() {
		if (level.scoreMode == 1) {
			timeLeft -= level.penalty;
			if (timeLeft < 0) {
				timeLeft = 0;
			} // if
		} else if (level.scoreMode == 2) {
			leftover -= level.penalty;
			if (leftover < 0) {
				leftover = 0;
			} // if
		} // if
	} // update

	public boolean isFinished() {
		// The table counts as cleared once potted holds level.ballCount objects.
		return potted.size() == level.ballCount || (practice && lost);
	} // isFinished

	public boolean isOver() {
		// A limit of -1 means no limit. Time runs out only through onResume's decrement, since
		// update clamps at 0. Shots run out when fewer remain than objects left.
		return !practice && (lost || (level.timeLimit != -1 && timeLeft < 0 && !isBusy()) || (level.shotLimit != -1 && leftover < level.ballCount - potted.size() && !isBusy()));
	} // isOver

	public void paint(Graphics g) {
		g.setFont(GameCanvas.labelFont);
		g.setColor(16382208);
		if (practice) {
			g.drawString(practiceLabel, host.originX + host.boardWidth, host.originY + host.tableOffset + 35, Graphics.RIGHT | Graphics.TOP);
		} else if (level.scoreMode == 2) {
			g.drawString(shotsLabel, host.originX + host.boardWidth - GameCanvas.labelFont.stringWidth(String.valueOf(level.shotLimit)), host.originY + host.tableOffset + 35, Graphics.RIGHT | Graphics.TOP);
			g.drawString(String.valueOf(leftover), host.originX + host.boardWidth, host.originY + host.tableOffset + 35, Graphics.RIGHT | Graphics.TOP);
		} else if (level.scoreMode == 1) {
			g.drawString(timeLabel, host.originX + host.boardWidth - GameCanvas.labelFont.stringWidth(String.valueOf(level.timeLimit / 25)), host.originY + host.tableOffset + 35, Graphics.RIGHT | Graphics.TOP);
			// The label is offset by the width of the limit's value, so the label stays put as the
			// count shrinks.
			g.drawString(String.valueOf(Math.max(timeLeft / 25, 0)), host.originX + host.boardWidth, host.originY + host.tableOffset + 35, Graphics.RIGHT | Graphics.TOP);
		} // if
		if (points > 0) {
			// At least the width of "88" is reserved, so the label does not shift between one- and
			// two-digit scores.
			g.drawString(pointsLabel, host.originX + host.boardWidth - 8 - Math.max(GameCanvas.labelFont.stringWidth("88"), GameCanvas.labelFont.stringWidth(String.valueOf(points))), host.originY - 10, Graphics.RIGHT | Graphics.BOTTOM);
			g.drawString(String.valueOf(points), host.originX + host.boardWidth - 8, host.originY - 10, Graphics.RIGHT | Graphics.BOTTOM);
		} // if
		synchronized (actorList) {
			// Each distinct hitValue among active ranked units is shown once, 8 pixels apart.
			// hitValue must be 0 to 7.
			boolean[] usedValues = new boolean[8];
			int next = 0;
			int labelOffset = GameCanvas.labelFont.stringWidth(NEXT_LABEL);

			for (int i=actorList.size() - 1; i>=0; i--) {
				GameObject obj = (GameObject)actorList.elementAt(i);

				if (obj instanceof RankedUnit && obj.hitValue >= 0 && obj.isActive() && !usedValues[obj.hitValue]) {
					g.drawImage(host.digitImages[obj.hitValue], host.originX + labelOffset + next, host.originY + host.tableOffset + 35 + GameCanvas.labelFont.getBaselinePosition(), Graphics.BOTTOM | Graphics.LEFT);
					next += 8;
					usedValues[obj.hitValue] = true;
				} // if
			} // for
			if (next > 0) {
				g.drawString(NEXT_LABEL, host.originX, host.originY + host.tableOffset + 35, Graphics.TOP | Graphics.LEFT);
			} // if
		} // synchronized
		g.setColor(16777215);
		for (int i=0, n=pockets.length; i<n; i++) {
			Pocket pocket = pockets[i];
			if (pocket.value > 0) {
				g.drawString(String.valueOf(pocket.value), host.originX + pocket.posX / 128 + pocket.labelOffsetX, host.originY + pocket.posY / 128 + pocket.labelOffsetY, pocket.labelAnchor);
			} // if
		} // for
	} // paint

	/**
	 * Each exit while unfinished spends one shot and counts one.
	 */
	public void onExit() {
		super.onExit();
		if (!practice) {
			leftover--;
			shotsTaken++;
		} // if
	} // onExit

	/**
	 * update runs only while there is no firstHit.
	 */
	public void onEnter() {
		super.onEnter();
		if (firstHit == null) {
			update();
		} // if
	} // onEnter

	/**
	 * Each resume is one tick. The "cleared" check comes before the "over" check, so clearing on
	 * the final tick wins.
	 */
	public void onResume() {
		if (!practice) {
			timeLeft--;
			elapsed++;
		} // if
		if (practice && isFinished()) {
			reset();
		} else if (isFinished()) {
			setState(3);
		} else if (isOver()) {
			setState(2);
		} // if
	} // onResume

	public int elapsed;
	public int shotsTaken;
	public int leftover;
	public LevelInfo level;
	public boolean practice;
} // ChallengeScene
