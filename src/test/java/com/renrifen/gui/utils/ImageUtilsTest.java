/*
 * Checks the image helpers on small images whose left half is red and right half blue, so a
 * pixel's colour shows which source column it came from. Merging pads the smaller image with
 * black, and cutting and splitting keep source pixels. Zooming keeps the aspect ratio, and filling
 * centres the image on a colour.
 */
package com.renrifen.gui.utils;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class ImageUtilsTest {

	/**
	 * TYPE_INT_RGB images read back fully opaque, so these getRGB values compare directly with the
	 * pixels read from them.
	 */
	private static final int RED = Color.RED.getRGB(), BLUE = Color.BLUE.getRGB(), BLACK = Color.BLACK.getRGB();

	/** An image whose left half is red and right half blue. */
	private static BufferedImage image(int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				// For width 10, columns 0 to 4 are red and 5 to 9 are blue; with an odd width the
				// middle column falls in the blue half.
				image.setRGB(x, y, x < width / 2 ? RED : BLUE);
			}
		}
		return image;
	}

	private static int[] sizes(ArrayList<BufferedImage> images, boolean widths) {
		return images.stream().mapToInt(i -> widths ? i.getWidth() : i.getHeight()).toArray();
	}

	@Test
	public void mergesAndCuts() {
		BufferedImage a = image(10, 20), b = image(30, 10);
		// Side by side: width 10 + 30 = 40 and height the taller 20. Pixel (10,0) is b's first
		// column, red, and (39,15) lies below b's 10 rows, black.
		BufferedImage row = ImageUtils.mergeImage(true, new ArrayList<>(Arrays.asList(a, b)));
		assertEquals(40, row.getWidth());
		assertEquals(20, row.getHeight());
		assertEquals(BLUE, row.getRGB(9, 19));
		assertEquals(RED, row.getRGB(10, 0));
		assertEquals(BLACK, row.getRGB(39, 15));
		// Stacked: width the wider 30 and height 20 + 10 = 30. (15,5) is right of a's 10 columns,
		// black, and (29,20) is b's last column, blue.
		BufferedImage column = ImageUtils.mergeImage(false, new ArrayList<>(Arrays.asList(a, b)));
		assertEquals(30, column.getWidth());
		assertEquals(30, column.getHeight());
		assertEquals(BLUE, column.getRGB(29, 20));
		assertEquals(BLACK, column.getRGB(15, 5));
		assertNull(ImageUtils.mergeImage(true, new ArrayList<>()));
		// A single image comes back as the same object, and an empty list gives null.
		assertSame(a, ImageUtils.mergeImage(true, new ArrayList<>(Arrays.asList(a))));

		// The cut starts at x 8 and spans 4 columns. x 8 and 9 are in a's blue half and x 10 and
		// 11 in b's red half, so cut column 1 is blue and column 2 red.
		BufferedImage cut = ImageUtils.cutImage(row, 8, 2, 4, 5);
		assertEquals(4, cut.getWidth());
		assertEquals(5, cut.getHeight());
		assertEquals(BLUE, cut.getRGB(1, 0));
		assertEquals(RED, cut.getRGB(2, 4));
	}

	@Test
	public void splitsZoomsAndFills() {
		BufferedImage wide = image(220, 10);
		// Width 220 with piece size 100 and limit 30: the last 20 is under 30, so it joins the
		// last piece, giving 100 and 120. In that piece x 9 is source x 109, red, and x 10 is
		// source x 110, the first blue column.
		ArrayList<BufferedImage> pieces = ImageUtils.splitImage(wide, 100, 30, true);
		assertArrayEquals(new int[] { 100, 120 }, sizes(pieces, true));
		assertEquals(RED, pieces.get(1).getRGB(9, 0));
		assertEquals(BLUE, pieces.get(1).getRGB(10, 0));
		// With a limit of 120 this width is not split, and the source image itself is the only
		// piece.
		assertSame(wide, ImageUtils.splitImage(wide, 100, 120, true).get(0));
		// For height 250 the remaining 50 is not under 30, so it stays a piece of its own: 100,
		// 100, 50.
		assertArrayEquals(new int[] { 100, 100, 50 }, sizes(ImageUtils.splitImage(image(5, 250), 100, 30, false), false));

		BufferedImage zoomed = ImageUtils.zoomByWidth(image(400, 300), 200);
		// Width 200 halves a 400x300 image, giving height 150; height 75 is a quarter, giving
		// width 100.
		assertEquals(150, zoomed.getHeight());
		assertEquals(100, ImageUtils.zoomByHeight(image(400, 300), 75).getWidth());
		// A zero target size gives null rather than an empty image.
		assertNull(ImageUtils.zoomBySize(wide, 0, 5));

		// The 10x20 image sits centred in 20x30 at offset (5,5). So x 4 is fill and x 5 red,
		// (14,24) is the image's last pixel, blue, and x 15 is fill again.
		BufferedImage filled = ImageUtils.fillColor(image(10, 20), Color.WHITE.getRGB(), 20, 30);
		assertEquals(20, filled.getWidth());
		assertEquals(Color.WHITE.getRGB(), filled.getRGB(4, 5));
		assertEquals(RED, filled.getRGB(5, 5));
		assertEquals(BLUE, filled.getRGB(14, 24));
		assertEquals(Color.WHITE.getRGB(), filled.getRGB(15, 24));
		// A target narrower than the image (8 < 10) gives null.
		assertNull(ImageUtils.fillColor(image(10, 20), 0, 8, 30));
	}
}
