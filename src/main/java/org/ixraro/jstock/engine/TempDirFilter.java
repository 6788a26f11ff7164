/*
 * Accepts names like temp-12-345 only when they are directories; names that don't match are
 * rejected without touching the file system.
 */
package org.ixraro.jstock.engine;

import java.io.File;
import java.io.FilenameFilter;

public final class TempDirFilter implements FilenameFilter {
        public boolean accept(File dir, String name) {
            if (name.matches("temp-\\d+-\\d+") == false) {
                return false;
            }
            return new File(dir, name).isDirectory();
        }
    }
