/*
 * Runs a silent sign-in followed by a restore from the cloud, reporting through the shared view
 * model. run passes fresh abort and handoff flags to DriveBackupManager.restoreFromCloud and logs
 * the outcome as an analytics event. It then clears inProgress and, unless handoff was set, posts
 * the outcome to syncResult.
 */
package app.cloud;

import java.util.concurrent.atomic.AtomicBoolean;

import app.cloudfiles.LoadFromCloudTaskFragment;

import org.ixraro.jstock.gui.GuiUtils;

public final class SilentSignInOpenTask implements Runnable {
    public final SignInViewModel viewModel;
    public final LoadFromCloudTaskFragment cloudFile;
    public final boolean forceSync;
    public final boolean keepOpen;

    public SilentSignInOpenTask(SignInViewModel viewModel, LoadFromCloudTaskFragment cloudFile, boolean keepOpen) {
        this.viewModel = viewModel;
        this.cloudFile = cloudFile;
        // This is the only constructor, so forceSync is always false for this task.
        forceSync = false;
        this.keepOpen = keepOpen;
    }

    @Override
    public void run() {
        // Stays false if restoreFromCloud throws, so observers then receive false while the
        // exception still propagates.
        boolean isOpened = false;
        var abort = new AtomicBoolean(false);
        var handoff = new AtomicBoolean(false);
        try {
            isOpened = DriveBackupManager.restoreFromCloud(viewModel, cloudFile, abort, forceSync, keepOpen, handoff);
            GuiUtils.logAnalyticsEvent(DriveBackupManager.TAG, "slientSignInThenOpenFromCloud", Boolean.toString(isOpened));
        } finally {
            viewModel.inProgress.postValue(false);
            // A handoff flag set by the callee leaves syncResult untouched; otherwise observers
            // get the boolean result.
            if (!handoff.get()) {
                viewModel.syncResult.postValue(isOpened);
            }
        }
    }
	
}
