/*
 * Form field check: it requires non-blank text and reports a problem on the field's layout, not
 * through an exception.
 */
package valnonix.apps.libcommon.form;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

public final class InputValidator {

    /**
     * The field's trimmed text, or null with the message set as the layout's error when it is
     * empty.
     */
    public static String requireText(Context context, EditText field, TextInputLayout layout, int messageId) {

        // Trimming first means a field of only spaces counts as empty, and the returned text has
        // no outer spaces.
        String text = field.getText().toString().trim();
        if (text.isEmpty()) {
            layout.setError(context.getString(messageId));
            return null;
        }
        return text;
    }
}
