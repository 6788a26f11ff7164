/*
 * Wraps a single EditText with a floating label. The constructor creates a hidden TextView from
 * styled attributes and adds it first. The addView override catches the EditText when it arrives
 * and moves it to the bottom, below the label's height. A text watcher then fades the label in
 * while the field has text and out when it becomes empty, a focus listener mirrors focus into the
 * label's activated state, and the label's text is copied from the field's hint.
 */
package org.ixraro.jstock.gui.portfolio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.ixraro.jstock.gui.ThemeAttributes;

/**
 * Container to surround anywhere an EditText.
 * When user enters some text, label animates above the EditText.
 * When user clears the text, label disappears.
 */
public final class FloatLabelLayout extends FrameLayout {

    /**
     * Reference to the wrapped {@link EditText}
     */
    public EditText editText;

    /**
     * Reference to the label {@link TextView}
     */
    public final TextView label;

    public FloatLabelLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        // Index 0 of SECOND_ATTRS is read as the horizontal padding, defaulting to 12 dp in pixels
        // (24 px at density 2), and index 1 as the label's text appearance, defaulting to
        // TextAppearance_Small.
        final TypedArray typedArray = context.obtainStyledAttributes(attributeSet, ThemeAttributes.SECOND_ATTRS);
        final int padding = typedArray.getDimensionPixelSize(0, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 12, this.getResources().getDisplayMetrics()));

        label = new TextView(context);
        label.setPadding(padding, 0, padding, 0);
        // Hidden until the field has text; the watcher makes it visible.
        label.setVisibility(View.INVISIBLE);
        label.setTextAppearance(context, typedArray.getResourceId(1, android.R.style.TextAppearance_Small));
        label.setClickable(true);
        label.setOnClickListener(new FloatLabelFocusListener(this));
        // -2 is WRAP_CONTENT for both sides; this call also passes through the addView override,
        // which leaves it unchanged because the label is not an EditText.
        this.addView(label, -2, -2);
        // Recycled only after both attribute reads, since the array must not be used afterwards.
        typedArray.recycle();
    }

    @SuppressLint("NewApi")
    private void setEditText(EditText editText) {
        this.editText = editText;

        this.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Hide on empty and show otherwise; checking visibility first keeps every
                // keystroke from restarting the same animation.
                if (TextUtils.isEmpty(s)) {
                    if (label.getVisibility() == View.VISIBLE) {
                        // Resets to fully shown in place, then fades out while sliding down by its
                        // own height over 150 ms, with FloatLabelHideAnimatorListener receiving
                        // the animator's events.
                        label.setAlpha(1.0f);
                        label.setTranslationY(0.0f);
                        label.animate().alpha(0.0f)
                                .translationY(label.getHeight())
                                .setDuration(150)
                                .setListener(new FloatLabelHideAnimatorListener(FloatLabelLayout.this))
                                .start();
                    }
                } else {
                    if (label.getVisibility() != View.VISIBLE) {
                        label.setVisibility(View.VISIBLE);
                        label.setAlpha(0.0f);
                        // Starts transparent and one label height lower, then rises into place;
                        // the null listener clears the hide listener that the view's shared
                        // animator may still hold.
                        label.setTranslationY(label.getHeight());
                        label.animate().alpha(1.0f)
                                .translationY(0.0f)
                                .setDuration(150)
                                .setListener(null)
                                .start();
                    }
                }
            }
        });

        this.editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            @SuppressLint("NewApi")
            public void onFocusChange(View view, boolean focused) {
                // Copies focus into the activated state so state-based styling on the label can
                // follow the field.
                label.setActivated(focused);
            }
        });

        label.setText(this.editText.getHint());
        // Covers a field that already has focus, because the focus listener only reacts to later
        // changes.
        if (this.editText.isFocused()) {
            label.setActivated(true);
        }
    }

    @Override
    public void addView(View child, int indx, ViewGroup.LayoutParams params) {
        // ViewGroup routes its other addView overloads here, so inflated children pass through
        // this check.
        if (child instanceof EditText) {
            if (editText != null) {
                throw new IllegalArgumentException("We already have an EditText, can only have one");
            }

            // Bottom gravity plus a top margin equal to the label's text size in pixels leaves
            // room above the field; the label already exists because the constructor adds it
            // before any child.
            LayoutParams newParams = new LayoutParams(params);
            newParams.gravity = Gravity.BOTTOM;
            newParams.topMargin = (int) label.getTextSize();
            params = newParams;
            this.setEditText((EditText) child);
        }

        super.addView(child, indx, params);
    }

    /**
     * Return the {@link EditText} hosted inside the {@link FloatLabelLayout}
     */
    public EditText getEditText() {
        return editText;
    }

    /**
     * Return the {@link TextView} label holded by the {@link FloatLabelLayout}
     */
    public TextView getLabel() {
        return label;
    }
}
