/*
 * Makes an error set by a check such as InputValidator.requireText go away once the user types in
 * the field.
 */
package valnonix.apps.libcommon.form;

import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Clears the layout's error as soon as its field is edited.
 */
public final class ErrorClearingWatcher implements TextWatcher {

    private final TextInputLayout layout;

    public ErrorClearingWatcher(TextInputLayout layout) {

        this.layout = layout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Runs after every change, including setText from code, so filling the field in code also
        // clears the error.
        layout.setError(null);
    }
}
