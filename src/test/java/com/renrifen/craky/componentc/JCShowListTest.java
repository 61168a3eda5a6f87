package com.renrifen.craky.componentc;

import static org.junit.Assert.*;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class JCShowListTest {

	/** Items from a split string, looked up ignoring case, joined back, selected rows removed, laid out. */
	@Test
	public void itemsInAndOut() {
		JCShowList list = new JCShowList("标题");
		list.initItems("a,,b,C", ",");
		assertEquals("a|b|C", list.getAllItems("|"));
		assertTrue(list.contains("c"));
		assertFalse(list.contains("d"));
		list.getList().setSelectedIndices(new int[] { 0, 2 });
		list.removeSelected();
		assertEquals("b", list.getAllItems(", "));
		list.setBounds(0, 0, 200, 200);
		assertEquals(176, SwingUtilities.getAncestorOfClass(JScrollPane.class, list.getList()).getHeight());
		list.clear();
		assertEquals("", list.getAllItems(","));
	}
}
