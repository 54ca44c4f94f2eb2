/*
 * Tree node holding one HTMLToken and an ordered list of child nodes. Children are appended with
 * addNode and read back by index in the order they were added.
 */
package com.welmeno.jct2;

import java.io.Serializable;
import java.util.Vector;

class HTMLParseNode implements Serializable {
    private Vector ivItems; // HTMLParseNode's
    private HTMLToken ivToken;

    public HTMLParseNode(HTMLToken token) {
        ivItems = new Vector();
        ivToken = token;
    } // HTMLParseNode()

    public HTMLToken getToken() {
        return ivToken;
    }

    public void addNode(HTMLParseNode node) {
        ivItems.addElement(node);
    }

    public int getNumNodes() {
        return ivItems.size();
    } // getNumNodes()

    public HTMLParseNode getNodeAt(int index) {
        return (HTMLParseNode) ivItems.elementAt(index);
    } // getNodeAt()

    public String toString() {
        // String.valueOf yields "null" for a node without a token instead of throwing.
        return String.valueOf(ivToken);
    } // toString()
}
