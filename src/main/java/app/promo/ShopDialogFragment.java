/*
 * Shows a dialog that lists shop items, one row per entry, lets the user select a row, and starts
 * a billing purchase for the selected item's regular or promo SKU. onCreateDialog finds or adds a
 * headless PurchaseFragment by tag, makes sure the static BillingManager on
 * ShopDialogFragmentActivity is bound to that listener, then inflates the rows and records the
 * selection in selectedPosition, selectedRow and selectedDetails. Row clicks and the two buy
 * buttons go through updateButtons and startPurchase. setWaiting switches a ViewAnimator between
 * the main screen and a wait frame. onCreate must resolve containsAdsColor before rows are built,
 * and onSaveInstanceState keeps the position, the waiting flag and the orientation from before a
 * demo.
 */
package app.promo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

import app.billing.BillingManager;
import app.billing.PurchaseFlowRunnable;
import app.billing.SetupListener;
import config.AppConfig;
import org.ixraro.jstock.gui.DelegatingClickListener;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.billing.Feature;
import org.ixraro.jstock.gui.billing.Shop;
import org.ixraro.jstock.gui.billing.ShopDialogFragmentActivity;

public class ShopDialogFragment extends DialogFragment {

    /**
     * Ordered list taken from the arguments; an index into it is the same as a row position in
     * rowViews and rowDetails.
     */
    public ArrayList<Shop> shops;
    /**
     * True while the wait frame is the displayed screen; setWaiting compares against it to skip
     * switches that change nothing.
     */
    public boolean waiting = false;
    public static final int DEFAULT_POSITION = 0;
    
    public PurchaseFragment purchaseListener;
    /**
     * Index of the selected row. onCreateDialog turns -1 into DEFAULT_POSITION, and updateButtons
     * treats -1 as a separate "try" mode.
     */
    public volatile int selectedPosition = DEFAULT_POSITION;
    public View selectedRow = null;
    public View selectedDetails = null;
    /**
     * Parallel lists filled in shop order, so index i holds the row view and the description
     * layout of shops.get(i).
     */
    public final java.util.ArrayList rowViews = new java.util.ArrayList();
    public final java.util.ArrayList rowDetails = new java.util.ArrayList();
    /**
     * Integer.MIN_VALUE means no demo was started; any other value is saved and reapplied as the
     * requested orientation on restore.
     */
    public int orientationBeforeDemo = Integer.MIN_VALUE;
    public View mainScreen;
    public View waitFrame;
    public View waitMessageLayout;
    public TextView waitMessageText;
    public View waitImage;
    public ScrollView scrollView;
    /**
     * The inflated root itself; setWaiting moves children to the end, so the displayed screen is
     * always the last child after a switch.
     */
    public ViewAnimator animator;
    public View affiliateLayout;
    public TextView affiliateBalanceText;
    public Button buyButton;
    public Button promoBuyButton;
    public TextView orText;
    public int containsAdsColor;
    
    /**
     * Scrolls just enough to bring the selected row into view. Both rects are in the scroll
     * content's coordinates, so their difference is the offset to scroll. Example: a row top of
     * 100 with a visible top of 300 gives -200, which scrolls up by 200.
     */
    public static void scrollToSelected(ShopDialogFragment fragment) {
        final View row = fragment.selectedRow;
        final ScrollView scroll = fragment.scrollView;
        
        if (row == null || scroll == null) {
            return;
        }

        // Hit rect is relative to the row's parent inside the scroll view.
        final Rect rectA = new Rect();
        final Rect rectB = new Rect();
        row.getHitRect(rectA);
        scroll.getDrawingRect(rectB);

        // A negative value means the row begins above the visible area.
        final int top = rectA.top - rectB.top;
        if (top < 0) {
            // Scroll up.

            scroll.smoothScrollBy(0, top);
        } else {
            // Take the inner row's top margin into account when it has no bottom margin.
            int margins = 0;
            final View innerRow = row.findViewById(org.ixraro.jstock.gui.R.id.inner_shop_row_linear_layout);
            if (null != innerRow) {
                // The cast assumes the inner row's parent is a LinearLayout.
                final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)innerRow.getLayoutParams();
                if (lp.bottomMargin > 0) {
                    // do nothing
                } else {
                    margins = lp.topMargin;
                }
            }
            
            // Example: a row bottom of 900, a top margin of 0 and a visible bottom of 800 give an
            // overflow of 100. If the row top is only 50 below the visible top, the min gives 50,
            // so the row's top stays on screen.
            int bottom = rectA.bottom + margins - rectB.bottom;
            if (bottom > 0) {
                // Scroll down, but never further than the row's top is away.
                bottom = Math.min(rectA.top - rectB.top, bottom);    
                scroll.smoothScrollBy(0, bottom);
            }
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Looking the listener up by tag lets a recreated dialog reuse the existing headless
        // fragment instead of adding a second one. Its target fragment is reset to this instance
        // on either path, so purchase callbacks reach the current dialog.
        final FragmentManager fm = getParentFragmentManager();
        purchaseListener = (PurchaseFragment)fm.findFragmentByTag("ON_IAB_PURCHASE_FINISHED_LISTENER_FRAGMENT");
        if (purchaseListener == null) {
            purchaseListener = new PurchaseFragment();
            purchaseListener.setTargetFragment(this, 0);
            fm.beginTransaction().add(purchaseListener, "ON_IAB_PURCHASE_FINISHED_LISTENER_FRAGMENT").commit();
        } else {
            purchaseListener.setTargetFragment(this, 0);
        }
        
        // The helper is a static on the activity class and outlives this fragment. It is built
        // with the application instance as context and is recreated when it is absent.
        final BillingManager shopHelper = ShopDialogFragmentActivity.shopHelper;
        if (shopHelper == null) {
            ShopDialogFragmentActivity.shopHelper = new BillingManager(JStockApplication.instance, purchaseListener);
        } else {
            final BillingManager.BillingListener currentListener = shopHelper.listener;
            if (currentListener != purchaseListener) {
                // The helper belongs to another listener; recreate it for the current one.
                shopHelper.destroy();
                ShopDialogFragmentActivity.shopHelper = new BillingManager(JStockApplication.instance, purchaseListener);
            }
        }
        
        final Bundle args = getArguments();
        // getArguments must be non-null here, and the shop list must have one entry for each row
        // to build.
        shops = args.getParcelableArrayList("INTENT_EXTRA_SHOPS");
        // A fresh start takes the requested position clamped to at least 0. A restore takes the
        // saved position and waiting flag written by onSaveInstanceState.
        if (savedInstanceState == null) {
            selectedPosition = Math.max(DEFAULT_POSITION, args.getInt("INTENT_EXTRA_POSITION"));
            waiting = false;
        } else {
            selectedPosition = savedInstanceState.getInt("POSITION_KEY");
            waiting = savedInstanceState.getBoolean("WAIT_KEY");
        }

        final FragmentActivity context = getActivity();
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(org.ixraro.jstock.gui.R.layout.shop_dialog_fragment, null);
        final View closeImageButton = view.findViewById(org.ixraro.jstock.gui.R.id.close_image_button);
        closeImageButton.setOnClickListener(new DelegatingClickListener(1, this));
        mainScreen = view.findViewById(org.ixraro.jstock.gui.R.id.screen_main);
        waitFrame = view.findViewById(org.ixraro.jstock.gui.R.id.screen_wait_frame_layout);
        waitImage = waitFrame.findViewById(org.ixraro.jstock.gui.R.id.screen_wait_image);
        waitMessageLayout = waitFrame.findViewById(org.ixraro.jstock.gui.R.id.screen_wait_message_linear_layout);
        waitMessageText = (TextView)waitFrame.findViewById(org.ixraro.jstock.gui.R.id.screen_wait_message_text_view);
        // Child 0 is the main screen and child 1 is the wait frame as inflated, so a restore while
        // waiting opens straight on the wait frame.
        animator = (ViewAnimator)view;
        if (waiting) {
            animator.setDisplayedChild(1);
        } else {
            animator.setDisplayedChild(0);
        }
        
        final Animation in = AnimationUtils.loadAnimation(context, org.ixraro.jstock.gui.R.anim.slide_in_left_fast);
        final Animation out = AnimationUtils.loadAnimation(context, org.ixraro.jstock.gui.R.anim.slide_out_right_slow);
        animator.setInAnimation(in);
        animator.setOutAnimation(out);
        // When a screen finishes sliding in, the selected row is scrolled back into view.
        in.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                scrollToSelected(ShopDialogFragment.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        
        final LinearLayout linearLayout = (LinearLayout)view.findViewById(org.ixraro.jstock.gui.R.id.scroll_view_linear_layout);
        scrollView = (ScrollView)view.findViewById(org.ixraro.jstock.gui.R.id.scroll_view);        
        final TextView titleTextView = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.title_text_view);        
        
        affiliateLayout = view.findViewById(org.ixraro.jstock.gui.R.id.affiliate_linear_layout);
        affiliateBalanceText = (TextView)affiliateLayout.findViewById(org.ixraro.jstock.gui.R.id.affiliate_balance_text_view);        

        final TextView freeTrialMessageTextView = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.free_trial_message_text_view);        
        
        final View buttonLayout = view.findViewById(org.ixraro.jstock.gui.R.id.button_linear_layout);
        
        buyButton = (Button)buttonLayout.findViewById(org.ixraro.jstock.gui.R.id.buy_button);        
        promoBuyButton = (Button)buttonLayout.findViewById(org.ixraro.jstock.gui.R.id.promo_buy_button);        
        orText = (TextView)buttonLayout.findViewById(org.ixraro.jstock.gui.R.id.or_text_view);        

        // The affiliate section is hidden every time the dialog is built.
        affiliateLayout.setVisibility(View.GONE);
               
        // Counts rows as they are built. Each row's listener captures the value as rowPosition,
        // and it is also used to find the first and last rows.
        int position = 0;
        final int max = shops.size();
        for (final Shop shop : shops) {
            final View rowView = inflater.inflate(org.ixraro.jstock.gui.R.layout.shop_row_layout, linearLayout, false);
            
            // With a single shop, position 0 is also max - 1, so that row takes the last-row
            // branch. For a first row that is not also last, the params are written back
            // unchanged.
            if (position == 0 || position == (max - 1)) {
                // Only the first and last rows get their margins adjusted.
                final View value = rowView.findViewById(org.ixraro.jstock.gui.R.id.inner_shop_row_linear_layout);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)value.getLayoutParams();
                final int left = params.leftMargin;
                final int top = params.topMargin;
                final int right = params.rightMargin;                
                
                if (position == (max - 1)) {
                    // Last row gets a bottom margin equal to its top margin.
                    params.setMargins(left, top, right, top);  
                }
                value.setLayoutParams(params);
            }
            
            linearLayout.addView(rowView);
            
            final TextView itemTextView = (TextView)rowView.findViewById(org.ixraro.jstock.gui.R.id.item_text_view);
            final TextView bestDealTextView = (TextView)rowView.findViewById(org.ixraro.jstock.gui.R.id.best_deal_text_view);
            final TextView priceTextView = (TextView)rowView.findViewById(org.ixraro.jstock.gui.R.id.price_text_view);
            final LinearLayout descriptionLinearLayout = (LinearLayout)rowView.findViewById(org.ixraro.jstock.gui.R.id.description_linear_layout);
            final TextView descriptionTextView = (TextView)descriptionLinearLayout.findViewById(org.ixraro.jstock.gui.R.id.description_text_view);
            final Button demoButton = (Button)rowView.findViewById(org.ixraro.jstock.gui.R.id.demo_button);
                        
            GuiUtils.setTypefaceRecursive(itemTextView, GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(bestDealTextView, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(priceTextView, GuiUtils.robotoBold);
            GuiUtils.setTypefaceRecursive(descriptionTextView, GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(demoButton, GuiUtils.robotoRegular);
            
            // The title comes from ShopFeatures, and the price text comes from getPriceText, which
            // falls back to fixed strings when no SkuDetails is cached.
            itemTextView.setText(ShopFeatures.getShopTitle(context, shop));
            priceTextView.setText(getPriceText(shop));

            SpannableString ss = null;
            
            // Picks the description for each shop; an unlisted shop falls to default and leaves ss
            // null.
            switch (shop) {
                case Premium:
                    if (AppConfig.getInstance().getBoolean("minimalist_premium_description")) {
                        ss = new SpannableString(context.getString(org.ixraro.jstock.gui.R.string.shop_minimalist_premium_description));
                    } else {
                        ss = new SpannableString(context.getString(org.ixraro.jstock.gui.R.string.shop_premium_description));
                    }
                    break;
                case PremiumLite:
                    // containsAdsColor is resolved in onCreate, which must have run before this point.
                    final ForegroundColorSpan containsAdsColorSpan = new ForegroundColorSpan(containsAdsColor);
                   
                    final String description = context.getString(org.ixraro.jstock.gui.R.string.shop_premium_lite_description);
                    ss = new SpannableString(description);

                    final String substring = context.getString(org.ixraro.jstock.gui.R.string.shop_contains_ads);
                    // The last occurrence of the contains-ads text gets colour and bold. Example:
                    // if that text has length 12 and starts at 40, both spans cover 40 to 52. If
                    // the text is not found, start is -1 and no span is set.
                    int start = description.lastIndexOf(substring);
                    if (start >= 0) {
                        int end = start + substring.length();
                                
                        ss.setSpan(containsAdsColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    
                    break;    
                case Cloud:
                    ss = new SpannableString(context.getString(org.ixraro.jstock.gui.R.string.shop_cloud_description));
                    break;
                case SummaryChart:
                    ss = new SpannableString(context.getString(org.ixraro.jstock.gui.R.string.shop_summary_chart_description));
                    break;
                case DividendChart:
                    ss = new SpannableString(context.getString(org.ixraro.jstock.gui.R.string.shop_dividend_chart_description));
                    break;
                case ZoomableChart:
                    ss = new SpannableString(context.getString(org.ixraro.jstock.gui.R.string.shop_zoomable_chart_description));
                    break;
                case SelectableChartPeriod:
                    ss = new SpannableString(context.getString(org.ixraro.jstock.gui.R.string.shop_selectable_chart_period_description));
                    break;
                case WatchlistsPortfolios:
                    ss = new SpannableString(context.getString(org.ixraro.jstock.gui.R.string.shop_watchlists_portfolios_description));
                    break;    
                case News:
                    ss = new SpannableString(context.getString(org.ixraro.jstock.gui.R.string.shop_news_description));
                    break;    
                case BackgroundAlert:
                    ss = new SpannableString(context.getString(org.ixraro.jstock.gui.R.string.shop_background_alert_description));
                    break;
                case CurrencyExchange:
                    ss = new SpannableString(context.getString(org.ixraro.jstock.gui.R.string.shop_currency_exchange_description));
                    break;    
                case AdFree:
                    ss = new SpannableString(context.getString(org.ixraro.jstock.gui.R.string.shop_ad_free_description));
                    break;  
                case AdFreeSubscription:
                    ss = new SpannableString(context.getString(org.ixraro.jstock.gui.R.string.shop_ad_free_subscription_description));
                    break;  
                default:
                    break;
            }
            
            descriptionTextView.setText(ss, TextView.BufferType.SPANNABLE);
            
            // Only PremiumLite shows the best-deal badge.
            if (shop == Shop.PremiumLite) {
                bestDealTextView.setVisibility(View.VISIBLE);
            } else {
                bestDealTextView.setVisibility(View.GONE);
            }
            
            // Only the three chart shops get a demo button; every other row gets extra bottom
            // padding on its description instead.
            switch (shop) {
                case SummaryChart:
                case DividendChart:
                case ZoomableChart:
                    demoButton.setVisibility(View.VISIBLE);
                    demoButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Remember the orientation so it can be restored after the demo.
                            orientationBeforeDemo = GuiUtils.getScreenOrientation(getActivity());

                            // SummaryChart maps to Feature.BuySummaryChart, while the other two
                            // map to the feature of the same name.
                            switch (shop) {
                                case SummaryChart:
                                    ShopFeatures.showDemoForFeature(context, Feature.BuySummaryChart);
                                    break;
                                case DividendChart:
                                    ShopFeatures.showDemoForFeature(context, Feature.DividendChart);
                                    break;
                                case ZoomableChart:
                                    ShopFeatures.showDemoForFeature(context, Feature.ZoomableChart);
                                    break;
                                default:
                                    break;
                            }
                        }                    
                    });
                    break;
                default:
                    // The 10 dp are converted to pixels with rounding. Example: a density of 2.0
                    // gives 10 * 2 + 0.5 = 20.5, which truncates to 20 px; a density of 1.5 gives
                    // 15 px.
                    final int marginInDP = 10;
                    final float SCALE = getResources().getDisplayMetrics().density;
                    final int marginInPixelForDescription = (int)(marginInDP * SCALE + 0.5f);

                    final int paddingLeft = descriptionLinearLayout.getPaddingLeft();
                    final int paddingTop = descriptionLinearLayout.getPaddingTop();
                    final int paddingRight = descriptionLinearLayout.getPaddingRight();

                    descriptionLinearLayout.setPadding(paddingLeft, paddingTop, paddingRight, marginInPixelForDescription);

                    demoButton.setVisibility(View.GONE);
                    break;
            }
            
            // A final copy of the loop counter so each listener keeps its own row index.
            final int rowPosition = position;
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the already selected row does nothing, so its details are not
                    // animated again.
                    if (rowPosition == selectedPosition) {
                        return;
                    }
                    
                    rowView.setSelected(true);
                    if (selectedRow != null) {
                        selectedRow.setSelected(false);
                    }                    
                                        
                    if (selectedDetails != null) {
                        GuiUtils.fadeOutAndHide(selectedDetails);
                    }
                    
                    final View details = descriptionLinearLayout;
                    details.setVisibility(View.VISIBLE);
                    // Measures the details at the parent's exact width and at most 1024 px tall.
                    // The measured height is the target for the height animation, which starts
                    // from 0.
                    details.measure(
                            View.MeasureSpec.makeMeasureSpec(((View)details.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(1024, View.MeasureSpec.AT_MOST)
                            );
                    
                    // When the height animation ends, the newly expanded row is scrolled into
                    // view.
                    final ValueAnimator limboHeightAnimator = ShopFeatures.animateHeight(details, 0, details.getMeasuredHeight());        
                    limboHeightAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            scrollToSelected(ShopDialogFragment.this);
                        }
                    });
                    Animation fadeInAnimation = AnimationUtils.loadAnimation(details.getContext(), android.R.anim.fade_in);
                    // The fade-in runs for the same time as the height growth, and fillAfter keeps
                    // the details opaque once it ends.
                    fadeInAnimation.setDuration(limboHeightAnimator.getDuration());
                    fadeInAnimation.setFillAfter(true);
                    
                    limboHeightAnimator.start();
                    details.startAnimation(fadeInAnimation);
                    
                    // The selection fields change only after the animations start; the previous
                    // row was already deselected and faded out from the old values above.
                    selectedRow = rowView;
                    selectedDetails = details;
                    selectedPosition = rowPosition;

                    updateButtons(rowPosition);                    
                }
            });
            
            ++ position;

            // Appended in the same order as shops, so indexes line up with rowPosition.
            rowViews.add(rowView);
            rowDetails.add(descriptionLinearLayout);
        }
        
        View initialSelectedRowView;
        View initialSelectedDetails;
        // -1 becomes the default position. Any other value indexes the lists directly, so it must
        // be below shops.size(), and an empty shop list makes get throw IndexOutOfBoundsException.
        if (selectedPosition == -1) {
            selectedPosition = DEFAULT_POSITION;
            initialSelectedRowView = (View)rowViews.get(selectedPosition);
            initialSelectedDetails = (View)rowDetails.get(selectedPosition);
        } else {
            initialSelectedRowView = (View)rowViews.get(selectedPosition);
            initialSelectedDetails = (View)rowDetails.get(selectedPosition);
        }

        // The initial selection is shown at once, without the expand and fade animations used for
        // clicks.
        initialSelectedRowView.setSelected(true);
        initialSelectedDetails.setVisibility(View.VISIBLE);

        selectedRow = initialSelectedRowView;
        selectedDetails = initialSelectedDetails;

        updateButtons(selectedPosition);

        GuiUtils.setTypefaceRecursive(titleTextView, GuiUtils.robotoLight);
        GuiUtils.setTypefaceRecursive(freeTrialMessageTextView, GuiUtils.robotoLight);
        GuiUtils.setTypefaceRecursive(affiliateBalanceText, GuiUtils.robotoBold);
        GuiUtils.setTypefaceRecursive(buttonLayout, GuiUtils.robotoBold);
        GuiUtils.setTypefaceRecursive(waitMessageLayout, GuiUtils.robotoLight);
        
        // The free-trial message always uses the AdFreeSubscription price, whatever shops are
        // listed.
        freeTrialMessageTextView.setText(getString(org.ixraro.jstock.gui.R.string.shop_ad_free_subscription_free_trial_message_template, getPriceText(Shop.AdFreeSubscription)));
        
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads selectedPosition at click time, so the purchase follows the latest row
                // selection.
                final Shop shop = shops.get(selectedPosition);
                startPurchase(shop, false);
            }
        });
        
        promoBuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Shop shop = shops.get(selectedPosition);
                startPurchase(shop, true);
            }
        });

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        // Makes the dialog window's own background transparent so only the inflated layout draws
        // its background.
        alertDialog.getWindow().getDecorView().getBackground().setAlpha(0);

        alertDialog.setCanceledOnTouchOutside(true);
                
        // A one-shot listener that removes itself on its first call, so the window layout and the
        // restore scroll happen once.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Stretch the dialog window to the size of its decor view.
                final int width = alertDialog.getWindow().getDecorView().getWidth(); 
                final int height = alertDialog.getWindow().getDecorView().getHeight();

                alertDialog.getWindow().setLayout(width, height);

                // After a restore, the list jumps without animation so the selected row's top
                // meets the visible top. Example: a row top of 600 with a visible top of 0 scrolls
                // by 600; a row already above the visible top is left as it is.
                if (savedInstanceState != null) {
                    final Rect rectA = new Rect();
                    final Rect rectB = new Rect();
                    selectedRow.getHitRect(rectA);
                    scrollView.getDrawingRect(rectB);
                    int top = rectA.top - rectB.top;
                    if (top > 0) {
                        scrollView.scrollBy(0, top);
                    }
                }
            }
        });
        
        // A restored value other than Integer.MIN_VALUE means a demo was started before
        // recreation.
        if (savedInstanceState != null) {
            int orientation = savedInstanceState.getInt("ORIENTATION_BEFORE_DEMO_KEY");
            if (Integer.MIN_VALUE != orientation) {
                // Restore the orientation from before the demo, then return to sensor mode.
                context.setRequestedOrientation(orientation);
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }            
        }        
        
        return alertDialog;
    }
    
    /**
     * Returns without touching waiting when the views are not built yet. Otherwise it records the
     * new flag first and returns if the flag did not change. Turning waiting off shows the message
     * and hides the image, then switches to the main screen 2000 ms later. Turning it on switches
     * to the wait frame with no animation.
     */
    public final void setWaiting(final boolean b) {
        if (mainScreen == null || waitFrame == null || waitImage == null || waitMessageLayout == null) {
            return;
        }

        boolean condition = waiting;
        waiting = b;

        if (condition == b) {
            return;
        }

        if (false == b) {
            waitImage.setVisibility(View.INVISIBLE);
            waitMessageLayout.setVisibility(View.VISIBLE);
            final ViewAnimator view = animator;
            // The message stays visible for 2000 ms before the main screen is brought back, using
            // the slide animations.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {    
                    final ViewAnimator current = view;
                    // Removing and re-adding moves the view to the last child, so getChildCount()
                    // - 1 addresses it whatever the previous order was.
                    current.removeView(mainScreen);
                    current.addView(mainScreen);
                    current.setDisplayedChild(current.getChildCount() - 1);
                }
            }, 2000);
        } else {
            waitImage.setVisibility(View.VISIBLE);
            waitMessageLayout.setVisibility(View.INVISIBLE);
            Animation in = animator.getInAnimation();
            Animation out = animator.getOutAnimation();
            // Clearing the animations makes the switch to the wait frame instant. Putting them
            // back afterwards keeps the later return to the main screen animated.
            animator.setInAnimation(null);
            animator.setOutAnimation(null);
            animator.removeView(waitFrame);                    
            animator.addView(waitFrame);
            animator.setDisplayedChild(animator.getChildCount() - 1);
            animator.setInAnimation(in);
            animator.setOutAnimation(out);
        }
    }
    
    /**
     * The promo flag picks sku_promo over sku. With no cached SkuDetails for that SKU it returns
     * before logging or showing the wait screen.
     */
    public final void startPurchase(final Shop shop, final boolean promo) {        
        final String sku;
        
        if (promo) {
            sku = shop.sku_promo;
        } else {
            sku = shop.sku;
        }
        
        final SkuDetails skuDetails = JStockApplication.instance.options.getSkuDetails(sku);
        if (skuDetails == null) {
            return;
        }
        
        GuiUtils.logAnalyticsEvent("ShopDialogFragment", "buy", sku);
        // The text is set ahead of time; setWaiting(false) reveals this message layout when
        // waiting ends.
        waitMessageText.setText(org.ixraro.jstock.gui.R.string.please_try_again);

        // With no billing helper, the user gets a purchase or subscription error toast by shop
        // type, waiting is cleared and a separate analytics event is logged.
        if (ShopDialogFragmentActivity.shopHelper == null) {
            if (shop.isInApp()) {
                GuiUtils.showLongToast(getString(org.ixraro.jstock.gui.R.string.error_purchasing_template, ShopFeatures.getShopTitle(requireContext(), shop)));
            }
            else {
                GuiUtils.showLongToast(getString(org.ixraro.jstock.gui.R.string.error_subscribing_template, ShopFeatures.getShopTitle(requireContext(), shop)));
            }
            setWaitingOnMainThread(false);
            GuiUtils.logAnalyticsEvent("ShopDialogFragmentFatal", "buy", sku);
            return;
        }

        setWaitingOnMainThread(true);
        // Records the shop in flight on the listener before the flow starts.
        purchaseListener.shop = shop;
        final BillingManager shopHelper = ShopDialogFragmentActivity.shopHelper;
        final FragmentActivity activity = getActivity();
        final PurchaseFlowRunnable purchaseFlow = new PurchaseFlowRunnable(shopHelper, skuDetails, activity);
        // When the client is not ready yet, startConnection gets a SetupListener that runs the
        // same purchase flow once setup completes.
        if (shopHelper.ready) {
            purchaseFlow.run();
        } else {
            // Start the purchase once the billing setup has finished.
            shopHelper.billingClient.startConnection(new SetupListener(shopHelper, purchaseFlow));
        }
    }
    
    /**
     * Owned shops show owned or subscribed by type. Otherwise the cached price for the regular SKU
     * is used, wrapped in the per-month template for subscriptions. Without a price, fixed
     * fallback strings are returned, and null for a shop not listed in the switch.
     */
    public final String getPriceText(final Shop shop) {
        if (JStockApplication.instance.options.isBought(shop)) {
            if (shop.isInApp()) {
                return getString(org.ixraro.jstock.gui.R.string.owned);
            } else {
                return getString(org.ixraro.jstock.gui.R.string.subscribed);
            }
        } else {
            final SkuDetails skuDetails = JStockApplication.instance.options.getSkuDetails(shop.sku);
            if (skuDetails != null) {
                final String price = skuDetails.getPrice();
                if (price != null) {
                    if (shop.isInApp())  {
                        return price;
                    } else {
                        return getString(org.ixraro.jstock.gui.R.string.price_per_month_template, price);
                    }
                }
            }
            
            switch (shop) {
                case Premium:
                    return "$20.99";
                case PremiumLite:
                    return "$8.99";
                case AdFree:
                    return "$16.99";
                case AdFreeSubscription:
                    return getString(org.ixraro.jstock.gui.R.string.price_per_month_template, "$3.99");
                case Cloud:
                case SummaryChart:
                case DividendChart:
                case ZoomableChart:
                case SelectableChartPeriod:
                case WatchlistsPortfolios:
                case News:    
                case BackgroundAlert:
                case CurrencyExchange:
                    return "$2.99";
                default:
                    break;
            }
        }
        return null;
    }
    
    /**
     * Set waiting status. It is possible that we are not on UI thread.
     * @param b true if we are waiting. Otherwise, set to false.
     */
    public final void setWaitingOnMainThread(final boolean b) {
        // On the main thread the change happens at once; from any other thread it is posted to the
        // main looper and runs later.
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            setWaiting(b);
        } else {
            android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setWaiting(b);
                }
            });
        }
    }
    
    /**
     * -1 shows only a try button. A bought shop hides all three buttons. An in-app shop shows buy
     * plus a promo button labelled with the promo price and a month count. A subscription shows
     * subscribe plus a free-trial button.
     */
    public final void updateButtons(int position) {
        if (position == -1) {
            buyButton.setVisibility(View.VISIBLE);
            buyButton.setText(org.ixraro.jstock.gui.R.string.shop_try);
            promoBuyButton.setVisibility(View.INVISIBLE);
            orText.setVisibility(View.INVISIBLE);
        } else {
            final Shop shop = shops.get(position);

            if (JStockApplication.instance.options.isBought(shop)) {
                buyButton.setVisibility(View.INVISIBLE);
                promoBuyButton.setVisibility(View.INVISIBLE);
                orText.setVisibility(View.INVISIBLE);
            } else {
                if (shop.isInApp()) {
                    buyButton.setText(org.ixraro.jstock.gui.R.string.shop_buy);
                    buyButton.setVisibility(View.VISIBLE);
                    
                    final StringBuilder builder = new StringBuilder();
                    final SkuDetails skuDetails = JStockApplication.instance.options.getSkuDetails(shop.sku_promo);
                    String promoText = null;
                    if (skuDetails != null && (promoText = skuDetails.getPrice()) != null) {
                        if (!shop.isInApp()) {
                            promoText = getString(org.ixraro.jstock.gui.R.string.price_per_month_template, promoText);
                        }
                    } else {
                        // Without a cached promo price, a fixed promo text is chosen by shop.
                        switch (shop) {
                            case Premium:
                            case PremiumLite:
                            case AdFree:
                            case Cloud:
                            case SummaryChart:
                            case DividendChart:
                            case ZoomableChart:
                            case SelectableChartPeriod:
                            case WatchlistsPortfolios:
                            case News:
                            case BackgroundAlert:
                            case CurrencyExchange:
                                promoText = "$0.99";
                                break;
                            case AdFreeSubscription:
                                promoText = getString(org.ixraro.jstock.gui.R.string.price_per_month_template, "$3.99");
                                break;
                            default:
                                promoText = null;
                                break;
                        }
                    }

                    builder.append(promoText);
                    builder.append(" + ");

                    // Example: Premium with no cached promo price produces "$0.99 + 20".
                    final int freeMonths;
                    switch (shop) {
                        case Premium:
                            freeMonths = 20;
                            break;
                        case PremiumLite:
                            freeMonths = 8;
                            break;
                        case AdFree:
                            freeMonths = 15;
                            break;
                        default:
                            freeMonths = 2;
                            break;
                    }
                    builder.append(freeMonths);

                    promoBuyButton.setText(builder.toString());
                    promoBuyButton.setVisibility(View.VISIBLE);
                    orText.setVisibility(View.VISIBLE);
                } else {
                    buyButton.setText(org.ixraro.jstock.gui.R.string.shop_subscribe);
                    buyButton.setVisibility(View.VISIBLE);
                    promoBuyButton.setText(org.ixraro.jstock.gui.R.string.shop_14_days_free_trial);
                    promoBuyButton.setVisibility(View.VISIBLE);
                    orText.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = requireContext();
        android.util.TypedValue typedValue = new android.util.TypedValue();
        android.content.res.Resources.Theme theme = context.getTheme();
        // Resolves the theme attribute, following references, into a colour value. onCreate runs
        // before onCreateDialog, so the PremiumLite row can use it.
        theme.resolveAttribute(org.ixraro.jstock.gui.R.attr.shopContainsAdsTextViewColor, typedValue, true);
        containsAdsColor = typedValue.data;        
    }
    
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back in onCreateDialog when savedInstanceState is non-null.
        outState.putInt("POSITION_KEY", selectedPosition);
        outState.putBoolean("WAIT_KEY", waiting);
        outState.putInt("ORIENTATION_BEFORE_DEMO_KEY", orientationBeforeDemo);
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Canceling, including a touch outside the dialog, finishes the host only when it is a
        // ShopDialogFragmentActivity; any other host stays open.
        Activity activity = getActivity();
        if (activity instanceof ShopDialogFragmentActivity) {
            activity.finish();
        }
    }    
}
