/*
 * Background loader whose behaviour depends on loaderType: the one shown constructor sets it to 0
 * and stores a stock code, while the other branch treats the argument as a string and fetches a
 * UrlConfig through a Retrofit logo service. The logo field caches that result, so a later start
 * can deliver it at once and skip reloading, and a reset clears it.
 */
package analysis.section;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import financials.RevenueStatement;
import data.UrlConfig;
import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.PriceProvider;
import org.ixraro.jstock.engine.CodeSplitter;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.gui.GuiUtils;
import androidx.loader.content.AsyncTaskLoader;

public final class LogoLoader extends AsyncTaskLoader {

    public final Object argument;
    /**
     * Cached fetch result; null means nothing is cached yet, which forces a load on the next
     * start.
     */
    public UrlConfig logo;
    public final int loaderType;

    public LogoLoader(Context context, Code code) {
        super(context);
        this.loaderType = 0;
        this.argument = code;
    }


    @Override
    public final void onReset() {
        switch(this.loaderType) {
            case 0: {
                // Cancels any running load first, then drops the cache so the next start fetches
                // again.
                onStopLoading();
                logo = null;
                break;
            }
            default: {
                onStopLoading();
                logo = null;
                break;
            }
        }
    }

    @Override
    public final void onStartLoading() {
        switch(this.loaderType) {
            case 0: {
                // Delivers the cached logo at once, then reloads only if content changed or
                // nothing is cached; takeContentChanged also clears that flag.
                if(logo != null) {
                    this.deliverResult(logo);
                }

                if(this.takeContentChanged() || logo == null) {
                    this.forceLoad();
                }
                break;
            }
            default: {
                if(logo != null) {
                    this.deliverResult(logo);
                }

                if(this.takeContentChanged() || logo == null) {
                    this.forceLoad();
                }
                break;
            }
        }
    }


    @Override
    public final void onStopLoading() {
        switch(this.loaderType) {
            case 0: {
                this.cancelLoad();
                break;
            }
            default: {
                this.cancelLoad();
                break;
            }
        }
    }

    @Override
    public final Object loadInBackground() {
        switch(this.loaderType) {
            case 0: {
                for (PriceProvider entry : CodeSplitter.split((Code)argument)) {
                    entry.getFinanceServer();
                }
                break;

            }
            default: {
                // execute() blocks the loader's background thread until the response arrives;
                // body() is null for an unsuccessful HTTP response.
                retrofit2.Call<UrlConfig> urls = CountryUtils.getLogoService().getLogo((String) argument, CountryUtils.getLogoParameter());
                try {
                    logo = (UrlConfig) urls.execute().body();
                } catch (IOException e) {
                    Log.e("LogoLoader", "", e);
                } catch (Exception e) {
                    GuiUtils.logAnalyticsEvent("LogoLoaderFatal", "loadInBackground", e.getMessage());
                    Log.e("LogoLoader", "", e);
                }
                return logo;
            }
        }
        return null;
    }

    @Override
    public final void onCanceled(Object obj) {
        switch(this.loaderType) {
            case 0: {
                RevenueStatement cwResult = (RevenueStatement)obj;
                break;
            }
            default: {
                UrlConfig result = (UrlConfig)obj;
                break;
            }
        }
    }

}
