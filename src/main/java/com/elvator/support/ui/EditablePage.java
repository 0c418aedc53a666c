/*
 * A page whose show hook runs its delete long-press action, and whose enter long press runs the
 * subclass's doEnter.
 */
package com.elvator.support.ui;

public abstract class EditablePage extends PageHandler {

    protected EditablePage(CommonListActivity activity) {
        super(activity);
    }

    @Override
    public void onShow() {
        onDeleteLongPress();
    }

    public void onDeleteLongPress() {
    }

    public void triggerEnter() {
        doEnter();
    }

    protected abstract void doEnter();
}
