// Physics body whose type flag selects its hit value.
public class TypedBody extends PhysicsBody {
	static final int RED = 1 << 0;
	static final int YELLOW = 1 << 1;
	static final int BLACK = 1 << 2;
	int type;

	public TypedBody(int x, int y, int t) {
		super(x, y);
		type = t;
		hitValue = mapType(type);
	} // TypedBody

	/**
	 * Any other value, including combined flags, maps to 0, the same as YELLOW.
	 */
	public static int mapType(int t) {
		switch (t) {
		case BLACK: return 7;
		case RED: return 2;
		case YELLOW: return 0;
		default: return 0;
		} // switch
	} // mapType
} // TypedBody
