/*
 * Paints HelloWorld on a black 200×100 image with white preselected: over 50 lit pixels must fall
 * inside the text box, none outside; init on an unshown applet must not throw.
 */
import static org.junit.Assert.*;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class HelloWorldTest {
	@Test
	public void paintDrawsHelloApplet() {
		BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(java.awt.Color.WHITE);
		new HelloWorld().paint(g);
		int inText = 0, elsewhere = 0;
		for (int x = 0; x < 200; x++)
			for (int y = 0; y < 100; y++)
				if (image.getRGB(x, y) != 0xff000000) {
					if (x >= 45 && x < 150 && y > 30 && y <= 48)
						inText++;
					else
						elsewhere++;
				}
		assertTrue(inText > 50);
		assertEquals(0, elsewhere);
	}

	@Test
	public void initBeforeTheAppletIsShownDrawsNothing() {
		new HelloWorld().init();
	}
}
