/*
 * Decodes URL-encoded text as UTF-8, so "%20" and "+" both become spaces.
 */
package valnonix.apps.libcommon.text;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class StringUtils {

    public static String urlDecode(String text) {

        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this wraps a checked exception that cannot
            // occur in an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
