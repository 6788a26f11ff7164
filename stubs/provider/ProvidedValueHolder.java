// Stand-in for a dependency-injection internal of the Google Mobile Ads SDK that R8 merged into
// app.store.AppDataUtils under this name (not served by any registry); only the members it uses.
package provider;

/** Holds the value the provider hands out. */
public final class ProvidedValueHolder {
    public static Object value = new Object();
}
