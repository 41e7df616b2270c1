/*
 * Starts the game screen once and keeps the player's progress in one record of an RMS record
 * store. The first startApp reads the saved record into the screen before the game loop starts. A
 * later startApp, after a pause, only shows the screen again. destroyApp writes the same record
 * back, stops the music and ends the loop.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The MIDlet: starts the game screen and keeps the saved game in a record store.
 */
public final class Sitanel extends MIDlet {

	/**
	 * Also opened by the tests to read the saved record.
	 */
	public static final String STORE = "sitanel";
	public GameScreen screen;

	public final void startApp() {
		// The screen is null only on the first start, so resuming after pauseApp does not reset
		// the game.
		if (screen == null) {
			Audio.setMidlet(this);
			screen = new GameScreen(this);
			try {
				RecordStore store = RecordStore.openRecordStore(STORE, true);
				// RMS numbers records from 1, so the single saved record is always record 1.
				if (store.getNumRecords() > 0) screen.restoreState(store.getRecord(1));
				store.closeRecordStore();
			} catch (Exception e) {
				// A store that fails to open or read leaves the game at its defaults.
				e.printStackTrace();
			}
			Display.getDisplay(this).setCurrent(screen);
			screen.initGame();
		} else Display.getDisplay(this).setCurrent(screen);
	}

	public final void pauseApp() {
	}

	public final void destroyApp(boolean unconditional) {
		saveProgress(screen);
		Audio.stopMusic();
		GameScreen.running = false;
		notifyDestroyed();
	}

	/**
	 * Keeps exactly one record: it adds it while the store is empty and overwrites record 1 after
	 * that.
	 */
	public static final void saveProgress(GameScreen game) {
		try {
			RecordStore store = RecordStore.openRecordStore(STORE, true);
			byte[] data = game.saveState();
			if (store.getNumRecords() == 0) store.addRecord(data, 0, data.length);
			else store.setRecord(1, data, 0, data.length);
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
