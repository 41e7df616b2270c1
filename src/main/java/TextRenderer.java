/*
 * Holds every text of the game as a table of lines and draws them one character at a time in one
 * small system font. Menus and screens refer to entries by index, so the order of the table
 * matters. The style argument picks a colour from a four-entry table.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's texts, entry N holding the lines of text N, and the one way they are drawn.
 */
public final class TextRenderer {

	/**
	 * The index of an entry is its text number, and the tests check many of them. 7 to 17 are the
	 * New game menu, 18 plus the difficulty is the difficulty item, 29 to 33 are the story pages,
	 * 40 is the death prompt and 57 to 60 are the ending pages. Empty strings are blank lines or
	 * empty slots, so inserting an entry shifts every number after it.
	 */
	public static final String[][] lines = {
		{ "Continue" },
		{ "New game" },
		{ "Options" },
		{ "Help" },
		{ "High scores" },
		{ "About" },
		{ "Exit" },
		{ "Story" },
		{ "The Outer Gate" },
		{ "Cellars" },
		{ "Bone Halls" },
		{ "Flooded Keep" },
		{ "Iron Works" },
		{ "Dark Library" },
		{ "The Crypts" },
		{ "Fire Pits" },
		{ "Black Tower" },
		{ "The Throne" },
		{ "Difficulty: Easy" },
		{ "Difficulty: Normal" },
		{ "Difficulty: Hard" },
		{ "Music: on" },
		{ "Music: off" },
		{ "Sound: on" },
		{ "Sound: off" },
		{ "Reset progress" },
		{ "Story" },
		{ "Items" },
		{ "Controls" },
		{ "For a hundred years", "the fortress slept", "under the hill." },
		{ "Then its gates", "opened, and the", "villages emptied", "one by one." },
		{ "Something wakes", "in the tower and", "calls the dead", "to its halls." },
		{ "You are the last", "guard of the valley.", "Nobody else is", "left to go." },
		{ "Take your club,", "find the keys", "of the doors and", "reach the throne", "of the tower.", "", "Ten levels", "stand between", "you and the lord", "of the fortress." },
		{ "The fortress under", "the hill has opened", "its gates. Its lord", "calls the dead back", "to his halls and", "the valley empties.", "You go in alone to", "end it." },
		{ "Fight through ten", "levels, find keys", "for locked doors and", "weapons on the way.", "Reach the exit of", "each level; in the", "last one, the lord", "himself waits." },
		{ "Double damage", "Enemies hold", "Big health", "Poison", "", "Armor", "Heavy armor", "Helmet", "Shield", "Full armor" },
		{ "", "Health", "", "Gold", "Gem", "", "Red key", "Blue key", "Green key" },
		{ "2/8: walk", "4/6: turn", "1/3: step aside", "5: attack, hold", "for a heavy blow", "7, 9/*: weapons", "#: map", "2 2: walk on", "8 8: turn about", "Left soft: pause", "Right soft: menu" },
		{ "A maze action game", "for MIDP 2.0 phones.", "", "Find the exit of", "each level and", "beat the lord of", "the fortress." },
		{ "You died.", "Try again?" },
		{ "Quit the game?" },
		{ "Back" },
		{ "Select" },
		{ "Back" },
		{ "Next" },
		{ "Yes" },
		{ "No" },
		{ "Press fire" },
		{ "Level" },
		{ "Level complete" },
		{ "Score" },
		{ "Time" },
		{ "Kills" },
		{ "Secrets" },
		{ "Paused" },
		{ "Progress reset.", "Levels, scores and", "names cleared." },
		{ "The lord of the", "fortress falls and", "his halls shake." },
		{ "The dead lie down", "and the tower", "goes quiet." },
		{ "You walk out into", "the morning light." },
		{ "The valley is", "free again.", "", "The end." },
		{ "High scores" },
		{ "New high score!", "Enter your name" },
		{ "2/8 letter 4/6 move", "5 done" }
	};

	/**
	 * Every text uses this one font, so measure and draw agree on character widths.
	 */
	private static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	// Colour by style: 0 selected, 1 disabled, 2 normal, 3 the score in the play screen.
	private static final int[] colours = { 0xFFD200, 0x707070, 0xFFFFFF, 0x00FF60 };

	// Draws text with its top left at x, y, spacing extra pixels between letters.
	public static final void draw(String text, int x, int y, int style, int spacing, Graphics g) {
		g.setFont(font);
		// style must be 0 to 3, or the colour lookup throws ArrayIndexOutOfBoundsException.
		g.setColor(colours[style]);
		// Characters are drawn one by one so that spacing extra pixels can go between them.
		for (int i = 0; i < text.length(); i++) {
			g.drawChar(text.charAt(i), x, y, Graphics.TOP | Graphics.LEFT);
			// Advances by the same width that measure adds up, so a measured string fits its drawn
			// width exactly.
			x += font.charWidth(text.charAt(i)) + spacing;
		}
	}

	public static final int measure(String text, int style, int spacing) {
		// Starting at minus spacing gives n characters only n minus 1 gaps. For example "AB" with
		// spacing 2 is -2 + (wA + 2) + (wB + 2) = wA + wB + 2. An empty string measures as minus
		// spacing.
		int width = -spacing;
		for (int i = 0; i < text.length(); i++) {
			width += font.charWidth(text.charAt(i)) + spacing;
		}
		return width;
	}
}
