/*
 * Checks that PrefixMultiMap searches by prefix without regard to case, lists an exact match
 * before longer keys, and that remove drops only the one key.
 */
package org.ixraro.jstock.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The stock-list search index: prefix look-up, case folding and removal. */
public class PrefixMultiMapTest {

    @Test
    public void searchFindsKeysByPrefixIgnoringCaseExactMatchFirst() {
        PrefixMultiMap<String> map = new PrefixMultiMap<>(Arrays.asList("MAYBANK", "MAY", "MAXIS", "Public"));
        // may matches MAY exactly and MAYBANK by prefix, but not MAXIS; the exact match comes
        // first.
        assertEquals(Arrays.asList("MAY", "MAYBANK"), map.search("may"));
        assertEquals(Arrays.asList("Public"), map.search("PUB"));
        assertTrue(map.search("X").isEmpty());
    }

    @Test
    public void removeDropsTheKeyButKeepsLongerOnes() {
        PrefixMultiMap<String> map = new PrefixMultiMap<>(Arrays.asList("AB", "ABC", "ABD"));
        // Removing AB leaves ABC and ABD still reachable through the AB prefix.
        map.remove("AB");
        List<String> found = map.search("AB");
        assertEquals(Arrays.asList("ABC", "ABD"), found);
        map.remove("ABC");
        assertEquals(Arrays.asList("ABD"), map.search("A"));
    }
}
