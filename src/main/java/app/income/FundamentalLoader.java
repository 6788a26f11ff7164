/*
 * Fetches, off the main thread, the line items of one statement type and period for a stock, then
 * the stock's template data point, and packages both as a StatementData. The loader keeps its last
 * result in loadedStatement. onStartLoading redelivers that result and forces a new fetch only
 * when content changed or nothing is cached, while onReset drops it. Any failed, throwing or empty
 * network call makes loadInBackground return null, which the callbacks turn into the fragment's
 * failure view.
 */
package app.income;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import fundamentals.FundamentalsResponse;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.FinancialDataApi;
import org.ixraro.jstock.engine.finance.Period;
import org.ixraro.jstock.engine.finance.Type;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.finance.statement.Template;
import app.payload.ResponseEntry;
import androidx.loader.content.AsyncTaskLoader;

public final class FundamentalLoader extends AsyncTaskLoader {

  public final String stockCode;
  public final Period period;
  public final Type type;
  /**
   * Cached result; it stays null until both calls succeed, so a failed load is fetched again on
   * the next start.
   */
  public StatementData loadedStatement = null;

  public FundamentalLoader(Context context, String stockCode, Period period, Type type) {
    super(context);
    this.stockCode = stockCode;
    this.period = period;
    this.type = type;
  }

  @Override
  public final void onStartLoading() {
    if (loadedStatement != null) {
      deliverResult(loadedStatement);
    }

    if (takeContentChanged() || loadedStatement == null) {
      forceLoad();
    }
  }

  @Override
  public final void onStopLoading() {
    cancelLoad();
  }

  @Override
  public final void onReset() {
    cancelLoad();
    loadedStatement = null;
  }

  @Override
  public final Object loadInBackground() {
    final FinancialDataApi api = CountryUtils.getFinancialDataApi();
    final String stockCode = this.stockCode;
    final retrofit2.Call<FundamentalsResponse> fundamentalCall = api.getFundamentals(stockCode, type.intrinioString,
        period.intrinioString, null);
    FundamentalsResponse fundamentalData = null;
    try {
      // A null body, which Retrofit gives for an unsuccessful HTTP response, is handled like an
      // exception: both lead to the null return below.
      fundamentalData = (FundamentalsResponse) fundamentalCall.execute().body();
    } catch (IOException ioe) {
      Log.e("FundamentalLoader", "", ioe);
    } catch (final Exception e) {
      // Non-IO failures are also reported as an analytics event whose label names the stock,
      // statement type and period.
      GuiUtils.logAnalyticsEvent("FundamentalLoaderFatal", "fundamental-" + stockCode + "-" + type.intrinioString + "-" + period.intrinioString, e.getMessage());
      Log.e("FundamentalLoader", "", e);
    }

    if (fundamentalData == null) {
      return null;
    }

    final retrofit2.Call<ResponseEntry> templateCall = CountryUtils.getFinancialDataApi().getDataPointValue(stockCode, "template");
    ResponseEntry responseEntry = null;
    try {
      responseEntry = (ResponseEntry) templateCall.execute().body();
    } catch (IOException ioe) {
      Log.e("FundamentalLoader", "", ioe);
    } catch (final Exception e) {
      GuiUtils.logAnalyticsEvent("FundamentalLoaderFatal", "dataPoint-" + stockCode, e.getMessage());
      Log.e("FundamentalLoader", "", e);
    }

    if (responseEntry == null) {
      return null;
    }

    String templateStr = responseEntry.getValue().toString();
    Template template = null;

    // Linear match on intrinioString. If no constant matches, template stays null and the
    // fragment's applyStatement shows the failure view instead of data.
    for (Template value : Template.values()) {
      if (value.intrinioString.equals(templateStr)) {
        template = value;
        break;
      }
    }

    loadedStatement = new StatementData(fundamentalData.getItems(), template);
    return loadedStatement;
  }

  @Override
  public final void onCanceled(Object result) {
    // nothing to release for a cancelled result
  }
}
