/*
 * Adapts a PageHandler to the stack's Form type. The one handler serves as click listener, loader
 * and reloader. Each query and event is forwarded to it, and the answer is false or null when no
 * page is set.
 */
package com.elvator.support.ui;

import android.content.Intent;
import android.widget.AdapterView;

import com.elvator.common.ListTouchFormActivity;

public class FormPage extends ListTouchFormActivity.Form {

    protected PageHandler page = null;

    public FormPage(PageHandler page) {
        this(null, page, page, page);
        // The displayed title gets a trailing comma, while the spoken prompt comes from
        // getSpeakTitle, so the two can differ.
        setTitleAndPrompt(page.getTitle() + ",", page.getSpeakTitle());
        this.page = page;
    }

    private FormPage(int[] ids, AdapterView.OnItemClickListener listener, ListTouchFormActivity.FormLoader loader,
            ListTouchFormActivity.FormLoader reload) {
        super(ids, listener, loader, reload);
    }

    public String getSubtitle() {
        return page != null ? page.getSubtitle() : null;
    }

    public void handleResult(int requestCode, int resultCode, Intent data) {
        if (page != null) {
            page.onActivityResult(requestCode, resultCode, data);
        }
    }

    public PageHandler getPage() {
        return page;
    }

    public boolean isEditable() {
        return page != null ? page.isEditable() : false;
    }

    public boolean isLongPressEnabled() {
        return page != null ? page.isLongPressEnabled() : false;
    }

    public boolean hasBackAction() {
        return page != null ? page.hasBackAction() : false;
    }

    /**
     * The activity calls this on a right swipe and on the menu key.
     */
    protected void notifyShow() {
        if (page != null) page.onShow();
    }
}
