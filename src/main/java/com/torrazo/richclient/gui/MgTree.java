package com.torrazo.richclient.gui;

import com.torrazo.richclient.data.Field;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.management.data.RecordOutOfDataViewException;
import com.torrazo.unipaas.management.gui.MgTreeBase;
import com.torrazo.unipaas.management.tasks.Task;
import com.torrazo.util.Logger;
import com.torrazo.util.Misc;
import com.torrazo.util.MsgInterface;
import com.torrazo.util.StorageAttribute_Class;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Stack;

import junit.framework.Assert;

/**
 * Keeps, beside the base tree, a map from each record id to every node showing it, since one
 * record can appear under several nodes.
 */
public class MgTree extends MgTreeBase {

    // Mapping between record and all its nodes
    private Hashtable<Integer, ArrayList<Integer>> _recordNodeIDs = new Hashtable<Integer, ArrayList<Integer>>();
    
    public MgTree(Task task) {
        super(task);
    }

    /**
     * Map node ID to record ID.
     * 
     * @param nodeID
     * @param recID
     */
    public void mapNodeTorecordNodeIDs(int nodeID, int recID) {
        // Lists are created on first use and appended in insertion order; the same pair added
        // twice is stored twice.
        ArrayList<Integer> nodeIDs = _recordNodeIDs.get(recID);
        if (nodeIDs == null) {
            nodeIDs = new ArrayList<Integer>();
            _recordNodeIDs.put(recID, nodeIDs);
        }
        nodeIDs.add(nodeID);
    }

    public NodeBase add(NodeBase parent, int recID,
                        boolean isExpanded,
                        boolean isChildrenRetrieved, int nodeId) {

        // Both overloads set the record id and the record map together, so deleteFromMappings can
        // later find the node under its record.
        NodeBase newNode = super.add(parent, isExpanded, isChildrenRetrieved, nodeId);
        ((Node)newNode).RecId(recID);
        mapNodeTorecordNodeIDs(newNode.NodeId, recID);
        return newNode;
    }

    private NodeBase add(NodeBase parent, NodeBase afterSibling, int recID) {

        NodeBase newNode = super.add(parent, afterSibling);
        ((Node)newNode).RecId(recID);
        mapNodeTorecordNodeIDs(newNode.NodeId, recID);
        return newNode;
    }

    public void buildXML(StringBuilder message) throws Exception {
        String taskTag = Task.getTaskTag();

        message.append("\n   <tree " + "taskid=\"" + taskTag + "\">");
        if (_root != null)
            _root.doForAllNodes(new XMLBuilder(message));
        message.append("\n   </tree>");
    }

    /*
     * The function creates branches/ nodes in the tree GUI
     */    
    public void createGUINodes(int nodeID) throws Exception {
        // GUI updates stay off while nodes are created. NodeCreator moves the current row to every
        // node it creates, so the display line is saved first and restored afterwards.
        allowUpdate(false);
        
        int rowNumBackup = Task.getForm().getDisplayLine();

        // Arrays are refreshed before the walk so getNode and the form see the nodes just loaded.
        updateArrays();
        NodeBase node = getNode(nodeID);
        if (node != null)
            node.doForAllNodes(new NodeCreator(this));

        ((MgForm)Task.getForm()).restoreOldDisplayLine(rowNumBackup);

        allowUpdate(true);
    }

    /**
     * Updates tree GUI - creates the children of the expanded node and marks it as expanded
     * 
     * @throws Exception
     */
    public void updateAfterExpand(int nodeId) throws Exception {
        boolean isExp = true;

        NodeBase nodeInExpand = getNode(nodeId);
        if (nodeInExpand != null && nodeInExpand.FirstChild != null) {
            // create nodes and their retrieve status in GUI
            createGUINodes(nodeInExpand.FirstChild.NodeId);

            setExpanded(nodeId, isExp, true);
        }
        // Cleared even when the node has no children, so afterLoad goes back to its full-load
        // path.
        NodeInExpand = null;
    }

    /**
     * return the record index associated to the node id
     * 
     * @param nodeId
     * @return
     */
    public int getRecIdx(int nodeId) {

        Node node = (Node)getNode(nodeId);
        return (node == null) ? GuiEnums.RecordIdx.NOT_FOUND.getValue() : Task.DataView().getRecIdx(node .RecId());
    }

    /**
     * return the first node Id associated to the record index (in the data view) in a tree source
     * 
     * @param recIdx
     * @return
     */
    public int getFirstNodeIdByRecIdx(int recIdx) {
        // Returns the node added first for the record, or 0 when the record has none.
        int recID = Task.DataView().getRecByIdx(recIdx).getId();
        ArrayList<Integer> nodeIDs = _recordNodeIDs.get(recID);
        if (nodeIDs != null && nodeIDs.size() > 0) {
            return nodeIDs.get(0);
        }
        return 0;
    }

    /**
     * The function add a new node according to the parentNodeId & the afterNodeId & send it to the client
     * 
     * @param parentNodeId
     * @param afterNodeId
     * @param mapIndx
     */
    public int addAndSendToGui(int parentNodeId, int afterNodeId, int mapIndx) throws Exception {
        // The value passed in is stored as the node's record id and mapped the same way as in add.
        NodeBase newNode = super.addAndSendToGui(parentNodeId, afterNodeId, true);
        ((Node)newNode).RecId(mapIndx);
        mapNodeTorecordNodeIDs(newNode.NodeId, mapIndx);
        return newNode.NodeId;
    }

    /*
     * Handles a node whose record is not in the data view: moves to the nearest parent that has a record
     * and deletes the node with its sub tree
     */
    public boolean handleNoRecordException(int nodeId) throws Exception {
        boolean result = false;

        // Node ids are used as form display lines here. The climb stops at the first ancestor
        // whose line maps to a record. currNodeId is then the highest ancestor below it with no
        // record, and that subtree is deleted from there.
        int currNodeId = nodeId;
        int parentNodeId = getParent(nodeId);
        while (parentNodeId != -1) {

            MgForm form = (MgForm)Task.getForm();
            int parentRecIdx = form.displayLine2RecordIdx(parentNodeId);
            if (parentRecIdx == GuiEnums.RecordIdx.NOT_FOUND.getValue()) {
                currNodeId = parentNodeId;
                parentNodeId = getParent(currNodeId);
            } else {
                try {
                    // go to the parent record & delete the tree from it
                    form.setCurrRowByDisplayLine(parentNodeId, true, true);
    
                    Task.setRefreshType('F');
                    Task.RefreshDisplay();
    
                    // delete child record & its sub tree
                    deleteWithChildren(currNodeId);
    
                } catch (RecordOutOfDataViewException e) {
                    Logger.getInstance().writeExceptionToLog(e);
                    throw new Exception("in handleNoRecordException() invalid exception");
                }
                result = true;
                break;
            }
        }
        // No ancestor has a record. Each branch here returns false.
        if (parentNodeId == -1) {
            if (Task.DataView().isEmptyDataview()) {
                 // need to send to GUI because GUI does not know there is no more records..
                deleteWithChildren(1);
            } else if (Task.checkProp(463, true)) {
                Task.DataView().setEmptyDataview(true);

            } else {  // rt exception
                Manager.getEventsManager().exitWithError(Task, MsgInterface.RT_STR_NO_CREATE_ON_TREE);
            }
            result = false;
        }
        return result;
    }

    /*
     * get path as string: the record ids of the node and its parent nodes, from the root down, separated by commas
     */
    public String getPath(int nodeID) {

        // Ids run from the root down to the node, after a fixed first entry of Integer.MIN_VALUE.
        // For example, root record 5 with child record 9 gives "-2147483648,5,9".
        Node node = (Node)getNode(nodeID);
        String path = "";
        if (node != null) {
            Stack parents = getParents(node);
            path = "-2147483648";
            while (parents.size() != 0) {
                path += ",";
                node = (Node)parents.pop();
                path += node.RecId();
            }
        }
        return path;
    }

    /**
     * get the specified node and its parents as a stack - the node itself at the bottom, the root on top
     * 
     * @param currNode
     * @return
     */
    private Stack getParents(NodeBase currNode) {
        // Popping gives the root first and the node last.
        Stack parents = new Stack();
        NodeBase node = currNode;
        while (node != null) {
            parents.push(node);
            node = node.Parent;
        }
        return parents;
    }

    // get the field values of the node path
    public String getParentsValues(int nodeID) throws Exception {

        Node node = (Node)getNode(nodeID);
        String nodesVals = "";
        if (node != null) {
            Stack parents = getParents(node);
            // The first entry comes from the root's record through getParentFieldXML. One
            // comma-separated field entry per node then follows, root first.
            nodesVals = ((MgControl)Task.getForm().getTreeCtrl()).getParentFieldXML(Task.DataView().getRecIdx(((Node)_root).RecId()));
            while (parents.size() != 0) {
                nodesVals += ",";
                node = (Node)parents.pop();
                nodesVals += ((MgControl)Task.getForm().getTreeCtrl()).getFieldXML(Task.DataView().getRecIdx(node.RecId()));
            }
        }
        return nodesVals;
    }

    // get attribute isNull for node path(+current node) formated as string
    public String getNulls(int nodeID) {

        NodeBase node = getNode(nodeID);
        String nodesNulls = "";

        if (node != null) {
            Stack parents = getParents(node);
            // One digit per entry: first the parent flag, then 1 or 0 per node from root to node.
            // A node two levels deep gives three digits, e.g. "010".
            nodesNulls += ((MgControl)Task.getForm().getTreeCtrl()).isTreeParentNull(1) ? 1 : 0;
            while (parents.size() != 0) {
                node = (NodeBase)parents.pop();
                nodesNulls += ((MgControl)Task.getForm().getTreeCtrl()).isTreeNull(node.NodeId) ? 1 : 0;
            }
        }
        return nodesNulls;
    }

    public MgTreeBase replicate() throws Exception {
        MgTree rep;
        try {
            rep = (MgTree)clone();
        } catch (CloneNotSupportedException e) {
            rep = new MgTree(Task);
        }

        // clone() copies only the references, so the replica gets fresh maps and a zero size.
        // Otherwise it would share node and record maps with this tree.
        rep._root = null;
        rep._allNodes = new Hashtable<>();
        rep._recordNodeIDs = new Hashtable<Integer, ArrayList<Integer>>();
        rep._size = 0;

        rep.NodeInExpand = NodeInExpand;
        rep._nodeInCreation = _nodeInCreation;
        rep._lastRootSibling = _lastRootSibling;

        if (_root != null) {
            // The preorder walk re-adds every node into the replica with its record id, state and
            // node id.
            _root.doForAllNodes(new NodeReplicator(rep));
        }
        return rep;
    }

    public void afterLoad() throws Exception {
        // A full load marks the task for refresh 'R'. A load for an expand is finished by
        // updateAfterExpand instead.
        if (NodeInExpand == null) {
            
            updateArrays();
            
            Task.setRefreshType('R');
        }
    }

    public void setNodeInCreation(int parentNodeID, int prevNodeID) {
        _nodeInCreation = new NodeInCreation(parentNodeID, prevNodeID);
    }

    public void removeNodeInCreation() {
        _nodeInCreation = null;
    }

    public boolean hasNodeInCreation() {
        return (_nodeInCreation != null);
    }

    public int addNodeInCreation(int recIndex) throws Exception {
        // setNodeInCreation must come first; the call fails the assertion when no node is in
        // creation.
        Assert.assertTrue(_nodeInCreation != null);
        return addAndSendToGui(_nodeInCreation.ParentLine, _nodeInCreation.PrevLine, recIndex);
    }

    public int findNode(String value, boolean isNull, StorageAttribute_Class.StorageAttribute type)
            throws Exception {
        NodeFinder nodeFinder = new NodeFinder(this, value, isNull, type);
        if (_root != null)
            _root.doForAllNodes(nodeFinder);
        return nodeFinder.NodeId();
    }

    @Override
    protected NodeBase ConstructNode(NodeBase parent, NodeBase afterSibling) {
        return new Node(this, parent, afterSibling);
    }

    /**
     * builds XML representation of nodes tree (sorted in preorder)
     * 
     */
    public class XMLBuilder extends NodeExecutor {
        private StringBuilder _message;

        public XMLBuilder(StringBuilder message) {
            _message = message;
        }

        @Override
        public void doBeforeChildren(NodeBase node, int level) {
            String isExpanded = (node.Expanded) ? "1" : "0";
            _message.append("\n" + getSpaces(level) + "<node id=\""
                            + ((Node)node).RecId() + "\" expand=\"" + isExpanded
                            + "\">");
        }

        @Override
        public void doAfterChildren(NodeBase node, int level) {
            _message.append("\n" + getSpaces(level) + "</node>");
        }

        private String getSpaces(int level) {
            // indentation in the XML string
            char[] charArray = new char[(level + 1) * 3];
            // Three spaces per level plus one step: level 0 gives 3, level 2 gives 9.
            for (int i = 0; i < (level + 1) * 3; i++)
                charArray[i] = ' ';
            return new String(charArray);
        }
    }

    private class NodeReplicator extends NodeExecutor {
        private MgTree _repDest;
        private Stack _nodesStack;

        public NodeReplicator(MgTree repDest) {
            _repDest = repDest;
            _nodesStack = new Stack();
        }

        @Override
        public void doBeforeChildren(NodeBase node, int level) {
            // The stack top is the replica of the current parent, so preorder creates each parent
            // before its children. An empty stack means a top-level node.
            NodeBase parentNode = (_nodesStack.size() == 0) ? null
                    : (NodeBase)_nodesStack.peek();

            NodeBase repNode = _repDest.add(parentNode, ((Node)node).RecId(),
                                            node.Expanded,
                                            node.ChildrenRetrieved,
                                            node.NodeId);

            _nodesStack.push(repNode);
        }

        @Override
        public void doAfterChildren(NodeBase node, int level) {
            _nodesStack.pop();
        }
    }

    /**
     * gets nodeID of the node with specified field value
     * 
     */
    public class NodeFinder extends NodeExecutor {
        private MgTreeBase _enclosingInstance;
        private String _mgValue;
        private boolean _isNull;
        private StorageAttribute_Class.StorageAttribute _type;
        private int NodeId;
        private Field _field;

        public int NodeId() {
            return NodeId;
        }

        public void NoteId(int value) {
            NodeId = value;
        }

        public NodeFinder(MgTreeBase mgTreeBase, String value, boolean isNull,
                          StorageAttribute_Class.StorageAttribute type) {
            _enclosingInstance = mgTreeBase;
            _mgValue = value;
            _isNull = isNull;
            _type = type;
            // -1 is the result when no node matches.
            NodeId = -1;;
            _field = (Field)_enclosingInstance.Task.getForm().getTreeCtrl().getNodeIdField();
        }

        @Override
        public void doBeforeChildren(NodeBase node, int level) {
            int recIdx = ((MgForm)_enclosingInstance.Task.getForm()).displayLine2RecordIdx(node.NodeId);
            // Nodes whose display line has no record are skipped.
            if (recIdx != GuiEnums.RecordIdx.NOT_FOUND.getValue()) {
                if (_field.isEqual(_mgValue, _isNull, _type, recIdx)) {
                    NodeId = node.NodeId;
                    // Ends the walk at the first match in preorder.
                    Stop = true;
                }
            }
        }

        @Override
        public void doAfterChildren(NodeBase node, int level) {
        }
    }

    /**
     * creates nodes in GUI sends all retrieved nodes to GUI
     * 
     */
    public class NodeCreator extends NodeExecutor {
        private MgTreeBase _enclosingInstance;

        public NodeCreator(MgTreeBase mgTreeBase) {
            _enclosingInstance = mgTreeBase;
        }

        @Override
        public void doBeforeChildren(NodeBase node, int level) throws Exception {

            node.createNodeInGUI();

            node.sendChildrenRetrievedToGUI();

            // currRow of the tree is set to the node after creating it
            try {
                ((MgForm)_enclosingInstance.Task.getForm()).setCurrRowByDisplayLine(node.NodeId, false, true);
                _enclosingInstance.Task.getForm().getTreeCtrl().RefreshDisplay(true);
            } catch (RecordOutOfDataViewException e) {
                Misc.WriteStackTrace(e, System.err);
            }
        }

        @Override
        public void doAfterChildren(NodeBase node, int level) {
        }
    }

    public class Node extends MgTreeBase.NodeBase {
        private int RecId;

        public int RecId() {
            return RecId;
        }

        public void RecId(int value) {
            RecId = value;
        }

        public Node(MgTreeBase enclosingInstance, NodeBase parent,
                    NodeBase afterSibling) {
            super(enclosingInstance, parent, afterSibling);
        }

        @Override
        public void deleteFromMappings() {
            super.deleteFromMappings();
            int recID = RecId();

            ArrayList<Integer> nodeIDs = ((MgTree)_enclosingInstance)._recordNodeIDs
                    .get(recID);

            // Remove the node ID from the list of specific record. In case the
            // list is empty after removing this node, remove it also from the
            // mapping between record and nodes.
            nodeIDs.remove(Integer.valueOf(NodeId));
            // A record with no nodes left is dropped, so getFirstNodeIdByRecIdx falls back to 0.
            if(nodeIDs.size() == 0) {
                ((MgTree)_enclosingInstance)._recordNodeIDs.remove(recID);
            }
        }
    }
}
