import javax.microedition.lcdui.Graphics;

// Base class with no-op hooks; holds a label, a counter and finished/stopped flags.
public class Player {
	public Player(String s) {
		label = s;
	} // Player

	/**
	 * Clears the counter and both flags. The label and parent are kept.
	 */
	public void reset() {
		counter = 0;
		finished = false;
		stopped = false;
	} // reset

	public void setParent(TurnGame pm) {
		this.parent = pm;
	} // setParent

	public void onEnter() {
	} // onEnter

	public void onExit() {
	} // onExit

	public void onResize() {
	} // onResize

	public void onUpdate() {
	} // onUpdate

	public void onHit(Pocket b, GameObject obj) {
	} // onHit

	public void onHide() {
	} // onHide

	/**
	 * Always false here, so a plain entry is never selectable.
	 */
	public boolean canSelect() {
		return false;
	} // canSelect

	public boolean isFinished() {
		return finished;
	} // isFinished

	public boolean isStopped() {
		return stopped;
	} // isStopped

	public void paint(Graphics g) {
	} // paint

	TurnGame parent;
	String label;
	int counter;
	boolean finished;
	boolean stopped;
} // Player
