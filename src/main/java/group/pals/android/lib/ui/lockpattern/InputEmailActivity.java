package group.pals.android.lib.ui.lockpattern;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;

import java.util.regex.Pattern;

/**
 * Input email.
 */
public class InputEmailActivity extends SherlockActivity {
	
	/**
	 * Stays null until onCreate has run, so isAccountEmail must not be called before that.
	 */
	private EditText emailEditText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.alp_input_email_activity);
		
		this.emailEditText = (EditText) findViewById(R.id.email_edit_text);
		
		final Typeface robotoLightFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
		this.emailEditText.setTypeface(robotoLightFont);
		
		// Inflated through the action bar's themed context so the Done and Discard buttons take
		// the action bar's styling, not the activity's.
		final View customViewDoneDiscard = ((LayoutInflater) getSupportActionBar()
				.getThemedContext().getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.alp_actionbar_custom_view_done_discard, null);

		customViewDoneDiscard.findViewById(R.id.actionbar_done)
				.setOnClickListener(new DoneClickListener(this));
		customViewDoneDiscard.findViewById(R.id.actionbar_discard)
				.setOnClickListener(new DiscardClickListener(this));
		
		final ActionBar actionBar = getSupportActionBar();
		
		// The mask covers custom, home and title, so custom is turned on while home and title are
		// turned off.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, 
				ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
		// As we are using a customer view, which is a View instead of String.
		// We have to explicitly tell the actionBar we are taking extra care of
		// its layout.
		actionBar.setCustomView(customViewDoneDiscard, new ActionBar.LayoutParams(
		        ActionBar.LayoutParams.MATCH_PARENT,
		        ActionBar.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * Lookup associated account, and try to figure out whether the user email
	 * entered is indeed a real account email.
	 * 
	 * @return true if the user email entered is indeed a real account email,
	 * otherwise, false
	 */
	final boolean isAccountEmail() {
		final String entered = this.emailEditText.getText().toString().trim();

		final String account = findAccountEmail();

		// With no email-like account on the device, only an empty entry counts as a match.
		return (account == null && entered.isEmpty()) || 
				(account != null && account.compareToIgnoreCase(entered) == 0);
	}
	
	/**
	 * Find account name that looks like a valid email address.
	 * 
	 * @return
	 *            account name that looks like a valid email address. Null if
	 *            there is none.
	 */
	private String findAccountEmail() {
		// Only the first account name in the order getAccounts returns is used, even when several
		// look like email addresses.
		final Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		final AccountManager accountManager = AccountManager.get(this);
		final Account[] accounts = accountManager.getAccounts();
		String accountName = null;
		for (Account account : accounts) {
			if (emailPattern.matcher(account.name).matches()) {
				accountName = account.name;
				break;
			}
		}
		return accountName;
	}
}
