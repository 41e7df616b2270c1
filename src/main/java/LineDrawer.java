/*
 * Draws the lines of one TextRenderer.lines entry, rows 13 plus lineSpacing pixels apart, centred
 * on a 132-pixel width or at x 7. It passes 0 to TextRenderer.draw when selected and enabled, 2
 * when only enabled, and 1 when disabled.
 */
import javax.microedition.lcdui.Graphics;

public final class LineDrawer {

	public boolean selected = false;
	public boolean enabled = true;
	public int textIndex;

	public LineDrawer(int textIndex) {
		this.textIndex = textIndex;
	}

	public final void draw(Graphics g, int lineSpacing, boolean center) {
		int x;
		int width;
		for (int i = 0; i < TextRenderer.lines[textIndex].length; i++) {
			width = (
					TextRenderer.measure(TextRenderer.lines[textIndex][i],
							0, 0));
			if (center) {
				// For example, width 40 gives x 46.
				x = (132 - width) / 2;
			} else {
				x = 7;
			}
			if (selected && enabled) {
				TextRenderer.draw(TextRenderer.lines[textIndex][i],
						x, i * (13 + lineSpacing), 0, 0, g);
			} else if (enabled) {
				TextRenderer.draw(TextRenderer.lines[textIndex][i],
						x, i * (13 + lineSpacing), 2, 0, g);
			} else {
				TextRenderer.draw(TextRenderer.lines[textIndex][i],
						x, i * (13 + lineSpacing), 1, 0, g);
			}
		}
	}
}
