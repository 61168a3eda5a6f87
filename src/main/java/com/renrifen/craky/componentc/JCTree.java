/*
 * Starts from a model with a null root, so the tree shows nothing until a root is set.
 */
package com.renrifen.craky.componentc;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

/**
 * 空树：JTree的无参构造会放入示例节点，这里从一个没有根节点的模型开始
 */
public class JCTree extends JTree {

	private static final long serialVersionUID = -4874291633061519264L;

	public JCTree() {
		super(new DefaultTreeModel(null));
	}
}
