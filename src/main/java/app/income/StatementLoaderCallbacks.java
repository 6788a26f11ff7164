package app.income;

import android.content.Context;
import android.os.Bundle;

import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.finance.Type;

public final class StatementLoaderCallbacks implements j1.a_2.a_3 {

  public final IncomeStatementFragment fragment;

  public StatementLoaderCallbacks(IncomeStatementFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final k1.b_2<StatementData> y(int id, Bundle args) {
    final IncomeStatementFragment fragment = this.fragment;
    final String stockCode = CountryUtils.toFinancialCode(fragment.stockInfo.code);
    final Context context = fragment.M();
    // Always requests the income statement for the fragment's current period, using the stock code
    // converted by toFinancialCode.
    return new FundamentalLoader(context, stockCode, fragment.period, Type.IncomeStatement);
  }

  @Override
  public final void h(k1.b_2 loader, Object data) {
    // A null result is still passed on, and applyStatement shows the retry view for it.
    fragment.applyStatement((StatementData) data);
  }

  @Override
  public final void q() {

  }
}
