/*
 * Integer result codes that a visitor returns from visitFile.
 */
package valnonix.apps.libcommon.filetree.visitor;

public final class VisitResult {

    public static final class Code {

        public static final int CONTINUE = 0;
    }
}
