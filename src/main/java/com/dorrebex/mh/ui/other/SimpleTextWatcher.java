/*
 * TextWatcher base that leaves afterTextChanged abstract.
 */
package com.dorrebex.mh.ui.other;

import android.text.TextWatcher;

/**
 * 只需实现afterTextChanged的TextWatcher
 */
public abstract class SimpleTextWatcher implements TextWatcher {

    /**
     * Both callbacks are no-ops, so subclasses implement only afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
