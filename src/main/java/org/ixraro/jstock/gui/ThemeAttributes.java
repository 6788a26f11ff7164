/*
 * Holds four public int arrays as constants. Each field is one shared array, so writing to an
 * element changes it for every reader.
 */
package org.ixraro.jstock.gui;

public final class ThemeAttributes {

    public static final int[] FIRST_ATTRS =
            { 2130969352, 2130970021 };

    public static final int[] SECOND_ATTRS =
            { 2130969114, 2130969115 };

    public static final int[] THIRD_ATTRS =
            { 2130968808, 2130968809, 2130969047 };

    public static final int[] FOURTH_ATTRS =
            { 16842901, 16842904, 16842927, 2130969830, 2130969832 };

}
