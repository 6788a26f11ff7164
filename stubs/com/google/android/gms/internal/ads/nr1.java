// Stand-in for an internal of the Google Mobile Ads SDK that R8 merged into app.store.AppDataUtils
// under this name (the SDK is not served by any registry); only the members AppDataUtils uses.
package com.google.android.gms.internal.ads;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/** Accepts files whose name matches the pattern. */
public final class nr1 implements FileFilter {
    private final Pattern pattern;

    public nr1(Pattern pattern) {
        this.pattern = pattern;
    }

    @Override
    public boolean accept(File file) {
        return pattern.matcher(file.getName()).matches();
    }
}
