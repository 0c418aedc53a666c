/*
 * Shows one of two list pages, chosen by the boolean "mode" extra. The first offers countdown or
 * count-up timing and starts a timer service in the phone app package. The second lists due
 * schedules and opens that package's schedule screen for the tapped entry. Each page is a
 * PageHandler pushed onto the CommonListActivity, and both click handlers finish this activity
 * after handing off, so it never stays on the back stack.
 */
package com.elvator.lockscreen.feature;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elvator.common.SelectableItem;
import com.elvator.common.ListItem;
import com.elvator.lockscreen.LockScreenHiddenActivity;
import com.elvator.lockscreen.kc.R;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.PageHandler;

import java.util.List;

public class ClockOptionActivity extends CommonListActivity {

    /**
     * The context is used only to build the explicit intent. Starting it is left to
     * LockScreenHiddenActivity.launchIntent, not to the given context.
     */
    public static final void launch(Context context, boolean isCountdown) {
        Intent intent = new Intent(context, ClockOptionActivity.class);
        intent.putExtra("mode", isCountdown);
        LockScreenHiddenActivity.launchIntent(intent);
    }

    private void buildCountdownMenu() {
        this.pushPage(new PageHandler(this) {
            @Override
            public void onEntryClick(ListItem item) {
                // The chosen item's cmdStrId (0 or 5 from loadItems) is sent as "setType" to the
                // service in the com.elvator.phoneapp.kc package.
                Intent intent = new Intent("com.elvator.dmvoice.countdown");
                // setPackage makes the service intent explicit, which Android requires for
                // startService on apps targeting 5.0 or later.
                intent.setPackage("com.elvator.phoneapp.kc");
                intent.putExtra("setType", item.cmdStrId);
                ClockOptionActivity.this.startService(intent);
                ClockOptionActivity.this.finish();
            }

            @Override
            public void loadItems(List<SelectableItem> result) {
                result.add(new ListItem(0, ClockOptionActivity.this.getString(R.string.countdown)));
                result.add(new ListItem(5, ClockOptionActivity.this.getString(R.string.positive_timing)));
            }

            @Override
            public String getTitle() {
                return ClockOptionActivity.this.getString(R.string.select_timing_metho);
            }
        });
    }

    private void buildScheduleMenu() {
        this.pushPage(new PageHandler(this) {
            @Override
            public void onSimpleClick(SelectableItem item) {
                // The cast holds because loadItems on this page adds nothing but ScheduleItem
                // objects from querySchedules.
                ScheduleItem data = (ScheduleItem) item;
                Intent intent = new Intent();
                intent.setClassName("com.elvator.phoneapp.kc", "com.elvator.clock.TimeSchedulesActivity");
                intent.putExtra("id", data.getId());
                ClockOptionActivity.this.startActivity(intent);
                ClockOptionActivity.this.finish();
            }

            @Override
            public void loadItems(List<SelectableItem> result) {
                // querySchedules returns null when there is nothing to show or the query fails:
                // the page is then empty.
                List<ScheduleItem> schedules = ScheduleHelper.querySchedules(ClockOptionActivity.this);
                if (schedules != null) {
                    result.addAll(schedules);
                }
            }

            @Override
            public String getTitle() {
                return ClockOptionActivity.this.getString(R.string.schedule_reminder_l);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // If the extra is missing, the default true selects the countdown page.
        boolean isCountdown = intent.getBooleanExtra("mode", true);

        if (isCountdown) {
            buildCountdownMenu();
        } else {
            buildScheduleMenu();
        }
    }
}
