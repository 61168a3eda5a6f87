/*
 * Pixel-level helpers on BufferedImage that join images side by side or stacked, crop them, cut
 * them into strips, scale them and pad them onto a larger canvas. Each new image is TYPE_INT_RGB,
 * so alpha is not kept. Pixels move through getRGB/setRGB, either as whole blocks or one at a
 * time. The two ratio-keeping scalers compute a size and pass it to zoomBySize, and splitImage
 * also writes JPEG copies to temp files from BaseUtils.
 */
package com.renrifen.gui.utils;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

public class ImageUtils {

	/**
	 * 图片拼接
	 * 
	 * @param isHorizontal
	 *            是否是水平方向合并
	 * @param imgParams
	 *            待合并的图片列表
	 * 
	 * @return 返回合并后的图像
	 */
	public static BufferedImage mergeImage(boolean isHorizontal, ArrayList<BufferedImage> imgParams) {
		// An empty list gives null, and a single image is returned as the same object, not a copy.
		if (imgParams.size() <= 0) {
			return null;
		} else if (imgParams.size() == 1) {
			return imgParams.get(0);
		}
		int width = 0;
		int height = 0;
		int maxWidth = 0;
		int maxHeight = 0;
		// Both the summed and the largest width and height are gathered so either direction can
		// size the canvas; e.g. 100x50 and 80x70 joined horizontally give 180x70, and the 50-high
		// image leaves a black band below it.
		for (int i = 0; i < imgParams.size(); i++) {
			int w1 = imgParams.get(i).getWidth();
			int h1 = imgParams.get(i).getHeight();
			width += w1;
			if (w1 > maxWidth) {
				maxWidth = w1;
			}
			height += h1;
			if (h1 > maxHeight) {
				maxHeight = h1;
			}
		}
		BufferedImage DestImage = null;

		if (isHorizontal) {
			DestImage = new BufferedImage(width, maxHeight, BufferedImage.TYPE_INT_RGB);
		} else {
			DestImage = new BufferedImage(maxWidth, height, BufferedImage.TYPE_INT_RGB);
		}
		int starY = 0;
		int starW = 0;
		// Each image is copied as one block at the running offset, which then moves past it.
		for (int i = 0; i < imgParams.size(); i++) {
			BufferedImage img = imgParams.get(i);
			int w1 = img.getWidth();
			int h1 = img.getHeight();
			int[] ImageArrayOne = new int[w1 * h1];
			ImageArrayOne = img.getRGB(0, 0, w1, h1, ImageArrayOne, 0, w1); // 逐行扫描图像中各个像素的RGB到数组中
			if (isHorizontal) { // 水平方向合并
				DestImage.setRGB(starW, 0, w1, h1, ImageArrayOne, 0, w1); // 设置当前部分的RGB
				starW += w1;

			} else { // 垂直方向合并
				DestImage.setRGB(0, starY, w1, h1, ImageArrayOne, 0, w1); // 设置当前部分的RGB
				starY += h1;
			}
		}

		return DestImage;
	}

	/**
	 * 图片裁切（指定矩形区域）
	 * 
	 * @param image
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @return
	 */
	public static BufferedImage cutImage(BufferedImage image, int x, int y, int width, int height) {
		BufferedImage output = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		// The rectangle must lie inside the source image, or getRGB throws.
		for (int i = x; i < width + x; i++) {
			for (int j = y; j < height + y; j++) {
				output.setRGB(i - x, j - y, image.getRGB(i, j));
			}
		}
		return output;
	}

	/**
	 * 图片切割（按指定尺寸切割）
	 * 
	 * @param image
	 * @param splitSize
	 *            尺寸
	 * @param minSize
	 *            阈值
	 * @param isHorizon
	 *            是否横向切割
	 * @return
	 */
	public static ArrayList<BufferedImage> splitImage(BufferedImage image, int splitSize, int minSize, boolean isHorizon) {
		// The whole input is first saved as a JPEG temp file; a write failure is printed and
		// splitting goes on.
		try {
			ImageIO.write(image, "jpg", BaseUtils.getTempFile("jpg"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		ArrayList<BufferedImage> splits = new ArrayList<>();
		int offset = 0;
		int sizeTemp = 0;
		if (isHorizon) {
			if (image.getWidth() <= splitSize + minSize) {
				splits.add(image);
			} else {
				// 横向切割
				sizeTemp = splitSize;
				do {
					BufferedImage temp = new BufferedImage(sizeTemp, image.getHeight(), BufferedImage.TYPE_INT_RGB);
					int w = temp.getWidth();
					int h = temp.getHeight();
					int[] rgbs = new int[w * h];
					rgbs = image.getRGB(offset, 0, w, h, rgbs, 0, w);
					temp.setRGB(0, 0, w, h, rgbs, 0, w);
					offset += w;
					// When what is left fits within splitSize + minSize it becomes the last piece,
					// so no thin sliver is left; e.g. width 320, splitSize 100 and minSize 30 give
					// 100, 100 and 120, and the 0 computed after the last piece ends the loop.
					if (image.getWidth() - offset <= splitSize + minSize) {
						sizeTemp = image.getWidth() - offset;
					} else {
						sizeTemp = splitSize;
					}
					splits.add(temp);
				} while (offset < image.getWidth());
			}
		} else {
			// Unlike the horizontal branch, a height exactly equal to splitSize + minSize is still
			// split.
			if (image.getHeight() < splitSize + minSize) {
				splits.add(image);
			} else {
				// 竖向切割
				sizeTemp = splitSize;
				do {
					BufferedImage temp = new BufferedImage(image.getWidth(), sizeTemp, BufferedImage.TYPE_INT_RGB);
					int w = temp.getWidth();
					int h = temp.getHeight();
					int[] rgbs = new int[w * h];
					rgbs = image.getRGB(0, offset, w, h, rgbs, 0, w);
					temp.setRGB(0, 0, w, h, rgbs, 0, w);
					offset += h;
					if (image.getHeight() - offset <= splitSize + minSize) {
						sizeTemp = image.getHeight() - offset;
					} else {
						sizeTemp = splitSize;
					}
					splits.add(temp);
					// Each vertical piece is also saved to its own JPEG temp file, and failures
					// there are ignored.
					try {
						ImageIO.write(temp, "jpg", BaseUtils.getTempFile("jpg"));
					} catch (Exception e) {
					}
				} while (offset < image.getHeight());
			}
		}
		return splits;
	}
	
	/**
	 * 图片缩放（指定宽高）</br>
	 */
	public static BufferedImage zoomBySize(BufferedImage image, int width, int height) {
		if (width <= 0 || height <= 0) {
			return null;
		}
		// The smoothly scaled image is drawn onto a fresh RGB canvas of exactly the requested
		// size.
		Image _img = image.getScaledInstance(width, height, Image.SCALE_SMOOTH);
		BufferedImage output = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = output.createGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		graphics.drawImage(_img, 0, 0, null);
		graphics.dispose();
		return output;
	}

	/**
	 * 图片缩放（以宽度为基准等比例缩放）
	 * 
	 * @param image
	 * @param width
	 * @return
	 */
	public static BufferedImage zoomByWidth(BufferedImage image, int width) {
		// The height keeps the aspect ratio and is truncated; e.g. 400x300 at width 200 gives 150,
		// while 1000x1 at width 100 gives 0, so zoomBySize returns null.
		int height = (int) ((width * image.getHeight()) / ((double)image.getWidth()));
		return zoomBySize(image, width, height);
	}

	/**
	 * 图片缩放（以高度为基准等比例缩放）
	 * 
	 * @param image
	 * @param height
	 * @return
	 */
	public static BufferedImage zoomByHeight(BufferedImage image, int height) {
		// Same as zoomByWidth with the axes swapped; e.g. 400x300 at height 150 gives width 200.
		int width = (int) ((height * image.getWidth()) / ((double)image.getHeight()));
		return zoomBySize(image, width, height);
	}

	/**
	 * 图片扩充填充背景色
	 * @param image 原图
	 * @param rgb 背景色
	 * @param width 宽
	 * @param height 高
	 * @return
	 */
	public static BufferedImage fillColor(BufferedImage image, int rgb, int width, int height) {
		int iWidth = image.getWidth();
		int iHeight = image.getHeight();

		// The image is centred, and an odd margin puts the extra pixel on the right or bottom;
		// e.g. width 101 around an image 50 wide gives left 25 and right 26.
		int left = (width - iWidth) / 2;
		int top = (height - iHeight) / 2;
		// A smaller target gives null, except when it is one pixel smaller: -1 / 2 truncates to 0,
		// and the copy keeps the top-left part.
		if (left < 0 || top < 0) {
			return null;
		}
		// A target of the image's own size returns the original.
		if(width == iWidth && height == iHeight){
			return image;
		}
		BufferedImage output = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				if (i >= left && i < iWidth + left && j >= top && j < iHeight + top) {
					output.setRGB(i, j, image.getRGB(i - left, j - top));
				} else {
					output.setRGB(i, j, rgb);
				}
			}
		}
		return output;
	}
}
