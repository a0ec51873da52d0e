/*
 * Runs a pool game on a 176×208 full-screen canvas: it draws the table, shot guide and charge
 * gauge, turns key presses into aim, hit offset and shot power, and switches the Display to
 * message pages between games. A GameTickTask fires every 40 ms on a Timer thread. While a scene
 * is in play and not paused, it calls tick, tickCharge or tickScene according to mode, so play
 * moves from aiming (0) to cue setup and charging (1) to a running shot (2) and back to aiming.
 * Key handlers and the timer thread share the angle, aim, charge and mode fields. keyPressed and
 * keyReleased need a scene installed by setScene before they run.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas
extends FullCanvas {
    public Command okCommand;
    public Command exitCommand;
    static final String startLabel = "Start";
    static final String yesLabel = "Yes";
    static final String noLabel = "No";
    static final String quitLabel = "Quit";
    static final String nextLabel = "Next";
    static final String recordMessage = "The current record is ";
    public static final int MODE_AIM = 0;
    public static final int MODE_CUE = 1;
    public static final int MODE_SHOT = 2;
    public TileLayer wallTop = new TileLayer(1, 8, -10, 127, 80, 55, 0, 0);
    public TileLayer wallBottom = new TileLayer(1, 6, 0, 0, 176, 208, 0, 0);
    public TileLayer ballSprite = new TileLayer(1, 4, 39, 150, 7, 8, 0, 0);
    public TileLayer scoreBar = new TileLayer(0, 8, 0, 182, 176, 26, 0, 0);
    Drawable startButton = new TextLabel(startLabel, 2, 188, 2, 2, 4, 4, RackEmUp.boldFont, 0xFFFFFF, -1, -1);
    Drawable nextButton = new TextLabel(nextLabel, 2, 188, 2, 2, 4, 4, RackEmUp.boldFont, 0xFFFFFF, -1, -1);
    Drawable yesButton = new TextLabel(yesLabel, 2, 188, 2, 2, 4, 4, RackEmUp.boldFont, 0xFFFFFF, -1, -1);
    /**
     * Subtracting the text width from 172 right-aligns the label so it ends 4 pixels inside the
     * 176-pixel screen edge; noButton and quitButton share this spot, while the left-hand labels
     * start at x 2.
     */
    Drawable noButton = new TextLabel(noLabel, 172 - RackEmUp.boldFont.stringWidth(noLabel), 188, 2, 2, 4, 4, RackEmUp.boldFont, 0xFFFFFF, -1, -1);
    Drawable quitButton = new TextLabel(quitLabel, 172 - RackEmUp.boldFont.stringWidth(quitLabel), 188, 2, 2, 4, 4, RackEmUp.boldFont, 0xFFFFFF, -1, -1);
    /**
     * Indexed by page kind 0 to 4 and kept parallel to commandRows: each row draws the two wall
     * layers and then the labels for that kind's commands, Start for 0, Next for 3 and Yes/No for
     * 1, 2 and 4.
     */
    Drawable[][] buttonRows = new Drawable[][]{{this.wallBottom, this.wallTop, this.startButton}, {this.wallBottom, this.wallTop, this.yesButton, this.noButton}, {this.wallBottom, this.wallTop, this.yesButton, this.noButton}, {this.wallBottom, this.wallTop, this.nextButton}, {this.wallBottom, this.wallTop, this.yesButton, this.noButton}};
    /**
     * The addCommand override routes OK to okCommand and CANCEL to exitCommand.
     */
    public Command startCommand = new Command(startLabel, Command.OK, 0);
    public Command quitCommand = new Command(quitLabel, Command.CANCEL, 0);
    public Command yesCommand = new Command(yesLabel, Command.OK, 0);
    public Command nextCommand = new Command(nextLabel, Command.OK, 0);
    public Command noCommand = new Command(noLabel, Command.CANCEL, 0);
    /**
     * One slot per page kind; showScreen keeps only the page being shown and nulls the slot of the
     * page it leaves, so a later visit builds a fresh page.
     */
    public LayerCanvas[] pages;
    static final int KIND_START = 0;
    static final int KIND_TABLE = 1;
    static final int KIND_MENU = 2;
    static final int KIND_RECORD = 3;
    static final int KIND_RESULT = 4;
    static final int KIND_END = 5;
    /**
     * Must line up with buttonRows, because createPage adds row kind of this table to the page
     * whose labels come from the same index.
     */
    Command[][] commandRows = new Command[][]{{this.startCommand}, {this.yesCommand, this.noCommand}, {this.yesCommand, this.noCommand}, {this.nextCommand}, {this.yesCommand, this.noCommand}};
    static final Font labelFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    Image ballImage;
    Image aimImage;
    Image cueImage;
    /**
     * paint picks an image by an actor's hitValue, so only hitValue 0 to 7 has an image.
     */
    Image[] digitImages;
    public GameScene currentScene;
    public GuideLine guideLine = null;
    public Pocket[] pockets;
    public Cushion[] walls;
    public Display display;
    public CommandListener commandListener;
    public int angle;
    /**
     * Gauge position, 0 to 40; it rises while FIRE is held and drains after release until the shot
     * fires.
     */
    public int chargeLevel;
    /**
     * Peak charge reached while FIRE was held; it sets both the shot speed and the drain rate, and
     * 0 means no charge was built.
     */
    public int chargeStep;
    /**
     * Cue hit offset: aimX stays in -3..3 and aimY in -2..2, with |aimX| + |aimY| kept at most 3
     * by adjustAim; both return to 0 on entering mode 1.
     */
    public int aimX;
    public int aimY;
    /**
     * Angle step that tick applies every 40 ms once a direction key has been held past 10 ticks; 0
     * when no direction key is down.
     */
    int keyShift;
    int guideLength;
    /**
     * holding is true while FIRE is down; charging stays true from the first FIRE press until the
     * shot fires or the charge is dropped, so together they tell growing, draining and idle apart.
     */
    boolean holding;
    boolean charging;
    public boolean paused;
    /**
     * Both set the charge gauge layout in paint, and their squares give guideLength.
     */
    int tableOffset;
    int boardWidth;
    public boolean animating;
    /**
     * 0 while turning the shot direction, 1 while charging and setting the hit offset, 2 while the
     * scene plays out a shot. These are the values of MODE_AIM, MODE_CUE and MODE_SHOT.
     */
    public int mode;
    /**
     * Kind of the page last passed to showScreen, or -1 before any page is shown.
     */
    public int currentKind;
    /**
     * Screen offset added to every position paint takes from the scene, so grid point (0,0) lands
     * at pixel (40,27).
     */
    public int originX;
    public int originY;
    /**
     * 0 while no key is down; keyPressed sets 1 and tick adds 1 each 40 ms, so it counts how long
     * the current key has been held.
     */
    public int keyHeldTicks;
    GameTickTask tickTask;
    Timer timer;

    /**
     * Keeps the Display used to switch to message pages, then sets up images, the timer and the
     * table geometry through initGame.
     */
    public GameCanvas(Display disp) {
        this.display = disp;
        this.initGame();
    }

    public void initGame() {
        this.tickTask = new GameTickTask(this);
        this.timer = new Timer();
        // quitCommand is a CANCEL command, so the addCommand override stores it as exitCommand,
        // which the -6 and # keys send to the listener.
        this.addCommand(this.quitCommand);
        this.pages = new LayerCanvas[5];
        this.currentKind = -1;
        this.boardWidth = 96;
        this.tableOffset = 128;
        this.originX = 40;
        this.originY = 27;
        this.digitImages = new Image[8];
        try {
            this.ballImage = ImageTile.loadImage(0, 5);
            this.aimImage = ImageTile.loadImage(0, 3);
            this.cueImage = ImageTile.loadImage(0, 4);
            this.digitImages[0] = ImageTile.loadImage(0, 12);
            this.digitImages[1] = ImageTile.loadImage(0, 1);
            this.digitImages[2] = ImageTile.loadImage(0, 11);
            this.digitImages[3] = ImageTile.loadImage(0, 9);
            this.digitImages[4] = ImageTile.loadImage(0, 7);
            this.digitImages[5] = ImageTile.loadImage(0, 6);
            this.digitImages[6] = ImageTile.loadImage(0, 2);
            this.digitImages[7] = ImageTile.loadImage(0, 0);
        }
        catch (Exception e) {
            System.out.println(e);
        }
        this.animating = false;
        // 96² + 128² = 25600, so guideLength is 160.
        this.guideLength = TrigMath.sqrtFixed(this.boardWidth * this.boardWidth + this.tableOffset * this.tableOffset);
        // First run after 40 ms, then every 40 ms on the timer thread. run() does nothing while
        // currentScene is null, so the timer can start before pockets and walls exist.
        this.timer.schedule(this.tickTask, 40L, 40L);
        // Four corner pockets plus two side pockets at y 8192; the side ones sit just outside x 0
        // and 12288, where the side cushions lie.
        this.pockets = new Pocket[6];
        this.pockets[0] = new Pocket(256, 256, -4, -4, 40);
        this.pockets[1] = new Pocket(12032, 256, 4, -4, 36);
        this.pockets[2] = new Pocket(256, 16128, -4, 4, 24);
        this.pockets[3] = new Pocket(12032, 16128, 4, 4, 20);
        this.pockets[4] = new Pocket(-256, 8192, -6, -5, 24);
        this.pockets[5] = new Pocket(12544, 8192, 6, -5, 20);
        this.walls = new Cushion[6];
        // The two long cushions at y 0 and 16384 stop 1792 short of each corner. Each side at x 0
        // and 12288 is split into two cushions with a gap from 7040 to 9344, which leaves the
        // openings around the side pockets at y 8192.
        this.walls[0] = new Cushion(1792, 0, 10496, 0);
        this.walls[1] = new Cushion(12288, 1792, 12288, 7040);
        this.walls[2] = new Cushion(12288, 9344, 12288, 14592);
        this.walls[3] = new Cushion(1792, 16384, 10496, 16384);
        this.walls[4] = new Cushion(0, 1792, 0, 7040);
        this.walls[5] = new Cushion(0, 9344, 0, 14592);
    }

    public void setPaused(boolean pause) {
        this.paused = pause;
    }

    /**
     * Installs a new scene and restarts play on it: pocket values are cleared, angle, charge and
     * key step are reset, and resetState leaves the scene in state 1, mode 0 and unpaused.
     */
    public void setScene(GameScene scene) {
        this.currentScene = scene;
        // This is checked before resetState, because resetState calls startPlay, which sets the
        // scene state to 1.
        if (this.currentScene.state == 0) {
            this.showScreen(0);
        }
        int c = this.pockets.length;
        for (int i = 0; i < c; ++i) {
            this.pockets[i].value = 0;
        }
        this.resetState();
        this.repaint(0, 0, 176, 208);
    }

    public void resetState() {
        this.keyShift = 0;
        // 128 is a quarter turn in TrigMath's 512-unit circle.
        this.angle = 128;
        this.chargeLevel = 0;
        this.startPlay();
    }

    /**
     * Mode 0 rebuilds the guide line from the cue ball, so currentScene must be set; mode 1 hides
     * the guide and centres the hit offset; mode 2 hands the shot to the scene through onExit.
     */
    public void setMode(int m) {
        this.mode = m;
        if (this.mode == 0) {
            if (this.currentScene != null && this.currentScene.state == 1) {
                this.currentScene.flushPending();
            }
            this.updateGuideLine();
        } else if (this.mode == 1) {
            this.guideLine = null;
            this.aimX = 0;
            this.aimY = 0;
        } else if (this.mode == 2) {
            this.currentScene.onExit();
        }
    }

    /**
     * This is rebuilt whenever angle changes, so the guide line follows the new direction.
     */
    public void updateGuideLine() {
        this.guideLine = new GuideLine(this.currentScene.cueBall.posX, this.currentScene.cueBall.posY, this.angle, this.currentScene.worldWidth, this.currentScene.worldHeight, this.guideLength);
    }

    public void setHolding(boolean hold) {
        this.holding = hold;
    }

    /**
     * Every call starts from an empty gauge; true also marks FIRE as held, and false clears both
     * flags.
     */
    public void setCharging(boolean enabled) {
        this.charging = enabled;
        this.chargeLevel = 0;
        this.chargeStep = 0;
        this.setHolding(enabled);
    }

    /**
     * Runs each tick in mode 1. While FIRE is held the level climbs by one up to 40 and chargeStep
     * follows it. After release the level drains by chargeStep / 4 + 1 per tick, and the shot
     * fires on the tick after it reaches 0. A full charge of 40 drains by 11: 40, 29, 18, 7, 0,
     * then the shot goes at speed 40 × 40 + 64 = 1664.
     */
    public void tickCharge() {
        if (this.holding) {
            if (this.chargeLevel < 40) {
                this.chargeLevel++;
                this.chargeStep = this.chargeLevel;
            }
        } else if (this.charging) {
            // A release before any tick raised the level leaves chargeStep at 0, which drops the
            // charge without a shot.
            if (this.chargeStep == 0) {
                this.setCharging(false);
            } else if (this.chargeLevel <= 0) {
                this.chargeLevel = 0;
                // Speed grows with the square of the peak charge; the smallest charge of 1 gives
                // 65.
                int v = this.chargeStep * this.chargeStep + 64;
                this.currentScene.cueBall.setVelocity(this.angle, v, this.aimX, this.aimY);
                this.setMode(2);
                this.chargeStep = 0;
            } else {
                int loss = this.chargeStep / 4 + 1;
                this.chargeLevel -= loss;
                if (this.chargeLevel < 0) {
                    this.chargeLevel = 0;
                }
            }
        }
        this.repaint(0, 0, 176, 208);
        // serviceRepaints blocks until the pending paint is done, so each charge step is drawn
        // before the next tick.
        this.serviceRepaints();
    }

    /**
     * Runs each tick while a shot plays: pause is called every tick, and once isBusy reports false
     * the scene gets onEnter and control returns to aiming, which also rebuilds the guide line
     * from the cue ball's new position.
     */
    public void tickScene() {
        this.currentScene.pause();
        if (!this.currentScene.isBusy()) {
            this.currentScene.onEnter();
            this.setMode(0);
        }
        this.repaint(0, 0, 176, 208);
    }

    public void tick() {
        // With the 40 ms tick, repeat starts on the tenth tick after the press, about 400 ms, and
        // then applies keyShift every tick.
        if (this.keyHeldTicks > 0) {
            ++this.keyHeldTicks;
        }
        // Auto-repeat of the held direction key
        if (this.keyHeldTicks > 10) {
            this.applySpin(this.keyShift);
        }
        this.repaint(0, 0, 176, 208);
    }

    /**
     * addAngles wraps the result into 0..511, so stepping 0 by -1 gives 511, and the guide line is
     * rebuilt for the new direction.
     */
    public void applySpin(int delta) {
        if (delta == 0) {
            return;
        }
        this.angle = TrigMath.addAngles(this.angle, delta);
        this.updateGuideLine();
    }

    /**
     * Bits 1 and 8 raise and lower aimX, and bits 2 and 4 lower and raise aimY; keyPressed passes
     * one bit per key, and each axis is clamped before the sum check.
     */
    public void adjustAim(int keys) {
        if ((keys & 1) == 1) {
            ++this.aimX;
            if (this.aimX > 3) {
                this.aimX = 3;
            }
        } else if ((keys & 8) == 8) {
            --this.aimX;
            if (this.aimX < -3) {
                this.aimX = -3;
            }
        }
        if ((keys & 2) == 2) {
            --this.aimY;
            if (this.aimY < -2) {
                this.aimY = -2;
            }
        } else if ((keys & 4) == 4) {
            ++this.aimY;
            if (this.aimY > 2) {
                this.aimY = 2;
            }
        }
        // Keep the combined offset within a radius of 3
        if (TrigMath.absValue(this.aimX) + TrigMath.absValue(this.aimY) > 3) {
            // The axis just moved keeps its step and the other axis moves one toward 0: from aimX
            // 2, aimY 1, bit 1 makes aimX 3, the sum 4 exceeds 3, so aimY becomes 0.
            if ((keys & 1) == 1 || (keys & 8) == 8) {
                this.aimY -= TrigMath.signOf(this.aimY);
            }
            if ((keys & 2) == 2 || (keys & 4) == 4) {
                this.aimX -= TrigMath.signOf(this.aimX);
            }
        }
    }

    /**
     * Repaints the whole 176×208 area. The background and fixed layers are always drawn. Only
     * while the scene is in state 1 does it add numbered actors, the guide line in mode 0, the cue
     * ball when ready, the charge gauge in mode 1, and the scene's own drawing outside mode 1.
     */
    protected void paint(Graphics g) {
        g.setClip(0, 0, 176, 208);
        g.setColor(12563);
        g.fillRect(0, 0, 176, 208);
        this.wallBottom.paint(g);
        this.scoreBar.paint(g);
        if (this.currentScene != null && this.currentScene.state == 1) {
            // Reads under the list's lock, since the scene is advanced from the timer thread while
            // paint runs on the display thread.
            synchronized (this.currentScene.actorList) {
                int j = this.currentScene.actorList.size() - 1;
                while (j >= 0) {
                    GameObject actor = (GameObject)this.currentScene.actorList.elementAt(j);
                    if (actor.hitValue >= 0) {
                        // Anchor 20 is Graphics.TOP | Graphics.LEFT, so gridX and gridY give the
                        // image's top-left corner.
                        g.drawImage(this.digitImages[actor.hitValue], this.originX + actor.gridX(), this.originY + actor.gridY(), 20);
                    }
                    --j;
                }
            }
            if (this.mode == 0 && this.guideLine != null) {
                g.setColor(0xFFFFFF);
                g.setStrokeStyle(1);
                // The clip limits the line to the rectangle GuideLine reports, and it is reset to
                // the full screen before the rest is drawn.
                g.setClip(this.originX + this.guideLine.getPadLeft(), this.originY + this.guideLine.getPadRight(), this.guideLine.getInsetWidth(), this.guideLine.getInsetHeight());
                g.drawLine(this.originX + this.guideLine.getStartX(), this.originY + this.guideLine.getStartY(), this.originX + this.guideLine.getEndX(), this.originY + this.guideLine.getEndY());
                g.setClip(0, 0, 176, 208);
            }
            if (this.currentScene.cueBall.ready) {
                g.drawImage(this.ballImage, this.originX + this.currentScene.cueBall.gridX(), this.originY + this.currentScene.cueBall.gridY(), 20);
            }
            if (this.mode == 1) {
                int yOff = 1;
                // xOff is 96 - 64 - 8 - 1 = 23. When chargeLevel is back at 0 after a release, the
                // ball is drawn chargeStep pixels further left, so a stronger charge pulls it
                // further back.
                int xOff = this.boardWidth - 64 - 8 - 1;
                if (this.chargeLevel == 0) {
                    xOff -= this.chargeStep;
                }
                g.drawImage(this.ballImage, this.originX + xOff, this.originY + this.tableOffset + 35 + yOff, 20);
                if (this.chargeStep == 0 && this.chargeLevel == 0) {
                    // The hit-offset marker appears only while no charge exists; aimY shifts it
                    // sideways and aimX raises it, matching UP and DOWN changing aimX.
                    g.drawImage(this.cueImage, this.originX + xOff + 3 + this.aimY, this.originY + this.tableOffset + 3 - this.aimX + 35 + yOff, 20);
                }
                g.setClip(this.originX, 0, this.boardWidth, 208);
                // The gauge image slides right one pixel per charge level, from x 72 at 0 to 112
                // at 40, clipped to the 96-pixel board columns that start at originX.
                g.drawImage(this.aimImage, this.originX + this.boardWidth - 64 + this.chargeLevel, this.originY + this.tableOffset + yOff - Math.max(this.aimX, -2) + 35, 20);
                g.setClip(0, 0, 176, 208);
            }
            if (this.mode != 1) {
                this.currentScene.paint(g);
            }
        }
    }

    /**
     * Puts the scene in play state 1, starts aiming and unpauses; keyPressed also calls this for
     * any key while the scene is in state 0.
     */
    public void startPlay() {
        this.currentScene.setState(1);
        this.setMode(0);
        this.setPaused(false);
        this.repaint(0, 0, 176, 208);
    }

    /**
     * Handles a key press. Any key unpauses first. Outside the command keys, a key starts play
     * from state 0, or acts by mode in state 1; in mode 2 a key only restarts the hold counter.
     */
    protected void keyPressed(int keyCode) {
        if (this.paused) {
            this.setPaused(false);
        }
        int action = this.getGameAction(keyCode);
        // The -7 and -6 codes go to the listener only when it and the matching command are set,
        // and # (KEY_POUND, 35) always sends exitCommand; these early returns skip mode handling
        // and leave keyHeldTicks unchanged.
        if (this.commandListener != null && this.okCommand != null && keyCode == -7) {
            this.commandListener.commandAction(this.okCommand, this);
            return;
        }
        if (this.commandListener != null && this.exitCommand != null && keyCode == -6) {
            this.commandListener.commandAction(this.exitCommand, this);
            return;
        }
        if (keyCode == 35) {
            this.commandListener.commandAction(this.exitCommand, this);
            return;
        }
        if (this.currentScene.state == 0) {
            this.startPlay();
        } else if (this.currentScene.state == 1) {
            modeSwitch : switch (this.mode) {
                case 0: {
                    // A single press turns 8 units for UP/DOWN and 1 for LEFT/RIGHT, while the
                    // repeat step set below is 4 for LEFT/RIGHT, so a tap gives fine control and
                    // holding sweeps faster.
                    switch (action) {
                        case UP: {
                            this.applySpin(-8);
                            break;
                        }
                        case DOWN: {
                            this.applySpin(8);
                            break;
                        }
                        case LEFT: {
                            this.applySpin(-1);
                            break;
                        }
                        case RIGHT: {
                            this.applySpin(1);
                            break;
                        }
                        // FIRE only switches to cue setup with an idle, empty gauge; the shot
                        // itself is built in mode 1.
                        case FIRE: {
                            this.setMode(1);
                            this.setCharging(false);
                            this.repaint(0, 0, 176, 208);
                        }
                    }
                    // keyShift is the step tick repeats while the key stays down; keyReleased sets
                    // it back to 0.
                    switch (action) {
                        case UP: {
                            this.keyShift = -8;
                            break;
                        }
                        case DOWN: {
                            this.keyShift = 8;
                            break;
                        }
                        case LEFT: {
                            this.keyShift = -4;
                            break;
                        }
                        case RIGHT: {
                            this.keyShift = 4;
                            break;
                        }
                    }
                    break;
                }
                // In mode 1 UP and DOWN raise and lower aimX, LEFT and RIGHT lower and raise aimY,
                // and FIRE starts charging. Pressing FIRE again while the gauge drains keeps
                // charging true, so the level climbs again from where it stands and chargeStep
                // follows it.
                case 1: {
                    switch (action) {
                        case UP: {
                            this.adjustAim(1);
                            break modeSwitch;
                        }
                        case DOWN: {
                            this.adjustAim(8);
                            break modeSwitch;
                        }
                        case LEFT: {
                            this.adjustAim(2);
                            break modeSwitch;
                        }
                        case RIGHT: {
                            this.adjustAim(4);
                            break modeSwitch;
                        }
                        case FIRE: {
                            if (!this.charging) {
                                this.setCharging(true);
                            }
                            this.setHolding(true);
                            break modeSwitch;
                        }
                    }
                    // KEY_NUM0 (48) cancels cue setup and goes back to aiming with the charge
                    // cleared; any other key with no handled action does nothing.
                    if (keyCode != 48) break;
                    this.setMode(0);
                    this.setCharging(false);
                    this.repaint(0, 0, 176, 208);
                }
            }
        }
        // Set after every press that reaches this point, which excludes the command keys.
        this.keyHeldTicks = 1;
    }

    /**
     * Ends direction repeat in mode 0 and releases FIRE in mode 1, so tickCharge starts draining.
     */
    protected void keyReleased(int keyCode) {
        int action = this.getGameAction(keyCode);
        if (this.currentScene.state == 1) {
            switch (this.mode) {
                case 0: {
                    switch (action) {
                        case UP: 
                        case LEFT: 
                        case RIGHT: 
                        case DOWN: {
                            this.keyShift = 0;
                            break;
                        }
                    }
                    break;
                }
                case 1: {
                    switch (action) {
                        // Game action 0 means the key has no game action, so releasing such a key
                        // also ends holding.
                        case 0: 
                        case FIRE: {
                            this.setHolding(false);
                        }
                    }
                }
            }
        }
        this.keyHeldTicks = 0;
    }

    protected void showNotify() {
    }

    /**
     * Pauses ticking, builds the page for kind unless it is the one already shown, refills its
     * messages from the current scene and makes it the current screen. kind must be 0 to 4, the
     * size of pages.
     */
    public void showScreen(int kind) {
        this.setPaused(true);
        if (kind != this.currentKind) {
            this.createPage(kind);
        }
        // Clears earlier messages, so a page shown again is not appended to.
        this.pages[kind].hideMessage();
        switch (kind) {
            case 0: {
                ChallengeScene resultScreen;
                // For a ChallengeScene, practice shows only the title; a best above the limit
                // shows the optional level message and then the title; otherwise the title, plus a
                // record line when the level is timed.
                if (this.currentScene != null && this.currentScene instanceof ChallengeScene) {
                    resultScreen = (ChallengeScene)this.currentScene;
                    if (resultScreen.practice) {
                        this.pages[kind].showMessage(resultScreen.level.title);
                        break;
                    }
                    if (resultScreen.level.best > resultScreen.level.limit) {
                        if (resultScreen.level.message != null) {
                            this.pages[kind].showMessage(resultScreen.level.message);
                        }
                        this.pages[kind].showMessage(resultScreen.level.title);
                        break;
                    }
                    this.pages[kind].showMessage(resultScreen.level.title);
                    if (!resultScreen.level.isTimed()) break;
                    StringBuffer buf = new StringBuffer();
                    buf.append(recordMessage).append(LevelInfo.formatResult(resultScreen.level.scoreMode, resultScreen.level.best, resultScreen.level.best));
                    this.pages[kind].showMessage(buf.toString());
                    break;
                }
                // Reached only for scenes that are not ChallengeScene; among those, a TurnGame
                // shows its rules and any other scene shows an empty page.
                if (this.currentScene == null || !(this.currentScene instanceof TurnGame)) break;
                this.pages[kind].hideMessage();
                TurnGame game = (TurnGame)this.currentScene;
                this.pages[kind].showMessage(game.getRules());
                break;
            }
            case 1: {
                this.pages[kind].showMessage(this.currentScene.playAgainPrompt);
                break;
            }
            case 2: {
                this.pages[kind].showMessage(this.currentScene.completedLabel);
                break;
            }
            case 3: {
                ChallengeScene resultScreen;
                // Only a ChallengeScene has a result message; any other scene leaves this page
                // without text.
                if (this.currentScene == null || !(this.currentScene instanceof ChallengeScene)) break;
                resultScreen = (ChallengeScene)this.currentScene;
                this.pages[kind].showMessage(resultScreen.level.resultMessage);
                break;
            }
            case 4: {
                this.pages[kind].showMessage(this.currentScene.newRecordLabel);
            }
        }
        this.display.setCurrent(this.pages[kind]);
        // Release the previously shown page
        if (this.currentKind != -1 && this.currentKind != kind) {
            this.pages[this.currentKind] = null;
        }
        this.currentKind = kind;
    }

    /**
     * Builds a page whose labels and commands come from row kind of buttonRows and commandRows,
     * with ballSprite and a text window for messages, on the same background colour value paint
     * uses.
     */
    public void createPage(int kind) {
        TextPanel textWindow = new TextPanel(null, 41, 6, 128, 10, 5, 2, 5, 6, RackEmUp.smallFont, 0, 0xFFFFFF, 0, new TileLayer(1, 3, 162, 10, 5, 3, 0, 0), new TileLayer(1, 3, 162, 147, 5, 3, 0, 3));
        this.pages[kind] = new LayerCanvas(this.buttonRows[kind], new Drawable[]{this.ballSprite}, textWindow, 12563);
        int i = this.commandRows[kind].length - 1;
        while (i >= 0) {
            this.pages[kind].addCommand(this.commandRows[kind][i]);
            --i;
        }
        // The page takes the listener current at creation, so a later setCommandListener reaches
        // only pages built after it.
        this.pages[kind].setCommandListener(this.commandListener);
    }

    public void hideNotify() {
    }

    public void setCommandListener(CommandListener l) {
        this.commandListener = l;
    }

    /**
     * Stores commands instead of showing them: BACK (2) and CANCEL (3) become exitCommand, OK (4)
     * becomes okCommand, other types are ignored, and a later command of the same role replaces
     * the earlier one.
     */
    public void addCommand(Command c) {
        switch (c.getCommandType()) {
            case 2: 
            case 3: {
                this.exitCommand = c;
                break;
            }
            case 4: {
                this.okCommand = c;
            }
        }
    }

    public static class GameTickTask
    extends TimerTask {
        private final GameCanvas canvas;

        public GameTickTask(GameCanvas gc) {
            this.canvas = gc;
        }

        /**
         * Runs on the Timer thread every 40 ms; nothing happens while paused, before a scene is
         * set, or when the scene is not in state 1.
         */
        public void run() {
            if (!this.canvas.paused && this.canvas.currentScene != null && this.canvas.currentScene.state == 1) {
                switch (this.canvas.mode) {
                    case 2: {
                        this.canvas.tickScene();
                        break;
                    }
                    case 0: {
                        this.canvas.tick();
                        break;
                    }
                    case 1: {
                        this.canvas.tickCharge();
                        break;
                    }
                }
                // onResume runs after every active tick, whatever the mode.
                this.canvas.currentScene.onResume();
            }
        }
    }
}
