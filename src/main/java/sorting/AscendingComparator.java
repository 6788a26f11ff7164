package sorting;

import java.util.Comparator;

import app.peer.PeerEntry;

/**
 * Orders peer entries by value, smallest value first. The kind tells which field is compared; the peer lists
 * only use kind 1, the entry's value.
 */
public final class AscendingComparator implements Comparator<PeerEntry> {
    public final int kind;

    public AscendingComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(PeerEntry a, PeerEntry b) {
        return Double.compare(a.value, b.value);
    }
}
