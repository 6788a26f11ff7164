/*
 * Builds an AlertDialog around the sign-in layout and takes over its positive button, so a tap
 * runs signIn instead of closing the dialog. signIn checks the fields, sends one create-session
 * request at a time, and routes the answer through the main-thread handler to onSignInResponse or
 * failed. The call field is the in-flight guard: it is set when a request starts, cleared when an
 * answer or failure arrives, and cancelled in onDestroy. Success stores the response in the
 * application's trading session, dismisses the dialog and sends the three success notices; refusal
 * shows a message and sends the matching failure notices.
 */
package org.ixraro.jstock.gui.trading.sign_in;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.trading.ErrorResponse;
import org.ixraro.jstock.trading.Utils;
import org.ixraro.jstock.trading.create_session.CreateSession;
import org.ixraro.jstock.trading.create_session.CreateSessionResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks for the brokerage username and password and creates a session with them. A session the
 * server grants becomes the app's trading session; a refused one leaves the dialog open with the
 * server's message. The hosting activity, when it implements SignInCallbacks, is told the outcome.
 */
public class SignInDialogFragment extends DialogFragment {

    private EditText usernameEditText;
    private EditText passwordEditText;
    private TextView messageTextView;
    /**
     * The request in flight, or null. signIn returns early while it is set, so repeated taps send
     * only one request.
     */
    private Call<CreateSessionResponse> call;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * @param username filled in for the user, or null
     * @param message  shown above the fields, or null
     */
    public static SignInDialogFragment newInstance(String username, String message) {
        final SignInDialogFragment fragment = new SignInDialogFragment();
        final Bundle args = new Bundle();
        args.putString("INTENT_EXTRA_USERNAME", username);
        args.putString("INTENT_EXTRA_MESSAGE", message);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns null when the hosting activity does not implement SignInCallbacks, and also when
     * getActivity returns null, since instanceof is false for null.
     */
    private SignInCallbacks getCallbacks() {
        return getActivity() instanceof SignInCallbacks ? (SignInCallbacks) getActivity() : null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.trading_sign_in_dialog_fragment, null);
        usernameEditText = view.findViewById(R.id.username_edit_text);
        passwordEditText = view.findViewById(R.id.password_edit_text);
        messageTextView = view.findViewById(R.id.sign_in_message_text_view);

        // The argument fills the field only on first creation; after recreation it does not
        // overwrite the field.
        if (savedInstanceState == null) {
            usernameEditText.setText(requireArguments().getString("INTENT_EXTRA_USERNAME"));
        }
        // The argument message is applied on every creation, and a null message hides the view.
        showMessage(requireArguments().getString("INTENT_EXTRA_MESSAGE"));

        // Both buttons get null listeners here. The real listeners are attached in onShow, because
        // buttons wired through the builder close the dialog on click.
        final AlertDialog dialog = new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.trading_sign_in)
                .setView(view)
                .setPositiveButton(R.string.trading_sign_in, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();

        // The sign-in button keeps the dialog open until the server has answered.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        signIn();
                    }
                });
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The replaced listener no longer closes the dialog, so Cancel dismisses
                        // explicitly and then notifies.
                        dismiss();
                        final SignInCallbacks callbacks = getCallbacks();
                        if (callbacks != null) {
                            callbacks.onSignInCancelled(null);
                        }
                    }
                });
            }
        });
        return dialog;
    }

    private void showMessage(String message) {
        messageTextView.setText(message);
        // GONE rather than INVISIBLE, so an absent message takes no space.
        messageTextView.setVisibility(message == null ? View.GONE : View.VISIBLE);
    }

    private void signIn() {
        // Only the username is trimmed; the password is sent as typed, spaces included. If either
        // field is empty, the required text is shown and no request is made.
        final String username = usernameEditText.getText().toString().trim();
        final String password = passwordEditText.getText().toString();
        if (username.isEmpty() || password.isEmpty()) {
            showMessage(getString(R.string.trading_sign_in_required));
            return;
        }
        // A tap while a request is pending is ignored.
        if (call != null) {
            return;
        }

        final CreateSession createSession = new CreateSession(username, password, "2000", "299", Utils.getLocale(),
                Build.VERSION.RELEASE, "Android", "", getResources().getDisplayMetrics().widthPixels + "x" + getResources().getDisplayMetrics().heightPixels);

        // The session-less API is used because no session exists until this call succeeds.
        call = Utils.createApiWithoutSession().createSession(createSession);
        call.enqueue(new Callback<CreateSessionResponse>() {
            @Override
            public void onResponse(Call<CreateSessionResponse> c, final Response<CreateSessionResponse> response) {
                // Retrofit answers on its own thread off Android; the views are touched on the
                // main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onSignInResponse(response);
                    }
                });
            }

            @Override
            public void onFailure(Call<CreateSessionResponse> c, final Throwable t) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared on the main thread, as in onSignInResponse, so a new tap can
                        // retry. Code 0 marks a server that was never reached.
                        call = null;
                        failed(t.getMessage(), 0);
                    }
                });
            }
        });
    }

    private void onSignInResponse(Response<CreateSessionResponse> response) {
        call = null;
        // A 2xx status with an empty body falls through to the refusal path below.
        if (response.isSuccessful() && response.body() != null) {
            JStockApplication.instance.getTradingSession().signIn(response.body());
            final SignInCallbacks callbacks = getCallbacks();
            // isAdded guards against an answer that arrives after the fragment left its activity.
            // The state-loss variant avoids the exception plain dismiss raises once the activity
            // has saved its state.
            if (isAdded()) {
                dismissAllowingStateLoss();
            }
            if (callbacks != null) {
                callbacks.onSignInSucceeded(null);
                callbacks.onSignedIn();
                callbacks.onSignInSuccess();
            }
            return;
        }
        // The error body may be unreadable, in which case failed falls back to the generic text;
        // the HTTP status still picks the notice.
        final ErrorResponse errorResponse = Utils.parseErrorResponse(response);
        failed(errorResponse == null ? null : errorResponse.getMessage(), response.code());
    }

    /**
     * @param code the HTTP status of the refusal, or 0 when the server was not reached
     */
    private void failed(String message, int code) {
        // A detached fragment cannot resolve strings or show a message, so nothing is reported
        // then, callbacks included.
        if (!isAdded()) {
            return;
        }
        final String text = message == null ? getString(R.string.trading_sign_in_failed) : message;
        showMessage(text);
        final SignInCallbacks callbacks = getCallbacks();
        if (callbacks != null) {
            callbacks.onSignInFailed(text);
            // onSignInFailed goes out for every failure, followed by exactly one specific notice.
            // Code 0 means no connection, 500 and above is a server error, and anything else, for
            // example 401, is a refused login. A 2xx with an empty body arrives here with its 2xx
            // code, so it also counts as a refused login.
            if (code == 0) {
                callbacks.onNetworkError(text);
            } else if (code >= 500) {
                callbacks.onServerError(text);
            } else {
                callbacks.onSignInFailure(text);
            }
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // A back press or a touch outside the dialog reaches here. The Cancel button calls
        // dismiss, which does not cancel, so it never sends a second notice.
        super.onCancel(dialog);
        final SignInCallbacks callbacks = getCallbacks();
        if (callbacks != null) {
            callbacks.onSignInCancelled(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling makes Retrofit report onFailure, which still posts to the handler. failed
        // then returns early because the fragment is no longer added.
        if (call != null) {
            call.cancel();
        }
    }
}
