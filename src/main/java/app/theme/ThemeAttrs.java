/*
 * Holds a fixed array of eleven integer identifiers, shared through a static field.
 */
package app.theme;

public final class ThemeAttrs {
  public static final int[] ids;
  
  static {
    ids = new int[] { 
        2130968673, 2130968845, 2130968846, 2130969026, 2130969027, 2130969277, 2130969278, 2130969319, 2130969429, 2130969430, 
        2130970022 };
  }
}
