/*
 * Runs a multi-step upload wizard for one of three Type values: it turns the images picked in the
 * step fragments into Document objects and hands them to an UploadDocumentTaskFragment held under
 * the ADD_DOCUMENT_TASK_FRAGMENT tag. The busy flag ties the flow together. uploadDocuments sets
 * it, while onResponse, onFailure and back presses clear it. setBusy copies it onto the activity's
 * progress bar, the last step, and the stepper's back and complete buttons. Busy state and step
 * position are saved in e, read back in a(Bundle) and re-applied in f, so a recreated screen
 * resumes on the same step with the same lock.
 */
package org.ixraro.jstock.gui.trading.add_document;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.c_2;
import com.stepstone.stepper.d_2;

import e.l;

import java.util.ArrayList;

import okhttp3.ae;

import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.trading.ErrorResponse;
import org.ixraro.jstock.trading.Utils;
import org.ixraro.jstock.trading.type.DocumentType;

public class AddDocumentWizardFragment extends Fragment implements StepperLayout.e_2{
    /**
     * Because this is true, every branch guarded by !assertionsDisabled is skipped, and unexpected
     * types or step positions fall through without throwing.
     */
    private static final boolean assertionsDisabled = true;
    private AddDocumentStepperAdapter adapter;
    /**
     * Read and written from upload callbacks and UI handlers. While true, a new upload cannot
     * start, and back presses cancel instead of moving between steps.
     */
    private volatile boolean busy = false;
    /**
     * Updated on each step change so e can save it, and re-applied to the stepper in f and
     * resetSteps.
     */
    private int currentStepPosition = 0;
    private StepperLayout stepperLayout;
    private Type type = Type.PhotoIDAndProofOfAddress;

    /**
     * Each value is parcelled as its constant name and read back with valueOf, so renaming a
     * constant makes parcels written under the old name fail to read.
     */
    public enum Type implements Parcelable {
        PhotoID,
        ProofOfAddress,
        PhotoIDAndProofOfAddress;
        
        public static final Creator<Type> CREATOR;

        static {
            CREATOR = new Creator<Type>() {
                @Override
                public Type createFromParcel(Parcel in) {
                    return Type.valueOf(in.readString());
                }

                @Override
                public Type[] newArray(int size) {
                    return new Type[size];
                }
            };
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name());
        }
    }

    /**
     * The Type goes under INTENT_EXTRA_TYPE, the same key a(Bundle) reads back, so both places
     * must use the same key.
     */
    public static AddDocumentWizardFragment newInstance(Type type) {
        Bundle args = new Bundle();
        args.putParcelable("INTENT_EXTRA_TYPE", type);
        AddDocumentWizardFragment fragment = new AddDocumentWizardFragment();
        fragment.g(args);
        return fragment;
    }

    private void uploadDocuments() {
        // Checking busy and then calling setBusy(true) before any work stops a second complete
        // press from starting a parallel upload.
        if (!this.busy) {
            setBusy(true);
            AddDocumentStepFragment photoIDOrProofOfAddressDocumentStepFragment = (AddDocumentStepFragment) this.adapter.e(1);
            // When checked, the photo ID image also serves as proof of address, so a single
            // document replaces the separate proof step.
            boolean proofOfAddress = photoIDOrProofOfAddressDocumentStepFragment.isProofOfAddressChecked();
            ArrayList<Document> documents = new ArrayList();
            // Example: for PhotoIDAndProofOfAddress with the box unchecked, two documents are
            // built: the step 1 image as Picture_ID and the step 2 image as Proof_of_address. With
            // the box checked, only the step 1 image is sent, as Picture_ID_Proof_of_address.
            if (this.type == Type.PhotoID) {
                if (proofOfAddress) {
                    documents.add(new Document(photoIDOrProofOfAddressDocumentStepFragment.getImageUri(), DocumentType.Picture_ID_Proof_of_address.value));
                } else {
                    documents.add(new Document(photoIDOrProofOfAddressDocumentStepFragment.getImageUri(), DocumentType.Picture_ID.value));
                }
            } else if (this.type == Type.ProofOfAddress) {
                documents.add(new Document(photoIDOrProofOfAddressDocumentStepFragment.getImageUri(), DocumentType.Proof_of_address.value));
            } else if (this.type == Type.PhotoIDAndProofOfAddress) {
                if (proofOfAddress) {
                    documents.add(new Document(photoIDOrProofOfAddressDocumentStepFragment.getImageUri(), DocumentType.Picture_ID_Proof_of_address.value));
                } else {
                    AddDocumentStepFragment proofOfAddressDocumentStepFragment = (AddDocumentStepFragment) this.adapter.e(2);
                    documents.add(new Document(photoIDOrProofOfAddressDocumentStepFragment.getImageUri(), DocumentType.Picture_ID.value));
                    documents.add(new Document(proofOfAddressDocumentStepFragment.getImageUri(), DocumentType.Proof_of_address.value));
                }
            } else if (!assertionsDisabled) {
                throw new AssertionError();
            }
            // An older task fragment is removed first, so only one fragment holds the tag that
            // cancelUploadTask and handleBackPress look up.
            removeFragment("ADD_DOCUMENT_TASK_FRAGMENT");
            Fragment addDocumentTaskFragment = UploadDocumentTaskFragment.newInstance(documents);
            addDocumentTaskFragment.a((Fragment) this, 0);
            r().a().a(addDocumentTaskFragment, "ADD_DOCUMENT_TASK_FRAGMENT").c();
        }
    }

    private void cancelUploadTask() {
        Fragment fragment = r().a("ADD_DOCUMENT_TASK_FRAGMENT");
        // instanceof also rejects a missing fragment, so nothing is cancelled when no upload was
        // started.
        if (fragment instanceof UploadDocumentTaskFragment) {
            ((UploadDocumentTaskFragment) fragment).cancel();
        }
    }

    private void removeFragment(String tag) {
        Fragment fragment = r().a(tag);
        if (fragment != null) {
            r().a().a(fragment).c();
        }
    }

    private void showSnackbar(String text) {
        Snackbar.a(p().findViewById(R.id.content), text, 0).b();
    }

    /**
     * Applies the flag to every control that depends on it. The activity may be absent, but the
     * stepper and adapter must already exist from a(LayoutInflater...).
     */
    private void setBusy(boolean busy) {
        this.busy = busy;
        AddDocumentWizardFragmentActivity activity = (AddDocumentWizardFragmentActivity) p();
        if (activity != null) {
            activity.showProgress(busy);
        }
        // Only the last step governs completion. Example: busy false and a last step that is not
        // complete gives updateCompleteButton(false); busy true always disables it.
        c_2 step = this.adapter.e(this.adapter.b() - 1);
        if (step instanceof AddDocumentStepFragment) {
            AddDocumentStepFragment f = (AddDocumentStepFragment) step;
            f.setBusy(busy);
            if (busy) {
                updateCompleteButton(false);
            } else if (!f.isComplete()) {
                updateCompleteButton(false);
            } else {
                updateCompleteButton(true);
            }
        }
        updateBackButton(!busy);
    }

    private void updateBackButton(boolean enable) {
        this.stepperLayout.setBackButtonEnabled(enable);
    }

    @Override
    public void E_() {
    }

    @Override
    public void F() {
        super.F();
        Activity activity = p();
        // A configuration change keeps busy so an upload in flight survives rotation; any other
        // stop clears the lock.
        if (activity != null && !activity.isChangingConfigurations()) {
            setBusy(false);
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trading_add_document_wizard_fragment, container, false);
        this.stepperLayout = (StepperLayout) view.findViewById(R.id.stepper_layout);
        this.adapter = new AddDocumentStepperAdapter(p().h(), n(), this.type);
        // A limit of 3 covers the step positions 0 to 2 that d_ handles.
        this.stepperLayout.setOffscreenPageLimit(3);
        this.stepperLayout.setAdapter(this.adapter);
        this.stepperLayout.setListener(this);
        return view;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // The type passed through newInstance replaces the field's default before the view and
        // adapter are built from it.
        this.type = (Type) k().getParcelable("INTENT_EXTRA_TYPE");
        if (savedInstanceState != null) {
            this.busy = savedInstanceState.getBoolean("BUSY_KEY", false);
            this.currentStepPosition = savedInstanceState.getInt("CURRENT_STEP_POSITION_KEY", 0);
        }
        Fragment f = r().a("ADD_DOCUMENT_TASK_FRAGMENT");
        if (f != null) {
            f.a((Fragment) this, 0);
        }
    }

    @Override
    public void a(View completeButton) {
        uploadDocuments();
    }

    @Override
    public void a(d_2 verificationError) {
    }

    public void onResponse(e.b_2<ae> call, l<ae> response) {
        Activity activity = p();
        // A null response is treated like a successful one: the screen closes with result -1,
        // which is Activity.RESULT_OK.
        if (response == null) {
            activity.setResult(-1);
            activity.finish();
        } else if (response.b()) {
            activity.setResult(-1);
            activity.finish();
        } else {
            // A parsed error body supplies the server's message for the template; otherwise the
            // generic upload_failed text is shown.
            ErrorResponse errorResponse = Utils.getErrorResponse((l) response);
            if (errorResponse == null) {
                showSnackbar(a((int) R.string.upload_failed));
            } else {
                showSnackbar(a((int) R.string.upload_failed_template, errorResponse.getMessage()));
            }
        }
        // Runs on every outcome so the buttons and progress bar are released after a failure too.
        setBusy(false);
    }

    public void onFailure(e.b_2<ae> call, Throwable t) {
        // showCreateAccountFailure clears busy itself, so no separate setBusy call is needed here.
        showCreateAccountFailure(t.getMessage());
    }

    public void updateNextButton(boolean enable) {
        // The stepper takes a verification-failed flag, so enable is inverted. The same holds for
        // updateCompleteButton.
        this.stepperLayout.setNextButtonVerificationFailed(!enable);
    }

    public void updateCompleteButton(boolean enable) {
        this.stepperLayout.setCompleteButtonVerificationFailed(!enable);
    }

    /**
     * Returns true when the back press was consumed. While busy, the upload is cancelled. The
     * screen finishes with result -1 only if the task reports at least one upload; otherwise the
     * default back handling runs. When not busy, back moves one step back, and falls through only
     * from step 0.
     */
    public boolean handleBackPress() {
        if (this.busy) {
            cancelUploadTask();
            setBusy(false);
            // The task fragment is looked up after cancelling in order to count uploads that
            // finished earlier. Example: with 1 of 2 documents uploaded, the screen still closes
            // with result -1.
            Fragment fragment = r().a("ADD_DOCUMENT_TASK_FRAGMENT");
            if (!(fragment instanceof UploadDocumentTaskFragment) || ((UploadDocumentTaskFragment) fragment).getUploadedCount() < 1) {
                return false;
            }
            Activity activity = p();
            int i = 1 & -1;
            activity.setResult(-1);
            activity.finish();
            return true;
        }
        int newStep = this.stepperLayout.getCurrentStepPosition();
        // From step 0, false lets the activity's default back handling run.
        if (newStep <= 0) {
            return false;
        }
        this.stepperLayout.setCurrentStepPosition(newStep - 1);
        return true;
    }

    public void removeUploadFragment() {
        removeFragment("ADD_DOCUMENT_TASK_FRAGMENT");
    }

    public void showCreateAccountFailure(String errorMessage) {
        setBusy(false);
        if (errorMessage == null) {
            showSnackbar(a((int) R.string.create_live_account_failed));
        } else {
            showSnackbar(a((int) R.string.create_live_account_failed_template, errorMessage));
        }
    }

    @Override
    public void d_(int newStepPosition) {
        this.currentStepPosition = newStepPosition;
        Activity activity = p();
        switch (newStepPosition) {
            case 0:
                activity.setTitle(R.string.upload_documents);
                return;
            case 1:
                // Step 1 is the photo ID step unless the wizard only asks for proof of address.
                if (this.type == Type.PhotoID || this.type == Type.PhotoIDAndProofOfAddress) {
                    activity.setTitle(R.string.photo_id);
                    return;
                } else if (this.type == Type.ProofOfAddress) {
                    activity.setTitle(R.string.proof_of_address);
                    return;
                } else if (!assertionsDisabled) {
                    throw new AssertionError();
                } else {
                    return;
                }
            case 2:
                // Only the combined type has a third step, for the separate proof of address.
                if (this.type == Type.PhotoIDAndProofOfAddress) {
                    activity.setTitle(R.string.proof_of_address);
                    return;
                } else if (!assertionsDisabled) {
                    throw new AssertionError();
                } else {
                    return;
                }
            default:
                if (!assertionsDisabled) {
                    throw new AssertionError();
                }
                return;
        }
    }

    @Override
    public void e(Bundle outState) {
        super.e(outState);
        outState.putBoolean("BUSY_KEY", this.busy);
        outState.putInt("CURRENT_STEP_POSITION_KEY", this.currentStepPosition);
    }

    @Override
    public void f() {
        super.f();
        // Re-applies the saved step and replays setBusy so the restored state reaches the stepper
        // and buttons that a(LayoutInflater...) rebuilt.
        this.stepperLayout.setCurrentStepPosition(this.currentStepPosition);
        setBusy(this.busy);
    }

    public void resetSteps(boolean enable) {
        // After the adapter's step list changes, the stored position is set again so the user
        // stays on the same step.
        this.adapter.updateSteps(enable);
        this.adapter.c();
        this.stepperLayout.setCurrentStepPosition(this.currentStepPosition);
        this.stepperLayout.c();
    }
}
