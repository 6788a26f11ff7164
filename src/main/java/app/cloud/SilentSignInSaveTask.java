/*
 * Runs a silent sign-in followed by an upload to the cloud. It calls
 * DriveBackupManager.uploadToCloud with new abort and handoff flags and logs the result. The
 * finally block always resets inProgress and posts the result to syncResult unless handoff ended
 * up set.
 */
package app.cloud;

import java.util.concurrent.atomic.AtomicBoolean;

import app.cloudfiles.SaveToCloudTaskFragment;

import org.ixraro.jstock.gui.GuiUtils;

public final class SilentSignInSaveTask implements Runnable {
    public final SignInViewModel viewModel;
    public final SaveToCloudTaskFragment cloudFile;
    public final boolean forceSync;
    public final boolean keepOpen;

    public SilentSignInSaveTask(SignInViewModel viewModel, SaveToCloudTaskFragment cloudFile, boolean keepOpen) {
        this.viewModel = viewModel;
        this.cloudFile = cloudFile;
        // forceSync is fixed at false because this is the only constructor.
        forceSync = false;
        this.keepOpen = keepOpen;
    }

    @Override
    public void run() {
        // If uploadToCloud throws, isSaved is still false when the finally block runs, so false is
        // posted.
        boolean isSaved = false;
        var abort = new AtomicBoolean(false);
        var handoff = new AtomicBoolean(false);
        try {
            isSaved = DriveBackupManager.uploadToCloud(viewModel, cloudFile, abort, forceSync, keepOpen, handoff);
            GuiUtils.logAnalyticsEvent(DriveBackupManager.TAG, "slientSignInThenSaveToCloud", Boolean.toString(isSaved));
        } finally {
            viewModel.inProgress.postValue(false);
            // When the callee has set handoff, no syncResult is posted from here.
            if (!handoff.get()) {
                viewModel.syncResult.postValue(isSaved);
            }
        }
    }
}
