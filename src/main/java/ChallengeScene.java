import javax.microedition.lcdui.Graphics;

// Game scene for a challenge level: tracks the time or shot limit and shows the result when the table is cleared.
public class ChallengeScene extends GameScene {
	static final String NEXT_LABEL = "Next:";

	/**
	 * The background colour is taken from level.timeBase.
	 */
	public ChallengeScene(GameCanvas h, LevelInfo lvl) {
		super(h, lvl.objects, lvl.balls, lvl.walls, lvl.board);
		level = lvl;
		finished = false;
		backgroundColor = level.timeBase;
		playAgainPrompt = "Would you like to try again?";
	} // ChallengeScene

	/**
	 * Budgets are refilled from the level and both counters restart at 0, once per run.
	 */
	public void activate() {
		super.activate();
		spare = level.maxScore;
		rowCount = 0;
		pendingState = level.timeLimit;
		columnCount = 0;
		leftover = level.shotLimit;
	} // activate

	/**
	 * State 3 evaluates the result only while finished is false.
	 */
	public void setState(int state) {
		this.state = state;
		if (this.state == 1) {
			activate();
		} else if (this.state == 2) {
			host.showScreen(1);
		} // if
		if (this.state == 3 && !finished) {
			boolean record = false;

			// Mode 1 ranks by rowCount, the ticks counted in onResume. Mode 2 ranks by
			// columnCount, the exits counted in onExit. Lower is better, and firstPlayTime keeps
			// the best.
			if (level.scoreMode == 1 && rowCount < level.firstPlayTime) {
				level.firstPlayTime = rowCount;
				record = true;
			} else if (level.scoreMode == 2 && columnCount < level.firstPlayTime) {
				level.firstPlayTime = columnCount;
				record = true;
			} // if
			// An enabled parent takes precedence over a new record. Any record has already been
			// stored above.
			if (level.parent != null && level.parent.enabled) {
				level.parent.enabled = false;

				if (level.isTimed()) {
					level.resultMessage = level.getBonusMessage(pendingState, leftover) + "You cleared the table in " + LevelInfo.formatResult(level.scoreMode, rowCount, columnCount);
				} // if
				host.showScreen(3);
			} else if (record && level.isTimed()) {
				newRecordLabel = level.getBonusMessage(pendingState, leftover) + "You've set a new record of " + LevelInfo.formatResult(level.scoreMode, rowCount, columnCount) + "\n" + "Would you like another go?";
				host.showScreen(4);
			} else {
				completedLabel = "";
				if (level.isTimed()) {
					completedLabel += level.getBonusMessage(pendingState, leftover) + "You cleared the table in " + LevelInfo.formatResult(level.scoreMode, rowCount, columnCount) + "\n";
				} // if
				completedLabel += "Would you like to try again?";
				host.showScreen(2);
			} // if
		} // if
	} // setState

	/**
	 * The level score is taken from the active mode's budget, clamped at 0.
	 */
	public void update() {
		if (level.scoreMode == 1) {
			pendingState -= level.score;
			if (pendingState < 0) {
				pendingState = 0;
			} // if
		} else if (level.scoreMode == 2) {
			leftover -= level.score;
			if (leftover < 0) {
				leftover = 0;
			} // if
		} // if
	} // update

	public boolean isFinished() {
		// The table counts as cleared once overlays holds level.frameCount objects.
		return overlays.size() == level.frameCount || (finished && ready);
	} // isFinished

	public boolean isOver() {
		// A limit of -1 means no limit. Time runs out only through onResume's decrement, since
		// update clamps at 0. Shots run out when fewer remain than objects left.
		return !finished && (ready || (level.timeLimit != -1 && pendingState < 0 && !isBusy()) || (level.shotLimit != -1 && leftover < level.frameCount - overlays.size() && !isBusy()));
	} // isOver

	public void paint(Graphics g) {
		g.setFont(GameCanvas.labelFont);
		g.setColor(16382208);
		if (finished) {
			g.drawString(practiceLabel, host.originX + host.boardWidth, host.originY + host.tableOffset + 35, Graphics.RIGHT | Graphics.TOP);
		} else if (level.scoreMode == 2) {
			g.drawString(shotsLabel, host.originX + host.boardWidth - GameCanvas.labelFont.stringWidth(String.valueOf(level.shotLimit)), host.originY + host.tableOffset + 35, Graphics.RIGHT | Graphics.TOP);
			g.drawString(String.valueOf(leftover), host.originX + host.boardWidth, host.originY + host.tableOffset + 35, Graphics.RIGHT | Graphics.TOP);
		} else if (level.scoreMode == 1) {
			g.drawString(timeLabel, host.originX + host.boardWidth - GameCanvas.labelFont.stringWidth(String.valueOf(level.timeLimit / 25)), host.originY + host.tableOffset + 35, Graphics.RIGHT | Graphics.TOP);
			// The label is offset by the width of the limit's value, so the label stays put as the
			// count shrinks.
			g.drawString(String.valueOf(Math.max(pendingState / 25, 0)), host.originX + host.boardWidth, host.originY + host.tableOffset + 35, Graphics.RIGHT | Graphics.TOP);
		} // if
		if (spare > 0) {
			// At least the width of "88" is reserved, so the label does not shift between one- and
			// two-digit scores.
			g.drawString(pointsLabel, host.originX + host.boardWidth - 8 - Math.max(GameCanvas.labelFont.stringWidth("88"), GameCanvas.labelFont.stringWidth(String.valueOf(spare))), host.originY - 10, Graphics.RIGHT | Graphics.BOTTOM);
			g.drawString(String.valueOf(spare), host.originX + host.boardWidth - 8, host.originY - 10, Graphics.RIGHT | Graphics.BOTTOM);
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
		for (int i=0, n=widgets.length; i<n; i++) {
			Pocket widget = widgets[i];
			if (widget.bounces > 0) {
				g.drawString(String.valueOf(widget.bounces), host.originX + widget.posX / 128 + widget.velocityX, host.originY + widget.posY / 128 + widget.velocityY, widget.power);
			} // if
		} // for
	} // paint

	/**
	 * Each exit while unfinished spends one shot and counts one.
	 */
	public void onExit() {
		super.onExit();
		if (!finished) {
			leftover--;
			columnCount++;
		} // if
	} // onExit

	/**
	 * update runs only while there is no focus.
	 */
	public void onEnter() {
		super.onEnter();
		if (focus == null) {
			update();
		} // if
	} // onEnter

	/**
	 * Each resume is one tick. The "cleared" check comes before the "over" check, so clearing on
	 * the final tick wins.
	 */
	public void onResume() {
		if (!finished) {
			pendingState--;
			rowCount++;
		} // if
		if (finished && isFinished()) {
			reset();
		} else if (isFinished()) {
			setState(3);
		} else if (isOver()) {
			setState(2);
		} // if
	} // onResume

	public int rowCount;
	public int columnCount;
	public int leftover;
	public LevelInfo level;
	public boolean finished;
} // ChallengeScene
