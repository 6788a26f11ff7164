/*
 * Runs a tap-based pattern screen: tapped cells collect in input until Done, which in create mode
 * asks for the same pattern twice with at least MIN_CELLS cells, and in compare mode matches it
 * against EXTRA_PATTERN, counting each miss against the max-retries preference read through
 * LockPatternPreferences.
 */
package haibison.android.lockpattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

import lockpattern.LockPatternPreferences;

/**
 * Stands in for the lock-pattern library's LockPatternActivity (not served by any registry). It
 * draws nothing fancy: nine numbered cells to tap in order, a clear and a done button. The
 * pattern is the tapped cells as the characters '1'..'9'.
 * ACTION_CREATE_PATTERN asks for a pattern twice and returns it in EXTRA_PATTERN.
 * ACTION_COMPARE_PATTERN compares with the pattern given in EXTRA_PATTERN: RESULT_OK on a match,
 * RESULT_FAILED after the maximum retries, RESULT_CANCELED on back.
 */
public class LockPatternActivity extends Activity {

    public static final String ACTION_CREATE_PATTERN = "haibison.android.lockpattern.ACTION_CREATE_PATTERN";
    public static final String ACTION_COMPARE_PATTERN = "haibison.android.lockpattern.ACTION_COMPARE_PATTERN";
    public static final String EXTRA_PATTERN = "haibison.android.lockpattern.EXTRA_PATTERN";
    public static final String EXTRA_RETRY_COUNT = "haibison.android.lockpattern.EXTRA_RETRY_COUNT";
    public static final int RESULT_FAILED = RESULT_FIRST_USER + 2;

    /** A pattern joins at least this many cells. */
    public static final int MIN_CELLS = 4;

    private final StringBuilder input = new StringBuilder();
    private char[] firstPattern;
    private int retryCount;
    private TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);

        final LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        messageView = new TextView(this);
        messageView.setText(isCreate() ? "Draw an unlock pattern" : "Draw your unlock pattern");
        root.addView(messageView);

        final GridLayout grid = new GridLayout(this);
        grid.setColumnCount(3);
        for (int i = 1; i <= 9; i++) {
            final Button cell = new Button(this);
            final char c = (char) ('0' + i);
            cell.setText(String.valueOf(c));
            cell.setOnClickListener(v -> addCell(c));
            grid.addView(cell);
        }
        root.addView(grid);

        final Button clear = new Button(this);
        clear.setText("Clear");
        clear.setOnClickListener(v -> input.setLength(0));
        root.addView(clear);
        final Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(v -> done());
        root.addView(done);
        setContentView(root);
    }

    private boolean isCreate() {
        return ACTION_CREATE_PATTERN.equals(getIntent().getAction());
    }

    /**
     * addCell, getMessage and done are public here and can be called directly, without the
     * buttons; the library's activity has no such methods.
     */
    public void addCell(char cell) {
        // A cell joins a pattern once.
        if (input.indexOf(String.valueOf(cell)) < 0) {
            input.append(cell);
        }
    }

    public CharSequence getMessage() {
        return messageView.getText();
    }

    public void done() {
        final char[] pattern = input.toString().toCharArray();
        input.setLength(0);
        if (isCreate()) {
            if (pattern.length < MIN_CELLS) {
                messageView.setText("Connect at least " + MIN_CELLS + " dots");
            } else if (firstPattern == null) {
                firstPattern = pattern;
                messageView.setText("Draw the pattern again to confirm");
            } else if (Arrays.equals(firstPattern, pattern)) {
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATTERN, pattern));
                finish();
            } else {
                firstPattern = null;
                messageView.setText("Patterns differ. Draw an unlock pattern");
            }
            return;
        }

        final char[] expected = getIntent().getCharArrayExtra(EXTRA_PATTERN);
        if (expected != null && Arrays.equals(expected, pattern)) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RETRY_COUNT, retryCount));
            finish();
            return;
        }
        retryCount++;
        final int maxRetries = LockPatternPreferences.getPreferences(this).getInt(
                getString(org.ixraro.jstock.gui.R.string.alp_42447968_pkey_display_max_retries), 5);
        if (retryCount >= maxRetries) {
            setResult(RESULT_FAILED, new Intent().putExtra(EXTRA_RETRY_COUNT, retryCount));
            finish();
        } else {
            messageView.setText("Wrong pattern. Try again");
        }
    }
}
