/*
 * Orders Message objects by date times order: a positive order sorts oldest first, a negative one
 * newest first, and zero makes all equal.
 */
package app.news;

import java.util.Comparator;

import org.pribezo.android.Message;

public final class MessageDateComparator implements Comparator {
    public final int order;
    public MessageDateComparator(int order) {
        this.order = order;
    }
    
    @Override
    public final int compare(Object lhs, Object rhs) {
        Message msg1 = (Message)lhs;
        Message msg2 = (Message)rhs;

        return msg1.getDate().compareTo(msg2.getDate()) * order;
    }
}
