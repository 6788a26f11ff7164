package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;

import java.util.ArrayList;
import java.util.List;

/*
 * Stands in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0, not served by Maven Central):
 * only the members the app calls, written from its callers.
 */
public class CombinedData extends BarLineScatterCandleBubbleData<IBarLineScatterCandleBubbleDataSet<? extends Entry>> {
    private LineData mLineData;
    private BarData mBarData;

    public CombinedData() {
        super();
    }

    public void setData(LineData data) {
        mLineData = data;
        notifyDataChanged();
    }

    public void setData(BarData data) {
        mBarData = data;
        notifyDataChanged();
    }

    public LineData getLineData() { return mLineData; }
    public BarData getBarData() { return mBarData; }

    public List<BarLineScatterCandleBubbleData> getAllData() {
        final List<BarLineScatterCandleBubbleData> data = new ArrayList<BarLineScatterCandleBubbleData>();
        if (mLineData != null) {
            data.add(mLineData);
        }
        if (mBarData != null) {
            data.add(mBarData);
        }
        return data;
    }

    /** Gathers the data sets of the line and bar data and their bounds. */
    @Override
    public void calcMinMax() {
        if (mDataSets == null) {
            mDataSets = new ArrayList<IBarLineScatterCandleBubbleDataSet<? extends Entry>>();
        }
        mDataSets.clear();
        for (BarLineScatterCandleBubbleData data : getAllData()) {
            data.calcMinMax();
            mDataSets.addAll(data.getDataSets());
        }
        super.calcMinMax();
    }
}
