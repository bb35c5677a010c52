/*
 * Holds an ordered, growable list of TNode values; addNode appends to whatever list is current,
 * including one handed in through setNodeList.
 */
package com.elnolin.embed.print.template.target.bo;

import java.util.ArrayList;
import java.util.List;

public class TLine {
    private List<TNode> nodeList = new ArrayList<TNode>();

    public List<TNode> getNodeList() {
        return nodeList;
    }

    public void setNodeList(List<TNode> nodeList) {
        this.nodeList = nodeList;
    }

    public void addNode(TNode tNode) {
        nodeList.add(tNode);
    }
}
