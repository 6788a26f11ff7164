/*
 * Failure listener for a Play services task that records the exception in a shared holder and
 * releases a thread waiting on a latch.
 */
package app.cloud;

import java.util.concurrent.CountDownLatch;

public final class LatchCallback implements com.google.android.gms.tasks.OnFailureListener {
    public final DriveBackupManager.AuthorizationHolder resultHolder;
    public final CountDownLatch latch;

    public LatchCallback(DriveBackupManager.AuthorizationHolder resultHolder, CountDownLatch latch) {
        this.resultHolder = resultHolder;
        this.latch = latch;
    }

    @Override
    public void onFailure(Exception exception) {
        // The countdown sits in finally, so a thread waiting on the latch is released even if
        // storing the failure throws.
        try {
            resultHolder.result = null;
            resultHolder.exception = exception;
        } finally {
            latch.countDown();
        }

    }

}
