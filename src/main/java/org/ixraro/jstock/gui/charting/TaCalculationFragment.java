package org.ixraro.jstock.gui.charting;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import app.portfolio.PriceBar;

import org.ixraro.jstock.charting.TA;
import org.ixraro.jstock.gui.JStockApplication;

/**
 * Runs one technical-indicator calculation for one chart series. The price bars and TA go into the
 * JStockApplication object store, and the arguments carry only their ids and the series index.
 */
public class TaCalculationFragment extends Fragment  {
    
    public int seriesIndex;
    public long chartDatasId;
    public long taId;
    public List<PriceBar> chartDatas;
    public TA ta;
    
    public TechnicalIndicatorTask taTask;
    
    public static final class TaProgressDialogFragment extends DialogFragment {

        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            
            ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getString(org.ixraro.jstock.gui.R.string.moving_averaging));
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
            
        }
    }
    
    public TaProgressDialogFragment progressDialog = null;
    
    public static TaCalculationFragment newInstance(List<PriceBar> chartDatas, int seriesIndex, TA ta) {
        TaCalculationFragment fragment = new TaCalculationFragment();
        Bundle bundle = new Bundle();
        // These store entries stay until onDestroy removes them, whether or not a task ever runs.
        long chartDatasId = JStockApplication.instance.addObject(chartDatas);
        long taId = JStockApplication.instance.addObject(ta);
        bundle.putInt("INTENT_EXTRA_SERIES_INDEX", seriesIndex);
        bundle.putLong("INTENT_EXTRA_CHART_DATAS_ID", chartDatasId);
        bundle.putLong("INTENT_EXTRA_TA_ID", taId);
        fragment.setArguments(bundle);
        return fragment;
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setRetainInstance(true);
        
        final Bundle arguments = getArguments();
        this.seriesIndex = arguments.getInt("INTENT_EXTRA_SERIES_INDEX");
        this.chartDatasId = arguments.getLong("INTENT_EXTRA_CHART_DATAS_ID");
        this.taId = arguments.getLong("INTENT_EXTRA_TA_ID");

        this.chartDatas = (List<PriceBar>)JStockApplication.instance.getObject(chartDatasId);
        this.ta = (TA)JStockApplication.instance.getObject(taId);
        // If either object is no longer in the store, no task starts and no dialog is scheduled.
        // onDestroy still removes both ids later.
        if (this.chartDatas == null || this.ta == null) {
            return;
        }

        taTask = new TechnicalIndicatorTask(this);
        taTask.execute();

        // Show the progress dialog only if the task is still running after a short delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TaCalculationFragment.this.isAdded() == false) {
                    return;
                }

                // onDestroy sets taTask to null, so a fragment torn down within the 1500 ms delay never
                // shows the dialog.
                if (taTask == null) {
                    return;
                }
                
                // Kept in a field so onDestroy can reach the dialog when the calculation ends.
                progressDialog = new TaProgressDialogFragment();

                final FragmentActivity activity = getActivity();
                if (activity != null) {
                    final FragmentManager fm = activity.getSupportFragmentManager();
                    final FragmentTransaction ft = fm.beginTransaction();
                    ft.add(progressDialog, "TA_TASK_DIALOG_FRAGMENT");
                    // Commit allowing state loss.
                    ft.commitAllowingStateLoss();
                }                
            }
        }, 1500);

    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Cancelling and clearing the task here also stops the delayed runnable from adding a
        // dialog afterwards.
        if (taTask != null) {
            taTask.cancel(true);
            taTask = null;
        }

        JStockApplication.instance.removeObject(chartDatasId);
        JStockApplication.instance.removeObject(taId);

        if(progressDialog != null) {
            // After a configuration change the shown dialog is a recreated instance, so look it up by tag.
            final FragmentActivity dialogActivity = getActivity();
            final Fragment shownDialog = dialogActivity == null ? null : dialogActivity.getSupportFragmentManager().findFragmentByTag("TA_TASK_DIALOG_FRAGMENT");
            if (shownDialog instanceof DialogFragment) {
                ((DialogFragment)shownDialog).dismissAllowingStateLoss();
            }
        }
        
        // Notify the parent activity.
        final FragmentActivity activity = getActivity();
        // The host hears about the finish only if it implements TaDialogCallback. Other hosts are
        // skipped without an error.
        if (activity instanceof TaDialogCallback) {
            ((TaDialogCallback)activity).onTaTaskFinished(seriesIndex);
        }
    }
}
