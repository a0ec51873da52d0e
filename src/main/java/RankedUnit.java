public class RankedUnit extends PhysicsBody {
	int rank;

	public RankedUnit(int radius, int mass, int rank) {
		super(radius, mass);
		this.rank = rank;
		hitValue = rankToIndex(this.rank);
	}

	/**
	 * Ranks 1 to 8 map to 0 to 7; any other value maps to 0.
	 */
	public static int rankToIndex(int i) {
		int index = 0;
		switch (i) {
			case 1 :
				index = 0;
				break;
			case 2 :
				index = 1;
				break;
			case 3 :
				index = 2;
				break;
			case 4 :
				index = 3;
				break;
			case 5 :
				index = 4;
				break;
			case 6 :
				index = 5;
				break;
			case 7 :
				index = 6;
				break;
			case 8 :
				index = 7;
				break;
		}
		return index;
	}

	public boolean canMove() {
		// Moves only when its rank is one more than the RankedUnits in potted, so rank 1 moves
		// when there are none.
		return rank == countPeers();
	}

	public int countPeers() {
		int peerCount = 0;
		synchronized (owner.potted) {
			for (int i = owner.potted.size() - 1; i >= 0; i--) {
				if (owner.potted.elementAt(i) instanceof RankedUnit)
					peerCount++;
			}
		}
		return peerCount + 1;
	}
}
