/*
 * Renders a stock's news list as one section of a sectioned RecyclerView adapter: one item row per
 * Message, a footer that switches between a load-more button, a progress bar and a promoted panel,
 * and a failed view with tap-to-retry. The section shares state with its owning NewsFragment. The
 * footer reads fragment.loadState, the load-more click sets it and calls loadNextPage, and
 * retryLoad resets the fragment's paging fields before restarting loader 0. The constructor
 * settles the marketing type and accent colour once; each item holder builds its banner when it is
 * created, and each bind only toggles card visibility. The like button adds or removes the stock's
 * row in the news notification subscriptions.
 */
package app.news;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import ads.AdManager;
import app.promo.ShopBanner;
import app.promo.ShopFeatures;
import app.promo.WeNoteSectionAdapter;

import com.google.android.gms.internal.ads.ThemeAndTextHelpers;
import com.google.android.material.snackbar.Snackbar;
import com.like.LikeButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;

import org.pribezo.android.Message;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.gui.AlertDialogFragment;
import org.ixraro.jstock.gui.DetailedStockData;
import org.ixraro.jstock.gui.DetailedStockFragmentActivity;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockDatabaseHelper;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.ScaleTouchListener;
import org.ixraro.jstock.gui.billing.Feature;
import org.ixraro.jstock.gui.billing.Shop;
import org.ixraro.jstock.gui.billing.ShopDialogFragmentActivity;
import androidx.loader.app.LoaderManager;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;

/**
 * The adapter responsible for rendering news items.
 */
public final class NewsAdapter2 extends Section {

    /**
     * Maps the section's item, loading, failed and footer states to their layouts; the library
     * inflates these and passes them to the matching get...ViewHolder factory below.
     */
    private static SectionParameters createSectionConfig() {
        final SectionParameters.Builder sectionConfigBuilder = new SectionParameters.Builder(R.layout.news_item_section);
        sectionConfigBuilder.loadingResourceId = R.layout.news_loading_section;
        sectionConfigBuilder.failedResourceId = R.layout.news_failed_section;
        sectionConfigBuilder.footerResourceId = R.layout.news_footer_section;
        return new SectionParameters(sectionConfigBuilder);
    }

    /**
     * Footer holder; which of its three panels is visible is decided on every bind in
     * onBindFooterViewHolder, not here.
     */
    public final class PromotedViewHolder extends RecyclerView.ViewHolder {
        public final View moreNewsLayout;
        public final View progressLayout;
        public final View promotedLayout;
        public final TextView promotedTitle;

        public PromotedViewHolder(View itemView) {
            super(itemView);
            this.moreNewsLayout = itemView.findViewById(R.id.more_news_linear_layout);
            this.progressLayout = itemView.findViewById(R.id.more_news_progress_bar_linear_layout);
            this.promotedLayout = itemView.findViewById(R.id.promoted_linear_layout);
            this.promotedTitle = itemView.findViewById(R.id.promoted_title_text_view);
            final TextView promotedText = itemView.findViewById(R.id.promoted_text_view);

            GuiUtils.setTypefaceRecursive(progressLayout, GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(promotedTitle, GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(promotedText, GuiUtils.robotoLight);

            // Load-more tap: marks both the fragment and its stock data as PressedReal, so the
            // next footer bind shows the progress bar instead of this button.
            moreNewsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final NewsFragment fragment = NewsAdapter2.this.fragment;
                    fragment.loadState = DetailedStockData.FetchState.PressedReal;
                    fragment.stockDataFragment.fetchState = DetailedStockData.FetchState.PressedReal;
                    fragment.loadNextPage();
                    // Posted rather than run inline, so the refresher runs from the recycler
                    // view's queue after this click handler returns.
                    fragment.recyclerView.post(new FragmentRefresher(fragment));
                }
            });

            // Opening the shop dialog offers these three shops.
            promotedLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ArrayList<Shop> x = new ArrayList<>(Arrays.asList(new Shop[]{
                            Shop.Premium, Shop.PremiumLite, Shop.News
                    }));
                    final NewsFragment fragment = NewsAdapter2.this.fragment;
                    final FragmentActivity activity = fragment.getActivity();
                    ShopDialogFragmentActivity.startShopDialog(activity, x, 1);
                }
            });
        }
    }

    /**
     * Item holder for one news row. Its constructor reads the outer section's fragment, stockInfo,
     * accentColor, marketingType and shops, so it relies on the section constructor having set
     * them.
     */
    public final class LikeViewHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout likeButtonLayout;
        public final TextView likeButtonText;
        public final LikeButton likeButton;
        public final View divider;
        public final LinearLayout titleLayout;
        public final View itemLayout;
        public final TextView titleText;
        public final TextView descriptionText;
        public final TextView dateText;
        public final View shopNowCard;
        public final View wenoteCard;
        public final LinearLayout adsLayout;

        public LikeViewHolder(View itemView) {
            super(itemView);
            this.likeButtonLayout = itemView.findViewById(R.id.like_button_relative_layout);
            this.likeButtonText = itemView.findViewById(R.id.like_button_text_view);
            this.likeButton = itemView.findViewById(R.id.like_button);
            this.divider = itemView.findViewById(R.id.divider);

            GuiUtils.setTypefaceRecursive(likeButtonText, GuiUtils.robotoLight);
            // The prompt text embeds the stock code coloured with the theme accent colour.
            this.likeButtonText.setText(GuiUtils.buildCodeSpan(fragment.requireContext(),
                    R.string.tap_to_receive_daily_news_template,
                    stockInfo.code,
                    accentColor), TextView.BufferType.SPANNABLE);

            // Tapping anywhere in the surrounding layout behaves as a tap on the like button
            // itself.
            this.likeButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    likeButton.performClick();
                }
            });
            // Unliking and liking are asymmetric: unLiked deletes the subscription directly, while
            // liked goes through toggleNotification, which may stop to ask for the notification
            // permission.
            this.likeButton.setOnLikeListener(new com.like.OnLikeListener() {
                @Override
                public void unLiked(LikeButton likeButton) {
                    final JStockDatabaseHelper jsds = JStockDatabaseHelper.getInstance();
                    // Removes every subscription row whose code matches this stock, then refreshes
                    // CountryUtils.
                    jsds.getWritableDatabase().delete("news_notification", "code = ?", new String[]{getAdapter().stockInfo.code.toString()});
                    org.ixraro.jstock.engine.CountryUtils.refresh();

                    final NewsAdapter2 adapter = getAdapter();
                    final FragmentActivity t = adapter.fragment.getActivity();
                    // The snackbar is shown only when the host activity is a
                    // DetailedStockFragmentActivity, because it needs that activity's coordinator
                    // layout and accent colour.
                    if (t instanceof DetailedStockFragmentActivity) {
                        final DetailedStockFragmentActivity activity = (DetailedStockFragmentActivity)t;

                        final SpannableStringBuilder spanned = GuiUtils.buildCodeSpan(activity,
                                R.string.stop_subscribing_news_notification_template,
                                adapter.stockInfo.code,
                                activity.accentColor);
                        Snackbar.make(activity.coordinatorLayout, spanned, Snackbar.LENGTH_LONG).show();
                    }

                    {
                        final Animation animation = AnimationUtils.loadAnimation(JStockApplication.instance, R.anim.fast_fade_in);
                        likeButtonText.startAnimation(animation);
                    }

                    // Resets the upload notification meta value to 0 after the subscription set
                    // changes, as toggleNotification also does.
                    JStockOptions.setUploadNotificationMeta(0L);
                    GuiUtils.logAnalyticsEvent("NewsSection", "unLiked", null);
                }

                @Override
                public void liked(LikeButton likeButton) {
                    // toggleNotification returns true only when the subscription was actually
                    // written; while the permission is still being requested it returns false and
                    // the prompt text is not faded out.
                    final boolean subscribed = getAdapter().toggleNotification();
                    if (subscribed) {
                        final Animation animation = AnimationUtils.loadAnimation(JStockApplication.instance, R.anim.fast_fade_out);
                        likeButtonText.startAnimation(animation);
                    }
                }
            });

            this.titleLayout = itemView.findViewById(R.id.title_linear_layout);
            this.itemLayout = itemView.findViewById(R.id.item_linear_layout);
            this.titleText = itemView.findViewById(R.id.title_text_view);
            this.descriptionText = itemView.findViewById(R.id.description_text_view);
            this.dateText = itemView.findViewById(R.id.date_text_view);
            this.shopNowCard = itemView.findViewById(R.id.shop_now_card_view);
            this.wenoteCard = itemView.findViewById(R.id.wenote_card_view);
            this.adsLayout = itemView.findViewById(R.id.ads_linear_layout);

            // Ad, shop and WeNote cards start hidden; onBindItemViewHolder shows at most the ones
            // chosen for the first row.
            adsLayout.setVisibility(View.GONE); // By default, hide ads.
            shopNowCard.setVisibility(View.GONE);
            wenoteCard.setVisibility(View.GONE);

            GuiUtils.setTypefaceRecursive(titleText, GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(descriptionText, GuiUtils.robotoRegularLegacy);
            GuiUtils.setTypefaceRecursive(dateText, GuiUtils.robotoRegular);

            final Context context = itemView.getContext();
            // The banner content is filled once per holder, at creation; later binds only switch
            // the card's visibility, so a recycled holder keeps the banner it was built with.
            if ("marketing_subscription".equals(marketingType)) {
                ShopBanner.showBanner(itemView, context, shops, "NewsSection", accentColor);
            } else if ("marketing_wenote".equals(marketingType)) {
                WeNoteSectionAdapter.bindItemViews(context, "NewsSection", itemView);
            }
        }

        /**
         * Lets listeners that hold only this holder, such as NewsItemClickListener, reach the
         * owning section.
         */
        NewsAdapter2 getAdapter() {
            return NewsAdapter2.this;
        }
    }

    /**
     * Holder for the failed state; a tap retries the load and a ScaleTouchListener on the text
     * gives touch feedback.
     */
    public final class RetryViewHolder extends RecyclerView.ViewHolder {
        public RetryViewHolder(View itemView) {
            super(itemView);

            GuiUtils.setTypefaceRecursive(itemView, GuiUtils.robotoLight);

            final View tapToRetryText = itemView.findViewById(R.id.tap_to_retry_text_view);
            final View tapToRetryLayout = itemView.findViewById(R.id.tap_to_retry_linear_layout);

            tapToRetryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsAdapter2.this.retryLoad();
                }
            });

            tapToRetryLayout.setOnTouchListener(new ScaleTouchListener(tapToRetryText));
        }
    }

    /**
     * Rows shown by this section, one per content item; getContentItemsTotal reports its size and
     * rows bind by index into it.
     */
    public final ArrayList<Message> messages = new ArrayList<>();
    public final NewsFragment fragment;
    /**
     * Highest row index that has already played the slide-up animation; -1 means none yet.
     */
    public int lastAnimatedPosition = -1;
    /**
     * Set after the footer animates for the first time, so the footer slides up once per section
     * instance.
     */
    public boolean headerAnimated = false;
    /**
     * When true and the section is LOADED, the footer shows the promoted more-news panel instead
     * of the load-more controls.
     */
    public boolean showingMoreNews;
    /**
     * Set once paging found no further news; NewsFragment clears it whenever a page added rows.
     */
    public boolean reachedEnd;
    public final StockInfo stockInfo;
    /**
     * Holds AdFreeSubscription only when ads should be shown; otherwise it stays empty, and the
     * marketing choice below checks for that.
     */
    public final ArrayList<Shop> shops;
    /**
     * One of "marketing_none", "marketing_subscription" or "marketing_wenote"; fixed at
     * construction.
     */
    public String marketingType = "marketing_none";
    public final boolean newsEnabled;
    /**
     * Raw colour value resolved from the theme's colorAccent attribute, used for code spans in
     * prompts and banners.
     */
    public final int accentColor;

    public NewsAdapter2(NewsFragment fragment, StockInfo stockInfo) {
        super(createSectionConfig());
        newsEnabled = ShopFeatures.isFeatureUnlocked(Feature.News);
        showingMoreNews = false;
        this.fragment = fragment;
        this.stockInfo = stockInfo;

        shops = new ArrayList<>();
        // Fills shops first, because the marketing choice below depends on whether it is empty.
        if (ShopFeatures.shouldShowAds()) {
            shops.add(Shop.AdFreeSubscription);
        }

        // The configured marketing type is a preference, not a guarantee. For
        // "marketing_subscription" with ads on, shops is non-empty and subscription is used. With
        // ads off, WeNote not installed and AdFree locked, it falls back to wenote. The
        // "marketing_wenote" branch tries the same two options in the reverse order, and any other
        // value gives none.
        final String aTest = config.AppConfig.getInstance().getString("marketing_type");
        if ("marketing_subscription".equals(aTest)) {
            if (!shops.isEmpty()) {
                marketingType = "marketing_subscription";
            } else if (GuiUtils.isWenoteInstalled() || ShopFeatures.isFeatureUnlocked(Feature.AdFree)) {
                marketingType = "marketing_none";
            } else {
                marketingType = "marketing_wenote";
            }
        } else if ("marketing_wenote".equals(aTest)) {
            if (!GuiUtils.isWenoteInstalled() && !ShopFeatures.isFeatureUnlocked(Feature.AdFree)) {
                marketingType = "marketing_wenote";
            } else if (!shops.isEmpty()) {
                marketingType = "marketing_subscription";
            } else {
                marketingType = "marketing_none";
            }
        } else {
            marketingType = "marketing_none";
        }

        // Logs one impression per section instance for the chosen marketing card, not one per
        // bind.
        if ("marketing_subscription".equals(marketingType)) {
            GuiUtils.logAnalyticsEvent("NewsSection", "shop_now_impression", null);
        } else if ("marketing_wenote".equals(marketingType)) {
            GuiUtils.logAnalyticsEvent("NewsSection", "wenote_impression", null);
        }

        final Resources.Theme theme = fragment.requireContext().getTheme();
        final TypedValue typedValue = ThemeAndTextHelpers.resolveAttribute(theme, R.attr.colorAccent, true);
        accentColor = typedValue.data;
    }

    /**
     * Caps a string at 10240 characters. A 10241-character text becomes its first 10237 characters
     * plus "...", exactly 10240 in total. Null and shorter strings come back unchanged.
     */
    public static String truncate(final String text) {
        if (text == null) {
            return text;
        }
        final int maxDescriptionLength = 10240;
        final int maxDescriptionLengthWithPadding = 10237;
        if (text.length() > maxDescriptionLength) {
            return text.substring(0, maxDescriptionLengthWithPadding) + "...";
        } else {
            return text;
        }
    }

    @Override
    public final int getContentItemsTotal() {
        return messages.size();
    }

    @Override
    public final RecyclerView.ViewHolder getFailedViewHolder(View itemView) {
        return new RetryViewHolder(itemView);
    }

    @Override
    public final RecyclerView.ViewHolder getFooterViewHolder(View itemView) {
        return new PromotedViewHolder(itemView);
    }

    @Override
    public final RecyclerView.ViewHolder getItemViewHolder(View itemView) {
        return new LikeViewHolder(itemView);
    }

    /**
     * Footer visibility follows a priority order: a section that is not LOADED hides all three
     * panels, then showingMoreNews shows the promoted panel, and otherwise the fragment's
     * loadState picks between the panels.
     */
    @Override
    public final void onBindFooterViewHolder(RecyclerView.ViewHolder viewHolder) {
        final PromotedViewHolder promotedViewHolder = (PromotedViewHolder)viewHolder;

        if (this.getState() != Section.State.LOADED) {
            promotedViewHolder.promotedLayout.setVisibility(View.GONE);
            promotedViewHolder.progressLayout.setVisibility(View.GONE);
            promotedViewHolder.moreNewsLayout.setVisibility(View.GONE);
        } else if (showingMoreNews) {
            promotedViewHolder.moreNewsLayout.setVisibility(View.GONE);
            promotedViewHolder.progressLayout.setVisibility(View.GONE);

            final String promotedTitleText = promotedViewHolder.promotedLayout.getContext().getString(
                    R.string.more_news_message_template,
                    stockInfo.symbol.toString()
            );

            GuiUtils.setTitleText(promotedViewHolder.promotedTitle, promotedTitleText);
            promotedViewHolder.promotedLayout.setVisibility(View.VISIBLE);
        } else {
            // PressedReal and PressedVirtual show the progress bar, Static shows the load-more
            // button, and Done hides all three. Any other value leaves the recycled views as they
            // were.
            final DetailedStockData.FetchState state = fragment.loadState;
            if (state == DetailedStockData.FetchState.PressedReal ||
                    state == DetailedStockData.FetchState.PressedVirtual) {
                promotedViewHolder.promotedLayout.setVisibility(View.GONE);
                promotedViewHolder.moreNewsLayout.setVisibility(View.GONE);
                promotedViewHolder.progressLayout.setVisibility(View.VISIBLE);
            } else if (state == DetailedStockData.FetchState.Static) {
                promotedViewHolder.promotedLayout.setVisibility(View.GONE);
                promotedViewHolder.progressLayout.setVisibility(View.GONE);
                promotedViewHolder.moreNewsLayout.setVisibility(View.VISIBLE);
            } else if (state == DetailedStockData.FetchState.Done) {
                promotedViewHolder.promotedLayout.setVisibility(View.GONE);
                promotedViewHolder.progressLayout.setVisibility(View.GONE);
                promotedViewHolder.moreNewsLayout.setVisibility(View.GONE);
            }
        }

        // This animation runs on the first footer bind after construction, whichever branch above
        // was taken.
        if (!headerAnimated) {
            final Animation animation = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.slide_up);
            promotedViewHolder.itemView.startAnimation(animation);
            headerAnimated = true;
        }
    }

    /**
     * Binds one news row. Every visibility is set on each bind because holders are recycled and
     * may still carry another row's ad or cards.
     */
    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final LikeViewHolder likeViewHolder = (LikeViewHolder)viewHolder;

        if (position == 0) {
            final Code code = stockInfo.code;
            final EnumMap<?, ?> supportedCountryNews = org.ixraro.jstock.engine.CountryUtils.countryMap;
        }

        // The like controls are always hidden on news rows bound here; the constructor still wires
        // their listeners.
        likeViewHolder.likeButtonLayout.setVisibility(View.GONE);
        likeViewHolder.likeButtonText.setVisibility(View.GONE);
        likeViewHolder.divider.setVisibility(View.GONE);
        likeViewHolder.likeButton.setVisibility(View.GONE);

        // Only the top padding is zeroed; the left, right and bottom padding keep their layout
        // values.
        likeViewHolder.titleLayout.setPadding(
                likeViewHolder.titleLayout.getPaddingLeft(),
                0,
                likeViewHolder.titleLayout.getPaddingRight(),
                likeViewHolder.titleLayout.getPaddingBottom()
        );

        final Context context = likeViewHolder.dateText.getContext();
        final Message msg = messages.get(position);

        final int count = messages.size();
        // For any non-empty list the position test reduces to position 0, so the ad, shop card and
        // WeNote card can only appear on the first row.
        final boolean shouldAddAd = AdManager.isAdEnabled() && (position == (count < 1 ? count - 1 : 0));

        final boolean shouldAddBanner = "marketing_subscription".equals(marketingType);
        final boolean shouldAddWeNoteCard = "marketing_wenote".equals(marketingType);

        final boolean shouldAddShopNowBanner = (position == (count < 1 ? count - 1 : 0)) && shouldAddBanner;
        final boolean shouldAddWeNoteBanner = (position == (count < 1 ? count - 1 : 0)) && shouldAddWeNoteCard;

        String title = msg.getTitle();
        GuiUtils.setTitleText(likeViewHolder.titleText, title);

        final String descriptionText = msg.getDescription();
        // A blank description hides its view entirely, so the row does not keep an empty gap.
        if (GuiUtils.isBlank(descriptionText)) {
            likeViewHolder.descriptionText.setVisibility(View.GONE);
        } else {
            likeViewHolder.descriptionText.setText(descriptionText);
            likeViewHolder.descriptionText.setVisibility(View.VISIBLE);
        }

        final String dateString = GuiUtils.formatRelativeDate(context, msg.getDate(), false, null);
        final String sourceString = msg.getSource();

        // The line reads "source/ date" when a source is present, for example "Reuters/ 2 hours
        // ago", and the date alone otherwise.
        if (GuiUtils.isBlank(sourceString)) {
            likeViewHolder.dateText.setText(dateString);
        }
        else {
            likeViewHolder.dateText.setText(sourceString + "/ " + dateString);
        }

        // A new listener is attached on each bind, so a recycled holder opens the article at its
        // current position.
        likeViewHolder.itemLayout.setOnClickListener(new NewsItemClickListener(likeViewHolder, position));

        // The fragment owns a single ad view. It is created lazily on first need, and the row
        // hides its ads area when creation still yields nothing.
        if (shouldAddAd) {
            if (fragment.adView == null) {
                fragment.updateAdView();
            }

            final View adView = fragment.adView;
            if (adView != null) {
                // An Android View can have only one parent, so the shared ad view is detached from
                // the row that last held it before being added here.
                final ViewGroup adOldParent = (LinearLayout)adView.getParent();
                if (adOldParent != null) {
                    adOldParent.removeView(adView);
                }

                likeViewHolder.adsLayout.addView(adView);
                likeViewHolder.adsLayout.setVisibility(View.VISIBLE);
            } else {
                likeViewHolder.adsLayout.setVisibility(View.GONE);
            }
        } else {
            likeViewHolder.adsLayout.setVisibility(View.GONE);
        }

        final View shopNowCard = likeViewHolder.shopNowCard;
        final View wenoteCard = likeViewHolder.wenoteCard;
        // Only one of the shop and WeNote cards is visible at a time. The shop card also requires
        // shouldShowAds to still be true at bind time, since that can differ from when the
        // marketing type was chosen.
        if (shouldAddShopNowBanner) {
            if (ShopFeatures.shouldShowAds()) {
                shopNowCard.setVisibility(View.VISIBLE);
            } else {
                shopNowCard.setVisibility(View.GONE);
            }
            wenoteCard.setVisibility(View.GONE);
        } else {
            if (shouldAddWeNoteBanner) {
                wenoteCard.setVisibility(View.VISIBLE);
                shopNowCard.setVisibility(View.GONE);
            } else {
                shopNowCard.setVisibility(View.GONE);
                wenoteCard.setVisibility(View.GONE);
            }
        }

        // Rows animate only the first time a position beyond the furthest one seen is bound, so
        // scrolling back up does not replay the slide-up.
        if (position > lastAnimatedPosition) {
            final Animation animation = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.slide_up);
            likeViewHolder.itemView.startAnimation(animation);
            lastAnimatedPosition = position;
        }
    }

    // Subscribes to news notifications, first asking for the notification permission where it is needed.
    public boolean toggleNotification() {
        final NewsFragment fragment = this.fragment;
        final int sdkInt = Build.VERSION.SDK_INT;
        // A result of 0 is PackageManager.PERMISSION_GRANTED. Below SDK 33 no runtime notification
        // permission exists, so the subscription is written straight away and the method returns
        // true.
        if (sdkInt < 33 || androidx.core.content.ContextCompat.checkSelfPermission(fragment.requireContext(), "android.permission.POST_NOTIFICATIONS") == 0 || sdkInt < 23) {
            androidx.appcompat.widget.NewsSubscriptions.add(JStockDatabaseHelper.getInstance(), stockInfo.code.toString());
            CountryUtils.refresh();

            final FragmentActivity t = fragment.getActivity();
            if (t instanceof DetailedStockFragmentActivity) {
                final DetailedStockFragmentActivity activity = (DetailedStockFragmentActivity)t;

                final SpannableStringBuilder spanned = GuiUtils.buildCodeSpan(activity,
                        R.string.subscribing_news_notification_now_template,
                        stockInfo.code,
                        activity.accentColor);
                Snackbar.make(activity.coordinatorLayout, spanned, Snackbar.LENGTH_LONG).show();
            }

            JStockOptions.setUploadNotificationMeta(0L);
            GuiUtils.logAnalyticsEvent("NewsSection", "liked", null);
            return true;
        }

        // Without the permission, the method shows a rationale dialog when Android advises one,
        // and otherwise launches the system request directly. Either way it returns false, and the
        // outcome arrives later through the dialog's result key or the fragment's launcher.
        if (fragment.shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")) {
            final AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder("POST_NOTIFICATIONS_THEN_NEWS_ALERT_RESULT");
            builder.setMessage(R.string.get_post_notifications_permission_rationale_news_alert).setCancelable(true)
                    .setPositiveButton(android.R.string.ok);
            builder.create().show(fragment.getParentFragmentManager(), "POST_NOTIFICATIONS_THEN_NEWS_ALERT_RESULT");
        } else {
            fragment.requestPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
        }
        return false;
    }

    /**
     * Acts only when the news section is in the FAILED state; a tap in any other state does
     * nothing.
     */
    public void retryLoad() {
        final NewsFragment fragment = this.fragment;
        final Section newsSection = fragment.newsItems;
        if (newsSection.getState() == Section.State.FAILED) {
            // Resets paging to the first page: loader id 0, page 0, no last loaded id (-1), and
            // the Static fetch state so the footer shows the load-more button once loaded.
            fragment.loaderId = 0;
            final DetailedStockData detailedStockData = fragment.stockDataFragment;
            detailedStockData.pageNumber = 0;
            detailedStockData.lastLoadedId = -1;
            fragment.loadState = DetailedStockData.FetchState.Static;
            // The state changes to LOADING first, so the adapter's notification sees the move away
            // from FAILED and redraws the loading view.
            newsSection.setState(Section.State.LOADING);
            fragment.adapter.notifyNotLoadedStateChanged(fragment.newsItems, Section.State.FAILED);
            // Restarts loader 0 with the fragment as callbacks, discarding the failed load's
            // result.
            LoaderManager.getInstance(fragment).restartLoader(0, null, fragment);
            GuiUtils.logAnalyticsEvent("NewsListFragment", "retry", "news");
        }
    }
}
