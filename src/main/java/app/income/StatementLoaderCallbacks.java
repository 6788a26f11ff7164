/*
 * Creates loader 1, a FundamentalLoader for the fragment's stock and period fixed to the
 * income-statement type. Its StatementData, which is null on failure, is delivered to
 * applyStatement.
 */
package app.income;

import android.content.Context;
import android.os.Bundle;

import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.finance.Type;
import androidx.loader.content.Loader;
import androidx.loader.app.LoaderManager;

public final class StatementLoaderCallbacks implements LoaderManager.LoaderCallbacks {

  public final IncomeStatementFragment fragment;

  public StatementLoaderCallbacks(IncomeStatementFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final Loader<StatementData> onCreateLoader(int id, Bundle args) {
    final IncomeStatementFragment fragment = this.fragment;
    // The stock code is converted with CountryUtils.toFinancialCode, as in PeriodLoaderCallbacks,
    // so both loaders query with the same code.
    final String stockCode = CountryUtils.toFinancialCode(fragment.stockInfo.code);
    final Context context = fragment.requireContext();
    return new FundamentalLoader(context, stockCode, fragment.period, Type.IncomeStatement);
  }

  @Override
  public final void onLoadFinished(Loader loader, Object data) {
    fragment.applyStatement((StatementData) data);
  }

  @Override
  public final void onLoaderReset(Loader loader) {

  }
}
