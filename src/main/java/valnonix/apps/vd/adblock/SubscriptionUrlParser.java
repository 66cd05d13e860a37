/*
 * Reads an "abp:subscribe" link into a Subscription of four strings: title, location, required
 * title and required location. Each key is searched for separately and its value runs to the next
 * '&' or the string's end, then goes through StringUtils.urlDecode. A missing key, or a link not
 * starting with "abp:subscribe", leaves that field as the empty string, so parse never returns
 * null fields.
 */
package valnonix.apps.vd.adblock;

import valnonix.apps.libcommon.text.StringUtils;

public final class SubscriptionUrlParser
{
    public final static class Subscription
    {
        public Subscription()
        {
            this("", "", "", "");
        }
        public Subscription(String title, String url, String requiresTitle, String requiresUrl)
        {
            this.title = title;
            this.url = url;
            this.requiresTitle = requiresTitle;
            // The requiresUrl argument is stored in the requiresLocation field.
            this.requiresLocation = requiresUrl;
        }

        public String title;
        public String url;
        public String requiresTitle;
        public String requiresLocation;


        public final boolean isValid()
        {
            // A subscription counts as valid only when both title and url are non-empty;
            // requirement fields are not checked.
            return !title.isEmpty() && !url.isEmpty();
        }

        public final boolean hasExactlyOneRequirement()
        {
            // True when one requirement field is filled and the other empty; for example
            // requiresTitle "A" with requiresLocation "" gives false ^ true, which is true.
            return requiresTitle.isEmpty() ^ requiresLocation.isEmpty();
        }
    }

    public static Subscription parse(final String uri)
    {
        String title = "";
        String location = "";
        String requiresLocation = "";
        String requiresTitle = "";

        // abp:subscribe?title=foo&location=bar&requiresTitle=foo&requiresLocation=mom

        if (uri.startsWith("abp:subscribe")) {

            // The search is case-sensitive, so "title=" does not match inside "requiresTitle=".
            // For "abp:subscribe?title=Easy%20List&location=x", start points after "title=", the
            // next '&' ends the value, and "Easy%20List" is passed on for decoding.
            int i = uri.indexOf("title=");
            if (i != -1) {
                int start = i + "title=".length();
                i = uri.indexOf('&', start);
                if (i == -1) {
                    title = uri.substring(start);
                } else {
                    title = uri.substring(start, i);
                }
                title = StringUtils.urlDecode(title);
            }

            i = uri.indexOf("location=");
            if (i != -1) {
                int start = i + "location=".length();
                i = uri.indexOf('&', start);
                if (i == -1) {
                    location = uri.substring(start);
                } else {
                    location = uri.substring(start, i);
                }
                location = StringUtils.urlDecode(location);
            }

            i = uri.indexOf("requiresLocation=");
            if (i != -1) {
                int start = i + "requiresLocation=".length();
                i = uri.indexOf('&', start);

                if (i == -1) {
                    requiresLocation = uri.substring(start);
                } else {
                    requiresLocation = uri.substring(start, i);
                }
                requiresLocation = StringUtils.urlDecode(requiresLocation);
            }

            i = uri.indexOf("requiresTitle=");
            if (i != -1) {
                int start = i + "requiresTitle=".length();
                i = uri.indexOf('&', start);

                if (i == -1) {
                    requiresTitle = uri.substring(start);
                } else {
                    requiresTitle = uri.substring(start, i);
                }
                requiresTitle = StringUtils.urlDecode(requiresTitle);
            }
        }

        // Argument order follows the constructor: requiresTitle comes before requiresLocation.
        return new Subscription(title, location, requiresTitle, requiresLocation);
    }
}
