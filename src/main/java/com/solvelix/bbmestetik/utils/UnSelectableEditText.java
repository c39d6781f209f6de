package com.solvelix.bbmestetik.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A field whose text can't be selected: any selection or cursor move snaps back to the end, so
 * typed digits are always appended.
 */
public class UnSelectableEditText extends EditText {

    public UnSelectableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        if (selStart != length() || selEnd != length()) {
            setSelection(length());
            return;
        }
        super.onSelectionChanged(selStart, selEnd);
    }
}
