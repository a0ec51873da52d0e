import java.util.Random;

import javax.microedition.lcdui.Graphics;

// The basis for a peice of turn-based gameplay with more than one player. Manages multiple player
// objects and retains logic for which one's turn it is and which ones have finished
public class TurnGame extends GameScene
{
	// Indices into the array of game rules
	public static final int RULES_EIGHT_BALL = 0;
	public static final int RULES_LIVES = 1;

	// Simple tool-tip for the user
	public static final String[] RULES =
	{

		"This game is a mini version of UK 8-Ball. The first player to pot a red or yellow selects that colour. Pot all of your colours then the black to win.",
		"Each player takes it in turn to pot a ball, miss and you lose a life. The last person left alive wins the game."
	};

	// String to be appended to a completed turn-game (should start with a
	// space)
	public static final String WIN_SUFFIX = " Wins!\nWould you like to play again?";

	// Orders in which games are initialised with a group of players
	// (ORDER_SHUFFLE shuffles the players, ORDER_REVERSE reverses them)
	public static final int ORDER_SHUFFLE = 1;
	public static final int ORDER_REVERSE = 2;

	// Ordered list of players
	public Player[] players;

	// Index of the current player
	public int currentPlayer;

	// Set once a turn has carried on without passing to the next player
	public boolean breakOver;

	// Instance of init order constant
	public int order;

	// Index in the array of game rules
	public int rulesIndex;

	// Constructor
	public TurnGame(GameCanvas host, Player[] players, GameObject[] balls,
			Pocket[] pockets, Cushion[] walls, int order, int rulesIndex)
	{
		super(host, balls, pockets, walls, new CueBall(4096, 6144));
		this.players = players;
		this.order = order;
		this.rulesIndex = rulesIndex;
		initDefaults();
	}

	// Jump start the first player's turn and reset all typeable properties
	public void activate()
	{
		breakOver = false;
		for (int i = 0; i < players.length; i++)
		{
			// Parent is set again on every activation, before reset is called.
			players[i].parent = this;
			players[i].reset();
		}

		// Initialise using one of the order methods
		if (order == ORDER_SHUFFLE)
			shuffle();
		else if (order == ORDER_REVERSE)
			reverse();
		// Reset after reordering so the first turn goes to whoever now sits at index 0.
		currentPlayer = 0;
		super.activate();
	}

	// Swaps to-and-fro's of the player array
	public void shuffle()
	{
		Random digit = new Random();
		for (int i = 0; i < players.length; i++)
		{
			// The unsigned shift clears the sign bit, so the index is never negative and always
			// falls in 0 to length - 1.
			int index = (digit.nextInt() >>> 1) % players.length;
			Player buffer = players[i];
			players[i] = players[index];
			players[index] = buffer;
		}
	}

	// Flips an array top-to-bottom
	public void reverse()
	{
		// Only the first half is swapped with its mirror, so with five players 0↔4 and 1↔3 swap
		// and index 2 stays put.
		int midIndex = players.length / 2;
		int last = players.length - 1;
		for (int i = 0; i < midIndex; i++)
		{
			Player buffer = players[i];
			players[i] = players[last - i];
			players[last - i] = buffer;
		}
	}

	// Nothing to update
	public void update()
	{}

	// Detect a win-like condition: one of the players has finished or fewer
	// than two players are still playing
	public boolean isFinished()
	{
		int alive = 0;
		boolean limitReached = false;
		for (int i = 0; i < players.length; i++)
		{
			if (players[i].isFinished())
			{
				limitReached = true;
				break;
			}
			else if (!players[i].isStopped())
				alive++;
		}
		// Any finished player ends the game at once, and so does fewer than two players not
		// stopped.
		return (limitReached || (alive < 2));
	}

	// Never reaches a conventional game end
	public boolean isOver()
	{
		return false;
	}

	public void paint(Graphics g)
	{

		// Paint the current player
		players[currentPlayer].paint(g);
	}

	// Apply the hit to the current player's model
	public void pot(Pocket ball, GameObject block)
	{
		players[currentPlayer].onHit(ball, block);
	}

	// Faze out current player
	public void onExit()
	{
		super.onExit();
		players[currentPlayer].onUpdate();
	}

	// Hide the current player and complete if the game is finished
	public void onEnter()
	{
		super.onEnter();

		players[currentPlayer].onHide();
		if (isFinished())
			setState(3);
	}

	// Switch to the next player if this one's turn is over
	public void flushPending()
	{
		super.flushPending();
		// A player that can select hands the turn on; otherwise the same player keeps it and
		// breakOver is set.
		if (players[currentPlayer].canSelect())
		{
			currentPlayer = nextPlayer();
			players[currentPlayer].onExit();
		}
		else if (!breakOver)
			breakOver = true;
		// Called on whichever player holds the turn after the switch, whether or not it changed.
		players[currentPlayer].onResize();
	}

	// Return the index of who's turn it is next 
	public int nextPlayer()
	{
		// Wraps round, so with three players the turn passes from index 2 to 0, skipping stopped
		// players.
		int next = (currentPlayer + 1) % players.length;
		// Requires at least one player not stopped, since the scan only ends on one. It may land
		// back on the current player.
		while (players[next].isStopped()) 
			next = (next + 1) % players.length;
		return next;
	}

	// Return the player who's won the final round or null if there is no
	// winner
	public Player winner()
	{
		if (isFinished() == false)
			return null;
		// A finished player takes precedence over the last one left alive.
		for (int i = 0; i < players.length; i++)
		{
			if (players[i].isFinished())
				return players[i];
		}
		for (int i = 0; i < players.length; i++)
		{
			if (!players[i].isStopped())
				return players[i];
		}
		return null;
	}

    // Return the match rules
    public String getRules()
    {
        // rulesIndex must be RULES_EIGHT_BALL or RULES_LIVES to index this array.
        return RULES[rulesIndex];
    }
    
	// Detect whether the game has been finished by one of the players
	public void onResume()
	{
		if (isFinished())
		{

			// Set the completed label to the winner of the sub-game
			if (winner() != null) 
                completedLabel = winner().label + WIN_SUFFIX;
			setState(3);
		}
	}

}
