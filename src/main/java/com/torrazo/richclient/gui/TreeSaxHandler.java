/*
 * Rebuilds an MgTree from tree XML as SAX events arrive. A tree start element finds the task by
 * its taskid, takes the form's tree or makes a new one, and seeds a stack with the tree's node in
 * expansion, if any, so new nodes attach under it. Each node start adds a child of the stack top
 * and pushes it, and each node end pops it; the tree end pops any remaining entry and calls
 * afterLoad.
 */
package com.torrazo.richclient.gui;

import com.magic.java.elemnts.NameValueCollection;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.MgSAXHandler;
import com.torrazo.unipaas.management.gui.MgTreeBase;

import java.util.Stack;

/**
 * Builds tree of nodes (MgTree class) according to XML sent by server
 */
public class TreeSaxHandler extends MgSAXHandler {
    private MgTree _mgtree;

    /**
     * Open nodes; the top is the parent of the next node element.
     */
    private Stack _nodesStack = new Stack();

    @Override
    /**
     * SAX event - start element
     * @param elemName
     * @param attrs
     */
    public void startElement(String elemName, NameValueCollection attrs) {
        if (elemName.equals("tree")) {
            String taskId = attrs.get("taskid");
            Task task = MGDataCollection.getInstance().GetTaskByID(taskId);

            _mgtree = (MgTree)task.getForm().getMgTree();
            if (_mgtree == null)
                _mgtree = new MgTree(task);

            MgTreeBase.NodeBase nodeInExpnd = _mgtree.getNodeInExpand();
            if (nodeInExpnd != null)
                _nodesStack.push(nodeInExpnd);
        }
        else if (elemName.equals("node")) {
            // An empty stack gives a null parent, so the node is added at root level.
            MgTreeBase.NodeBase parentNode = (_nodesStack.size() == 0) ? null : (MgTreeBase.NodeBase)_nodesStack.peek();
            int id = getInt(attrs, "id");
            // Only "1", case ignored, means true; an absent or other value means false.
            boolean childrenRetrieved = ("1".equalsIgnoreCase(attrs.get("children_retrieved"))) ? true : false;
            boolean isExpanded = ("1".equalsIgnoreCase(attrs.get("expand"))) ? true : false;
            MgTreeBase.NodeBase node = _mgtree.add(parentNode, id, isExpanded, childrenRetrieved,
                    -1);
            _nodesStack.push(node);
        }
    }

    /***
     * SAX event - end element
     * 
     * @param elemName
     * @param content
     * @throws Exception
     */
    @Override
    public void endElement(String elemName, String content) throws Exception {
        if (elemName.equals("node"))
            _nodesStack.pop();
        else if (elemName.equals("tree")) {
            // Nothing was seeded when no node was in expansion, so pop only if an entry remains.
            if (_nodesStack.size() != 0)
                _nodesStack.pop();
            _mgtree.afterLoad();
        }
    }

    /**
     * return int value of the specified attribute name in attibutes list
     */
    private static int getInt(NameValueCollection attributesList, String name) {

        String val = attributesList.get(name);
        // A missing attribute yields 0; a non-numeric value makes parseInt throw
        // NumberFormatException.
        return (val != null) ? Integer.parseInt(val) : 0;
    }
}
