/*
 * Builds and runs the app's settings screen, where the options shown and the values saved depend
 * on the country passed in the fragment arguments. onCreate inflates the preference XML through
 * onCreatePreferences, fills list entries from the country's news and price sources, sets
 * summaries from the saved options, and removes the country-specific groups when no country is
 * given. While the fragment is resumed it listens for shared-preference changes and copies each
 * change into the app's options object, sometimes re-sorting sources, prompting for premium or
 * asking for the notification permission. Dialog-backed preferences are routed through
 * onPreferenceDisplayDialog to custom dialog fragments.
 */
package app.settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;

import androidx.fragment.app.Fragment;
import androidx.activity.result.ActivityResultLauncher;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import app.promo.PremiumPrompt;
import app.promo.ShopFeatures;

import android.util.Log;
import network.NetworkUtils;

import app.news3.NewsServer;
import app.news3.NewsServerRegistry;
import app.news3.NewsSourceRegistry;

import app.info.SummaryChartLoader;

import ads.AdManager;
import androidx.core.content.ContextCompat;
import consent.ConsentManager;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.ixraro.jstock.alert.MarketHours;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.CodeSplitter;
import org.ixraro.jstock.engine.PriceProvider;
import org.ixraro.jstock.engine.PriceSource;
import org.ixraro.jstock.engine.PriceSourceRegistry;
import org.ixraro.jstock.gui.AlertDialogFragment;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.billing.Feature;
import org.ixraro.jstock.news.NewsSource;
import org.ixraro.jstock.notification.NotificationHelper;
import org.ixraro.jstock.portfolio.DecimalPlace;

/**
 * Acts as its own listener for preference changes and as the library's dialog callback. The
 * preference fields below are looked up once in onCreate and then read by onResume and
 * onSharedPreferenceChanged, so onCreate must finish before either runs.
 */
public class JStockPreferenceFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener, PreferenceFragmentCompat.OnPreferenceDisplayDialogCallback {
    /**
     * Colour resolved from the theme attribute in onCreate; the raw TypedValue data is stored as
     * is.
     */
    public int snackbarActionColor;

    /**
     * Maps a NewsSource enum name to its display label. It is static and shared by all instances,
     * and onCreate clears and refills it each time a fragment is created.
     */
    public static final HashMap<String, String> newsSourceLabels = new HashMap<>();

    /**
     * Same as the news map but for PriceSource names; only three sources are given labels in
     * onCreate.
     */
    public static final HashMap<String, String> priceSourceLabels = new HashMap<>();

    public CheckBoxPreference emailAlertEnabledPref;

    public ListPreference alertEmailPref;

    public ListPreference newsSourcePref;

    public ListPreference priceSourcePref;

    public ListPreference scanSpeedPref;

    public ListPreference decimalPlacePref;

    public ListPreference stockPriceDecimalPlacePref;

    public CheckBoxPreference backgroundStockAlertPref;

    public ListPreference backgroundAlertTypePref;

    public CheckBoxPreference currencyExchangePref;

    public CheckBoxPreference showStockCodePref;

    public CheckBoxPreference preferLongNamePref;

    public ListPreference localCurrencyCountriesPref;

    /**
     * Country read from the arguments in onCreate. It may be null, and it is the key used by every
     * per-country option read or written here.
     */
    public Country country;

    /**
     * Must be registered in the constructor, because the activity-result API needs registration
     * before the fragment is created. The callback ignores the outcome.
     */
    public final ActivityResultLauncher<String> permissionRequestLauncher;

    public JStockPreferenceFragment() {
        permissionRequestLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                isGranted -> {
                });
    }

    /**
     * Returns the enum names of the news sources that back the country's registered servers, in
     * server order. Each server class is looked up in the registry, servers with no source are
     * skipped, and the LinkedHashSet drops repeats while keeping first-seen order. For example,
     * servers mapped to Google, Yahoo, Google give ["Google", "Yahoo"].
     */
    public static String[] newsSourceNames(Country country) {
        Set<NewsSource> newsSources = new LinkedHashSet<>();
        List<NewsServer> frequentServers = NewsServerRegistry.serversByCountry.get(country);
        for (NewsServer newsServer : frequentServers) {
            NewsSource source = (NewsSource) NewsSourceRegistry.sourceByServerClass.get(newsServer.getClass());
            if (source != null) {
                newsSources.add(source);
            }
        }

        Set<String> newsSourceNames = new LinkedHashSet<>();
        for (NewsSource newsSource : newsSources) {
            newsSourceNames.add(newsSource.name());
        }
        // The names serve both as ListPreference entry values and as keys into newsSourceLabels,
        // and NewsSource.valueOf later turns them back into enums.
        return newsSourceNames.toArray(new String[newsSourceNames.size()]);
    }

    /**
     * Returns the enum names of the price sources whose provider classes are registered for the
     * country. A null list from the provider map is treated as empty, so the result is then an
     * empty array.
     */
    public static String[] priceSourceNames(Country country) {
        // An EnumSet iterates in enum declaration order, so the names come out in that order and
        // not in provider order. Providers mapped to IEX then Yahoo still yield Yahoo before IEX
        // if Yahoo is declared first.
        Set<PriceSource> priceSources = EnumSet.noneOf(PriceSource.class);

        // A country may have no registered price providers.
        List<PriceProvider> providers = CodeSplitter.providersByCountry.get(country);
        if (providers == null) {
            providers = Collections.emptyList();
        } else {
            providers = Collections.unmodifiableList(providers);
        }

        // Providers whose class has no PriceSource mapping are skipped; duplicates collapse in the
        // set.
        for (PriceProvider priceProvider : providers) {
            PriceSource source = PriceSourceRegistry.sourceByProviderClass.get(priceProvider.getClass());
            if (source != null) {
                priceSources.add(source);
            }
        }

        Set<String> priceSourceNames = new LinkedHashSet<>();
        for (PriceSource priceSource : priceSources) {
            priceSourceNames.add(priceSource.name());
        }

        return priceSourceNames.toArray(new String[priceSourceNames.size()]);
    }

    /**
     * The preference library asks this fragment for its callback target; returning this sends
     * dialog requests to onPreferenceDisplayDialog below.
     */
    @Override
    public final Fragment getCallbackFragment() {
        return this;
    }

    /**
     * Called by the library from inside super.onCreate. The inflated screen is what onCreate later
     * queries with findPreference.
     */
    @Override
    public final void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
        final PreferenceManager preferenceManager = getPreferenceManager();
        if (preferenceManager == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }

        // Inflating into the current screen (null on first call) and setting the result makes the
        // XML's hierarchy the root of this fragment.
        setPreferenceScreen(preferenceManager.inflateFromResource(requireContext(), R.xml.preferences, getPreferenceScreen()));
    }

    /**
     * Shows one of the custom preference dialogs. The target fragment links the dialog back to
     * this fragment so it can find the preference named by its "key" argument.
     */
    public final void showPreferenceDialog(final PreferenceDialogFragmentCompat preference) {
        preference.setTargetFragment(this, 0);
        preference.show(getParentFragmentManager(), "android.support.v7.preference.PreferenceFragment.DIALOG");
    }


    /**
     * super.onCreate must come first: it triggers onCreatePreferences, and without it every
     * findPreference call below would have no screen to search.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // resolveAttribute with resolveRefs true follows references, so data holds the final
        // colour value.
        TypedValue typedValue = new TypedValue();
        requireContext().getTheme().resolveAttribute(R.attr.snackbarActionTextColor, typedValue, true);
        this.snackbarActionColor = typedValue.data;

        // The shared label maps are cleared before refilling so stale labels from an earlier
        // instance are not kept.
        newsSourceLabels.clear();
        priceSourceLabels.clear();

        newsSourceLabels.put(NewsSource.Yahoo.name(), JStockApplication.instance.getString(R.string.yahoo_finance));
        newsSourceLabels.put(NewsSource.Google.name(), JStockApplication.instance.getString(R.string.google_finance));
        newsSourceLabels.put(NewsSource.GoogleSearch.name(), JStockApplication.instance.getString(R.string.google_search));
        newsSourceLabels.put(NewsSource.IEX.name(), JStockApplication.instance.getString(R.string.iex));
        newsSourceLabels.put(NewsSource.Intrinio.name(), JStockApplication.instance.getString(R.string.intrinio));

        priceSourceLabels.put(PriceSource.Yahoo.name(), JStockApplication.instance.getString(R.string.yahoo_finance));
        priceSourceLabels.put(PriceSource.Google.name(), JStockApplication.instance.getString(R.string.google_finance));
        priceSourceLabels.put(PriceSource.IEX.name(), JStockApplication.instance.getString(R.string.iex));

        final JStockOptions jStockOptions = JStockApplication.instance.options;

        // The country arrives as a parcelable under this argument key; requireArguments throws if
        // the fragment was created without arguments.
        country = (Country) requireArguments().getParcelable("INTENT_EXTRA_COUNTRY");

        final PreferenceGroup preferenceScreen = getPreferenceScreen();
        ListPreference ringtonePref = (ListPreference)preferenceScreen.findPreference("STOCK_ALERT_SOUND");
        emailAlertEnabledPref = (CheckBoxPreference)preferenceScreen.findPreference("EMAIL_ALERT_ENABLED");
        // Email alerts only make sense when some stock alert is on, so the email checkbox is
        // enabled when either the background or the foreground alert is enabled.
        boolean isPositive = JStockOptions.isBackgroundStockAlertEnabled() || JStockOptions.isStockAlertEnabled();
        emailAlertEnabledPref.setEnabled(isPositive);
        alertEmailPref = (ListPreference)preferenceScreen.findPreference("ALERT_EMAIL");
        newsSourcePref = (ListPreference)preferenceScreen.findPreference("_NEWS_SOURCE");
        priceSourcePref = (ListPreference)preferenceScreen.findPreference("_PRICE_SOURCE");
        scanSpeedPref = (ListPreference)getPreferenceScreen().findPreference("_SCAN_SPEED2");
        decimalPlacePref = (ListPreference)preferenceScreen.findPreference("_DECIMAL_PLACE");
        stockPriceDecimalPlacePref = (ListPreference)preferenceScreen.findPreference("_STOCK_PRICE_DECIMAL_PLACE");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8.0 the alert sound is chosen in the notification channel settings.
            ringtonePref.setSummary(null);
        } else {
            ringtonePref.setSummary(RingtoneDialogFragment.getSelectedRingtoneTitle());
        }

        final long scanSpeed = JStockApplication.instance.options.getScanSpeed();
        // The scan speed is stored in milliseconds and integer division truncates to whole
        // minutes: 300000 ms gives 5, and 90000 ms gives 1.
        final int minutes = (int) (scanSpeed / 60L / 1000L);
        scanSpeedPref.setSummary(JStockApplication.instance.getString(R.string.min_template, Integer.valueOf(minutes)));
        backgroundStockAlertPref = (CheckBoxPreference)preferenceScreen.findPreference("BACKGROUND_STOCK_ALERT_ENABLED");
        backgroundAlertTypePref = (ListPreference)preferenceScreen.findPreference("_BACKGROUND_STOCK_ALERT_TYPE2");

        alertEmailPref = (ListPreference)preferenceScreen.findPreference("ALERT_EMAIL");
        final ListPreference currencySymbolOptionsPref = (ListPreference)preferenceScreen.findPreference("_CURRENCY_SYMBOL_OPTIONS2");
        final ListPreference localCurrencySymbolOptionsPref = (ListPreference)preferenceScreen.findPreference("_LOCAL_CURRENCY_SYMBOL_OPTIONS");
        currencyExchangePref = (CheckBoxPreference)preferenceScreen.findPreference("_CURRENCY_EXCHANGE_ENABLE");
        showStockCodePref = (CheckBoxPreference)preferenceScreen.findPreference("_SHOW_STOCK_CODE_ENABLE");
        localCurrencyCountriesPref = (ListPreference)preferenceScreen.findPreference("_LOCAL_CURRENCY_COUNTRIES2");
        preferLongNamePref = (CheckBoxPreference) preferenceScreen.findPreference("_PREFER_LONG_NAME");

        // With a country, every per-country preference is filled from the saved options; without
        // one, the else branch removes those preferences from the screen.
        if (country != null) {
            final DecimalPlace decimalPlace = jStockOptions.getDecimalPlace(country);
            decimalPlacePref.setValue(decimalPlace.name());
            // The summary comes from getEntry, which finds the label matching the value just set,
            // so setValue has to happen first.
            decimalPlacePref.setSummary(decimalPlacePref.getEntry());
            if (jStockOptions.isCurrencyExchangeEnable(country)) {
                currencyExchangePref.setChecked(true);
            } else {
                currencyExchangePref.setChecked(false);
            }
            if (jStockOptions.isShowStockCodeEnable(country)) {
                showStockCodePref.setChecked(true);
            } else {
                showStockCodePref.setChecked(false);
            }

            // Entries (labels) and entry values (enum names) are built from the same name array,
            // so index i of each refers to the same source.
            final ArrayList<String> newsSourceLabelArrayList = new ArrayList<>();
            String[] newsSourceNames = newsSourceNames(country);
            for (String newsSourceName : newsSourceNames) {
                newsSourceLabelArrayList.add(newsSourceLabels.get(newsSourceName));
            }
            newsSourcePref.setEntries(newsSourceLabelArrayList.toArray(new String[newsSourceLabelArrayList.size()]));
            newsSourcePref.setEntryValues(newsSourceNames(country));

            // The saved source's name must be among the entry values for getEntry to find a label
            // for the summary.
            newsSourcePref.setValue(jStockOptions.getNewsSource(country).name());
            newsSourcePref.setSummary(newsSourcePref.getEntry());

            final ArrayList<String> priceSourceLabelArrayList = new ArrayList<>();
            String[] priceSourceNames = priceSourceNames(country);
            for (String priceSourceName : priceSourceNames) {
                priceSourceLabelArrayList.add(priceSourceLabels.get(priceSourceName));
            }
            priceSourcePref.setEntries(priceSourceLabelArrayList.toArray(new String[priceSourceLabelArrayList.size()]));
            priceSourcePref.setEntryValues(priceSourceNames(country));
            priceSourcePref.setValue(jStockOptions.getPriceSource(country).name());
            priceSourcePref.setSummary(priceSourcePref.getEntry());

            // Both currency-symbol summaries preview the symbol produced by the option stored
            // under each preference's own key.
            currencySymbolOptionsPref.setSummary(CurrencySymbolPreferenceDialog.previewSymbol(currencySymbolOptionsPref.getKey()));
            localCurrencySymbolOptionsPref.setSummary(CurrencySymbolPreferenceDialog.previewSymbol(localCurrencySymbolOptionsPref.getKey()));

            currencyExchangePref.setSummary(JStockApplication.instance.getString(R.string.preference_enable_currency_exchange_summary_template, country.humanString));
            final JStockOptions currentOptions = JStockApplication.instance.options;
            // The summary uses the country held by the options object, not the country from this
            // fragment's arguments.
            localCurrencyCountriesPref.setSummary(currentOptions.getLocalCurrencyCountry(currentOptions.getCountry()).humanString);

            preferLongNamePref.setChecked(jStockOptions.isPreferLongName(country));
        } else {
            // Without a country, the country specific preferences are removed.
            ((PreferenceGroup) preferenceScreen.findPreference("PREFERENCE_UI_CATEGORY")).removePreference(preferLongNamePref);
            preferenceScreen.removePreference(preferenceScreen.findPreference("PREFERENCE_NEWS_CATEGORY"));
            ((PreferenceGroup) preferenceScreen.findPreference("PREFERENCE_STOCK_PRICE_CATEGORY")).removePreference(priceSourcePref);
            // The portfolio category itself stays; only its decimal-place and stock-code rows are
            // per-country and are removed.
            final PreferenceGroup portfolioCategory = (PreferenceGroup) preferenceScreen.findPreference("PREFERENCE_PORTFOLIO_CATEGORY");
            portfolioCategory.removePreference(decimalPlacePref);
            portfolioCategory.removePreference(showStockCodePref);
            preferenceScreen.removePreference(preferenceScreen.findPreference("PREFERENCE_CURRENCY_CATEGORY"));
        }

        {
            // Runs for every case, including a null country, because the stock-price decimal-place
            // row is never removed.
            final DecimalPlace decimalPlace = jStockOptions.getStockPriceDecimalPlace(this.country);
            stockPriceDecimalPlacePref.setValue(decimalPlace.name());
            stockPriceDecimalPlacePref.setSummary(stockPriceDecimalPlacePref.getEntry());
        }

        backgroundAlertTypePref.setSummary(AlertTypePreferenceDialog.buildSummary());

        {
            final String alertEmail = JStockOptions.getAlertEmail();
            // A blank saved address falls back to the resource's prompt text as the summary.
            if (GuiUtils.isBlank(alertEmail)) {
                alertEmailPref.setSummary(alertEmailPref.getContext().getString(R.string.preference_alert_email_summary));
            } else {
                alertEmailPref.setSummary(alertEmail);
            }
        }

        final Preference rateAppPref = preferenceScreen.findPreference("RATE_APP");
        rateAppPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public final boolean onPreferenceClick(final Preference preference) {
                GuiUtils.openPlayStore(getActivity());
                return true;
            }
        });

        final Preference shareAppPref = preferenceScreen.findPreference("SHARE_APP");
        // The share row shows only its title.
        shareAppPref.setSummary(null);
        shareAppPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public final boolean onPreferenceClick(final Preference preference) {
                GuiUtils.openShareAppActivity(getActivity());
                return true;
            }
        });

        final Preference translationPref = preferenceScreen.findPreference("_TRANSLATION");
        translationPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public final boolean onPreferenceClick(final Preference preference) {
                GuiUtils.openGoogleSheet(getActivity());
                return true;
            }
        });

        final Preference facebookPagePref = preferenceScreen.findPreference("FACEBOOK_PAGE");
        facebookPagePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public final boolean onPreferenceClick(final Preference preference) {
                // Prefers the installed app: getPackageInfo throws when the package is missing,
                // and the catch then switches to the web page address.
                final Context context = getActivity();
                Intent intent;
                try {
                    // Prefer the Facebook app when it is installed.
                    context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                    intent = new Intent("android.intent.action.VIEW", Uri.parse("fb://page/100000000000"));
                } catch (Exception e) {
                    intent = new Intent("android.intent.action.VIEW",
                            Uri.parse("https://social.example/ExampleAppPage"));
                }
                // If no activity can handle the intent, a toast shows the error message instead of
                // crashing.
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    GuiUtils.showShortToast(context.getString(R.string.failed_to_launch_facebook_page_template,
                            e.getMessage()));
                }
                // The launch event is tracked even when starting the activity failed.
                GuiUtils.trackEvent("JStockPreferenceFragment", "launch", "facebook");
                return true;
            }
        });

        final Preference trelloBoardPref = preferenceScreen.findPreference("TRELLO_BOARD");
        trelloBoardPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public final boolean onPreferenceClick(final Preference preference) {
                final Context context = getActivity();
                final Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse("https://boards.example/b/exampleBoard/example-app"));
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    GuiUtils.showShortToast(context.getString(R.string.failed_to_launch_trello_board_template,
                            e.getMessage()));
                }
                GuiUtils.trackEvent("JStockPreferenceFragment", "launch", "trello");
                return true;
            }
        });

        final Preference privacyPolicyPref = preferenceScreen.findPreference("PRIVACY_POLICY");
        privacyPolicyPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public final boolean onPreferenceClick(final Preference preference) {
                GuiUtils.openPrivacyPolicy(getActivity());
                return true;
            }
        });

        final Preference newsSourcePagePref = preferenceScreen.findPreference("NEWS_SOURCE_PAGE");
        newsSourcePagePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public final boolean onPreferenceClick(final Preference preference) {
                GuiUtils.openNewsSourcePage(getActivity());
                return true;
            }
        });

        // The consent entry is visible and clickable only when the consent status equals 3; in
        // every other case it is hidden.
        final Preference euUserConsentPolicyPref = preferenceScreen.findPreference("EU_USER_CONSENT_POLICY");
        final int consentStatus = ConsentManager.getInstance(requireContext()).getConsentInformation().getConsentStatus();
        if (consentStatus == 3) {
            euUserConsentPolicyPref.setVisible(true);
            euUserConsentPolicyPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public final boolean onPreferenceClick(final Preference preference) {
                    // The click handler fetches the consent manager again rather than keeping the
                    // one used for the status check.
                    ConsentManager.getInstance(requireContext()).showPrivacyOptionsForm(getActivity());
                    return true;
                }
            });
        } else {
            euUserConsentPolicyPref.setVisible(false);
        }

        final Preference ourOtherAppPref = preferenceScreen.findPreference("_OUR_OTHER_APP");
        // Visibility and the click handler are both decided here once, when the screen is created.
        if (AdManager.shouldShowOurOtherApp()) {
            ourOtherAppPref.setVisible(true);
            ourOtherAppPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public final boolean onPreferenceClick(final Preference preference) {
                    Context context = getActivity();
                    // The URL comes from the network helper; a failed launch is only logged.
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(NetworkUtils.getUrl(NetworkUtils.Type.JSTOCK_DESKTOP_WEBSITE)));
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e(GuiUtils.simpleClassName, "", e);
                    }
                    GuiUtils.logAnalyticsEvent("JStockPreferenceFragment", "launch", "jstock_desktop_website");
                    return true;
                }
            });
        } else {
            ourOtherAppPref.setVisible(false);
        }

        final Preference versionPref = preferenceScreen.findPreference("_VERSION");
        versionPref.setSummary("1.2.54");

        // Receives the result of the rationale dialog shown from the background-alert branch; the
        // request key must match the one given to that dialog's builder. Positive and cancelled
        // results both go on to the permission request.
        getParentFragmentManager().setFragmentResultListener("POST_NOTIFICATIONS_THEN_BACKGROUND_STOCK_ALERT_RESULT", this, (requestKey, bundle) -> {
            AlertDialogFragment.Result result = (AlertDialogFragment.Result) bundle.getParcelable("INTENT_EXTRA_RESULT");
            if (result == AlertDialogFragment.Result.POSITIVE_BUTTON_CLICKED) {
                permissionRequestLauncher.launch("android.permission.POST_NOTIFICATIONS");
            } else if (result == AlertDialogFragment.Result.CANCELED) {
                permissionRequestLauncher.launch("android.permission.POST_NOTIFICATIONS");
            } else {
                // Any other result fails the state check.
                GuiUtils.checkState(false);
            }
        });
    }

    /**
     * Stops listening while paused, so changes made elsewhere while this screen is in the
     * background are not handled here.
     */
    @Override
    public final void onPause() {
        super.onPause();
        final PreferenceManager preferenceManager = getPreferenceManager();
        (preferenceManager != null ? preferenceManager.getSharedPreferences() : null).unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Starts listening again, then retitles the two premium-gated groups. The titles are
     * recomputed on every resume, so they change once a purchase completes and the user comes
     * back.
     */
    @Override
    public final void onResume() {
        super.onResume();
        final PreferenceManager preferenceManager = getPreferenceManager();
        (preferenceManager != null ? preferenceManager.getSharedPreferences() : null).registerOnSharedPreferenceChangeListener(this);

        // Use two states: (a) premium not yet purchased.
        // and (b) premium purchased already.
        if (!ShopFeatures.isFeatureUnlocked(Feature.BackgroundAlert)) {
            backgroundStockAlertPref.setTitle(R.string.preference_premium_enable_background_stock_alert_title);
            backgroundAlertTypePref.setTitle(R.string.preference_premium_background_stock_alert_type_title);
        } else {
            backgroundStockAlertPref.setTitle(R.string.preference_enable_background_stock_alert_title);
            backgroundAlertTypePref.setTitle(R.string.preference_background_stock_alert_type_title);
        }
        // Use two states: (a) premium not yet purchased.
        // and (b) premium purchased already.
        if (!ShopFeatures.isFeatureUnlocked(Feature.CurrencyExchange)) {
            currencyExchangePref.setTitle(R.string.preference_premium_enable_currency_exchange_title);
            localCurrencyCountriesPref.setTitle(R.string.preference_premium_local_currency_country_title);
        } else {
            currencyExchangePref.setTitle(R.string.preference_enable_currency_exchange_title);
            localCurrencyCountriesPref.setTitle(R.string.preference_local_currency_country_title);
        }
    }

    /**
     * Dispatches on the changed key and copies the new value into the options for this fragment's
     * country. Several keys are deliberately ignored here, since their dialogs handle them.
     */
    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // Writes from the checkbox's state, which has already been saved by the time this listener
        // runs.
        if (key.equals("_PREFER_LONG_NAME")) {
            JStockApplication.instance.options.setPreferLongName(country, preferLongNamePref.isChecked());
        } else if (key.equals("STOCK_ALERT_SOUND")) {
        } else if (key.equals("ALERT_EMAIL")) {
        } else if (key.equals("EMAIL_ALERT_ENABLED")) {
            // Only acts when email alerts were just turned on and no address is saved. It first
            // tries the device's account address; if none is found, the address dialog is opened.
            if (JStockOptions.isEmailAlertEnabled()) {
                if (GuiUtils.isBlank(JStockOptions.getAlertEmail())) {
                    String email = GuiUtils.findGoogleAccountEmail();
                    if (GuiUtils.isBlank(email)) {
                        // Posting the click lets the current change callback return before the
                        // dialog is shown.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public final void run() {
                                // Let the user key in the email manually.
                                alertEmailPref.performClick();
                            }
                        });
                    } else {
                        // The address is saved and shown as the summary before the welcome email
                        // is sent to it.
                        JStockOptions.setAlertEmail(email);
                        alertEmailPref.setSummary(email);
                        String from = "alerts@mail.example";
                        String to = email;
                        String subject = getString(R.string.preference_alert_email_welcome_subject);
                        String content = getString(R.string.preference_alert_email_welcome_content);
                        MarketHours.sendEmail(from, to, subject, content);
                    }
                }
            }
        } else if (key.equals("_NEWS_SOURCE")) {
            // Change order: summary first, then options, then the registry sort that uses the same
            // source as its choice.
            newsSourcePref.setSummary(newsSourcePref.getEntry());
            NewsSource newsSource = NewsSource.valueOf(newsSourcePref.getValue());
            JStockApplication.instance.options.setNewsSource(country, newsSource);
            // Re-sorts the country's news servers using the chosen source.
            NewsServerRegistry.sortServers(country, newsSource);
        } else if (key.equals("_PRICE_SOURCE")) {
            priceSourcePref.setSummary(priceSourcePref.getEntry());

            PriceSource priceSource = PriceSource.valueOf(priceSourcePref.getValue());
            final JStockOptions jStockOptions = JStockApplication.instance.options;
            jStockOptions.setPriceSource(country, priceSource);
            // After the providers are re-sorted for the chosen source, the chart engine is
            // refreshed.
            CodeSplitter.sortPriceProviders(country, priceSource);
            SummaryChartLoader.engine.refresh();
        } else if (key.equals("_SCAN_SPEED2")) {

        } else if (key.equals("_DECIMAL_PLACE")) {
            // Both decimal-place keys store the DecimalPlace enum name, so valueOf maps the saved
            // value straight back to the enum.
            decimalPlacePref.setSummary(decimalPlacePref.getEntry());
            final DecimalPlace decimalPlace = DecimalPlace.valueOf(decimalPlacePref.getValue());
            final JStockOptions jStockOptions = JStockApplication.instance.options;
            jStockOptions.setDecimalPlace(country, decimalPlace);
        } else if (key.equals("_STOCK_PRICE_DECIMAL_PLACE")) {
            stockPriceDecimalPlacePref.setSummary(stockPriceDecimalPlacePref.getEntry());
            final DecimalPlace decimalPlace = DecimalPlace.valueOf(stockPriceDecimalPlacePref.getValue());
            final JStockOptions jStockOptions = JStockApplication.instance.options;
            jStockOptions.setStockPriceDecimalPlace(country, decimalPlace);
        } else if (key.equals("STOCK_ALERT_ENABLED")) {
            // Same enabled rule as in onCreate, re-applied when the foreground alert setting
            // changes.
            boolean isPositive = JStockOptions.isBackgroundStockAlertEnabled() || JStockOptions.isStockAlertEnabled();
            emailAlertEnabledPref.setEnabled(isPositive);
        } else if (key.equals("BACKGROUND_STOCK_ALERT_ENABLED")) {
            // When the box is turned on under Android 13 or later without notification permission,
            // the user is either shown the rationale dialog or asked directly. The box is then
            // unchecked and the method returns, so the premium check and setResult below are
            // skipped.
            if (backgroundStockAlertPref.isChecked()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // A value of 0 is PackageManager.PERMISSION_GRANTED, so this branch runs only
                    // when the permission is missing.
                    if (ContextCompat.checkSelfPermission(requireContext(), "android.permission.POST_NOTIFICATIONS") != 0) {
                        if (shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")) {
                            final AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder("POST_NOTIFICATIONS_THEN_BACKGROUND_STOCK_ALERT_RESULT");
                            builder.setMessage(R.string.get_post_notifications_permission_rationale_background_stock_alert)
                                    .setCancelable(true)
                                    .setPositiveButton(android.R.string.ok);
                            builder.create().show(getParentFragmentManager(), "POST_NOTIFICATIONS_THEN_BACKGROUND_STOCK_ALERT_RESULT");
                        } else {
                            permissionRequestLauncher.launch("android.permission.POST_NOTIFICATIONS");
                        }
                        // Unchecking keeps the saved state off until the permission is granted and
                        // the user turns the box on again.
                        backgroundStockAlertPref.setChecked(false);
                        return;
                    }
                }
            }
            // If the feature is locked, a checked box is reverted and the premium prompt shown. A
            // repeated event for this key then finds the box unchecked and skips the prompt.
            // Because background alerts stay off, the email checkbox depends only on the
            // foreground alert.
            if (!ShopFeatures.isFeatureUnlocked(Feature.BackgroundAlert)) {
                if (backgroundStockAlertPref.isChecked()) {
                    backgroundStockAlertPref.setChecked(false);
                    PremiumPrompt.showPremiumPrompt(getActivity(), Feature.BackgroundAlert);
                }
                emailAlertEnabledPref.setEnabled(JStockOptions.isStockAlertEnabled());
            } else {
                boolean isPositive = JStockOptions.isBackgroundStockAlertEnabled() || JStockOptions.isStockAlertEnabled();
                emailAlertEnabledPref.setEnabled(isPositive);
            }

            // Reports result code 7 to the hosting activity every time this branch finishes
            // without returning early.
            getActivity().setResult(7);
        } else if (key.equals("_BACKGROUND_STOCK_ALERT_TYPE2")) {

        } else if (key.equals("_CURRENCY_SYMBOL_OPTIONS2")) {

        } else if (key.equals("_LOCAL_CURRENCY_SYMBOL_OPTIONS")) {

        } else if (key.equals("_CURRENCY_EXCHANGE_ENABLE")) {
            // While the feature is locked, the stored value is forced to false whatever the box
            // shows; the prompt appears only if the user had checked it.
            if (!ShopFeatures.isFeatureUnlocked(Feature.CurrencyExchange)) {
                if (currencyExchangePref.isChecked()) {
                    currencyExchangePref.setChecked(false);
                    PremiumPrompt.showPremiumPrompt(getActivity(), Feature.CurrencyExchange);
                }
                final JStockOptions jStockOptions = JStockApplication.instance.options;
                jStockOptions.setCurrencyExchangeEnable(country, false);
            } else {
                // Unlocked, the option simply follows the checkbox.
                final boolean isTrue = currencyExchangePref.isChecked();
                final JStockOptions jStockOptions = JStockApplication.instance.options;
                jStockOptions.setCurrencyExchangeEnable(country, isTrue);
            }
        } else if (key.equals("_SHOW_STOCK_CODE_ENABLE")) {
            final boolean isTrue = showStockCodePref.isChecked();
            final JStockOptions jStockOptions = JStockApplication.instance.options;
            jStockOptions.setShowStockCodeEnable(country, isTrue);
        } else if (key.equals("_LOCAL_CURRENCY_COUNTRIES2")) {

        }
    }


    /**
     * Called by the library because getCallbackFragment returns this. Returning true means this
     * fragment has handled the dialog; false lets the library show its default dialog for that
     * preference.
     */
    @Override
    public final boolean onPreferenceDisplayDialog(final PreferenceFragmentCompat caller, final Preference preference) {
        final String s = preference.getKey();
        if ("_SCAN_SPEED2".equals(s)) {
            final ScanSpeedDialogFragment scanSpeedDialogFragment = new ScanSpeedDialogFragment();
            // Each dialog gets the preference key under "key", the argument the library's dialog
            // base class reads to find its preference.
            Bundle bundle = new Bundle(1);
            bundle.putString("key", preference.getKey());
            scanSpeedDialogFragment.setArguments(bundle);
            showPreferenceDialog(scanSpeedDialogFragment);
        } else if ("_CURRENCY_SYMBOL_OPTIONS2".equals(s)) {
            final CurrencySymbolPreferenceDialog currencySymbolPreferenceDialog = new CurrencySymbolPreferenceDialog();
            Bundle bundle = new Bundle(1);
            bundle.putString("key", preference.getKey());
            currencySymbolPreferenceDialog.setArguments(bundle);
            showPreferenceDialog(currencySymbolPreferenceDialog);
        } else if ("_LOCAL_CURRENCY_SYMBOL_OPTIONS".equals(s)) {
            final CurrencySymbolPreferenceDialog currencySymbolPreferenceDialog = new CurrencySymbolPreferenceDialog();
            Bundle bundle = new Bundle(1);
            bundle.putString("key", preference.getKey());
            currencySymbolPreferenceDialog.setArguments(bundle);
            showPreferenceDialog(currencySymbolPreferenceDialog);
        } else if ("_BACKGROUND_STOCK_ALERT_TYPE2".equals(s)) {
            final AlertTypePreferenceDialog alertTypePreferenceDialog = new AlertTypePreferenceDialog();
            Bundle bundle = new Bundle(1);
            bundle.putString("key", preference.getKey());
            alertTypePreferenceDialog.setArguments(bundle);
            showPreferenceDialog(alertTypePreferenceDialog);
        } else if ("_LOCAL_CURRENCY_COUNTRIES2".equals(s)) {
            final CountryPreferenceDialog countryPreferenceDialog = new CountryPreferenceDialog();
            Bundle bundle = new Bundle(1);
            bundle.putString("key", preference.getKey());
            countryPreferenceDialog.setArguments(bundle);
            showPreferenceDialog(countryPreferenceDialog);
        } else if ("STOCK_ALERT_SOUND".equals(s)) {
            // From Android 8.0 the sound belongs to the notification channel, so the system
            // channel settings open for this app's channel; earlier versions use the in-app
            // ringtone dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final Intent intent = new Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", requireContext().getPackageName());
                intent.putExtra("android.provider.extra.CHANNEL_ID", NotificationHelper.getChannelId());
                startActivity(intent);
            } else {
                final RingtoneDialogFragment ringtoneDialogFragment = new RingtoneDialogFragment();
                Bundle bundle = new Bundle(1);
                bundle.putString("key", preference.getKey());
                ringtoneDialogFragment.setArguments(bundle);
                showPreferenceDialog(ringtoneDialogFragment);
            }
        } else if ("ALERT_EMAIL".equals(s)) {
            final EmailPreferenceDialog emailPreferenceDialog = new EmailPreferenceDialog();
            Bundle bundle = new Bundle(1);
            bundle.putString("key", preference.getKey());
            emailPreferenceDialog.setArguments(bundle);
            showPreferenceDialog(emailPreferenceDialog);
        } else {
            // Keys not listed here fall through to the library's own dialog handling.
            return false;
        }
        return true;
    }

}
