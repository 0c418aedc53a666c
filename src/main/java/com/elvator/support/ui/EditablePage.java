package com.elvator.support.ui;

public abstract class EditablePage extends PageHandler {

    protected EditablePage() {
        super(null);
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
