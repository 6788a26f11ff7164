/*
 * Methods a hosting activity implements to receive a chosen TA for a series and to learn when a TA
 * calculation ends.
 */
package org.ixraro.jstock.gui.charting;

import org.ixraro.jstock.charting.TA;
import chart.ChartSeries;

public interface TaDialogCallback {
    public void setSeriesTa(int seriesIndex, TA ta);
    public void replaceSeriesTa(ChartSeries series, int seriesIndex, TA ta);
    public void onTaTaskFinished(int seriesIndex);    
}
