/*
 * Opens the tapped news row in WebViewFragmentActivity with the whole list, so the reader can move
 * between articles. On each tap it copies every message with title, description and source cut to
 * at most 10240 characters, and keeps link and date. It sends the stock info, the copied list and
 * the tapped index as extras, then plays a slide-in transition.
 */
package app.news;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import org.pribezo.android.Message;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.news.WebViewFragmentActivity;

public final class NewsItemClickListener implements View.OnClickListener {

    public final NewsAdapter2.LikeViewHolder holder;
    public final int position;

    public NewsItemClickListener(final NewsAdapter2.LikeViewHolder holder, final int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        final NewsAdapter2 adapter = holder.getAdapter();

        final NewsFragment frag = adapter.fragment;
        final Intent intent = new Intent(frag.getActivity(), WebViewFragmentActivity.class);
        intent.putExtra("INTENT_EXTRA_STOCK_INFO", adapter.stockInfo);

        final ArrayList<Message> messages = adapter.messages;
        // Copies are built instead of passing the originals, so the long text fields are truncated
        // and the intent carries only these five fields per message.
        final ArrayList<Message> liteMessages = new ArrayList<>();
        for (Message msg : messages) {
            final Message liteMsg = new Message();
            liteMsg.setTitle(NewsAdapter2.truncate(msg.getTitle()));
            liteMsg.setDescription(NewsAdapter2.truncate(msg.getDescription()));
            liteMsg.setSource(NewsAdapter2.truncate(msg.getSource()));
            liteMsg.setLink(msg.getLink());
            liteMsg.setDate(msg.getDate());
            liteMessages.add(liteMsg);
        }

        intent.putParcelableArrayListExtra("INTENT_EXTRA_LITE_MESSAGES", liteMessages);
        // The index matches the copied list, because the copy keeps the original order and size.
        intent.putExtra("INTENT_EXTRA_LITE_MESSAGE_INDEX", position);

        frag.startActivity(intent);

        // Called after startActivity so that the override applies to the transition that call
        // starts.
        frag.getActivity().overridePendingTransition(R.anim.slide_in_right_very_fast, R.anim.zoom_out);
    }
}
