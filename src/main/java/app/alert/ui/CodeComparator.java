/*
 * Orders Code objects by comparing their string forms with String.compareTo, which is
 * case-sensitive and lexicographic.
 */
package app.alert.ui;

import java.util.Comparator;

import org.ixraro.jstock.engine.Code;

public final class CodeComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        Code code1 = (Code)o1;
        Code code2 = (Code)o2;

        return code1.toString().compareTo(code2.toString());
    }
    
}
