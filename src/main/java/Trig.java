/**
 * Fixed-point trigonometry on whole degrees (1.0 = 1 << 20) and the game's random numbers.
 */
public final class Trig {

	private static final int ONE = 1 << 20;
	private static final int[] sines = new int[360];
	// State of the 48-bit linear congruential generator, seeded by GameScreen.initGame.
	public static long seed = 0L;

	static {
		for (int i = 0; i < 360; i++) {
			// floor(x + 0.5) rounds to nearest, so sin(90) is exactly 1 << 20.
			sines[i] = (int) Math.floor(Math.sin(Math.toRadians(i)) * ONE + 0.5);
		}
	}

	// Any int is taken: the angle is brought into 0 to 359 first.
	public static final int sin(int deg) {
		deg %= 360;
		if (deg < 0) deg += 360;
		return sines[deg];
	}

	public static final int cos(int deg) {
		// Reducing first keeps deg + 90 from overflowing near Integer.MAX_VALUE; a negative sum is
		// brought into range by sin.
		return sin(deg % 360 + 90);
	}

	// The next bits random bits of the generator, 0 to 2^bits - 1.
	public static final int randomInt(int bits) {
		seed = (seed * 0x5DEECE66DL + 0xBL) & ((1L << 48) - 1);
		// The top bits are returned, since the low bits of this generator repeat with short
		// periods.
		return (int) (seed >>> (48 - bits));
	}
}
