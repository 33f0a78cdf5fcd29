/*
 * Draws a fixed greeting at (45, 45), and also paints once in init if graphics already exist.
 */
import java.awt.Graphics;

import javax.swing.JApplet;

public class HelloWorld extends JApplet {
	private static final long serialVersionUID = 1L;
	public void init() {
		Graphics g = this.getGraphics();
		if (g != null) paint(g);
	}

	public void paint(Graphics g) {
		g.drawString("Hello Applet!", 45, 45);
	}
}
