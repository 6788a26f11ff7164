// Stand-in for a dependency-injection internal of the Google Mobile Ads SDK that R8 merged into
// app.store.AppDataUtils under this name (not served by any registry); only the members it uses.
package provider;

/** Provides one value. */
public interface ValueProvider {
    Object zzb();
}
