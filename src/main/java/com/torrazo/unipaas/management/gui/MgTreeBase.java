package com.torrazo.unipaas.management.gui;

import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.low.GuiCommandQueue;
import com.torrazo.unipaas.management.tasks.Task;

import java.util.Hashtable;

/**
 * The nodes of a tree control; _root is the first top-level node. Node ids are the display lines
 * of the tree's form. Changes go to the tree control through the GUI command queue.
 */
public abstract class MgTreeBase implements Cloneable {

	public Task Task;
	protected NodeBase _root;
	protected Hashtable<Integer, NodeBase> _allNodes = new Hashtable<Integer, NodeBase>();
	protected int _size;
	protected NodeBase NodeInExpand;
	protected NodeInCreation _nodeInCreation;
	protected NodeBase _lastRootSibling;
	private int _lastNodeId;

	public MgTreeBase(Task task) {
		Task = task;
		if (task.getForm() != null)
			task.getForm()._mgTree = this;
	}

	protected abstract NodeBase ConstructNode(NodeBase parent, NodeBase afterSibling);

	public abstract MgTreeBase replicate() throws Exception;

	private NodeBase register(NodeBase node, int nodeId) {
		node.NodeId = nodeId == -1 ? _lastNodeId + 1 : nodeId;
		_lastNodeId = Math.max(_lastNodeId, node.NodeId);
		_allNodes.put(node.NodeId, node);
		return node;
	}

	/**
	 * Adds a node as the last child of parent (null: the last top-level node); nodeId -1 gives it a
	 * new id.
	 */
	public NodeBase add(NodeBase parent, boolean expanded, boolean childrenRetrieved, int nodeId) {
		NodeBase last;
		if (parent == null) // a replica starts with the original's nodes, which are not its own
			last = _lastRootSibling != null && _allNodes.get(_lastRootSibling.NodeId) == _lastRootSibling
					? _lastRootSibling : null;
		else {
			last = parent.FirstChild;
			while (last != null && last._nextSibling != null)
				last = last._nextSibling;
		}
		NodeBase node = register(ConstructNode(parent, last), nodeId);
		node.Expanded = expanded;
		node.ChildrenRetrieved = childrenRetrieved;
		return node;
	}

	/** Adds a node with a new id after afterSibling (null: as the first child of parent). */
	public NodeBase add(NodeBase parent, NodeBase afterSibling) {
		return register(ConstructNode(parent, afterSibling), -1);
	}

	/**
	 * Adds a node after the node afterId (0 or unknown: as the first child) of the node parentId
	 * and creates it in the GUI.
	 */
	public NodeBase addAndSendToGui(int parentId, int afterId, boolean childrenRetrieved) {
		NodeBase node = add(getNode(parentId), getNode(afterId));
		node.ChildrenRetrieved = childrenRetrieved;
		node.createNodeInGUI();
		node.sendChildrenRetrievedToGUI();
		GuiCommandQueue.getInstance().beginInvoke();
		return node;
	}

	public NodeBase getNode(int nodeId) {
		return _allNodes.get(nodeId);
	}

	/** The id of the node's parent; -1 for the root or an unknown node. */
	public int getParent(int nodeId) {
		NodeBase node = getNode(nodeId);
		return node == null || node.Parent == null ? -1 : node.Parent.NodeId;
	}

	public NodeBase getNodeInExpand() {
		return NodeInExpand;
	}

	/** Deletes the node and its subtree, here and in the GUI. */
	public void deleteWithChildren(int nodeId) throws Exception {
		final NodeBase node = getNode(nodeId);
		if (node == null)
			return;
		NodeBase prev = null;
		for (NodeBase n = node.Parent == null ? _root : node.Parent.FirstChild; n != node; n = n._nextSibling)
			prev = n;
		if (prev != null)
			prev._nextSibling = node._nextSibling;
		else if (node.Parent == null)
			_root = node._nextSibling;
		else
			node.Parent.FirstChild = node._nextSibling;
		if (_lastRootSibling == node)
			_lastRootSibling = prev;
		node._nextSibling = null;
		node.doForAllNodes(new NodeExecutor() {
			public void doBeforeChildren(NodeBase n, int level) {
			}

			public void doAfterChildren(NodeBase n, int level) {
				n.deleteFromMappings();
			}
		});
		treeCommand(GuiEnums.CommandType.DELETE_TREE_NODE, nodeId, false);
		updateArrays();
	}

	public void allowUpdate(boolean allow) {
		treeCommand(GuiEnums.CommandType.ALLOW_UPDATE, 0, allow);
	}

	/** Recounts the nodes. */
	public void updateArrays() {
		_size = _allNodes.size();
	}

	public void setExpanded(int nodeId, boolean expanded, boolean sendToGui) {
		NodeBase node = getNode(nodeId);
		if (node == null)
			return;
		node.Expanded = expanded;
		if (sendToGui)
			treeCommand(GuiEnums.CommandType.SET_EXPANDED, nodeId, expanded);
	}

	private void treeCommand(GuiEnums.CommandType type, int nodeId, boolean value) {
		MgControlBase treeCtrl = Task.getForm().getTreeCtrl();
		GuiCommandQueue queue = GuiCommandQueue.getInstance();
		queue.add(type, treeCtrl, nodeId, value, false);
		queue.beginInvoke();
	}

	/**
	 * A node. It links itself into the tree when made: after afterSibling, else as the first child
	 * of parent, else as the root (alone).
	 */
	public static class NodeBase {
		public int NodeId;
		public NodeBase FirstChild;
		public NodeBase Parent;
		public boolean Expanded;
		public boolean ChildrenRetrieved;
		protected MgTreeBase _enclosingInstance;
		NodeBase _nextSibling;

		public NodeBase(MgTreeBase enclosingInstance, NodeBase parent, NodeBase afterSibling) {
			_enclosingInstance = enclosingInstance;
			Parent = parent;
			if (afterSibling != null) {
				_nextSibling = afterSibling._nextSibling;
				afterSibling._nextSibling = this;
				if (enclosingInstance._lastRootSibling == afterSibling)
					enclosingInstance._lastRootSibling = this;
			} else if (parent != null) {
				_nextSibling = parent.FirstChild;
				parent.FirstChild = this;
			} else {
				enclosingInstance._root = this;
				enclosingInstance._lastRootSibling = this;
			}
		}

		/**
		 * Runs the executor on this node and the siblings after it, each before and after its
		 * children (pre-order), until the executor stops.
		 */
		public void doForAllNodes(NodeExecutor executor) throws Exception {
			doForAllNodes(executor, 0);
		}

		private void doForAllNodes(NodeExecutor executor, int level) throws Exception {
			for (NodeBase node = this; node != null && !executor.Stop; node = node._nextSibling) {
				executor.doBeforeChildren(node, level);
				if (node.FirstChild != null && !executor.Stop)
					node.FirstChild.doForAllNodes(executor, level + 1);
				if (!executor.Stop)
					executor.doAfterChildren(node, level);
			}
		}

		public void createNodeInGUI() {
			int prevId = 0;
			NodeBase prev = Parent == null ? _enclosingInstance._root : Parent.FirstChild;
			for (; prev != null && prev != this; prev = prev._nextSibling)
				prevId = prev.NodeId;
			GuiCommandQueue.getInstance().add(GuiEnums.CommandType.CREATE_TREE_NODE,
					_enclosingInstance.Task.getForm().getTreeCtrl(), 0, Parent == null ? 0 : Parent.NodeId, prevId, NodeId);
		}

		public void sendChildrenRetrievedToGUI() {
			GuiCommandQueue.getInstance().add(GuiEnums.CommandType.SET_CHILDREN_RETRIEVED,
					_enclosingInstance.Task.getForm().getTreeCtrl(), NodeId, ChildrenRetrieved, false);
		}

		public void deleteFromMappings() {
			_enclosingInstance._allNodes.remove(NodeId);
			if (_enclosingInstance.NodeInExpand == this)
				_enclosingInstance.NodeInExpand = null;
		}
	}

	public static abstract class NodeExecutor {
		protected boolean Stop;

		public abstract void doBeforeChildren(NodeBase node, int level) throws Exception;

		public abstract void doAfterChildren(NodeBase node, int level);
	}

	/** Where a node that the user is creating goes: under ParentLine, after PrevLine. */
	public static class NodeInCreation {
		public int ParentLine;
		public int PrevLine;

		public NodeInCreation(int parentLine, int prevLine) {
			ParentLine = parentLine;
			PrevLine = prevLine;
		}
	}
}
