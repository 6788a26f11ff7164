package org.ixraro.jstock.gui.portfolio;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import org.ixraro.jstock.engine.SimpleDate;

public class DatePickerFragment extends DialogFragment {
  
  /**
   * The result of getTargetFragment() must implement OnDateSelectedListener, or the cast throws.
   */
  public final DatePickerDialog.OnDateSetListener dateSetListener =
      new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(final DatePicker view, final int year, final int month, final int dayOfMonth) {
          OnDateSelectedListener listener = (OnDateSelectedListener)getTargetFragment();
          listener.onDateSelected(year, month, dayOfMonth);
        }
      };

  public SimpleDate selectedDate = null;
  
  public static DatePickerFragment newInstance(SimpleDate selectedDate) {
    final DatePickerFragment fragment = new DatePickerFragment();
    final Bundle arguments = new Bundle();
    // The date is stored under INTENT_EXTRA_SELECTED_DATE, and onCreate reads it back with the same key.
    arguments.putParcelable("INTENT_EXTRA_SELECTED_DATE", selectedDate);
    fragment.setArguments(arguments);
    return fragment;
  }
  
  @Override
  public Dialog onCreateDialog(final Bundle savedInstanceState) {
    // selectedDate must be non-null here. It stays null until onCreate assigns it.
    final Dialog dialog = new DatePickerDialog(
        getActivity(), dateSetListener, 
        selectedDate.getYear(),
        selectedDate.getMonth(),
        selectedDate.getDate());

    dialog.setCancelable(true);
    dialog.setCanceledOnTouchOutside(true);
    
    return dialog;
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setRetainInstance(true);
    selectedDate = (SimpleDate) getArguments().get("INTENT_EXTRA_SELECTED_DATE");
  }
  
  @Override
  public void onDestroyView() {
    // The dismiss message is cleared only when a Dialog exists and the instance is retained, and always before
    // super.onDestroyView.
    final Dialog dialog = (Dialog)getDialog();
    if (dialog != null && getRetainInstance()) {
      dialog.setDismissMessage(null);
    }
    
    super.onDestroyView();
  }
}
