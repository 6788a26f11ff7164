package charts;

import androidx.datastore.preferences.protobuf.ListUtils;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Tree map that also keeps its keys in insertion order and tracks the
 * largest absolute gap seen between the last two inserted keys.
 */

public final class TickHistory<K, V> extends TreeMap<K, V> {
    public final ArrayList<K> values = new ArrayList<>();
    public double maxGap = 0;

    public TickHistory() {
    }

    public void updateMaxGap() {
        //fewer than two keys: no gap
        if (values.size() < 2) {
            maxGap = 0;
            return;
        }else if(Math.abs(((Double) ListUtils.fromEnd(values,1)) -
                ((Double) ListUtils.fromEnd(values,2))) > maxGap){
            //set abs max gap
            maxGap = Math.abs(((Double) ListUtils.fromEnd(values,1)) - ((Double) ListUtils.fromEnd(values,2)));
        }
    }

    @Override
    public void clear() {
        // This runs while the key list is still full, so maxGap keeps its last value after clear.
        // The next put resets it to 0.
        updateMaxGap();
        super.clear();
        values.clear();
    }

    @Override
    public V put(K key, V value) {
        // Appends even when the key is already in the map, so values can hold more entries than
        // the map does.
        values.add(key);
        updateMaxGap();
        return super.put(key, value);
    }

}
