// Physics body whose type flag selects its hit value.
public class TypedBody extends PhysicsBody {
	static final int FLAG_SILHOUETTE_A = 1 << 0;
	static final int FLAG_SILHOUETTE_B = 1 << 1;
	static final int FLAG_GEOMETRY = 1 << 2;
	int type;

	public TypedBody(int x, int y, int t) {
		super(x, y);
		type = t;
		hitValue = mapType(type);
	} // TypedBody

	/**
	 * Any other value, including combined flags, maps to 0, the same as FLAG_SILHOUETTE_B.
	 */
	public static int mapType(int t) {
		switch (t) {
		case FLAG_GEOMETRY: return 7;
		case FLAG_SILHOUETTE_A: return 2;
		case FLAG_SILHOUETTE_B: return 0;
		default: return 0;
		} // switch
	} // mapType
} // TypedBody
