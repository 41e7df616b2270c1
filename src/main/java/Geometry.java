/**
 * Fixed-point angles: a degree is 1 << 16 units.
 */
public final class Geometry {

	private static final int UNIT = 1 << 16;
	public static final int fullTurn = 360 * UNIT;

	public static final int toUnits(int deg) {
		return deg * UNIT;
	}

	// Whole degrees, rounded down.
	public static final int toAngle(int units) {
		return units >> 16;
	}

	// The angle of the point x, y, in (-180, 180] degrees. CLDC has no atan, so the angle in the
	// first quadrant is found by halving over its tangent.
	public static final int atan2(int y, int x) {
		double tangent = Math.abs((double) y / x);
		int low = 0, high = toUnits(90);
		while (low < high) {
			// The middle is rounded up so that low = middle always moves forward; rounded down,
			// low and high one apart would never meet.
			int middle = (low + high + 1) >>> 1;
			if (Math.tan(Math.toRadians((double) middle / UNIT)) <= tangent) low = middle;
			else high = middle - 1;
		}
		if (x < 0) low = toUnits(180) - low;
		return y < 0 ? -low : low;
	}

	// a, shifted by half a turn by the caller, brought back into the half-open turn [-m/2, m/2).
	public static final int wrap(int a, int m) {
		// Java's % keeps the sign of a, so a negative remainder is lifted into [0, m) before the
		// half turn is taken off.
		a %= m;
		if (a < 0) a += m;
		return a - m / 2;
	}
}
