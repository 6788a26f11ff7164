package config;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * The app's remote configuration (delays, dialog variants, shop texts). Every key answers
 * Remote Config's value, or its default until a fetch has activated one.
 */
public final class AppConfig {
    public static FirebaseRemoteConfig getInstance() {
        return FirebaseRemoteConfig.getInstance();
    }
}
