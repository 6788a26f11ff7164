/*
 * Registers a created AutoCompleteService's binder with Robolectric so that a later bind from the
 * main screen connects to it.
 */
package org.ixraro.jstock.gui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.ixraro.jstock.engine.AutoCompleteService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test support: the main screen binds AutoCompleteService; hand it the real service's binder. */
public final class ServiceBinding {
    private ServiceBinding() {
    }

    public static void bindAutoCompleteService() {
        final Application application = RuntimeEnvironment.getApplication();
        final AutoCompleteService service = Robolectric.buildService(AutoCompleteService.class).create().get();
        // The shadow application returns this binder to bindService calls naming this component,
        // so this must run before the activity is built.
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, AutoCompleteService.class),
                service.onBind(new Intent(application, AutoCompleteService.class)));
    }
}
