package app.insider;

import java.util.Arrays;
import java.util.HashSet;

import network.NetworkUtils;

public final class CompanyNameUtils {

    /**
     * A name whose lowercased, dot-trimmed token matches one of these is treated as a company, and
     * normalizeName returns it unchanged.
     */
    public static final HashSet<String> COMPANY_SUFFIXES = new HashSet<>(Arrays.asList(
            "institutes", "trust", "management", "holdings", "group", "corp"
    ));

    /**
     * Builds an HTML anchor whose target is NetworkUtils.toUrl(name) and whose text is name.
     */
    public static String toLink(String name) {
        return "<a href=\"" + NetworkUtils.toUrl(name) + "\">" + name + "</a>";
    }


    /**
     * Checks whether the string contains exactly one alphabetic character (ignoring punctuation/digits).
     * Returns true for cases like "F", "F.", "F,", "F;" etc.
     */
    public static boolean hasSingleLetter(String s) {
        int count = 0;
        for (int i = 0, n = s.length(); i < n; i++) {
            if (Character.isLetter(s.charAt(i))) count++;
            // Stops as soon as a second letter is seen.
            if (count > 1) return false;
        }
        return count == 1;
    }

    /**
     * Moves surname-first person names into given-name order, for example "SMITH JOHN" to "JOHN
     * SMITH". Single tokens and company names come back trimmed only.
     */
    public static String normalizeName(String str) {
        str = str.trim();
        String[] parts = str.split("\\s+");

        if (parts.length <= 1) return str;

        for (String s : parts) {
            // Dots are stripped at both ends, so "Corp." matches "corp".
            final String v = s.toLowerCase().replaceAll("^\\.+", "").replaceAll("\\.+$", "");
            if (COMPANY_SUFFIXES.contains(v)) {
                return str;
            }
        }

        // Find first token that clearly is a single-letter "one-letter" initial:
        int oneLetterIndex = -1;
        for (int i = 0; i < parts.length; ++i) {
            if (hasSingleLetter(parts[i])) {
                oneLetterIndex = i;
                break;
            }
        }

        // If no one-letter token, fallback to simple reversal
        if (oneLetterIndex < 0) {
            if (parts.length == 2) {
                // Two tokens swap. Three tokens rotate, so "SMITH JOHN PAUL" becomes "JOHN PAUL
                // SMITH". Longer names stay unchanged.
                return parts[1] + ' ' + parts[0];
            } else if (parts.length == 3) {
                return parts[1] + ' ' + parts[2] + ' ' + parts[0];
            } else {
                return str;
            }
        }

        // An initial in the first or second position is left as is
        if (oneLetterIndex == 0) return str;
        if (oneLetterIndex == 1) return str;

        // Compose the attached initial group: previous token + initial tokens immediately following
        StringBuilder sb = new StringBuilder();
        // For "DOE JOHN A JR" the initial is at index 2, so the group "JOHN A" comes first and the
        // result is "JOHN A DOE JR".
        sb.append(parts[oneLetterIndex - 1]).append(' ').append(parts[oneLetterIndex]);

        // If subsequent tokens are also single-letter tokens (A B C), include them as well
        int j = oneLetterIndex + 1;
        while (j < parts.length && hasSingleLetter(parts[j])) {
            sb.append(' ').append(parts[j]);
            j++;
        }
        // j now points to the first token after the initial group (might be out-of-range)

        // Build remaining tokens in original order, skip the token we attached (oneLetterIndex-1)
        for (int i = 0; i < oneLetterIndex - 1; ++i) {
            sb.append(' ').append(parts[i]);
        }
        for (int i = j; i < parts.length; ++i) {
            sb.append(' ').append(parts[i]);
        }

        return sb.toString();
    }
}
