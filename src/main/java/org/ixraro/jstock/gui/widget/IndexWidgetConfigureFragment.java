/*
 * Builds the configuration screen for the index widget. It shows a preview of the widget whose
 * three headers come from the user's index column settings, with Roboto Light on the header and
 * Roboto Regular on the body. Toggling the dark-theme box rebuilds the preview with the dark
 * theme. The preview container and the checkbox stay in fields so they can be read after
 * onCreateView returns.
 */
package org.ixraro.jstock.gui.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;

public class IndexWidgetConfigureFragment extends Fragment {
  public ViewGroup previewViewGroup = null;
  public CheckBox darkThemeCheckBox = null;

  @Override
  public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle state) {
    final View rootView =
        inflater.inflate(R.layout.app_widget_index_configure_fragment, container, false);
    // Inflated against the container for layout parameters but not attached; it is added to
    // previewViewGroup only after the listener is set up.
    final View preview = inflater.inflate(R.layout.app_widget_index_preview, container, false);
    final JStockOptions options = JStockApplication.instance.options;

    ((TextView) preview.findViewById(R.id.header_0))
        .setText(options.getIndexColumnType(0).toString());
    ((TextView) preview.findViewById(R.id.header_1))
        .setText(options.getIndexColumnType(1).toString());
    ((TextView) preview.findViewById(R.id.header_2))
        .setText(options.getIndexColumnType(2).toString());

    this.previewViewGroup =
        (ViewGroup) rootView.findViewById(R.id.app_widget_index_preview_view_group);
    this.darkThemeCheckBox = rootView.findViewById(R.id.dark_theme_check_box);

    {
      final View header = preview.findViewById(R.id.header);
      GuiUtils.setTypefaceRecursive(header, GuiUtils.robotoLight);
    }

    {
      final View body = preview.findViewById(R.id.body);
      GuiUtils.setTypefaceRecursive(body, GuiUtils.robotoRegular);
    }

    this.darkThemeCheckBox.setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecked keeps the original inflater and so the activity's own theme. Checked
            // clones the inflater into a context wrapped with Theme_JStock_Dark.
            LayoutInflater cloneInflater = inflater;
            if (isChecked) {
              Context contextThemeWrapper =
                  new ContextThemeWrapper(
                      getActivity(), R.style.Theme_JStock_Dark);
              cloneInflater = inflater.cloneInContext(contextThemeWrapper);
            }
            // The old preview is removed first so only one preview is ever shown. The new one then
            // repeats the header text and font setup, because a fresh inflation starts from the
            // layout defaults.
            previewViewGroup.removeAllViews();
            View preview =
                cloneInflater.inflate(R.layout.app_widget_index_preview, container, false);
            ((TextView) preview.findViewById(R.id.header_0))
                .setText(options.getIndexColumnType(0).toString());
            ((TextView) preview.findViewById(R.id.header_1))
                .setText(options.getIndexColumnType(1).toString());
            ((TextView) preview.findViewById(R.id.header_2))
                .setText(options.getIndexColumnType(2).toString());
            GuiUtils.setTypefaceRecursive(preview.findViewById(R.id.header), GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(preview.findViewById(R.id.body), GuiUtils.robotoRegular);
            previewViewGroup.addView(preview);
          }
        });
    // The initial preview uses the activity theme, matching the checkbox's starting state.
    previewViewGroup.addView(preview);

    return rootView;
  }
}
