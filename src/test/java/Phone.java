import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

/**
 * Starts Sitanel in MicroEmulator's headless host once for all tests, and drives it as the phone does.
 */
public final class Phone {

	static Sitanel midlet;
	static GameScreen game;
	// Loop threads of a MIDlet that was ended: left waiting on its closed display, as a phone would end them.
	static java.util.Set<Thread> ended = new java.util.HashSet<Thread>();

	static synchronized GameScreen start() {
		// A new MIDlet is started when there is none or the last one was ended; its old loop
		// thread is put in ended so that loop() skips it.
		if (midlet == null || !GameScreen.running) {
			if (loop() != null) ended.add(loop());
			GameScreen.running = true;
			// The wait covers startApp building the screen and initGame starting the loop.
			Headless.main(new String[] { "--appclassloader", "system", "Sitanel" });
			waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof Sitanel
					&& ((Sitanel) MIDletBridge.getCurrentMIDlet()).screen != null
					&& loop() != null);
			midlet = (Sitanel) MIDletBridge.getCurrentMIDlet();
			game = midlet.screen;
		}
		return game;
	}

	static void waitFor(BooleanSupplier condition) {
		// A condition that stays false fails the test after 20 seconds.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	static Thread loop() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Inner classes of GameScreen are named GameScreen$..., so this finds the loop thread
			// whether or not it is of an inner class.
			if (t.getClass().getName().startsWith("GameScreen") && t.isAlive() && !ended.contains(t)) return t;
		}
		return null;
	}

	// Ends the game loop, so that a test steps the game itself.
	static GameScreen stopLoop() throws InterruptedException {
		start();
		Thread loop = loop();
		if (loop != null) {
			GameScreen.running = false;
			loop.join();
			// Set back to true, or the next start() would take the MIDlet as ended and launch
			// another.
			GameScreen.running = true;
		}
		// Cleared so that press() waits for its own key, not for a key left over.
		GameScreen.lastKey = 0;
		// No sound device: each track would only print MicroEmulator's complaint. Music tests turn it on.
		GameScreen.musicEnabled = false;
		return game;
	}

	static void startLoop() {
		GameScreen.running = true;
		// initGame starts the loop, as it does at the end of startApp.
		game.initGame();
	}

	// A key pressed and released, then taken by the loop.
	static void press(int key) {
		game.keyPressed(key);
		game.keyReleased(key);
		// The loop clears lastKey once it takes the key, so press needs a running loop and fails
		// after 20 seconds without one.
		waitFor(() -> GameScreen.lastKey == 0);
	}

	// Moves down the current menu to the item, then selects it.
	static void choose(LineDrawer item) {
		// At most 12 steps down; if the item is never reached, whatever is current gets selected.
		for (int i = 0; i < 12 && game.screens.currentMenu.current() != item; i++) press(56);
		press(53);
	}

	// The loop in the main menu, with no level under way.
	static MenuScreen menu() throws InterruptedException {
		stopLoop();
		GameScreen.state = 1;
		GameScreen.nextState = 1;
		startLoop();
		return game.screens;
	}

	// The loop stopped, level l loaded and under way.
	static GameScreen play(int l) throws InterruptedException {
		stopLoop();
		GameScreen.state = 3;
		game.startLevel(l);
		GameScreen.state = 4;
		return game;
	}

	// A key held for the given number of frames of the loop, then released.
	static void hold(int key, int frames) {
		game.keyPressed(key);
		// frames - 1 steps with the key down and one after release: a hold of 1 is a single step.
		for (int i = 1; i < frames; i++) game.handleMoveKeys();
		game.keyReleased(key);
		game.handleMoveKeys();
	}

	// The loop stopped and the player at the centre of a tile, facing angle, with the view cast.
	static void place(int column, int row, int angle) {
		// Tiles are 64 pixels; +32 is the centre, so column 1 is x 96.
		GameScreen.playerX = column * 64 + 32;
		GameScreen.playerY = row * 64 + 32;
		GameScreen.playerAngle = angle;
		game.computeWallHeights();
		game.projectActors();
	}

	static Sprite actorAt(int column, int row) {
		for (int i = 0; i < GameScreen.actors.length; i++) {
			Sprite s = GameScreen.actors[i];
			// For positions of 0 or more, >> 6 is the tile index.
			if (s.posX >> 6 == column && s.posY >> 6 == row) return s;
		}
		return null;
	}

	// The track that Audio plays: with no sound device, the player leaves the stream unread.
	static void assertTrack(int id) throws Exception {
		ByteArrayOutputStream read = new ByteArrayOutputStream();
		// If the player has read the stream, nothing is left and the track cannot be checked.
		for (int b; (b = Audio.musicStream.read()) != -1;) read.write(b);
		if (read.size() == 0) return;
		InputStream track = Sitanel.class.getResourceAsStream("/" + id + ".mid");
		ByteArrayOutputStream expected = new ByteArrayOutputStream();
		for (int b; (b = track.read()) != -1;) expected.write(b);
		assertArrayEquals(expected.toByteArray(), read.toByteArray());
	}
}
