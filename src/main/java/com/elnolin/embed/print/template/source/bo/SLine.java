/*
 * Holds one source line element as a list of SNodes and turns it into one or more printable TLine
 * rows. toTLine first lets the first auto-width node take the room left in the bill width. It then
 * splits each node into rows and stacks them column by column, so every row holds one entry per
 * node. The rows are cached after the first call. setBill must come before toTLine whenever a node
 * has auto width, because the bill width is read from sbill.
 */
package com.elnolin.embed.print.template.source.bo;

import com.elnolin.embed.print.template.target.bo.TEmptyNode;
import com.elnolin.embed.print.template.target.bo.TLine;
import com.elnolin.embed.print.template.target.bo.TNode;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Title:SLine
 * </p>
 * <p>
 * Description:源模板中的一行内容，表示一个XML中的line节点
 * </p>
 */
public class SLine {

	private List<SNode> nodeList;

	/**
	 * Cached rows, built once by processMultiLine.
	 */
	private List<TLine> lineList;

	private SBill sbill;

	public SLine() {
		nodeList = new ArrayList<SNode>();
	}

	public SLine(List<SNode> nodeList) {
		this.nodeList = nodeList;
	}

	public void addNode(SNode node) {
		nodeList.add(node);
	}

	public List<SNode> getNodeList() {
		return nodeList;
	}

	public void setNodeList(List<SNode> nodeList) {
		this.nodeList = nodeList;
	}

	@Override
	public String toString() {
		return this.nodeList.toString() + "\n";
	}

	public List<TLine> toTLine() {
		// Auto width is recomputed on every call, but once lineList exists the rows are not
		// rebuilt.
		processAutoWidth();
		if (lineList == null){
			processMultiLine();
		}

		return lineList;

	}

	/**
	 * 判断本行存在自动宽度的节点，如果存在，则使用剩余宽度进行填充
	 */
	private void processAutoWidth() {
		// 取第一个自动宽度节点，使用剩余宽度进行填充（最少为1）

		if (nodeList.isEmpty()) {
		} else {
			SNode autoNode = null;
			for (SNode node : nodeList) {
				if (node.isAutoWidth()) {
					autoNode = node;
					break;
				}
			}
			if (autoNode != null) {
				int tempWidth = 0;
				for (SNode node : nodeList) {
					if (node != autoNode){
						tempWidth += node.getWidth();
					}
				}
				// Example: bill width 32 and other nodes of 10 and 8 give 14; if the others total
				// 40, the result is clamped to 1.
				int realWidth = sbill.getWidth() - tempWidth;
				if (realWidth < 1){
					realWidth = 1;
				}
				autoNode.changeWidth(realWidth);
			}
		}
	}

	/**
	 * 处理自动换行
	 */
	private void processMultiLine() {

		List<SNode> nodes = this.getNodeList();
		if (!nodes.isEmpty()) {
			int maxLine = 0;
			for (SNode node : this.getNodeList()) {
				node.processMultiLine();
				// The tallest node sets how many rows the line needs.
				maxLine = Math.max(maxLine, node.getShowLineNumber());
			}
			this.lineList = new ArrayList<TLine>();
			for (int i = 0; i < maxLine; i++) {
				lineList.add(new TLine());
			}
			for (SNode node : nodes) {
				List<TNode> nodeList = node.getNodes();
				for (int i = 0; i < maxLine; i++) {
					// A node with fewer rows is padded with blanks of its own width so later
					// columns stay aligned; for example, if A has 3 rows and B has 1, rows 2 and 3
					// get a blank of B's width.
					if (nodeList.size() > i) {
						lineList.get(i).addNode(nodeList.get(i));
					} else {
						lineList.get(i).addNode(
								new TEmptyNode(node.getWidth()));
					}
				}
			}
		} else {
			// An empty line still yields one empty row.
			this.lineList = new ArrayList<TLine>();
			TLine line = new TLine();
			lineList.add(line);
		}
	}

	public void setBill(SBill sbill) {
		this.sbill = sbill;
	}

}
