/*
 * Shows one row per stock code with a like toggle that subscribes or unsubscribes that code from
 * news notifications. Each bind reads the current subscription set from the database, so the
 * toggle and the code's color reflect stored state. Toggling writes the change straight to the
 * database, resets the upload metadata option to 0 and logs an analytics event. Subscribed codes
 * are drawn in the theme's accent color and the others in its primary text color.
 */
package app.alert.ui;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.ads.ThemeAndTextHelpers;
import com.like.LikeButton;
import com.like.OnLikeListener;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import java.util.ArrayList;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockDatabaseHelper;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;

public final class SubscriptionAdapter extends Section {    
    
    /**
     * Filled by the dialog before display; row order follows this list.
     */
    public final ArrayList<Code> codes = new ArrayList<>();
    public final int accentColor;
    public final int primaryTextColor;
        
    public SubscriptionAdapter(NewsNotificationSubscriptionDialog dialog) {
        super(SectionParameters.builder().itemResourceId(R.layout.news_notification_subscription_item_section).build());
        
        Resources.Theme theme = dialog.getActivity().getTheme();
        // Reads color values from the data field, not resource ids. The TypedValue is reused, so
        // the accent color is copied out before the second lookup. This needs the dialog attached
        // to an activity.
        TypedValue typedValue = ThemeAndTextHelpers.resolveAttribute(theme, R.attr.colorAccent, true);
        this.accentColor = typedValue.data;
        theme.resolveAttribute(R.attr.primaryTextColor, typedValue, true);
        this.primaryTextColor = typedValue.data;        
    }

    @Override
    public int getContentItemsTotal() {
        return codes.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new SubscriptionViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SubscriptionViewHolder holder = (SubscriptionViewHolder)viewHolder;
        Code code = codes.get(position);
        final String codeString = code.toString();
        
        holder.codeText.setText(codeString);
                
        // Each bind shows whether the code is subscribed now, so a recycled holder keeps no
        // earlier state.
        Boolean liked = androidx.appcompat.widget.NewsSubscriptions.getCodes(JStockDatabaseHelper.getInstance()).contains(codeString);
        
        holder.likeButton.setLiked(liked);

        holder.codeText.setTextColor(liked ? accentColor : primaryTextColor);
        
        // A new listener is set on every bind, so a recycled holder acts on its current code
        // rather than on the code of a row it showed before.
        holder.likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void unLiked(LikeButton likeButton) {
                // Unsubscribing deletes every row for this code from the news_notification table;
                // the color changes at once without a rebind.
                JStockDatabaseHelper.getInstance().getWritableDatabase().delete("news_notification", "code = ?", new String[]{code.toString()});
                holder.codeText.setTextColor(primaryTextColor);
                // Both toggles set this option to 0 after changing the subscription set.
                JStockOptions.setUploadNotificationMeta(0);
                GuiUtils.logAnalyticsEvent("NewsNotificationSubscriptionSection", "unLiked", null);
            }

            @Override
            public void liked(LikeButton likeButton) {

                androidx.appcompat.widget.NewsSubscriptions.add(JStockDatabaseHelper.getInstance(), code.toString());
                holder.codeText.setTextColor(accentColor);
                JStockOptions.setUploadNotificationMeta(0);
                GuiUtils.logAnalyticsEvent("NewsNotificationSubscriptionSection", "liked", null);                
            }
        });
    }
    
    /**
     * Holds the toggle and code label for one row. The whole card forwards clicks to the toggle,
     * so tapping anywhere on it flips the subscription just as a tap on the button would.
     */
    public static final class SubscriptionViewHolder extends RecyclerView.ViewHolder {
                
        public final LikeButton likeButton;
        public final TextView codeText;

        public SubscriptionViewHolder(View view) {
            super(view);
                        
            CardView cardView = view.findViewById(R.id.card_view);
            likeButton = view.findViewById(R.id.like_button);
            codeText = view.findViewById(R.id.code_text_view);
            
            GuiUtils.setTypefaceRecursive(codeText, GuiUtils.robotoRegular);
            
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    likeButton.performClick();
                }
            });
        }
        
    }
}
