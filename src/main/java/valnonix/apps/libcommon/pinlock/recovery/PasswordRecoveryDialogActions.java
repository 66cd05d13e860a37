/*
 * Callbacks the recovery dialog makes when it is cancelled or answered.
 */
package valnonix.apps.libcommon.pinlock.recovery;

public interface PasswordRecoveryDialogActions {

    void onCanceled();

    void onAnswerCorrect();

    void onAnswerWrong();
}
