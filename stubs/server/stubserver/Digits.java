/*
 * Part of the Tagem server stand-in: draws the captcha's digits with a 3x5 pixel font, so that
 * the image needs no fonts on the machine.
 */
package stubserver;

import java.awt.image.BufferedImage;

class Digits {

	/** Rows of each digit, three pixels wide, top to bottom. */
	static final String[] FONT = { "111101101101111", "010110010010111", "111001111100111", "111001111001111",
			"101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111",
			"111101111001111" };
	static final int SCALE = 6;

	static BufferedImage draw(String digits) {
		BufferedImage img = new BufferedImage((digits.length() * 4 + 1) * SCALE, 7 * SCALE, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				img.setRGB(x, y, 0xffffff);
		for (int i = 0; i < digits.length(); i++) {
			String glyph = FONT[digits.charAt(i) - '0'];
			for (int p = 0; p < 15; p++)
				if (glyph.charAt(p) == '1')
					for (int dy = 0; dy < SCALE; dy++)
						for (int dx = 0; dx < SCALE; dx++)
							img.setRGB(((i * 4 + 1) + p % 3) * SCALE + dx, (1 + p / 3) * SCALE + dy, 0x000000);
		}
		return img;
	}
}
