package org.ixraro.jstock.engine;

import java.util.ArrayList;

/**
 * An implementation of a ternary search tree.
 */
public final class TernarySearchTree<E> {

    /**
     * Node used for storing keys and children.
     */
    public static final class Node<E> {

        /**
         * The split character is fixed at creation, so removal rewires links instead of re-keying
         * nodes.
         */
        public final char splitChar;
        // Value of the key that ends at this node.
        public E value;
        /**
         * The 0th pointer points to the parent,
         * the 1st pointer points to a node with a lesser split character,
         * the 2nd pointer points to the node for the next character of the key,
         * and the 3rd pointer points to a node with a greater split character.
         */
        public final Node<E>[] children = new Node[4];

        public Node(char splitChar, Node<E> parent) {
            this.splitChar = splitChar;
            children[0] = parent;
        }
    }

    public Node<E> root;

    /**
     * Return the rank of the given character, interleaving upper and lower case letters (A, a, B, b, ...).
     * @param c A character to perform the rank.
     * @return The rank of the given character.
     */
    public static int rankOf(char c) {
        // Example: 'A' maps to 65, 'a' to 66, 'B' to 67 and 'b' to 68. 'Y' through '`' map to 113
        // to 120, and 'y' upward keep their code. No two characters share a rank.
        if (c < 'A')
            return c;
        if (c < 'Y')
            return (2 * c - (int)'A');
        if (c < 'a')
            return (c + 24);
        if (c < 'y')
            return (2 * c - 128);
        return c;
    }

    /**
     * Returns null for a null or empty key, an empty tree, or a path that runs out. The node found
     * may hold a null value when the key is only a prefix.
     */
    public Node<E> find(String key) {
        // Locate the node which represent given key.
        if (key == null || root == null || key.length() == 0) {
            return null;
        }

        Node<E> node = root;
        int index = 0;
        while (node != null) {
            char t = key.charAt(index);
            char splitChar = node.splitChar;
            int rank_t = rankOf(t);
            int rank_splitChar = rankOf(splitChar);

            int diff = rank_t - rank_splitChar;
            final Node<E>[] children = node.children;
            if (diff == 0) {
                index++;
                if (index == key.length()) {
                    break;
                }
                node = children[2];
            } else if (diff < 0) {
                node = children[1];
            } else {
                node = children[3];
            }
        }

        return node;
    }

    /**
     * Collects the values under the given node in rank order.
     */
    public static void collect(ArrayList list, Node node, int limit) {
        // Order is lesser siblings, then this node, then longer keys, then greater siblings. limit
        // is reduced by the values each subtree adds, so later subtrees only get what remains.
        if (node == null)
            return;

        final Node[] children = node.children;
        int size = list.size();
        collect(list, children[1], limit);
        limit -= list.size() - size;
        if (limit == 0)
            return;

        final Object value = node.value;
        if (value != null) {
            list.add(value);
            limit--;
        }

        size = list.size();
        collect(list, children[2], limit);
        limit -= list.size() - size;
        if (limit == 0)
            return;
        collect(list, children[3], limit);
    }
}
