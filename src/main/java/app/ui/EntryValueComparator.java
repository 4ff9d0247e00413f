/*
 * Orders map entries by their Integer values, ascending; entries holding non-Integer values fail
 * with ClassCastException.
 */
package app.ui;

import java.util.Comparator;
import java.util.Map;

public final class EntryValueComparator implements Comparator {
    @Override
    public int compare(Object entryA, Object entryB) {
        return ((Integer) ((Map.Entry) entryA).getValue()).compareTo((Integer) ((Map.Entry) entryB).getValue());
    }
}
