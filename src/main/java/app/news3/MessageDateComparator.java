package app.news3;

import java.util.Comparator;

import org.pribezo.android.Message;

/**
 * Compare Message according to date properties. The result is in descending
 * order (latest -> oldest).
 */
public final class MessageDateComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        final Message message1 = (Message)o1;
        final Message message2 = (Message)o2;
        // Negating gives newest first. A null date throws here, which is why both servers drop
        // undated messages.
        return -message1.getDate().compareTo(message2.getDate());
    }
}
