/*
 * Plays one MIDI track at a time from resources named by number, and vibrates the device, each
 * only when its GameScreen setting is on. setMidlet must run first, since both paths read the
 * stored MIDlet.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

public final class Audio {

	public static Player player = null;
	public static InputStream musicStream = null;
	public static MIDlet midlet;
	public static VolumeControl volumeControl = null;

	public static final void setMidlet(MIDlet m) {
		midlet = m;
	}

	public static final void playMusic(int id) {
		if (GameScreen.musicEnabled) {
			stopMusic();
			try {
				// For example, id 3 loads 3.mid, found next to the MIDlet class.
				musicStream = midlet.getClass().getResourceAsStream(id +
						".mid");
				player = Manager.createPlayer(musicStream, "audio/midi");
				player.realize();
				player.prefetch();
				volumeControl = (
						(VolumeControl) player.getControl("VolumeControl"));
				volumeControl.setLevel(70);
				// Only ids 0 and 3 loop forever; any other id plays once.
				if (id == 0 || id == 3) {
					player.setLoopCount(-1);
				}
				player.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static final void stopMusic() {
		try {
			if (player != null) {
				player.stop();
				player.deallocate();
				player.close();
				// Cleared so that a repeated call does nothing.
				player = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final void vibrate(int duration) {
		if (GameScreen.soundEnabled) {
			Display display = Display.getDisplay(midlet);
			display.vibrate(duration);
		}
	}
}
