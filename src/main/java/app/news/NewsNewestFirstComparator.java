package app.news;

import java.util.Comparator;

import org.pribezo.android.Message;

/**
 * Sorts Message objects newest first by negating the ascending getDate comparison; both arguments
 * must be Message instances.
 */
public final class NewsNewestFirstComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        Message msg1 = (Message)lhs;
        Message msg2 = (Message)rhs;

        return -msg1.getDate().compareTo(msg2.getDate());
    }
}
