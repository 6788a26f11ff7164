/*
 * Supplies the two pages of a statement screen, quarterly at position 0 and yearly at position 1.
 * Each page is a new fragment of the kind chosen by statementType. The page's Period is written
 * into the shared arguments bundle and then copied into a separate bundle for that fragment.
 */
package app.income;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import org.ixraro.jstock.engine.finance.Period;
import org.ixraro.jstock.engine.finance.Type;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;

public final class StatementPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    /**
     * getItem changes this shared bundle: each call overwrites its period entry, so it holds
     * whichever period was built last.
     */
    public final Bundle arguments;
    public final Type statementType;

    public StatementPagerAdapter(androidx.fragment.app.FragmentManager fm, Bundle arguments, Type statementType) {
        super(fm);
        this.arguments = arguments;
        this.statementType = statementType;
    }

    @Override
    public final int getCount() {
        // Two pages, matching the two titles and the two cases in getItem.
        return 2;
    }

    @Override
    public final String getPageTitle(int position) {
        // Titles come from the application's string resources; any other position gets null.
        switch (position) {
            case 0:
                return JStockApplication.instance.getString(R.string.quarterly);
            case 1:
                return JStockApplication.instance.getString(R.string.yearly);
            default:
                return null;
        }
    }

    @Override
    public final Fragment getItem(int position) {
        Type type = statementType;
        Bundle args = arguments;
        switch (position) {
            case 0: {
                // The period is written to the shared bundle first, so the copy made below carries
                // it.
                args.putParcelable("INTENT_EXTRA_PERIOD", Period.Quarterly);
                if (type == Type.IncomeStatement) {
                    int id = IncomeStatementFragment.DEFAULT_VALUE;
                    // Copying gives each fragment its own arguments; without it, the next page's
                    // write to the shared bundle would also change this fragment's period.
                    Bundle fragArgs = new Bundle();
                    fragArgs.putAll(args);
                    IncomeStatementFragment fragment = new IncomeStatementFragment();
                    fragment.setArguments(fragArgs);
                    return fragment;
                }
                if (type == Type.BalanceSheet) {
                    int id = BalanceSheetFragment.fragmentId;
                    Bundle fragArgs = new Bundle();
                    fragArgs.putAll(args);
                    BalanceSheetFragment fragment = new BalanceSheetFragment();
                    fragment.setArguments(fragArgs);
                    return fragment;
                }
                if (type == Type.CashFlow) {
                    int id = CashFlowFragment.fragmentId;
                    Bundle fragArgs = new Bundle();
                    fragArgs.putAll(args);
                    CashFlowFragment fragment = new CashFlowFragment();
                    fragment.setArguments(fragArgs);
                    return fragment;
                }
                // Unknown type falls through to the yearly case
            }
            case 1: {
                // Reached for position 1, and also from position 0 when the type matched none of
                // the three. In that case it overwrites the period with Yearly, again finds no
                // match, and getItem returns null.
                args.putParcelable("INTENT_EXTRA_PERIOD", Period.Yearly);
                if (type == Type.IncomeStatement) {
                    int id = IncomeStatementFragment.DEFAULT_VALUE;
                    Bundle fragArgs = new Bundle();
                    fragArgs.putAll(args);
                    IncomeStatementFragment fragment = new IncomeStatementFragment();
                    fragment.setArguments(fragArgs);
                    return fragment;
                }
                if (type == Type.BalanceSheet) {
                    int id = BalanceSheetFragment.fragmentId;
                    Bundle fragArgs = new Bundle();
                    fragArgs.putAll(args);
                    BalanceSheetFragment fragment = new BalanceSheetFragment();
                    fragment.setArguments(fragArgs);
                    return fragment;
                }
                if (type == Type.CashFlow) {
                    int id = CashFlowFragment.fragmentId;
                    Bundle fragArgs = new Bundle();
                    fragArgs.putAll(args);
                    CashFlowFragment fragment = new CashFlowFragment();
                    fragment.setArguments(fragArgs);
                    return fragment;
                }
                break;
            }
        }
        // Returned for any position other than 0 or 1, or for an unmatched type.
        return null;
    }
}
