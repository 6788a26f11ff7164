/*
 * Builds loader 2, which fetches income-statement figures for the fragment's current fiscalPeriod.
 * The result, possibly null, is handed to showData.
 */
package app.income;

import android.content.Context;
import android.os.Bundle;

import serialized.FinancialStatement;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.finance.Type;
import androidx.loader.content.Loader;
import androidx.loader.app.LoaderManager;

public final class PeriodLoaderCallbacks implements LoaderManager.LoaderCallbacks {

  public final IncomeStatementFragment fragment;

  public PeriodLoaderCallbacks(IncomeStatementFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final Loader<FinancialStatement> onCreateLoader(int id, Bundle args) {
    final IncomeStatementFragment fragment = this.fragment;
    final String stockCode = CountryUtils.toFinancialCode(fragment.stockInfo.code);
    // fiscalPeriod must be non-null and contain a space. Its first token is parsed as an int and
    // the second is passed as a string, so "12 ab" gives 12 and "ab". A missing second token or a
    // non-numeric first token throws.
    final String[] split = fragment.fiscalPeriod.split(" ");
    final Context context = fragment.requireContext();
    return new StatementLoader(context, stockCode, Type.IncomeStatement, Integer.parseInt(split[0]), split[1]);
  }

  @Override
  public final void onLoadFinished(Loader loader, Object data) {
    fragment.showData((FinancialStatement) data);
  }

  @Override
  public final void onLoaderReset(Loader loader) {

  }
}
