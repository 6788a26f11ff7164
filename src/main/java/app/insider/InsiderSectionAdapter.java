/*
 * Renders the insider transactions as one section of the fragment's sectioned adapter, reading
 * items directly from the fragment's insiderData. Loading, failed and empty states all reuse one
 * empty layout. Each bound card shows a buy or sell tag, the filing date, share and price figures,
 * the owner's name with a thumbnail, and role badges. Taps on the name row, the thumbnail and the
 * card go to the search, image and filing listeners. Theme colours and the placeholder icon are
 * resolved once, in the constructor.
 */
package app.insider;

import android.content.Context;

import com.google.android.gms.internal.ads.ThemeAndTextHelpers;

import java.util.Date;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import filings.InsiderTransaction;

import network.NetworkUtils;

import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;

public final class InsiderSectionAdapter extends Section {
    /**
     * getContentItemsTotal and onBindItemViewHolder read fragment.insiderData, so it and its
     * filings list must be non-null whenever the adapter asks for items.
     */
    public final InsiderFragment fragment;

    /**
     * Resolved from the accountBoxIcon theme attribute. A value of 0 makes every bind throw.
     */
    public final int placeholderImageRes;

    /**
     * Colour ints read once from theme attributes and used as tag backgrounds for buy and sell
     * rows.
     */
    public final int buyTagColor;
    public final int sellTagColor;

    public InsiderSectionAdapter(InsiderFragment fragment) {
        super(createSectionConfig());
        this.fragment = fragment;
        android.content.res.Resources.Theme theme = fragment.requireContext().getTheme();

        // A single TypedValue is reused. The resource id is copied out before the next
        // resolveAttribute overwrites it, and each colour is read from data right after its own
        // resolve.
        android.util.TypedValue outValue = ThemeAndTextHelpers.resolveAttribute(theme, org.ixraro.jstock.gui.R.attr.accountBoxIcon, true);
        this.placeholderImageRes = outValue.resourceId;
        theme.resolveAttribute(org.ixraro.jstock.gui.R.attr.insiderBuyTagTextViewBackgroundColor, outValue, true);
        buyTagColor = outValue.data;
        theme.resolveAttribute(org.ixraro.jstock.gui.R.attr.insiderSellTagTextViewBackgroundColor, outValue, true);
        sellTagColor = outValue.data;
    }

    /**
     * The item layout is used for rows, plus a header layout. The same empty_section layout serves
     * the loading, failed and empty states.
     */
    private static SectionParameters createSectionConfig()
    {
        final SectionParameters.Builder configBuilder = new SectionParameters.Builder(R.layout.insider_item_section);
        configBuilder.headerResourceId = R.layout.insider_header_section;
        configBuilder.loadingResourceId = org.ixraro.jstock.gui.R.layout.empty_section;
        configBuilder.failedResourceId = org.ixraro.jstock.gui.R.layout.empty_section;
        configBuilder.emptyResourceId = org.ixraro.jstock.gui.R.layout.empty_section;
        return  configBuilder.build();
    }

    @Override
    public final int getContentItemsTotal() {
        // Counts the same list that onBindItemViewHolder indexes, so positions 0 to size-1 are
        // valid there.
        return fragment.insiderData.getFilings().size();
    }

    @Override
    public final androidx.recyclerview.widget.RecyclerView.ViewHolder getHeaderViewHolder(android.view.View view) {
        InsiderSectionViewHolder viewHolder = new InsiderSectionViewHolder(view);
        // Only the header's text view gets the medium typeface. The holder itself keeps no view
        // references.
        org.ixraro.jstock.gui.GuiUtils.setTypefaceRecursive(view.findViewById(org.ixraro.jstock.gui.R.id.header_text_view), org.ixraro.jstock.gui.GuiUtils.robotoMedium);
        return viewHolder;
    }

    @Override
    public final androidx.recyclerview.widget.RecyclerView.ViewHolder getItemViewHolder(android.view.View view) {
        return new InsiderItemViewHolder(view);
    }

    @Override
    public final void onBindItemViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder, int position) {
        InsiderFragment fragment = this.fragment;

        Context context = fragment.getActivity();
        InsiderItemViewHolder body = (InsiderItemViewHolder) viewHolder;
        InsiderTransaction item =  fragment.insiderData.getFilings().get(position);

        boolean isBuy;
        // Code A shows the buy tag, D shows the sell tag, and any other code, including null,
        // shows an empty tag. Only A counts as a buy below.
        if ("A".equals(item.getAcquisitionDispositionCode())) {
            isBuy = true;
            body.tagTextView.setText(org.ixraro.jstock.gui.R.string.buy);
            body.tagTextView.setBackgroundColor(buyTagColor);
        } else {
            isBuy = false;
            if ("D".equals(item.getAcquisitionDispositionCode())) {
                body.tagTextView.setText(org.ixraro.jstock.gui.R.string.sell);
                body.tagTextView.setBackgroundColor(sellTagColor);
            } else {
                body.tagTextView.setText("");
            }
        }

        // A date that cannot be parsed leaves the date blank instead of failing. Valid dates are
        // formatted relatively in the United States time zone.
        Date filingDate = org.ixraro.jstock.engine.CountryUtils.parseDate(item.getFilingDate());
        if (filingDate == null) {
            body.dateTextView.setText("");
        } else {
            body.dateTextView.setText(org.ixraro.jstock.gui.GuiUtils.formatRelativeDate(context, filingDate, false, org.ixraro.jstock.engine.CountryUtils.getTimeZone(org.ixraro.jstock.engine.Country.UnitedState)));
        }

        final double amountOfShares = item.getAmountOfShares();
        final double transactionPrice = item.getTransactionPrice();
        final double totalSharesOwned = item.getTotalSharesOwned();

        final String units = org.ixraro.jstock.portfolio.PortfolioUtils.formatUnits(amountOfShares);
        final String ownedShares = org.ixraro.jstock.portfolio.PortfolioUtils.formatUnits(totalSharesOwned);
        final String price = watchlist.WatchlistUtils.formatPrice(org.ixraro.jstock.portfolio.DecimalPlace.Four, transactionPrice);
        // Every code other than A, including unknown codes, reads as shares sold.
        final String boughtSold = context.getString(isBuy ? org.ixraro.jstock.gui.R.string.shares_bought : org.ixraro.jstock.gui.R.string.shares_sold);
        // The plural form is picked by hand: quantity 2 when more than one share is owned,
        // otherwise 1. For example, 1.5 shares uses the plural, while 0 or 1 uses the singular.
        final String shares = context.getResources().getQuantityString(org.ixraro.jstock.gui.R.plurals.shares_owned_template, totalSharesOwned > 1 ? 2: 1, ownedShares);

        body.unitsTextView.setText(units);
        body.boughtSoldTextView.setText(boughtSold);
        body.priceTextView.setText(price);
        body.sharesOwnedTextView.setText(shares);

        // A price of zero or less hides both the price and the alias label beside it. For example,
        // 0.0 hides both.
        if (transactionPrice <= 0) {
            body.priceTextView.setVisibility(android.view.View.GONE);
            body.aliasTextView.setVisibility(android.view.View.GONE);
        } else {
            body.priceTextView.setVisibility(android.view.View.VISIBLE);
            body.aliasTextView.setVisibility(android.view.View.VISIBLE);
        }

        // The normalized name feeds the link text, the search listener, the thumbnail URL and the
        // filing listener, so all four use the same form.
        String finalName = CompanyNameUtils.normalizeName(item.getOwnerName());
        final String html = CompanyNameUtils.toLink(finalName);
        CharSequence spannedLink;
        // From API 24 the HTML goes through the legacy mode of Html.fromHtml. Older versions use the
        // single-argument
        // Html.fromHtml.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            spannedLink = android.text.Html.fromHtml(html, android.text.Html.FROM_HTML_MODE_LEGACY);
        } else {
            spannedLink = android.text.Html.fromHtml(html);
        }

        // Each URLSpan is replaced by a NoOpClickableSpan over the same range and with the same
        // flags, so the name text ends up with no URLSpan. Taps on the name row go to the
        // SearchClickListener set below.
        final android.text.SpannableStringBuilder outputSpannable = new android.text.SpannableStringBuilder(spannedLink);
        // Swap every URLSpan for a NoOpClickableSpan over the same range
        for (final android.text.style.URLSpan span : outputSpannable.getSpans(0, spannedLink.length(), android.text.style.URLSpan.class)) {
            final int start = outputSpannable.getSpanStart(span);
            final int end = outputSpannable.getSpanEnd(span);
            final int flags = outputSpannable.getSpanFlags(span);
            outputSpannable.setSpan(new NoOpClickableSpan(), start, end, flags);
            outputSpannable.removeSpan(span);
        }
        body.nameTextView.setText(outputSpannable);
        body.nameLinearLayout.setOnClickListener(new SearchClickListener(context, finalName));

        final String finalUrl = NetworkUtils.toThumbnailUrl(finalName);
        final RequestCreator request = Picasso.get().load(finalUrl);

        // Binding fails fast when the theme gave no placeholder icon. The same icon also serves as
        // the error image below.
        if (this.placeholderImageRes == 0) {
            throw new IllegalArgumentException("Placeholder image resource invalid.");
        }

        request.placeholder(this.placeholderImageRes);

        if (this.placeholderImageRes == 0) {
            throw new IllegalArgumentException("Error image resource invalid.");
        }

        request.error(this.placeholderImageRes);

        final android.widget.ImageView imageView = body.imageView;
        // Picasso shows the placeholder until the thumbnail loads, and the same icon on error.
        // Loading into a recycled ImageView replaces that view's earlier request.
        request.into(imageView);

        imageView.setOnClickListener(new ImageClickListener(context, finalName));

        final String title = item.getOfficerTitle();
        // A blank title hides the title view rather than showing empty space.
        if (!GuiUtils.isBlank(title)) {
            body.officerTitleTextView.setVisibility(android.view.View.VISIBLE);
            body.officerTitleTextView.setText(title);
        } else {
            body.officerTitleTextView.setVisibility(android.view.View.GONE);
        }

        if (item.isDirector()) {
            body.directorTextView.setVisibility(android.view.View.VISIBLE);
        } else {
            body.directorTextView.setVisibility(android.view.View.GONE);
        }

        if (item.isTenPercentOwner()) {
            body.tenPercentOwnerTextView.setVisibility(android.view.View.VISIBLE);
        } else {
            body.tenPercentOwnerTextView.setVisibility(android.view.View.GONE);
        }

        // A blank filing URL makes the card non-clickable. Otherwise, tapping the card opens that
        // URL.
        final String s = item.getFilingUrl();
        if (GuiUtils.isBlank(s)) {
            body.cardView.setClickable(false);
        } else {
            body.cardView.setClickable(true);
            body.cardView.setOnClickListener(new SectionSearchClickListener(context, s, finalName));
        }
    }

    /**
     * Looks up every child view of a transaction card and sets each typeface once, when the holder
     * is created, rather than on every bind.
     */
    public final static class InsiderItemViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        public final androidx.cardview.widget.CardView cardView;
        public final android.widget.TextView tagTextView;
        public final android.widget.TextView dateTextView;
        public final android.widget.TextView unitsTextView;
        public final android.widget.TextView boughtSoldTextView;
        public final android.widget.TextView aliasTextView;
        public final android.widget.TextView priceTextView;
        public final android.widget.TextView sharesOwnedTextView;
        public final android.widget.LinearLayout nameLinearLayout;
        public final android.widget.TextView nameTextView;
        public final android.widget.ImageView imageView;
        public final android.widget.TextView officerTitleTextView;
        public final android.widget.TextView directorTextView;
        public final android.widget.TextView tenPercentOwnerTextView;

        public InsiderItemViewHolder(android.view.View view) {
            super(view);
            cardView = view.findViewById(org.ixraro.jstock.gui.R.id.card_view);
            tagTextView = view.findViewById(org.ixraro.jstock.gui.R.id.tag_text_view);
            dateTextView = view.findViewById(org.ixraro.jstock.gui.R.id.date_text_view);
            unitsTextView = view.findViewById(org.ixraro.jstock.gui.R.id.units_text_view);
            boughtSoldTextView = view.findViewById(org.ixraro.jstock.gui.R.id.bought_sold_text_view);
            aliasTextView = view.findViewById(org.ixraro.jstock.gui.R.id.alias_text_view);
            priceTextView = view.findViewById(org.ixraro.jstock.gui.R.id.price_text_view);
            sharesOwnedTextView = view.findViewById(org.ixraro.jstock.gui.R.id.shares_owned_text_view);
            nameLinearLayout = view.findViewById(org.ixraro.jstock.gui.R.id.name_linear_layout);
            nameTextView = view.findViewById(org.ixraro.jstock.gui.R.id.name_text_view);
            imageView = view.findViewById(org.ixraro.jstock.gui.R.id.image_view);
            officerTitleTextView = view.findViewById(org.ixraro.jstock.gui.R.id.officer_title_text_view);
            directorTextView = view.findViewById(org.ixraro.jstock.gui.R.id.director_text_view);
            tenPercentOwnerTextView = view.findViewById(org.ixraro.jstock.gui.R.id.ten_percent_owner_text_view);

            GuiUtils.setTypefaceRecursive(tagTextView, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(dateTextView, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(unitsTextView, GuiUtils.robotoMedium);
            GuiUtils.setTypefaceRecursive(boughtSoldTextView, GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(aliasTextView, GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(priceTextView, GuiUtils.robotoMedium);
            GuiUtils.setTypefaceRecursive(sharesOwnedTextView, GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(nameTextView, GuiUtils.robotoMedium);
            GuiUtils.setTypefaceRecursive(officerTitleTextView, GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(directorTextView, GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(tenPercentOwnerTextView, GuiUtils.robotoLight);
        }
    }

    /**
     * A header holder with no fields. This class does not override header binding.
     */
    public final static class InsiderSectionViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        public InsiderSectionViewHolder(android.view.View view) {
            super(view);
        }
    }
}
