/*
 * Shows news alerts as one section of a sectioned RecyclerView, with one card per alert. The
 * alerts list is filled from outside and read by position on each bind. A code header shows on the
 * first card of each run of equal codes, so the list must already be grouped by code, which the
 * loader's query order provides. Each card gets a sentiment icon resolved from the theme once, a
 * title, a relative date, and a click that opens the alert viewer with the whole list and the
 * tapped index.
 */
package app.alert.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.ads.ThemeAndTextHelpers;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import java.util.ArrayList;

import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.notification.NotificationWebViewFragmentActivity;
import org.ixraro.jstock.notification.NewsAlert;

public final class NewsAlertAdapter extends Section {
    /**
     * The hosting fragment, used for the theme at construction and to start the viewer activity on
     * click.
     */
    public final NewsNotificationFragment fragment;
    public final int positiveIconId;
    public final int negativeIconId;
    
    /**
     * Final, so callers refill it in place rather than replace it; its order decides both row
     * order and header placement.
     */
    public final ArrayList<NewsAlert> alerts = new ArrayList<>();
    
    public NewsAlertAdapter(NewsNotificationFragment fragment) {
        super(SectionParameters.builder().itemResourceId(R.layout.news_notification_item_section).build());
        this.fragment = fragment;
        
        Resources.Theme theme = fragment.requireContext().getTheme();
        // The same TypedValue is reused for the second lookup, so the first resource id must be
        // copied out before it is overwritten.
        TypedValue typedValue = ThemeAndTextHelpers.resolveAttribute(theme, R.attr.happyIcon, true);
        this.positiveIconId = typedValue.resourceId;
        theme.resolveAttribute(R.attr.sadIcon, typedValue, true);
        this.negativeIconId = typedValue.resourceId;
    }

    @Override
    public int getContentItemsTotal() {
        return alerts.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new NewsAlertViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ArrayList<NewsAlert> localAlerts = this.alerts;
        
        NewsAlert alert = localAlerts.get(position);
        NewsAlertViewHolder holder = (NewsAlertViewHolder)viewHolder;
        
        final View headerLayout = holder.headerLayout;
        final TextView headerText = holder.headerText;        
        
        // Show the code header only where a new code group starts.
        if (position == 0) {
            headerLayout.setVisibility(View.VISIBLE);
            headerText.setText(alert.code);
        }
        else {
            // For codes A, A, B the header shows at positions 0 and 2, and position 1 matches its
            // predecessor and hides it. The GONE branch matters because a recycled holder may
            // still show a header from an earlier row.
            if (!alert.code.equals(localAlerts.get(position-1).code)) {
                headerLayout.setVisibility(View.VISIBLE);
                headerText.setText(alert.code);
            }
            else {
                headerLayout.setVisibility(View.GONE);
            }
        }       
        
        boolean showed = false;
        
        // Literal-first equals lets a null sentiment fall through to the hidden case without
        // throwing; any value other than these two also hides the icon.
        if ("positive".equals(alert.sentiment)) {
            holder.sentimentIcon.setImageResource(positiveIconId);
            holder.sentimentIcon.setVisibility(View.VISIBLE);
            showed = true;
        }
        else if ("negative".equals(alert.sentiment)) {
            holder.sentimentIcon.setImageResource(negativeIconId);
            holder.sentimentIcon.setVisibility(View.VISIBLE);
            showed = true;
        }
        
        if (!showed) {
            holder.sentimentIcon.setVisibility(View.GONE);
        }
                
        GuiUtils.setTitleText(holder.titleText, alert.title);
        
        final TextView dateText = holder.dateText;
        // The time is formatted relative to now by GuiUtils, using the view's own context for
        // resources.
        dateText.setText(GuiUtils.formatRelativeDate(dateText.getContext(), alert.date, false, null));
        
        View.OnClickListener onClickListener = new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The viewer gets the whole alert list plus this row's index, so it can move among
                // all alerts starting at the tapped one.
                Intent intent = new Intent(fragment.getActivity(), NotificationWebViewFragmentActivity.class);
                intent.putParcelableArrayListExtra("INTENT_EXTRA_NEWS_ALERTS", alerts);
                intent.putExtra("INTENT_EXTRA_NEWS_ALERT_INDEX", position);
                fragment.startActivity(intent);
                // Replaces the default activity transition; Android applies it only when it
                // directly follows startActivity.
                fragment.getActivity().overridePendingTransition(R.anim.slide_in_right_very_fast, R.anim.zoom_out);
            }
            
        };
        
        holder.cardView.setOnClickListener(onClickListener);
    }
    
    /**
     * Looks up the item layout's child views once per inflated row so binding does no lookups;
     * typefaces are also set here once rather than on every bind.
     */
    public static final class NewsAlertViewHolder extends RecyclerView.ViewHolder {
        public final CardView cardView;
        public final RelativeLayout headerLayout;
        public final TextView headerText;
        public final ImageView sentimentIcon;
        public final TextView titleText;
        public final TextView dateText;
                
        public NewsAlertViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.card_view);
            headerLayout = view.findViewById(R.id.header_relative_layout);
            headerText = view.findViewById(R.id.header_text_view);
            sentimentIcon = view.findViewById(R.id.image_view);
            titleText = view.findViewById(R.id.title_text_view);
            dateText = view.findViewById(R.id.date_text_view);
            
            GuiUtils.setTypefaceRecursive(headerText, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(titleText, GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(dateText, GuiUtils.robotoRegular);
        }
    }
}
