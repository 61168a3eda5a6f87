/*
 * Sets a cursor through the component's parent and grandparent. A JRootPane under a JCFrame gets
 * the cursor, and so does a component sitting directly in a JCFrame's content pane; otherwise the
 * grandparent gets it. Null components, frames and an unchanged cursor are skipped.
 */
package com.renrifen.craky.util;

import com.renrifen.craky.componentc.JCFrame;

import java.awt.Component;
import java.awt.Cursor;

import javax.swing.JRootPane;

public class CursorUtils {
	 /**
	   *
	   * Change the application Cursor...
	   */
	  public static void setCursor(Component _comp, Cursor _c) {
	    if(_comp instanceof JCFrame || _comp instanceof java.awt.Frame || _comp == null )
	    	return;
		// Nothing to do when the component already shows the cursor asked for.
		if (_comp.getCursor() == _c) {
			return;
		}

		  Component _parent = null;
	    Component _root = null;

	    // The body runs at most once because _comp never changes: it either returns or sets _root
	    // to a non-null grandparent.
	    while (_root == null && ! (_root instanceof JCFrame) && !(_root instanceof java.awt.Frame)) {
	      _parent = _comp.getParent();

	      if (_parent == null || _parent.getParent() == null) {
	        return;
	      }

	      _root    = _parent.getParent();
	    }
	    
	    if (_root instanceof JCFrame && _parent instanceof JRootPane) {
	      _parent.setCursor(_c);
	    } else if( _root instanceof JCFrame && _parent.equals(((JCFrame)_root).getContentPane())){
	    	_comp.setCursor(_c);
	    }
	    else {
	      _root.setCursor(_c);
	    }
	  }
}
