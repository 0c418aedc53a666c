/*
 * Builds a spoken, list-driven settings screen for the lock screen as a stack of forms on
 * ListTouchFormActivity. Each form pairs a FormLoader, which refills the shared listItems, with a
 * click listener, and pushForm and popForm move between forms. State lives in several stores:
 * Config holds the main-menu switches, the default SharedPreferences hold lock-screen item
 * visibility through EntityKey, a separate "randomwalk" file holds the walk time, system settings
 * hold the screen timeout, and the app-list DAO holds quick apps. After a change the code speaks
 * through Speaker, then reloads the active loader or edits the row and calls notifyDataSetChanged.
 * Sub-flows in other activities report back through onActivityResult request codes.
 */
package com.elvator.lockscreen;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import device.hardware.ScreenBrightness;
import geo.lookup.GoogleLocationHelper;
import app.util.SpeechUtil;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.InputDialog;
import app.ui.dialog.InputValidator;

import com.elvator.common.SelectableItem;
import com.elvator.common.Config;
import com.elvator.common.ListItem;
import com.elvator.common.ListTouchFormActivity;
import com.elvator.common.Speaker;
import com.elvator.common.SystemUtils;
import com.elvator.lockscreen.entity.EntityKey;
import com.elvator.lockscreen.entity.MoveWarningEntity;
import com.elvator.lockscreen.kc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * onCreate chooses the root form. It is either the full settings tree, or only the quick-app
 * options when launched for fast app setup.
 */
public class LockSetting extends ListTouchFormActivity {
	
	/**
	 * Lets loadLaunchableApps speak load_complete on its first run in this activity only; later
	 * loads stay silent.
	 */
	private boolean firstLoad = true;
	/**
	 * Set only when opened straight into the quick-app options from a shortcut. In that case
	 * leaving the root form does not relock the screen.
	 */
	private boolean fromShortcut = false;
	/**
	 * Default preferences keyed by EntityKey for lock-screen item visibility. It is assigned in
	 * onCreate before the first form is pushed, because the loaders read it.
	 */
	protected SharedPreferences prefs;
	
	/**
	 * Assigned in onCreate to the most recently created activity.
	 */
	public static LockSetting instance = null;

	/**
	 * The spoken text swaps the unlock word for unlock_jie3 only when the label begins with the
	 * unlock string. It then adds tag prefixes before the label and the description; any other
	 * label speaks as a plain ListItem.
	 */
	private class UnlockItem extends ListItem {

		public UnlockItem(int cmdStrId, String cmdStr, String cmdDes) {
			super(cmdStrId, cmdStr, cmdDes);
		}

		@Override
		protected String getSpeakString() {
			if (cmdStr.startsWith(getString(R.string.unlock))) {
				return "[n0]" + cmdStr.replace(getString(R.string.unlock), getString(R.string.unlock_jie3)) + ",[n2]" + cmdDes;
			} else {
				return super.getSpeakString(); 
			}
		}
	}
	
	/**
	 * Returns the description text for a main-menu or lock-list row, read from Config, the
	 * walk-time helper, the brightness level or the system timeout. Ids not handled here return
	 * null.
	 */
	private String getItemValue(int itemId) {
		switch (itemId) {
		case R.string.keyoperateprompt:
		case R.string.report_loc_onback_keytap:
		case R.string.welcome:
			// Boolean switches default to on when unset, except welcome, which defaults to off.
			return getString(Config.getInstance().getBoolean(getString(itemId), (itemId != R.string.welcome)) ? R.string.open : R.string.close);
		case R.string.randomwalk:
		case R.string.timekeeping_controller:
		case R.string.elvator_desktop:
		case R.string.native_desktop:
		case R.string.report_unread_info:
		case R.string.unlock_report:
		case R.string.listpush:
		case R.string.elvator_clean_memeory:
		case R.string.powermode:
		case R.string.listapp:
		case R.string.listwifi:
		case R.string.listmsg:
		case R.string.mediacontrol:
		case R.string.listweather:
		case R.string.movewarning:
			// The default is 1 for every listed item except timekeeping_controller,
			// elvator_desktop and native_desktop, which default to 0. A stored value of 0 reads
			// as closed, and any other value as switched on.
			return getToggleText(itemId, Config.getInstance().getInt(getString(itemId), (itemId == R.string.randomwalk || itemId == R.string.unlock_report || itemId == R.string.report_unread_info
					|| itemId == R.string.listpush
					|| itemId == R.string.powermode
					|| itemId == R.string.listapp
					|| itemId == R.string.listwifi
					|| itemId == R.string.listmsg
					|| itemId == R.string.mediacontrol
					|| itemId == R.string.movewarning
					|| itemId == R.string.listweather
					|| itemId == R.string.elvator_clean_memeory) ? 1 : 0));
		case R.string.randomwalksetting:
			// The walk time followed by the seconds unit string.
			return LockScreenUtils.getRandomWalkTime(this) + getString(R.string.seconds);
		case R.string.set_screen_brigntness:
			// The stored brightness level is 1-based, so level 1 shows brightnessValues[0] and the
			// default 11 shows the last entry, same_as_system_settings. Stored levels must stay
			// within 1..11.
			return getString(brightnessValues[Speaker.getInstance().getInt(ScreenBrightness.getBrightnessKey(), 11) - 1]);
		case R.string.set_screen_timeout:
		{
			// The timeout is read in milliseconds, with 15000 if unset. A value that is not one of
			// the eight presets, such as 45000, also shows as 15 seconds through the default
			// branch.
			int currentValue = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 15000);
			int currentStringId;
			switch (currentValue) {
			case 15000:
				currentStringId = R.string.screen_timeout_15s;
				break;
			case 30000:
				currentStringId = R.string.screen_timeout_30s;
				break;
			case 60000:
				currentStringId = R.string.screen_timeout_1m;
				break;
			case 120000:
				currentStringId = R.string.screen_timeout_2m;
				break;
			case 300000:
				currentStringId = R.string.screen_timeout_5m;
				break;
			case 600000:
				currentStringId = R.string.screen_timeout_10m;
				break;
			case 1800000:
				currentStringId = R.string.screen_timeout_30m;
				break;
			// Integer.MAX_VALUE is the "no timeout" preset, the same value getTimeoutMillis writes
			// for screen_timeout_no.
			case Integer.MAX_VALUE:
				currentStringId = R.string.screen_timeout_no;
				break;
			default:
				currentStringId = R.string.screen_timeout_15s;
			}
			
			return getString(currentStringId);
		}
		case R.string.function_lockscreen:
			// Reads the same boolean key as the branch above; itemId is never welcome here, so the
			// default is always on.
			return getString(Config.getInstance().getBoolean(getString(itemId), (itemId != R.string.welcome)) ? R.string.open : R.string.close);
		}
		
		// Rows without a stored value, such as set_lock_pwd, get no description.
		return null;
	}

	private ListTouchFormActivity.FormLoader
			mainMenu = new ListTouchFormActivity.FormLoader() {
				@Override
				public void loadForm() {
					listItems.clear();

					String funcLockScreen = getItemValue(R.string.function_lockscreen);
					ListItem item = new ListItem(R.string.function_lockscreen,
							getString(R.string.function_lockscreen), funcLockScreen);
					// The detailed intro depends on whether the shown value equals the switch_on
					// string.
					item.detailedIntro = getString(TextUtils
							.equals(getString(R.string.switch_on),
									funcLockScreen) ? R.string.after_turning_off
							: R.string.when_enabled_press);
					listItems.add(item);

					listItems.add(new ListItem(R.string.set_screen_timeout,
							getString(R.string.set_screen_timeout),
							getItemValue(R.string.set_screen_timeout)));

					listItems.add(new ListItem(R.string.set_screen_brigntness,
							getString(R.string.set_screen_brigntness),
							getItemValue(R.string.set_screen_brigntness)));

					listItems.add(new ListItem(R.string.randomwalksetting,
							getString(R.string.randomwalksetting),
							getItemValue(R.string.randomwalksetting)));
					// The description is recomputed on every getDescription call, and onResume
					// redraws the rows, so a change made through MoveWarningEntity.OnItemClicked
					// shows up without refilling the menu.
					listItems.add(new ListItem(R.string.movewarning,
							getString(R.string.movewarning), MoveWarningEntity
									.getInstance().isMoveWarningOpened() ? getString(R.string.switch_on) : getString(R.string.close)) {
						@Override
						protected String getDescription() {
							cmdDes = MoveWarningEntity.getInstance().isMoveWarningOpened() ? getString(R.string.switch_on) :
								getString(R.string.close);
							return cmdDes;
						}
					});
					
					// The back-key location report row is added only on devices
					// LockScreenApplication reports as special.
					if (LockScreenApplication.isSpecialDevice()) {
						listItems.add(new ListItem(R.string.report_loc_onback_keytap,
								getString(R.string.report_loc_onback_keytap),
								getItemValue(R.string.report_loc_onback_keytap)));
					}
					// The last three rows carry no description; clicking them opens a sub-form or
					// activity through settingClickListener.
					listItems.add(new ListItem(R.string.set_lock_pwd,
							getString(R.string.set_lock_pwd)));
					listItems.add(new ListItem(R.string.applistset,
							getString(R.string.applistset)));
					listItems.add(new ListItem(R.string.locklistsetting,
							getString(R.string.locklistsetting)));
				}
			};

	/**
	 * Lists the quick apps saved in the DAO. Each row stores "package,class" in its description so
	 * that request 1 in onActivityResult can split it for removal. getDescription returns "" so
	 * that pair is never shown.
	 */
	private ListTouchFormActivity.FormLoader addedAppMenu = new ListTouchFormActivity.FormLoader() {

		@Override
		public void loadForm() {
			listItems.clear();
			Cursor cursor = getAppListDao(context).queryAll();
			// When nothing is saved, the form pops itself and speaks no_apps_added, so this list
			// is never shown empty.
			if (cursor != null && cursor.getCount() > 0) {

				cursor.moveToFirst();

				// Reads every cursor row once after moveToFirst; the count check above guarantees
				// at least one.
				do {
					String pkg = cursor.getString(cursor
							.getColumnIndex("packageName"));
					String cls = cursor.getString(cursor
							.getColumnIndex("packageClass"));
					String appName = cursor.getString(cursor
							.getColumnIndex("appName"));
					// The row id is 0 because clicks here go to removeAppListener, not to the id
					// switch.
					listItems.add(new ListItem(0, appName, pkg + "," + cls) {

						@Override
						protected String getDescription() {
							return "";
						}

						@Override
						protected String getSpeakString() {
							return "[n0]" + cmdStr;
						}

						@Override
						public String getDetailedIntro() {
							return getString(R.string.click_delete);
						}

					});
					cursor.moveToNext();
				} while (!cursor.isAfterLast());

			} else {
				popForm(LockSetting.this);
				Speaker.getInstance().speak(getString(R.string.no_apps_added));
			}
			// The cursor is closed on both branches.
			if (cursor != null) {
				cursor.close();
			}
		}

	};

	/**
	 * Holds the row picked for removal across the confirmation dialog; request 1 in
	 * onActivityResult reads it.
	 */
	private ListItem pendingRemoveItem = null;

	/**
	 * A launchable activity offered in the add lists. cmdDes holds the selected or not_selected
	 * text, and equality uses label plus activity class name.
	 */
	private class AppEntry extends ListItem {

		String label;
		Drawable icon;
		Intent launchIntent;
		String className;
		String packageName;

		/**
		 * Builds a launcher-style MAIN intent. equals and hashCode read its component, so it must
		 * be set before an entry is compared or hashed.
		 */
		final void setLaunchComponent(ComponentName component, int flags) {
			launchIntent = new Intent(Intent.ACTION_MAIN);
			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			launchIntent.setComponent(component);
			launchIntent.setFlags(flags);
		}

		@Override
		protected String getDescription() {
			return cmdDes;
		}

		@Override
		protected Drawable getIcon() {
			return icon;
		}

		@Override
		protected String getItem() {
			return label;
		}

		@Override
		protected String getSpeakString() {
			return label + "," + cmdDes;
		}

		@Override
		public boolean isSelectable() {
			return true;
		}

		@Override
		public boolean equals(Object other) {
			if (this == other)
				return true;
			if (!(other instanceof AppEntry))
				return false;
			AppEntry entry = (AppEntry) other;
			// The package name is not compared, so two entries with the same label and activity
			// class name count as equal.
			return label.equals(entry.label)
					&& launchIntent
							.getComponent()
							.getClassName()
							.equals(entry.launchIntent.getComponent()
									.getClassName());
		}

		@Override
		public int hashCode() {
			// Hashes the same two fields equals compares, using 0 for null, so equal entries hash
			// alike.
			int result = (label != null) ? label.hashCode() : 0;
			String cls = launchIntent.getComponent().getClassName();
			return 31 * result + ((cls != null) ? cls.hashCode() : 0);
		}

	}

	/**
	 * Confirmation runs in DialogActivity with the prompt in the ForPassword extra. The removal
	 * itself happens when request code 1 returns RESULT_OK.
	 */
	private AdapterView.OnItemClickListener removeAppListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			pendingRemoveItem = (ListItem) listItems.get(position);

			Intent intent = new Intent(getApplication(), DialogActivity.class);
			intent.putExtra("ForPassword",
					getString(R.string.remove_app_shorcut,
							pendingRemoveItem.cmdStr));
			startActivityForResult(intent, 1);
		}

	};

	/**
	 * The first three options filter launchable apps for adding; added_app opens the saved list
	 * for removal.
	 */
	private int[] addAppOptions = { R.string.add_elvator_app,
			R.string.add_common_app, R.string.add_system_app,
			R.string.added_app };

	private AdapterView.OnItemClickListener addAppListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			ListItem item = (ListItem) listItems.get(position);
			int strId = item.cmdStrId;
			Form form = null;
			if (strId == R.string.added_app) {
				// This query only checks that there is something to show. The cursor is closed at
				// once, and addedAppMenu queries again when it loads.
				Cursor cursor = getAppListDao(context).queryAll();
				if (cursor == null || cursor.getCount() <= 0) {
					if (cursor != null) {
						cursor.close();
					}
					Speaker.getInstance().speak(getString(R.string.you_haven_t_added_a));
					return;
				}
				cursor.close();
				form = new Form(null,
						removeAppListener, addedAppMenu, addedAppMenu);
				form.setTitleAndPrompt(getString(R.string.addapplist_w), getString(R.string.addapplist_w));
			} else {
				// appItems is filled before the form is pushed, so systemAppMenu only has to copy
				// it.
				int itemCount = loadLaunchableApps(strId);
				if (itemCount <= 0) {
					Speaker.getInstance().speakNow(getString(R.string.no_apps_to_add));
					return;
				}
				Speaker.getInstance().speak(getString(R.string.loading_app_list));
				form = new Form(null, systemAppListener,
						systemAppMenu, systemAppMenu);
				form.setTitleAndPrompt(getString(R.string.systemapplist_w), getString(R.string.systemapplist_w));
			}
			pushForm(LockSetting.this, form);
		}
	};

	/**
	 * Ignores its argument and returns the application-wide manager.
	 */
	private AppListDao getAppListDao(Context context) {
		return LockScreenApplication.manager;
	}

	/**
	 * Builds an AppEntry for one resolved activity with NEW_TASK and RESET_TASK_IF_NEEDED flags.
	 * It marks the entry selected when the DAO already holds that package and class, then appends
	 * it to appItems.
	 */
	private void addAppInfo(PackageManager pm, ResolveInfo info) {
		AppEntry entry = new AppEntry();
		entry.label = info.loadLabel(pm).toString();
		entry.setLaunchComponent(new ComponentName(
				info.activityInfo.applicationInfo.packageName,
				info.activityInfo.name), Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		entry.icon = info.activityInfo.loadIcon(pm);
		entry.packageName = info.activityInfo.applicationInfo.packageName;
		entry.className = info.activityInfo.name;
		entry.cmdDes = getStateText(getAppListDao(context).exists(entry.packageName,
				entry.className));
		appItems.add(entry);
	}

	/**
	 * Fills appItems for one of the three add options and returns how many entries were added. A
	 * result of 0 makes the caller speak no_apps_to_add instead of opening the list.
	 */
	private int loadLaunchableApps(int strId) {
		appItems.clear();

		PackageManager pm = getPackageManager();

		Intent launchIntent = new Intent(Intent.ACTION_MAIN, null);
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> launchableApps = pm.queryIntentActivities(
				launchIntent, 0);

		// Sorting by display name happens before filtering, so the filtered list stays
		// alphabetical.
		Collections.sort(launchableApps,
				new ResolveInfo.DisplayNameComparator(pm));

		if (launchableApps != null) {
			int size = launchableApps.size();
			for (int index = 0; index < size; ++index) {
				ResolveInfo info = launchableApps.get(index);
				String pkg = info.activityInfo.applicationInfo.packageName;
				// "com.elvator." packages are listed only under add_elvator_app, and every other
				// package only under the other two options. This app's own package is always left
				// out.
				if (pkg.startsWith("com.elvator.")) {
					if (strId != R.string.add_elvator_app)
						continue;
				} else if (strId == R.string.add_elvator_app) {
					continue;
				}
				
				if (pkg.equals(getPackageName())) continue;

				int flag = info.activityInfo.applicationInfo.flags;
				// An app counts as system when its FLAG_SYSTEM bit is set. For example, under
				// add_common_app a system app fails the first clause below and is skipped.
				boolean isSystem = (flag & ApplicationInfo.FLAG_SYSTEM) > 0;

				// add_common_app keeps only non-system apps and add_system_app keeps only system
				// apps. Any other option, here add_elvator_app, applies no system filter.
				if ((strId != R.string.add_common_app || !isSystem)
						&& (strId != R.string.add_system_app || isSystem)) {
					// For this one package, every MAIN activity it declares is listed separately
					// instead of only the launcher entry. The TalkBack preferences activity is
					// skipped.
					if (pkg.equals("com.elvator.phoneapp.kc")) {
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.setPackage(pkg);
						List<ResolveInfo> list = pm
								.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
						for (ResolveInfo subInfo : list) {
							if (TextUtils.equals(
									"com.android.talkback.TalkBackPreferencesActivity",
									subInfo.activityInfo.name)) {
								continue;
							}
							addAppInfo(pm, subInfo);
						}
					} else {
						addAppInfo(pm, info);
					}
				}
			}
		}

		if (firstLoad) {
			Speaker.getInstance().speak(getString(R.string.load_complete));
			firstLoad = false;
		}

		return appItems.size();
	}

	/**
	 * Shared by loadLaunchableApps, which clears and refills it, and systemAppMenu, which copies
	 * it. The same entry objects therefore appear in listItems.
	 */
	private final List<SelectableItem> appItems = new ArrayList<SelectableItem>();

	/**
	 * Copies the entries prepared by loadLaunchableApps; it does not query the package manager
	 * itself.
	 */
	private ListTouchFormActivity.FormLoader systemAppMenu = new ListTouchFormActivity.FormLoader() {
		@Override
		public void loadForm() {
			listItems.clear();
			listItems.addAll(appItems);
		}
	};

	/**
	 * Toggles DAO membership by comparing the row text with selected. It then reads exists again,
	 * so the row shows what the DAO actually holds after the add or remove.
	 */
	private AdapterView.OnItemClickListener systemAppListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			AppEntry item = (AppEntry) listItems.get(position);
			if (item.cmdDes.equals(getString(R.string.selected))) {
				getAppListDao(context).remove(item.packageName, item.className);
				Speaker.getInstance().speak(getString(R.string.removed));
			} else {
				getAppListDao(context).addApp(item.packageName,
						item.className, item.label);
				Speaker.getInstance().speak(getString(R.string.added_to_quick_app));
			}

			item.cmdDes = getStateText(getAppListDao(context).exists(item.packageName,
					item.className));
			systemAppMenu.loadForm();
			listAdapter.notifyDataSetChanged();
		}

	};

	/**
	 * Visibility switches for lock-screen entities, read from prefs by EntityKey. Clicks reach
	 * settingClickListener, which flips them through toggleEntity.
	 */
	private ListTouchFormActivity.FormLoader lockListMenu = new ListTouchFormActivity.FormLoader() {
		
		private ListItem createItem(int id, EntityKey key) {
			return new ListItem(id, getString(id), getVisibilityText(key)) {
				
				@Override
				public boolean isSwitchable() {
					return true;
				}
			};
		}
		
		@Override
		public void loadForm() {
			listItems.clear();
			listItems.add(createItem(R.string.listweather, EntityKey.SKEY_WEATHER));
			listItems.add(createItem(R.string.listwifi, EntityKey.SKEY_WIFI));
			listItems.add(createItem(R.string.listmsg, EntityKey.SKEY_TEL_MESSAGE));
			listItems.add(createItem(R.string.listpush, EntityKey.SKEY_PUSH_MESSAGE));
			listItems.add(createItem(R.string.timekeeping_controller, EntityKey.SKEY_DM_CLOCK));
			listItems.add(createItem(R.string.powermode, EntityKey.SKEY_POWER_SAVER));
			listItems.add(createItem(R.string.randomwalk, EntityKey.SKEY_RANDOMWALK));
			listItems.add(createItem(R.string.native_desktop, EntityKey.SKEY_ORI_DESKTOP));
			listItems.add(createItem(R.string.elvator_desktop, EntityKey.SKEY_DM_DESKTOP));
			// The memory-cleaner row appears on API 20 (KITKAT_WATCH) or older, or on special
			// devices. The media-control row needs API 21 (LOLLIPOP) or newer.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH || LockScreenApplication.isSpecialDevice()) {
				listItems.add(createItem(R.string.elvator_clean_memeory, EntityKey.SKEY_MEM_CLEANNER));
			}
			listItems.add(createItem(R.string.listapp, EntityKey.SKEY_APPLICATION));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				listItems.add(createItem(R.string.mediacontrol, EntityKey.SKEY_MEDIA_CONTROL));
			}
		}
	};
	
	private ListTouchFormActivity.FormLoader passwordMenu = new ListTouchFormActivity.FormLoader() {

		@Override
		public void loadForm() {
			listItems.clear();
			listItems.add(new ListItem(R.string.change_lock_pwd,
					getString(R.string.change_lock_pwd)));
			listItems.add(new ListItem(R.string.delete_lock_pwd,
					getString(R.string.delete_lock_pwd)));

			// The enable row uses UnlockItem so its spoken text gets the unlock substitution.
			String cmdStr = LockScreenView.isPasswordEnabled(
					LockSetting.this) ?
							getString(R.string.switch_on) : getString(R.string.close);
			listItems.add(new UnlockItem(R.string.enable_lock_pwd,
					getString(R.string.enable_lock_pwd), cmdStr));
			cmdStr = LockScreenView.isSpeakPasswordEnabled(LockSetting.this) ? getString(R.string.switch_on)
					: getString(R.string.close);
			listItems.add(new ListItem(R.string.speak_pwd_while_verify,
					getString(R.string.speak_pwd_while_verify), cmdStr));
		}

	};

	/**
	 * Shared by the main, lock-list and password forms and dispatched on the row's string id.
	 * Cases that change state in place return early; cases that open a sub-form break out to
	 * pushForm at the end.
	 */
	private AdapterView.OnItemClickListener settingClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			ListItem item = (ListItem) listItems.get(position);
			int strId = item.cmdStrId;
			Form form = null;
			switch (strId) {
			case R.string.applistset:
				form = new Form(addAppOptions, addAppListener,
						null, null);
				form.setTitleAndPrompt(getString(R.string.quick_app_settings), getString(R.string.quick_app_settings_1));
				break;
			case R.string.unlock_report:
			case R.string.report_unread_info:
				// Flips the stored int between 1 and 0 by checking whether the row currently reads
				// close.
				if (getItemValue(strId).equals(getString(R.string.close))) {
					Config.getInstance().putInt(getString(item.cmdStrId), 1);
					Speaker.getInstance().speak(getString(R.string.value_switch_on));
				} else {
					Config.getInstance().putInt(getString(item.cmdStrId), 0);
					Speaker.getInstance().speak(getString(R.string.value_switch_off));
				}
				
				Config.getInstance().save();
				//更新数据源
				mainMenu.loadForm();
				listAdapter.notifyDataSetChanged();
				return;
			case R.string.locklistsetting:
				form = new Form(null, settingClickListener,
						lockListMenu, lockListMenu);
				form.setTitleAndPrompt(getString(R.string.locklistsetting_a), getString(R.string.locklistsetting_a));
				break;
			case R.string.listapp:
                toggleEntity(item, EntityKey.SKEY_APPLICATION);
                return;
            case R.string.listweather:
                toggleEntity(item, EntityKey.SKEY_WEATHER);
                return;
            case R.string.listwifi:
                toggleEntity(item, EntityKey.SKEY_WIFI);
                return;
            case R.string.listmsg:
                toggleEntity(item, EntityKey.SKEY_TEL_MESSAGE);
                return;
            case R.string.listpush:
                toggleEntity(item, EntityKey.SKEY_PUSH_MESSAGE);
                return;
            case R.string.mediacontrol:
                toggleEntity(item, EntityKey.SKEY_MEDIA_CONTROL);
                return;
            case R.string.powermode:
            	toggleEntity(item, EntityKey.SKEY_POWER_SAVER);
            	return;
            case R.string.randomwalk:
            	toggleEntity(item, EntityKey.SKEY_RANDOMWALK);
            	// After the visibility flip, the location helper's random walk is toggled whenever
            	// it reports being enabled, whichever way the row went.
            	if (GoogleLocationHelper.getInstance(LockSetting.this).isRandomWalkEnabled()) {
            		GoogleLocationHelper.getInstance(LockSetting.this).toggleRandomWalk();
            	}
            	return;
            case R.string.elvator_desktop:
            	toggleEntity(item, EntityKey.SKEY_DM_DESKTOP);
            	return;
            case R.string.native_desktop:
            	toggleEntity(item, EntityKey.SKEY_ORI_DESKTOP);
            	return;
            case R.string.timekeeping_controller:
            	toggleEntity(item, EntityKey.SKEY_DM_CLOCK);
            	return;
            case R.string.elvator_clean_memeory:
            	toggleEntity(item, EntityKey.SKEY_MEM_CLEANNER);
            	return;
			case R.string.set_screen_timeout:
			case R.string.set_screen_brigntness:
				// On API 23 (M) and newer, writing timeout or brightness needs WRITE_SETTINGS.
				// Without it, the user is asked first, and on yes the system permission screen
				// opens with the row's string id as request code. onActivityResult uses that code
				// to resume the same action.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (!Settings.System.canWrite(LockSetting.this)) {
						ConfirmDialog.show(LockSetting.this, getString(R.string.detected_that_the_m), getString(R.string.deset), yes -> {
							if (yes) {
								try {
									Intent intent = new Intent(
											Settings.ACTION_MANAGE_WRITE_SETTINGS,
											Uri.parse("package:" + getPackageName()));
									startActivityForResult(intent, item.cmdStrId);
								} catch (Exception e) {
								}
							}
						});
						return;
					}
				}
				if (item.cmdStrId == R.string.set_screen_timeout) {
					form = new Form(screenTimeoutValues, timeoutClickListener,
							null, null);
					form.setTitleAndPrompt(getString(R.string.screentimeoutset_w), getString(R.string.screentimeoutset_w));
				} else {
					Intent intent = new Intent(LockSetting.this,
							BrigntnessSetting.class);
					// Request 4 falls to the default branch of onActivityResult, which rebuilds
					// the main menu so the brightness row updates.
					startActivityForResult(intent, 4);
					return;
				}

				break;
			case R.string.movewarning:
				// MoveWarningEntity handles the click itself; the row's getDescription rereads the
				// state afterwards.
				MoveWarningEntity.getInstance().OnItemClicked(LockSetting.this);
				return;
			case R.string.randomwalksetting:
			{
				// Uses a phone-style numeric keyboard. The validator accepts whole numbers of 15
				// or more: "14" yields randomwalk_time_limit, "abc" yields the_content_you_ent,
				// and empty text yields input_cannot_be_emp.
				InputDialog.show(LockSetting.this, getString(R.string.please_enter_any_wa), null, null, 
                        InputType.TYPE_CLASS_PHONE, new InputValidator() {

							@Override
							public String validate(String text) {
								if (!SpeechUtil.isEmpty(text)) {
									try {
										int value = Integer.parseInt(text);
										if (value >= 15) {
											return null;
										} else {
											return getString(R.string.randomwalk_time_limit);
										}
									} catch (Exception e) {
										e.printStackTrace();
										return getString(R.string.the_content_you_ent);
									}
								} else {
									return getString(R.string.input_cannot_be_emp);
								}
							}

							@Override
							public String getEmptyHint() {
								return getString(R.string.randomwalk_time_limit) + getString(R.string.input_cannot_be_emp);
							}

							@Override
							public boolean isMultiLine() {
								return false;
							}

							@Override
							public int getMaxLength() {
								return -1;
							}
						}, inputString -> {
	                        //保存时间
	                    	SharedPreferences sp = getSharedPreferences("randomwalk", MODE_PRIVATE);
	                    	// Stored as whole seconds under randomwalk_time; the main menu is then
	                    	// rebuilt so the walk-time row shows the new value.
	                    	int seconds = Integer.parseInt(inputString);
	                        sp.edit().putInt("randomwalk_time", seconds).commit();
	                        mainMenu.loadForm();
	                        listAdapter.notifyDataSetChanged();
	                        SpeechUtil.speak(getString(R.string.set_successfully_1));
		                });
			}
			return;
			case R.string.function_lockscreen:
			case R.string.keyoperateprompt:
			case R.string.report_loc_onback_keytap:
			case R.string.welcome:
			{
				// Uses the same defaults as getItemValue. For example, an unset welcome reads
				// false, so it is set to true and value_switch_on is spoken.
				if (Config.getInstance().getBoolean(getString(item.cmdStrId), item.cmdStrId != R.string.welcome)) {
					Config.getInstance().putBoolean(getString(item.cmdStrId), false);
					Speaker.getInstance().speak(getString(R.string.value_switch_off));
				} else {
					Config.getInstance().putBoolean(getString(item.cmdStrId), true);
					Speaker.getInstance().speak(getString(R.string.value_switch_on));
				}
				Config.getInstance().save();
                //更新数据源
                mainMenu.loadForm();
                listAdapter.notifyDataSetChanged();
			}
			return;
			case R.string.set_lock_pwd:
				// With a super password present, the password menu opens directly. Otherwise
				// PasswordInputActivity runs with Purpose 0 under request 2, and a RESULT_OK there
				// pushes the password menu.
				if (LockScreenView.hasSuperPassword(LockSetting.this)) {
					form = new Form(null,
							settingClickListener, passwordMenu, passwordMenu);
					form.setTitleAndPrompt(getString(R.string.lock_screen_passwor), getString(R.string.this_interface_cont));
				} else {
					Intent intent = new Intent(LockSetting.this,
							PasswordInputActivity.class);
					intent.putExtra("Purpose", 0);
					startActivityForResult(intent, 2);
					return;
				}
				break;
			case R.string.change_lock_pwd:
				Intent intent = new Intent(LockSetting.this,
						PasswordInputActivity.class);
				// Purpose 1 verifies an existing password and Purpose 0 sets a new one. No result
				// is awaited; onResume redraws the rows on return.
				if (LockScreenView.hasStoredPassword(LockSetting.this)) {
					Speaker.getInstance().speakNow(getString(R.string.please_verify_the_o));
					intent.putExtra("Purpose", 1);
				} else {
					Speaker.getInstance().speakNow(getString(R.string.please_set_id_numbe));
					intent.putExtra("Purpose", 0);
				}
				startActivity(intent);
				return;
			case R.string.delete_lock_pwd:
				// Deletion is refused while move warning is on. The check reads sInstance
				// directly, so when no entity has been created yet it passes.
				MoveWarningEntity moveWarning = MoveWarningEntity.sInstance;
				if (moveWarning != null && moveWarning.isMoveWarningOpened()) {
					Speaker.getInstance().speakNow(getString(R.string.unable_to_delete_pa));
					return;
				}
				Speaker.getInstance().speakNow(getString(R.string.please_verify_the_o));
				intent = new Intent(LockSetting.this,
						PasswordInputActivity.class);
				// Purpose 3 with request 3; onActivityResult re-enables both switches on success
				// and pops the password menu.
				intent.putExtra("Purpose", 3);
				startActivityForResult(intent, 3);
				return;
			case R.string.enable_lock_pwd:
				// Flips the stored flag and speaks the new state: when it was on, value_switch_off
				// is spoken.
				boolean enabled = LockScreenView.isPasswordEnabled(LockSetting.this);
				LockScreenView.setPasswordEnabled(LockSetting.this, !enabled);
				Speaker.getInstance().speak(
						getString(enabled ? R.string.value_switch_off
								: R.string.value_switch_on));
				
				passwordMenu.loadForm();
				listAdapter.notifyDataSetChanged();
				return;
			case R.string.speak_pwd_while_verify:
				boolean speakPassword = LockScreenView.isSpeakPasswordEnabled(
						LockSetting.this);
				LockScreenView.setSpeakPasswordEnabled(LockSetting.this, !speakPassword);
				Speaker.getInstance().speak(
						getString(speakPassword ? R.string.turned_off_only_sa
								: R.string.value_switch_on));
				
				passwordMenu.loadForm();
				listAdapter.notifyDataSetChanged();
				return;
			default:
				// Any other id does nothing.
				return;
			}

			// Only cases that break out of the switch reach here, each with a form built.
			pushForm(LockSetting.this, form);
		}
	};

	/**
	 * Writes the chosen preset to SCREEN_OFF_TIMEOUT. A failure during the write is caught and
	 * spoken as setup_failed. The timeout form is popped either way.
	 */
	private AdapterView.OnItemClickListener timeoutClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			ListItem item = (ListItem) listItems.get(position);
			try {
				int time = getTimeoutMillis(item.cmdStrId);
				Settings.System.putInt(getContentResolver(),
						Settings.System.SCREEN_OFF_TIMEOUT, time);
				Speaker.getInstance().speakNow(getString(R.string.set_successfully_1));
			} catch (Exception e) {
				e.printStackTrace();
				Speaker.getInstance().speakNow(getString(R.string.setup_failed));
			}
			popForm(LockSetting.this);
		}

	};

	private String getVisibilityText(EntityKey key) {
		// Any stored value above 0 reads as visible; the EntityKey default applies when the key is
		// unset.
		return getString(prefs.getInt(key.getSkey(), key.getDefaultValue()) > 0 ? R.string.visible : R.string.invisible);
	}

	private String getStateText(boolean selected) {
		return getString(selected ? R.string.selected : R.string.not_selected);
	}

	/**
	 * For the listed ids, 0 reads as close and any other value as switch_on; every other id gets
	 * null.
	 */
	private String getToggleText(int itemId, int value) {
		switch (itemId) {
		case R.string.elvator_clean_memeory:
		case R.string.elvator_desktop:
		case R.string.listapp:
		case R.string.listmsg:
		case R.string.listpush:
		case R.string.listweather:
		case R.string.listwifi:
		case R.string.mediacontrol:
		case R.string.movewarning:
		case R.string.native_desktop:
		case R.string.powermode:
		case R.string.randomwalk:
		case R.string.report_unread_info:
		case R.string.timekeeping_controller:
		case R.string.unlock_report:
			return getString(value == 0 ? R.string.close : R.string.switch_on);
		}
		return null;
	}

	private void toggleEntity(ListItem item, EntityKey key) {
		// 1 minus the stored value flips 1 to 0 and 0 to 1; for example, an unset key with default
		// 1 becomes 0, invisible. The write uses commit, so it is saved before the row is updated.
		// The row's text is set in place instead of reloading the form.
		int visible = 1 - prefs.getInt(key.getSkey(), key.getDefaultValue());
		prefs.edit().putInt(key.getSkey(), visible).commit();
		String desc = getString(visible > 0 ? R.string.visible : R.string.invisible);
		Speaker.getInstance().speak(getString(R.string.switch_to) + desc);
		item.cmdDes = desc;
		listAdapter.notifyDataSetChanged();
	}
	
	/**
	 * The inverse of the timeout lookup in getItemValue; an id outside the eight presets returns
	 * 0.
	 */
	private int getTimeoutMillis(int strId) {
		switch (strId) {
		case R.string.screen_timeout_15s:
			return 15000;
		case R.string.screen_timeout_30s:
			return 30000;
		case R.string.screen_timeout_1m:
			return 60000;
		case R.string.screen_timeout_2m:
			return 120000;
		case R.string.screen_timeout_5m:
			return 300000;
		case R.string.screen_timeout_10m:
			return 600000;
		case R.string.screen_timeout_30m:
			return 1800000;
		case R.string.screen_timeout_no:
			return Integer.MAX_VALUE;
		}
		return 0;
	}

	/**
	 * The order of the timeout presets as listed in the timeout form.
	 */
	private int[] screenTimeoutValues = { R.string.screen_timeout_15s,
			R.string.screen_timeout_30s, R.string.screen_timeout_1m,
			R.string.screen_timeout_2m, R.string.screen_timeout_5m,
			R.string.screen_timeout_10m, R.string.screen_timeout_30m,
			R.string.screen_timeout_no };

	/**
	 * Indexed by brightness level minus 1, so ten levels plus same_as_system_settings make eleven
	 * entries.
	 */
	private int[] brightnessValues = { R.string.screen_brightness_1,
			R.string.screen_brightness_2, R.string.screen_brightness_3,
			R.string.screen_brightness_4, R.string.screen_brightness_5,
			R.string.screen_brightness_6, R.string.screen_brightness_7,
			R.string.screen_brightness_8, R.string.screen_brightness_9,
			R.string.screen_brightness_10, R.string.same_as_system_settings };

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// prefs is assigned before pushForm, because pushing the main form runs its loader.
		SystemUtils.initScreen(this);
		SystemUtils.initContext(this);
		instance = this;
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Form form;
		// The fast_apps_setting extra makes the quick-app options the root form, and fromShortcut
		// is read only in this case.
		if (getIntent().getBooleanExtra("fast_apps_setting", false)) {
			fromShortcut = getIntent().getBooleanExtra("fromShortcut", false);
			form = new Form(addAppOptions, addAppListener, null,
					null);
			form.setTitleAndPrompt(getString(R.string.quick_app_settings), 
					getString(R.string.quick_app_settings_1));
		} else {
			form = new Form(null, settingClickListener,
					mainMenu, mainMenu);
			form.setTitleAndPrompt(getString(R.string.locksettingactivity), getString(R.string.locksettingactivity));
		}
		pushForm(this, form);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case R.string.set_screen_timeout:
		case R.string.set_screen_brigntness:
			// Continues only if permission was granted while away; otherwise the user stays on the
			// current form.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
					&& Settings.System.canWrite(LockSetting.this)) {
				if (requestCode == R.string.set_screen_timeout) {
					Form form = new Form(screenTimeoutValues, timeoutClickListener,
							null, null);
					form.setTitleAndPrompt(getString(R.string.screentimeoutset_w), getString(R.string.screentimeoutset_w));
					pushForm(LockSetting.this, form);
				} else {
					Intent intent = new Intent(this, BrigntnessSetting.class);
					startActivityForResult(intent, 4);
				}
			}
			break;
		case 1:
			if (Activity.RESULT_OK == resultCode) {
				if (null != pendingRemoveItem) {
					// Splits the "package,class" pair that addedAppMenu stored in the row's
					// description.
					String[] packageAndClass = pendingRemoveItem.cmdDes.split(",");
					getAppListDao(context).remove(packageAndClass[0],
							packageAndClass[1]);
					addedAppMenu.loadForm();
					listAdapter.notifyDataSetChanged();
					Speaker.getInstance().speak(getString(R.string.removed) + pendingRemoveItem.cmdStr);
				} else {
					Speaker.getInstance().speakNow(getString(R.string.remove_failed));
				}
			}
			break;
		// Request 3 is the delete-password flow. Once the password is deleted, the password and
		// spoken password switches go back to on; then, whatever the result, the password menu is
		// popped.
		case 3:
			if (Activity.RESULT_OK == resultCode) {
				LockScreenView.setPasswordEnabled(this, true);
				LockScreenView.setSpeakPasswordEnabled(LockSetting.this, true);
			}
			popForm(this);
			break;
		case 2:
			if (Activity.RESULT_OK == resultCode) {
				Form form =
						new Form(
								null,
								settingClickListener,
								passwordMenu,
								passwordMenu);
				
				form.setTitleAndPrompt(getString(R.string.lock_screen_passwor), getString(R.string.this_interface_cont));
				pushForm(LockSetting.this, form);
			} else {
				// Setting the first password was cancelled or failed, so the main menu is simply
				// refreshed.
				mainMenu.loadForm();
				listAdapter.notifyDataSetChanged();
			}
			break;
		default:
			mainMenu.loadForm();
			listAdapter.notifyDataSetChanged();
			break;
		}
		
		// The superclass is called after this class has handled the result.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Back from the password pad or another screen: rows read their state again.
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		// Below the root, back pops one form. At the root, the activity finishes and relocks the
		// screen unless it was opened from a shortcut. back is spoken in both cases.
		if (formLevel > 1) {
			popForm(this);
		} else {
			super.onBackPressed();

			if (!fromShortcut) {
				LockScreenService.lockScreen(this);
			}
		}
		Speaker.getInstance().speak(getString(R.string.back));
	}

}
