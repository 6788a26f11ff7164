/*
 * Receives a picked date; from DatePickerFragment, the month is DatePickerDialog's 0-based value.
 */
package org.ixraro.jstock.gui.portfolio;

public interface OnDateSelectedListener {
  public void onDateSelected(int year, int month, int date);
}
