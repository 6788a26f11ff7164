package rss;

import android.util.Log;
import android.util.Xml;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.pribezo.android.Message;
import org.xmlpull.v1.XmlPullParser;

import org.ixraro.jstock.gui.GuiUtils;

/**
 * Reads the items of an RSS 2.0 feed into Messages: title, link, description, pubDate and source.
 */
public final class RssFeedReader {

    public URL feedUrl;

    /**
     * Returns the feed's items in feed order. A feed that cannot be fetched or parsed gives the
     * items read before the failure, which is logged.
     */
    public List<Message> parse() {
        final List<Message> messages = new ArrayList<Message>();
        final InputStream inputStream = GuiUtils.openUrlStream(feedUrl.toString());
        if (inputStream == null) {
            return messages;
        }
        try {
            final XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, null);
            Message message = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    final String name = parser.getName();
                    if (name.equalsIgnoreCase("item")) {
                        message = new Message();
                    } else if (message != null) {
                        // Only the fields of an item are read; the channel's own title is skipped.
                        if (name.equalsIgnoreCase("title")) {
                            message.setTitle(parser.nextText());
                        } else if (name.equalsIgnoreCase("link")) {
                            message.setLink(parser.nextText().trim());
                        } else if (name.equalsIgnoreCase("description")) {
                            message.setDescription(parser.nextText());
                        } else if (name.equalsIgnoreCase("pubDate")) {
                            message.setDate(parser.nextText().trim());
                        } else if (name.equalsIgnoreCase("source")) {
                            message.setSource(parser.nextText().trim());
                        }
                    }
                } else if (event == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase("item") && message != null) {
                    messages.add(message);
                    message = null;
                }
            }
        } catch (Exception e) {
            Log.e("RssFeedReader", "", e);
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {
                Log.e("RssFeedReader", "", e);
            }
        }
        return messages;
    }
}
