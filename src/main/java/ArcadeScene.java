/**
 * Moves the scene to a new state: state 1 activates play, state 2 shows screen 1, and state 3
 * builds a result text from the level's bonus message and elapsed divided by 25 before showing
 * screen 3.
 */
public class ArcadeScene extends ChallengeScene {

    public ArcadeScene(GameCanvas canvas, LevelInfo level) {
        super(canvas, level);
        playAgainPrompt = "Do you want to try again?";
    }

    public void setState(int i) {
        state = i;
        if (state == 1)
            activate();
        else
        if (state == 2)
            host.showScreen(1);
        if (state == 3) {
            level.resultMessage = level.getBonusMessage(timeLeft, leftover) + "You cleared the table in " + (elapsed / 25) + " secs.";
            host.showScreen(3);
        }
    }
}
