/*
 * Stand-in for the outside framework's HTML DOM (no registry serves that framework): a tree of
 * nodes, elements and attributes, built by hand with the constructors and add(), and the
 * queries LogicHttp runs over it. It does not parse HTML text.
 */
package com.modnut.framework2.extend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 文档树
 */
public class DomParser {

	/**
	 * 节点；一个普通 Node 可作文档根，只装子节点
	 */
	public static class Node {

		/** 子节点，按文档顺序 */
		public ArrayList<Node> children = new ArrayList<>();

		public Node(Node... children) {
			this.children.addAll(Arrays.asList(children));
		}

		/**
		 * 追加子节点，返回自身
		 */
		public Node add(Node... nodes) {
			this.children.addAll(Arrays.asList(nodes));
			return this;
		}

		/**
		 * 直接子元素
		 */
		public ArrayList<NodeElement> getChildElements() {
			ArrayList<NodeElement> out = new ArrayList<>();
			for (Node child : children) {
				if (child instanceof NodeElement) {
					out.add((NodeElement) child);
				}
			}
			return out;
		}

		/**
		 * 所有后代元素中标签名相同的（忽略大小写），按文档顺序
		 */
		public ArrayList<NodeElement> getElementsByTagName(String tagName) {
			ArrayList<NodeElement> out = new ArrayList<>();
			for (NodeElement e : getDescendants()) {
				if (e.name.equalsIgnoreCase(tagName)) {
					out.add(e);
				}
			}
			return out;
		}

		/**
		 * 所有后代元素中 id 等于该值的
		 */
		public ArrayList<NodeElement> getElementById(String id) {
			ArrayList<NodeElement> out = new ArrayList<>();
			for (NodeElement e : getDescendants()) {
				Attribute attr = e.getAttr("id");
				if (attr != null && id.equals(attr.value)) {
					out.add(e);
				}
			}
			return out;
		}

		/**
		 * 所有后代元素中 class 含有这些类名（空白分隔）的
		 */
		public ArrayList<NodeElement> getElementsByClassName(String className) {
			List<String> wanted = Arrays.asList(className.trim().split("\\s+"));
			ArrayList<NodeElement> out = new ArrayList<>();
			for (NodeElement e : getDescendants()) {
				Attribute attr = e.getAttr("class");
				if (attr != null && Arrays.asList(attr.value.trim().split("\\s+")).containsAll(wanted)) {
					out.add(e);
				}
			}
			return out;
		}

		/**
		 * 所有后代元素，先序（文档顺序），不含自身
		 */
		private ArrayList<NodeElement> getDescendants() {
			ArrayList<NodeElement> out = new ArrayList<>();
			collect(this, out);
			return out;
		}

		private static void collect(Node node, ArrayList<NodeElement> out) {
			for (NodeElement e : node.getChildElements()) {
				out.add(e);
				collect(e, out);
			}
		}
	}

	/**
	 * 元素：标签名和属性
	 */
	public static class NodeElement extends Node {

		/** 标签名 */
		public String name;
		/** 属性，按出现顺序 */
		public ArrayList<Attribute> attributes = new ArrayList<>();

		public NodeElement(String name, Attribute... attributes) {
			this.name = name;
			this.attributes.addAll(Arrays.asList(attributes));
		}

		@Override
		public NodeElement add(Node... nodes) {
			super.add(nodes);
			return this;
		}

		/**
		 * 该名字的属性（忽略大小写），没有时为 null
		 */
		public Attribute getAttr(String attrName) {
			for (Attribute attr : attributes) {
				if (attr.name.equalsIgnoreCase(attrName)) {
					return attr;
				}
			}
			return null;
		}
	}

	/**
	 * 属性
	 */
	public static class Attribute {

		public String name;
		public String value;

		public Attribute(String name, String value) {
			this.name = name;
			this.value = value;
		}
	}
}
