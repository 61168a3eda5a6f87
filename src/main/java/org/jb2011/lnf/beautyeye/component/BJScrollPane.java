/*
 * Scroll pane with chainable setters for the view, preferred size, scroll bar policies, bounds and
 * a dashed rounded border. It also jumps the viewport to the top or bottom and sets the vertical
 * scroll step, each method returning the pane itself.
 */
package org.jb2011.lnf.beautyeye.component;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JScrollPane;
import javax.swing.JViewport;

import org.jb2011.lnf.beautyeye.widget.border.BEDashedRoundRecBorder;

public class BJScrollPane extends JScrollPane{

	private static final long serialVersionUID = 1L;

	public BJScrollPane() {
		super();
	}
	
	public BJScrollPane(Component view) {
		super(view);
	}
	

	public BJScrollPane viewportView(Component view) {
		setViewportView(view);
		return this;
	}
	
	public BJScrollPane preferSize(int width, int height) {
        setPreferredSize(new Dimension(width, height));
		return this;
	}
	
	/**
	 * Sets the location directly but only the preferred size, so the final size is left to the
	 * parent's layout manager, unlike bounds which sets both.
	 */
	public BJScrollPane preferBounds(int x, int y, int width, int height) {
		super.setLocation(x, y);
		setPreferredSize(new Dimension(width, height));
		return this;
	}
	
	public BJScrollPane horizonBarPolicy(int policy) {
		super.setHorizontalScrollBarPolicy(policy);
		return this;
	}
	
	public BJScrollPane setVerticalBarPolicy(int policy) {
		super.setVerticalScrollBarPolicy(policy);
		return this;
	}
	
	/**
	 * Uses the vertical bar's maximum as the view's y position; x is reset to 0, so horizontal
	 * scrolling also goes back to the left edge.
	 */
	public BJScrollPane scrollToBottom() {
		JViewport vp = getViewport();
		int max = getVerticalScrollBar().getMaximum();
		vp.setViewPosition(new Point(0, max));
		return this;
	}
	
	public BJScrollPane scrollToTop() {
		// Moves both axes to 0, so the view returns to its top-left corner.
		getViewport().setViewPosition(new Point(0, 0));
		return this;
	}
	
	public BJScrollPane unitIncrement(int pixels) {
		// Only the vertical bar gets the new step, in pixels per arrow click or wheel unit; the
		// horizontal bar keeps its own.
		getVerticalScrollBar().setUnitIncrement(pixels);
		return this;
	}
	
	public BJScrollPane bounds(int x, int y, int width, int height) {
		setBounds(x, y, width, height);
		return this;
	}
	
    public BJScrollPane border(Color lineColor) {
		setBorder(new BEDashedRoundRecBorder(lineColor));
		return this;
    }
}
