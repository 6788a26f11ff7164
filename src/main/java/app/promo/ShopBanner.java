package app.promo;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.billing.Shop;
import org.ixraro.jstock.gui.billing.ShopDialogFragmentActivity;

/**
 * A list section with one "shop now" card offering the given shops; a tap opens the shop.
 */
public final class ShopBanner extends Section {
    public final Context context;
    public final List<Shop> shops;

    public ShopBanner(Context context, List<Shop> shops) {
        super(SectionParameters.builder().itemResourceId(R.layout.h_shop_banner_section).build());
        this.context = context;
        this.shops = shops;
    }

    /**
     * Shows the "shop now" card inside itemView and makes it open the shop with shops. source
     * names the screen in the analytics events; accentColor colours the card's action text.
     */
    public static void showBanner(View itemView, final Context context, final List<Shop> shops, final String source, int accentColor) {
        final View card = itemView.findViewById(R.id.shop_now_card_view);
        card.setVisibility(View.VISIBLE);
        final TextView action = card.findViewById(R.id.shop_now_button_text_view);
        if (action != null) {
            action.setTextColor(accentColor);
        }
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopDialogFragmentActivity.startShopDialog(context, new ArrayList<>(shops), 0);
                GuiUtils.logAnalyticsEvent(source, "shop_now_click", null);
            }
        });
    }

    @Override
    public int getContentItemsTotal() {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TextView action = holder.itemView.findViewById(R.id.shop_now_button_text_view);
        showBanner(holder.itemView, context, shops, "ShopBanner", action.getCurrentTextColor());
    }
}
