/*
 * Indexes items by the upper-cased form of their toString() so they can be looked up by key
 * prefix. put walks a path through the TernarySearchTree, creating nodes as needed, stores the key
 * as the end node's value, and appends the item to that key's list in itemsByKey. remove drops the
 * item and, once its key has no items left, clears the node's value and prunes nodes above it.
 * search finds the node for the prefix, gathers every key stored at or below it, and flattens
 * their item lists, so the tree and the map are changed together by put and remove.
 */
package org.ixraro.jstock.engine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * A prefix multimap used for searching.
 *
 * Backed by a {@link TernarySearchTree} but allows multiple items to share the same key.
 */
public final class PrefixMultiMap<E> implements SearchEngine<E> {

    /**
     * Holds keys only: each node's value is either null or the full upper-cased key that ends
     * there.
     */
    public final TernarySearchTree<String> tree = new TernarySearchTree<>();
    /**
     * Maps each upper-cased key to the distinct items that share it.
     */
    public final HashMap<String, List<E>> itemsByKey = new HashMap<>();

    /**
     * Items are inserted in list order, so items sharing a key keep that order in their list.
     */
    public PrefixMultiMap(List<E> items) {
        for (E item : items)
            put(item);
    }

    /**
     * Works like TernarySearchTree.find but creates missing nodes; for example, putting "ab" into
     * an empty map gives key "AB", a root 'A', a middle child 'B' whose parent is the root, and
     * value "AB" on that 'B' node.
     */
    public void put(E item) {
        // Upper-casing makes keys case-insensitive; an empty toString() ends in the
        // IllegalArgumentException below.
        final String key = item.toString().toUpperCase();
        if (key == null)
            throw new NullPointerException("attempt to get or create node with null key");
        if (key.length() == 0)
            throw new IllegalArgumentException("attempt to get or create node with key of zero length");

        // The first key inserted creates the root from its first character.
        if (tree.root == null)
            tree.root = new TernarySearchTree.Node<>(key.charAt(0), null);

        TernarySearchTree.Node<String> node = tree.root;

        int index = 0;
        while (true) {
            char t = key.charAt(index);
            char splitChar = node.splitChar;
            int rank_t = TernarySearchTree.rankOf(t);
            int rank_splitChar = TernarySearchTree.rankOf(splitChar);

            int diff = rank_t - rank_splitChar;
            final TernarySearchTree.Node<String>[] children = node.children;
            // Equal rank consumes one character: at the key's end the key is stored here,
            // otherwise the walk moves to the middle child for the next character.
            if (diff == 0) {
                index++;
                if (index == key.length()) {
                    node.value = key;
                    break;
                }
                if (children[2] == null)
                    children[2] = new TernarySearchTree.Node<>(key.charAt(index), node);
                node = children[2];
            } else if (diff < 0) {
                if (children[1] == null)
                    children[1] = new TernarySearchTree.Node<>(key.charAt(index), node);
                node = children[1];
            } else {
                if (children[3] == null)
                    children[3] = new TernarySearchTree.Node<>(key.charAt(index), node);
                node = children[3];
            }
        }

        List<E> items = itemsByKey.get(key);
        if (items == null) {
            items = new ArrayList<>();
            itemsByKey.put(key, items);
        }
        // Duplicates by equals are skipped, so putting the same item twice leaves one copy.
        if (!items.contains(item))
            items.add(item);
    }

    /**
     * Removes an instance of E if present.
     */
    public void remove(E item) {
        // The tree is only changed once the last item for a key is gone; other items sharing the
        // key keep the node in place.
        final String key = item.toString().toUpperCase();
        List<E> items = itemsByKey.get(key);
        if (items == null)
            return;
        items.remove(item);
        if (items.isEmpty()) {
            tree.find(key);
            TernarySearchTree.Node<String> node = tree.find(key);
            if (node != null) {
                node.value = null;

                // Follow the pointers up the tree, unlinking nodes that hold
                // no value and have no middle child.
                while (true) {

                    // If this node has a middle child or is a key (has a value), then no further action needs to happen.
                    final TernarySearchTree.Node<String>[] children = node.children;
                    if (children[2] != null || node.value != null)
                        break;

                    // Slot 0 of children is the parent pointer, used to climb the tree.
                    final TernarySearchTree.Node<String> parent = children[0];
                    final TernarySearchTree.Node<String> leftChild = children[1];
                    final boolean leftEmpty = (leftChild == null);
                    final TernarySearchTree.Node<String> rightChild = children[3];
                    final boolean rightEmpty = (rightChild == null);

                    // The root itself is being removed.
                    if (parent == null && node == tree.root) {
                        tree.root = null;
                        break;
                    }

                    // Finds which of the parent's three child slots points at this node; if none
                    // does, the root is cleared and pruning stops.
                    final int parentIndex;
                    if (parent.children[1] == node)
                        parentIndex = 1;
                    else if (parent.children[2] == node)
                        parentIndex = 2;
                    else if (parent.children[3] == node)
                        parentIndex = 3;
                    else {
                        tree.root = null;
                        break;
                    }

                    // If node is a leaf node
                    if (leftEmpty && rightEmpty)
                        parent.children[parentIndex] = null;
                    else {

                        // With one side child, that child takes this node's slot in the parent and
                        // its parent pointer is redirected.
                        if (leftEmpty) {
                            parent.children[parentIndex] = rightChild;
                            children[3].children[0] = parent;
                        }
                        else if (rightEmpty) {
                            parent.children[parentIndex] = leftChild;
                            children[1].children[0] = parent;
                        }
                        else {

                            // Node has 2 children

                            int leftHeight = rightChild.splitChar - node.splitChar;
                            // With two side children, each side's height is the gap between split
                            // characters; for node 'M' with left 'C' and right 'P', leftHeight is
                            // 3 and rightHeight 10, and a tie is broken at random.
                            int rightHeight = node.splitChar - leftChild.splitChar;
                            if (leftHeight == rightHeight) {
                                if (Math.random() < .5)
                                    leftHeight++;
                                else
                                    rightHeight++;
                            }

                            final TernarySearchTree.Node<String> nextNode;
                            final int nextPointerIndex;
                            // A larger leftHeight picks the left child and then follows right
                            // pointers; otherwise, as in the 'M' example, the right child is
                            // picked and left pointers are followed.
                            nextNode = children[leftHeight > rightHeight ? 1 : 3];
                            nextPointerIndex = leftHeight > rightHeight ? 3 : 1;

                            TernarySearchTree.Node<String> movingNode = nextNode;
                            // find last node going down nextPointerIndex pointers of nextNode
                            do {
                                if (movingNode.children[nextPointerIndex] == null)
                                    break;
                                movingNode = movingNode.children[nextPointerIndex];
                            } while (true);
                            // The subtree on the opposite side is hung from the end of that chain.
                            movingNode.children[nextPointerIndex] = children[nextPointerIndex];

                            // Replace node in its parent with movingNode
                            parent.children[parentIndex] = movingNode;
                            // The chain's end node takes this node's slot in the parent, and its
                            // parent pointer is updated to match.
                            movingNode.children[0] = parent;

                            // Clearing this node's side pointers detaches it from the subtrees
                            // that moved.
                            if (!leftEmpty)
                                children[1] = null;

                            if (!rightEmpty)
                                children[3] = null;
                        }
                    }

                    // Continue up the tree.
                    node = parent;
                }
            }
            // The now-empty list is dropped so the map keeps only keys that still have items.
            itemsByKey.remove(key);
        }
    }

    /**
     * Returns all items whose keys begin with the query.
     */
    public List<E> search(String query) {
        // Upper-casing the query matches how put built the keys.
        final String key = query.toUpperCase();
        final ArrayList<String> subKeys = new ArrayList<>();
        final TernarySearchTree.Node<String> node = tree.find(key);
        if (node != null) {
            final String value = node.value;
            // A negative limit never reaches zero, so every key below the node is collected.
            final int limit;
            // An exact match for the query is listed first, ahead of the longer keys.
            if (value != null) {
                subKeys.add(value);
                limit = -2;
            } else {
                limit = -1;
            }
            // Only the middle subtree is walked, since side siblings hold keys that differ at the
            // last query character; for keys "APP" and "APPL", query "ap" returns the items of
            // both.
            TernarySearchTree.collect(subKeys, node.children[2], limit);
        }
        final List<E> stocks = new ArrayList<>();
        for (String subKey : subKeys)
            stocks.addAll((Collection<E>) itemsByKey.get(subKey));
        return stocks;
    }

    /**
     * Starts with an empty tree and map; items are added later through put.
     */
    public PrefixMultiMap() {
    }
}
