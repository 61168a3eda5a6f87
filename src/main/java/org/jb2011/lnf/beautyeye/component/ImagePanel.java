/*
 * Paints a BufferedImage over the panel's normal background in one of two modes chosen by the
 * direct flag: centered and shrunk to fit with its aspect ratio kept, or stretched over the whole
 * panel. Images come from a caller or from a URL cached on disk under images/ as the MD5 of that
 * URL, so a repeat URL is read from disk instead of downloaded. The setters, bounds and cursor
 * return the panel for chaining, except setBackgroundImgDirect.
 */
package org.jb2011.lnf.beautyeye.component;

import com.renrifen.http.HttpClient;
import com.modnut.framework2.tool.ToolStr;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

/**
 * 包含背景图片的panel
 */
public class ImagePanel extends JPanel {
    private static final long serialVersionUID = -2793723637130490541L;
    private BufferedImage image;
    /**
     * true直接将图片设置为背景
     */
    private boolean direct;

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (image != null) {
            if (direct) {
                processBackgroundDirect(g);
            } else {
                processBackground(g);
            }
        }
    }

    /**
     * 设置面板的背景图片
     */
    public ImagePanel setBackGroudImage(String url) {
        // The cache path is relative to the working directory.
        String path = "images" + File.separator + ToolStr.MD5(url);
        File file = new File(path);
        BufferedImage image = null;
        try {
            if (file.exists()) {
                image = ImageIO.read(file);
            } else {
                // On a cache miss the image is downloaded to the cache path and decoded from what
                // download returns; any failure is printed and the current image is kept.
                image = ImageIO.read(new HttpClient().download(url, file.getAbsolutePath()));
            }
            setBackgroundImg(image);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * 设置面板的背景图片
     */
    public ImagePanel setBackgroundImg(BufferedImage image) {
        this.image = image;
        repaint();
        return this;
    }

    /**
     * 设置面板的背景图片
     * 图片大小为面板大小
     */
    public void setBackgroundImgDirect(BufferedImage image) {
        this.image = image;
        // direct is only ever set to true, so after this call images set through setBackgroundImg
        // are stretched as well.
        this.direct = true;
        repaint();
    }

    public ImagePanel bounds(int x, int y, int width, int height) {
        this.setBounds(x, y, width, height);
        return this;
    }

    public ImagePanel cursor(Cursor cursor) {
        this.setCursor(cursor);
        return this;
    }

    private void processBackground(Graphics g) {
        int cw = this.getWidth(), ch = this.getHeight();
        int iw = image.getWidth(this), ih = image.getHeight(this);
        int x = 0, y = 0;
        BufferedImage shown = image;

        // Only images larger than the panel in either dimension are shrunk, by the larger ratio so
        // both sides fit: a 1200×600 image in a 400×400 panel gives ratios 3 and 1.5, scale 3, and
        // a 400×200 copy drawn at (0, 100).
        if (iw > cw || ih > ch) {
            double scale1 = (double) iw / cw;
            double scale2 = (double) ih / ch;
            double scale = scale1 > scale2 ? scale1 : scale2;
            iw = (int) (image.getWidth() / scale);
            ih = (int) (image.getHeight() / scale);

            BufferedImage newImage = new BufferedImage(iw, ih, BufferedImage.TYPE_INT_ARGB);
            Image temp = image.getScaledInstance(iw, ih, Image.SCALE_SMOOTH);
            newImage.createGraphics().drawImage(temp, null, null);
            // Only the scaled copy is drawn; the field keeps the original, so a panel made larger
            // later scales from it again and getImage returns the original.
            shown = newImage;
        }

        x = (cw - iw) / 2;
        y = (ch - ih) / 2;

        g.drawImage(shown, x, y, this);
    }

    private void processBackgroundDirect(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.drawImage(image, 0, 0, getWidth(), getHeight(), this);
    }

    public BufferedImage getImage() {
        return this.image;
    }
}
