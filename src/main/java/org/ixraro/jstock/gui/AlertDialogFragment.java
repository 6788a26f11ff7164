/*
 * Shows a one-button alert dialog whose settings live in a parcelled Builder stored in the
 * fragment arguments. Arguments are restored when the fragment is recreated, so the dialog can be
 * rebuilt from them. Builder.create puts the builder in the arguments, and onCreateDialog and
 * onCancel read it back from there. Outcomes go to the parent fragment manager as a fragment
 * result under the builder's requestKey, holding a Result under INTENT_EXTRA_RESULT.
 */
package org.ixraro.jstock.gui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A DialogFragment that makes it easy to show an AlertDialog.
 */
public class AlertDialogFragment extends DialogFragment {
    /**
     * Zero is also the value that message and positiveButton keep when their setters are never
     * called.
     */
    public static final int UNSET = 0;
    
    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // requireArguments throws when no arguments were set, so instances must come from
        // Builder.create and not from the bare constructor.
        final Builder builder = requireArguments().getParcelable(Builder.INTENT_EXTRA_BUILDER);

        final Context context = requireContext();
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(builder.message);
        alertDialogBuilder.setCancelable(builder.cancelable);
        alertDialogBuilder.setPositiveButton(builder.positiveButton, new AlertDialogPositiveListener(this, builder));

        return alertDialogBuilder.create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // The builder is read again because the fragment keeps no fields of its own. Whoever
        // listens on requestKey receives CANCELED; this runs only when the dialog is cancellable.
        final Builder builder = requireArguments().getParcelable(Builder.INTENT_EXTRA_BUILDER);

        final Bundle result = new Bundle();
        result.putParcelable(Builder.INTENT_EXTRA_RESULT, Result.CANCELED);
        getParentFragmentManager().setFragmentResult(builder.requestKey, result);
    }

    public static class Builder implements Parcelable {
        private static final String INTENT_EXTRA_BUILDER = "INTENT_EXTRA_BUILDER";
        private static final String INTENT_EXTRA_RESULT = "INTENT_EXTRA_RESULT";

        /**
         * Defaults to true, so back press or an outside touch dismisses the dialog unless
         * setCancelable(false) is called.
         */
        boolean cancelable = true;
        int message;
        int positiveButton;

        /**
         * Posted results are keyed by this string, so callers must register their result listener
         * under the same key.
         */
        @NonNull
        final String requestKey;

        public Builder(@NonNull String requestKey) {
            this.requestKey = requestKey;
        }

        public Builder setCancelable(boolean value) {
            cancelable = value;
            return this;
        }

        public Builder setMessage(int resId) {
            message = resId;
            return this;
        }

        public Builder setPositiveButton(int textId) {
            positiveButton = textId;
            return this;
        }

        public AlertDialogFragment create() {
            final AlertDialogFragment alertDialogFragment = new AlertDialogFragment();

            final Bundle bundle = new Bundle();
            bundle.putParcelable(INTENT_EXTRA_BUILDER, this);

            alertDialogFragment.setArguments(bundle);
            return alertDialogFragment;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            // Order here must match the Parcel constructor exactly: string, int, byte, int. The
            // boolean is stored as one byte, 1 or 0.
            dest.writeString(requestKey);
            dest.writeInt(message);
            dest.writeByte((byte) (cancelable ? 1 : 0));
            dest.writeInt(positiveButton);
        }

        public Builder(@NonNull Parcel in)  {
            requestKey = in.readString();
            message = in.readInt();
            // Any nonzero byte reads as true.
            cancelable = in.readByte() != 0x00;
            positiveButton = in.readInt();
        }

        @NonNull
        public static final Creator<Builder> CREATOR = new Creator<Builder>() {
            @NonNull
            @Override
            public Builder createFromParcel(Parcel in) {
                return new Builder(in);
            }

            @NonNull
            @Override
            public Builder[] newArray(int size) {
                return new Builder[size];
            }
        };
    }

    /**
     * Both outcomes are parcelled by constant name and restored with valueOf.
     */
    public enum Result implements Parcelable {
        POSITIVE_BUTTON_CLICKED,
        CANCELED;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            dest.writeString(this.name());
        }

        @NonNull
        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
            @NonNull
            @Override
            public Result createFromParcel(Parcel in) {
                return Result.valueOf(in.readString());
            }

            @NonNull
            @Override
            public Result[] newArray(int size) {
                return new Result[size];
            }
        };
    }
}
