package org.ixraro.jstock.gui.charting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.ixraro.jstock.gui.R;

/**
 * A generic linear bar chart fragment.
 */
public class BarChartFragment extends Fragment {

  public BarChart.Parameter pieChartSummary;

  public BarChart chart;
  
  public boolean pendingReset = false;
  
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final ViewGroup parent = (ViewGroup)inflater.inflate(R.layout.bar_chart_fragment, container, false);
    {
      chart = (BarChart) parent.findViewById(R.id.bar_chart);
      
      // A parameter assigned before the view existed is applied here; without one the chart is
      // left unconfigured.
      if (pieChartSummary != null)
        chart.setParameter(pieChartSummary);
      
      if (pendingReset) {
        // A reset requested before the view existed is deferred to this point and cleared, so the
        // animation runs once.
        pendingReset = false;
        
        // Perform animation after everything is done.
        chart.animateBarHeightScale();
      }
    }
    return parent;
  }

  public static BarChartFragment newInstance() {
    return new BarChartFragment();
  }

  /**
   * The bars are applied to the chart at once if it exists, otherwise when its view is created.
   */
  public final void setParameter(BarChart.Parameter parameter) {
    this.pieChartSummary = parameter;
    if (chart != null) {
      chart.setParameter(parameter);
    }
  }

  /**
   * Grows the bars again; a chart not created yet does it once created.
   */
  public final void resumeAnimation() {
    if (chart != null) {
      chart.animateBarHeightScale();
    } else {
      pendingReset = true;
    }
  }

  /**
   * Drops a pending growth, so the chart does not animate when its view is created.
   */
  public final void pauseAnimation() {
    pendingReset = false;
  }
}
