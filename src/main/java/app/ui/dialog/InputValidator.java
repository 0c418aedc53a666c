/*
 * Contract InputDialog uses to check, size and describe its input.
 */
package app.ui.dialog;

public interface InputValidator {
    String validate(String text);

    boolean isMultiLine();

    int getMaxLength();

    String getEmptyHint();
}
