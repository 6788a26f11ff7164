/*
 * Holds two maps shared by the statement fragments: statements keyed by Period, and per-period
 * data keyed by fiscal period string.
 */
package app.income;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

import serialized.FinancialStatement;
import org.ixraro.jstock.engine.finance.Period;

/**
 * Cache of statement data so data can be shared between different statement
 * fragments.
 */
public class StatementDataFragment extends Fragment {

    public final HashMap<Period, StatementData> statementsByPeriod = new HashMap<>();
    public final HashMap<String, FinancialStatement> periodDataByFiscal = new HashMap<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retained across configuration changes, so both maps outlive the activity's recreation.
        setRetainInstance(true);
    }

    /**
     * Returns null on a miss, which callers take as the signal to start loader 2.
     */
    public final FinancialStatement getPeriodData(String fiscalPeriod) {
        return periodDataByFiscal.get(fiscalPeriod);
    }
}
