/*
 * Presents a spoken, list-based weather screen: the main form shows the daily forecast for one
 * city, gestures and arrow keys cycle through the default city and the followed cities, and nested
 * forms edit the city, the followed list and the auto-update settings. Forecasts are fetched on a
 * background thread by loadForecast and stored as raw JSON in forecastCache, keyed by city code.
 * The main form is then rebuilt on the main thread through refreshHandler. Settings live in the
 * default SharedPreferences under wr_ keys; pickers are started with startActivityForResult, and
 * their results for request codes 1 to 3 are written back in onActivityResult, while request 4 is
 * answered inside the followed-cities page. onCreate must run first, since it sets prefs, the
 * default city and the attentions list that the other methods read.
 */
package com.elvator.weather;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import app.util.SpeechUtil;
import app.ui.dialog.BaseDialog;
import app.ui.dialog.ConfirmDialog;
import app.util.net.http.HttpRequest;
import base.permission.runtime.PermissionCallback;
import base.permission.runtime.PermissionHelper;
import base.permission.runtime.PermissionResult;
import base.permission.runtime.request.PermissionRequest;

import com.alibaba.fastjson.JSON;
import com.elvator.common.AutoUpdateManager;
import com.elvator.common.SelectableItem;
import com.elvator.common.DeviceConfig;
import com.elvator.common.ListItem;
import com.elvator.common.ListTouchFormActivity;
import com.elvator.common.Speaker;
import com.elvator.common.EffectManager;
import com.elvator.common.SystemUtils;
import com.elvator.common.gesture.GestureRecognizer;
import com.elvator.lockscreen.LockScreenApplication;
import com.elvator.lockscreen.LockScreenService;
import com.elvator.lockscreen.kc.R;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.PageHandler;
import com.elvator.weather.bean.Attention;
import com.elvator.weather.bean.City;
import com.elvator.weather.bean.Coord;
import com.elvator.weather.bean.Daily;
import com.elvator.weather.bean.DailyResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class WeatherActivity extends CommonListActivity implements WeatherTaskListener {
	/**
	 * Cities the user follows, loaded from the JSON in wr_attentions in onCreate and saved back
	 * after each add or delete.
	 */
	private List<Attention> attentions;
	/**
	 * City whose forecast the main form shows; null until a default city exists, and compared by
	 * loadForecast so that a late reply for another city does not redraw the page.
	 */
	private Attention currentAttention;
	/**
	 * City stored under wr_citycode; it is first in the cycle built by switchCity, and the
	 * fallback when the shown followed city is deleted.
	 */
	private Attention defaultAttention;
	private SharedPreferences prefs;
	/**
	 * Raw forecast JSON keyed by city code; synchronized because fetch threads write it while the
	 * main thread reads it. A null value is allowed and renders as a page with no days.
	 */
	private Map<String, String> forecastCache = Collections.synchronizedMap(new HashMap<String, String>());
	/**
	 * Created on the main thread, so messages posted by fetch threads are handled there; it
	 * rebuilds the main form only while that form is on top (formLevel 1) and ignores the message
	 * contents.
	 */
	@SuppressLint("HandlerLeak")
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (formLevel == 1) {
				mainMenu.loadForm();

				listAdapter.notifyDataSetChanged(); 
			}
		}
	};
	/**
	 * Settings form: current city name, followed cities and the auto-update submenu, rebuilt on
	 * each load so the city name reflects prefs.
	 */
	ListTouchFormActivity.FormLoader settingsMenu = new ListTouchFormActivity.FormLoader() {

		@Override
		public void loadForm() {
			listItems.clear(); // 清空页内的item列表，这样可以动态显示当前状态

			// 设置城市
			listItems.add(new ListItem(R.string.settingcity, getString(R.string.settingcity), prefs.getString("wr_cityname", ""))); // 设置城市

			// 关注的城市
			listItems.add(new ListItem(R.string.attentions, getString(R.string.attentions), getString(R.string.set_the_city_you_fo))); // 关注的城市列表

			// 数据更新设置
			listItems.add(new ListItem(R.string.updatesetting, getString(R.string.updatesetting))); // 数据更新设置
		}
	};

	AdapterView.OnItemClickListener settingsMenuClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> av, View v, int position, long id) {
			ListItem item = (ListItem) listItems.get(position); // position 范围是 0 - （N-1），
			switch (item.cmdStrId) { // 所有item通过对话框方式的cmdstrId都对应条目的txtStrId
			case R.string.settingcity: // 设置城市
				// With location-based updating on, the user must confirm before the city picker
				// opens; otherwise it opens directly. Both paths use request code 1, handled in
				// onActivityResult.
				if (PreferenceManager.getDefaultSharedPreferences(WeatherActivity.this).getBoolean("wr_update_location", false)) {
					ConfirmDialog.show(WeatherActivity.this, 
							 getString(R.string.setting_the_city_wi), 
							 getString(R.string.settings), new BaseDialog.ConfirmCallback() {
						@Override
						public void onResult(boolean confirmed) {
							if (confirmed) {
								Intent intent = new Intent(WeatherActivity.this, CitySelectActivity.class); 
								startActivityForResult(intent, 1);
							}
						}
					});
				} else {
					Intent intent = new Intent(WeatherActivity.this, CitySelectActivity.class); 
					startActivityForResult(intent, 1);
				}
				break;
			case R.string.attentions:
				showAttentions();
				break;
			case R.string.updatesetting: // 数据更新设置
				// Pushes the auto-update submenu, built by autoUpdateMenu and answered by
				// autoUpdateMenuClickListener.
				ListTouchFormActivity.Form form = new ListTouchFormActivity.Form(null, autoUpdateMenuClickListener, autoUpdateMenu, autoUpdateMenu);
				form.setTitleAndPrompt(getString(R.string.auto_update_setting), getString(R.string.auto_update_setting));
				pushForm(WeatherActivity.this, form);	
				break;
			}
		}
	};

	/**
	 * Order of the first three rows of the auto-update form; each becomes an UpdateSettingItem
	 * that reads its value from prefs when displayed.
	 */
	int[] autoUpdateItemIds = {R.string.autoupdate, R.string.updatetimespace, R.string.updatetimezone };
	ListTouchFormActivity.FormLoader autoUpdateMenu = new ListTouchFormActivity.FormLoader() {

		@Override
		public void loadForm() {
			listItems.clear(); // 清空页内的item列表，这样可以动态显示当前状态

			// 自动更新开关
			for (int i = 0; i < autoUpdateItemIds.length; i++) {
				listItems.add(new UpdateSettingItem(autoUpdateItemIds[i]));
			}
			// The fourth row is a plain ListItem, which is how autoUpdateMenuClickListener tells
			// the location toggle apart from the UpdateSettingItem rows.
			listItems.add(new ListItem(R.string.update_location, getString(R.string.update_location), prefs.getBoolean("wr_update_location", false) ? getString(R.string.switch_on) : getString(R.string.close)));		
		}
	};

	AdapterView.OnItemClickListener autoUpdateMenuClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> av, View v, int position, long id) {
			SelectableItem item = listItems.get(position); // position 范围是 0 - （N-1），
			if (item instanceof UpdateSettingItem) {
				switch (((UpdateSettingItem)item).nameResId) {
				case R.string.autoupdate:
					// Flips 1 to 0 and 0 to 1; with the default of 1, a first tap turns
					// auto-update off. Turning it on fetches the default city's forecast without
					// speaking the result.
					int autoupdate = 1 - prefs.getInt("wr_autoupdate", 1);
					prefs.edit().putInt("wr_autoupdate", autoupdate).commit();
					if (1 == autoupdate) {
						if (defaultAttention != null)
							loadForecast(defaultAttention.getCityCode(), false);
						Speaker.getInstance().speak(getString(R.string.value_switch_on));
					} else {
						Speaker.getInstance().speak(getString(R.string.value_switch_off));
					}
					// Rebuilds the rows so the new state is shown; the shared notifyDataSetChanged
					// at the end redraws them.
					autoUpdateMenu.loadForm();
					break;
				case R.string.updatetimespace:
					// One selector ranging from 1 to 24 hours, starting at the stored value
					// (default 2); the choice returns as SelectResult1 under request code 2.
					Intent intent = new Intent(WeatherActivity.this.getApplication(), ClockSelectWidget.class);

					intent.putExtra("Selectors", 1);
					intent.putExtra("StartValue1", 1);
					intent.putExtra("EndValue1", 24);
					intent.putExtra("CurrentValue1", prefs.getInt("wr_updatetimespace", 2));
					intent.putExtra("CounterPrompt1", getString(R.string.please_set_the_numb_1));

					// Returns instead of breaking: the list is refreshed when the picker replies,
					// not now.
					startActivityForResult(intent, 2);
					return;
				case R.string.updatetimezone:
					intent = new Intent(WeatherActivity.this.getApplication(), ClockSelectWidget.class);

					// Four selectors for start hour, start minute, end hour and end minute, with
					// defaults of 8:00 and 22:00 matching getDescription; they return as
					// SelectResult1 to 4 under request code 3.
					intent.putExtra("Selectors", 4);
					intent.putExtra("StartValue1", 0);
					intent.putExtra("EndValue1", 23);
					intent.putExtra("CurrentValue1", prefs.getInt("wr_update_hour_start", 8));
					intent.putExtra("CounterPrompt1", getString(R.string.please_set_the_star));
					intent.putExtra("StartValue2", 0);
					intent.putExtra("EndValue2", 59);
					intent.putExtra("CurrentValue2", prefs.getInt("wr_update_minutes_start", 0));
					intent.putExtra("CounterPrompt2", getString(R.string.please_set_the_numb));
					intent.putExtra("StartValue3", 0);
					intent.putExtra("EndValue3", 23);
					intent.putExtra("CurrentValue3", prefs.getInt("wr_update_hour_end", 22));
					intent.putExtra("CounterPrompt3", getString(R.string.please_set_the_end));
					intent.putExtra("StartValue4", 0);
					intent.putExtra("EndValue4", 59);
					intent.putExtra("CurrentValue4", prefs.getInt("wr_update_minutes_end", 0));
					intent.putExtra("CounterPrompt4", getString(R.string.please_set_the_end_1));
					startActivityForResult(intent, 3);
					return;
				default:
					return;
				}
			} else {
				final ListItem toggleItem = (ListItem) listItems.get(position); // position 范围是 0 - （N-1），
				// Location toggle. Turning it on needs the fine and coarse location permissions,
				// so the pref is written only in onGranted; turning it off is written at once.
				final boolean on = prefs.getBoolean("wr_update_location", false);
				if (!on) {
					PermissionRequest permissionRequest = PermissionHelper.create(WeatherActivity.this);
					permissionRequest.permissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
					permissionRequest.request(110, new PermissionCallback() {

						@Override
						public void onGranted() {
							prefs.edit().putBoolean("wr_update_location", !on).commit();
							toggleItem.cmdDes = getString(!on ? R.string.switch_on : R.string.close);
    						SpeechUtil.speak(getString(!on ? R.string.value_switch_on : R.string.value_switch_off));
							listAdapter.notifyDataSetChanged();
						}

						@Override
						public void onDenied(PermissionResult denial) {
    						// On denial the pref stays off, and the user is offered the app's
    						// system settings page to grant the permission there.
    						ConfirmDialog.show(WeatherActivity.this, 
    								 getString(R.string.detected_that_locat), 
    								 getString(R.string.deset), new BaseDialog.ConfirmCallback() {
    							@Override
    							public void onResult(boolean confirmed) {
    								if (confirmed) {
    									SystemUtils.openAppSettings(WeatherActivity.this);
    								}
    							}
    						});
						}
					});
					// The permission callbacks refresh the list themselves, so the shared refresh
					// below is skipped here.
					return;
				} else {
					prefs.edit().putBoolean("wr_update_location", !on).commit();
					toggleItem.cmdDes = getString(!on ? R.string.switch_on : R.string.close);
					SystemUtils.speakSwitchState(WeatherActivity.this, !on);
				}
			}
			listAdapter.notifyDataSetChanged(); 
		}
	};	

	/**
	 * Main form: with a city shown, it holds a non-clickable title with the city name, one row per
	 * forecast day, then the data update row; without a city it holds only a placeholder row. The
	 * settings row is always last.
	 */
	ListTouchFormActivity.FormLoader mainMenu = new ListTouchFormActivity.FormLoader() {

		@Override
		public void loadForm() {
			listItems.clear(); // 清空页内的item列表，这样可以动态显示当前状态

			if (currentAttention != null) {
				listItems.add(new ListItem(-1, currentAttention.getCityName()) {
					@Override
					public boolean isClickable() {
						return false;
					}
				});

				// Parses the cached JSON each time the form loads; a null entry or a parse error
				// leaves only the title and update rows.
				String data = forecastCache.get(currentAttention.getCityCode());
				try {
					if (data != null) {
						DailyResponse dailyResp = JSON.parseObject(data, DailyResponse.class);
						List<Daily> dailyList = dailyResp.getList();
						if (dailyList != null) {
							for (int i = 0; i < dailyList.size(); i++) {
								Daily daily = dailyList.get(i);

								// The index i gives each day its position in the returned list, 0
								// being the first entry.
								listItems.add(new DailyWeatherItem(daily, i));
							}
						}
					}
				} catch (Exception e) {
				}
				listItems.add(new ListItem(R.string.dataupdate, getString(R.string.dataupdate)));
			} else {
				listItems.add(new ListItem(0, getString(R.string.weather_data_updati)));
			}

			listItems.add(new ListItem(R.string.setting, getString(R.string.setting))); // 设置
		}
	};

	/**
	 * 菜单条目点击事件响应函数
	 */
	private AdapterView.OnItemClickListener mainMenuClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> av, View v, int position, long id) {
			ListItem item = (ListItem) listItems.get(position); // position 范围是 0 - （N-1），
			switch (item.cmdStrId) { //所有item通过对话框方式的cmdstrId都对应条目的txtStrId
			case R.string.dataupdate: // 数据更新
				// Without network nothing is fetched and the user only hears a notice. With a city
				// shown, the updating message is spoken at once and the outcome is spoken when the
				// fetch finishes.
				if (SystemUtils.isNetworkAvailable(WeatherActivity.this)) {
					if (currentAttention != null) {
						Speaker.getInstance().speakNow(getString(R.string.updating));
						loadForecast(currentAttention.getCityCode(), true);
					}
				} else {
					Speaker.getInstance().speak(getString(R.string.network_not_availab));
				}
				break;
			case R.string.setting:
				// Pushes the settings form; when a city is chosen from it (formLevel 2),
				// onActivityResult pops back to the main form.
				ListTouchFormActivity.Form form = new ListTouchFormActivity.Form(null, settingsMenuClickListener, settingsMenu, settingsMenu);
				form.setTitleAndPrompt(getString(R.string.setting_view), getString(R.string.setting_view));
				pushForm(WeatherActivity.this, form);	
				break;
			}

		}
	};

	/**
	 * Fetches one city's forecast off the main thread and stores the body in forecastCache. If
	 * that city is still shown, it asks refreshHandler to redraw the main form. speakResult adds a
	 * spoken success or failure message, and a failure leaves the cache untouched.
	 */
	private void loadForecast(final String cityCode, final boolean speakResult) {
		new Thread() {
			@Override
			public void run() {
				boolean success = false;

				// Maps the first system locale to the request language: zh stays zh, ko becomes
				// kr, and every other language sends cn.
				LocaleList list = LockScreenApplication.getInstance().getResources().getConfiguration().getLocales();
				Locale locale = list.get(0);
				String lang = locale.getLanguage();
				String[] langs = {"zh", "ko"};
				//取系统当前语言代码
				if (TextUtils.equals(lang, langs[0]))
					lang = "zh";
				else if (TextUtils.equals(lang, langs[1]))
					lang = "kr";
				else
					lang = "cn";

				// The city code is itself a JSON object that parses to a City; its Coord supplies
				// the latitude and longitude for the request.
				City city = JSON.parseObject(cityCode, City.class);
				Coord coord = city.getCoord();
				try {
					// Formats with Locale.US so the decimal separator is a dot whatever the device
					// locale; cnt=7 asks for seven daily entries.
					HttpRequest request = HttpRequest.create(String.format(Locale.US, "https://api.openweathermap.org/data/2.5/forecast/daily?lat=%.7f&lon=%.7f&cnt=7&APPID=%s&lang=" + lang, coord.getLat(), coord.getLon(), "YOUR_OPENWEATHERMAP_APP_ID"));
					request.setConnectTimeout(5000);
					request.setReadTimeout(5000);
					// Only an OK request with status 200 counts as success; any other status or an
					// exception keeps the previously cached data.
					if (request.isOk() && request.getStatusCode() == 200) {
						String data = request.getBody();
						forecastCache.put(cityCode, data);
						success = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Skipped when the user has switched to another city meanwhile, so a late reply
				// neither redraws nor speaks for the wrong city; its data stays cached for when
				// that city is shown again.
				if (currentAttention != null && TextUtils.equals(currentAttention.getCityCode(), cityCode)) {
					refreshHandler.sendEmptyMessage(1); //主线程

					if (speakResult) {
						Speaker.getInstance().speakNow(success ? getString(R.string.weather_acquired_su) : getString(R.string.weather_acquisition_1)); //天气获取
					}
				}
			}
		}.start();
	}

	/**
	 * Row of the auto-update form whose text is derived from prefs each time it is drawn, so a
	 * reload after a change shows the new value.
	 */
	class UpdateSettingItem extends ListItem {
		private int nameResId = 0;

		public UpdateSettingItem(int nameResId) {
			this.nameResId = nameResId;
		}

		/**
		 * Uses H:mm, so hour 8 with minute 0 gives 8:00, and 22 with 5 gives 22:05; only the time
		 * fields of the current date are used.
		 */
		public String formatTime(int hour, int min) {
			Date date = new Date();
			date.setHours(hour);
			date.setMinutes(min);
			SimpleDateFormat dateFormat = new SimpleDateFormat("H:mm");
			return dateFormat.format(date);
		}

		@Override
		protected String getDescription() {
			String des = null;

			// Defaults match those the pickers start from: on, 2 hours, and 8:00 to 22:00. An id
			// not listed gives null.
			switch (nameResId) {
			case R.string.autoupdate:
				des = prefs.getInt("wr_autoupdate", 1) > 0 ? getString(R.string.switch_on) : getString(R.string.close);
				break;
			case R.string.updatetimespace:
				des = prefs.getInt("wr_updatetimespace", 2) + getString(R.string.hours); //小时
				break;
			case R.string.updatetimezone:
				int sHour = prefs.getInt("wr_update_hour_start", 8);
				int sMinutes = prefs.getInt("wr_update_minutes_start", 0);
				int eHour = prefs.getInt("wr_update_hour_end", 22);
				int eMinutes = prefs.getInt("wr_update_minutes_end", 0);
				des = getString(R.string.time_frame, 
						formatTime(sHour, sMinutes), formatTime(eHour, eMinutes));
				break;
			}

			return des;
		}

		@Override
		protected String getItem() {
			return getString(nameResId);
		}

		@Override
		protected String getSpeakString() {
			// "[n2]" is a marker prefix for the speech engine.
			return "[n2]" + getItem() + "," + getDescription();
		}

	}
	
	/**
	 * Cycles the shown city through the default city followed by the followed cities, wrapping at
	 * both ends; it acts only on the main form.
	 */
	private void switchCity(boolean next) {
		if (formLevel != 1)
			return;
		List<Attention> cities = new ArrayList<Attention>();
		cities.add(defaultAttention);
		cities.addAll(attentions);
		// Example: with two followed cities the list has three entries. Next from index 2 gives 3,
		// which wraps to 0; previous from 0 gives -1, which wraps to 2. A current city not found
		// in the list falls back to the default.
		int index = cities.indexOf(currentAttention);
		int newIndex = -1;
		if (index == -1) {
			currentAttention = defaultAttention;
		} else {
			if (next) {
				newIndex = index + 1;
			} else {
				newIndex = index - 1;
			}
			if (newIndex >= cities.size())
				newIndex = 0;
			else if (newIndex < 0)
				newIndex = cities.size() - 1;
	
			currentAttention = cities.get(newIndex);
		}
		// Null when no default city has been chosen yet; then nothing is spoken or loaded.
		if (currentAttention == null)
			return;

		SpeechUtil.speak(currentAttention.getCityName());
		
		// A silent fetch starts when the cache has no entry, the entry fails to parse, or it
		// reports no days. The page is redrawn now with whatever is cached, and again by
		// refreshHandler when the fetch ends.
		String data = forecastCache.get(currentAttention.getCityCode());
		boolean loadFlag = false;
		try {
			if (data == null) {
				loadFlag = true;
			} else {
				DailyResponse dailyResp = JSON.parseObject(data, DailyResponse.class);
				if (dailyResp == null || dailyResp.getCnt() <= 0)
					loadFlag = true;
			}
		} catch (Exception e) {
			loadFlag = true;
		}
		if (loadFlag)
			loadForecast(currentAttention.getCityCode(), false);
		
		mainMenu.loadForm();
		listAdapter.notifyDataSetChanged();
		EffectManager.playEffect(EffectManager.EffectType.EFFECT_TYPE_PAGE_SWITCH);
	}
	
	/**
	 * Page listing the followed cities below an add entry. Adding goes through the city picker
	 * with request code 4, and deleting goes through a confirm dialog. Each change is saved to
	 * wr_attentions and the page is reloaded.
	 */
	private void showAttentions() {
		pushPage(new PageHandler(this) {

			private void saveAttentions() {
				prefs.edit().putString("wr_attentions", JSON.toJSONString(attentions)).commit();
			}
			
			@Override
			public void onActivityResult(int request, int resultCode, Intent data) { 
				switch (request) {
				case 4:
					if (resultCode == RESULT_OK) {
						// A code that is already followed is not added again, yet the user still
						// hears the success message.
						String code = data.getStringExtra("wr_citycode");
						String name = data.getStringExtra("wr_cityname");
						for (Attention attention : attentions) {
							if (TextUtils.equals(attention.getCityCode(), code)) {
								SpeechUtil.speak(getString(R.string.added_successfully));
								return;
							}
						}
						Attention city = new Attention(code, name);
						attentions.add(city);
						saveAttentions();
						this.reload();
						SpeechUtil.speak(getString(R.string.added_successfully));
					}
					break;
				}
			}
			
			@Override
			public void onEntryClick(ListItem listItem) {
				Intent intent = new Intent(WeatherActivity.this, CitySelectActivity.class); 
				// The picked city comes back as the wr_citycode and wr_cityname extras, read above
				// under request 4.
				intent.putExtra("SET_CURRENT_CITY", false);
				startActivityForResult(intent, 4);
			}
			
			@Override
			public void onSimpleClick(SelectableItem listItem) {
				final Attention city = (Attention)listItem;
				ConfirmDialog.show(context, 
						      getString(R.string.confirm_to_delete_weather_city, city.getCityName()), 
						      new BaseDialog.ConfirmCallback() {
							  @Override
							  public void onResult(boolean confirmed) {
							        if (confirmed) {
							        	attentions.remove(city);
							        	saveAttentions();
							        	// If the deleted city is the one shown on the main form,
							        	// the main form falls back to the default city.
							        	if (currentAttention == city) {
							        		currentAttention = defaultAttention;
							        	}
						            	reload();
						            	SpeechUtil.speak(getString(R.string.deleted_successfull));
							        }
							  }
					});
			}
			
			@Override
			public void loadItems(List<SelectableItem> list) {
				// The add entry comes first, so the followed cities start at position 1.
				list.add(new ListItem(0, getString(R.string.add)));
				list.addAll(attentions);
			}

			@Override
			public String getTitle() {
				return getString(R.string.follow_city_interfa);
			}
		});
	}

	/**
	 * 设置页其他Activity返回时调用该方法进行响应
	 * 
	 * @param requestCode
	 *            发起请求时提供的请求码
	 * @param resultCode
	 *            目标Activity返回的结果码
	 * @param data
	 *            目标Activity返回的Intent数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 框架会记录上次activity的请求码并传递给onActivityResult
		switch (requestCode) {
		// Request 1, the city picker: the chosen city is read from prefs, not from the intent. It
		// becomes the default city, and also the shown city if the default was shown; its forecast
		// is then fetched and spoken. With no stored code the activity finishes, whether the
		// picker succeeded or was cancelled, so the screen never stays open without a default
		// city.
		case 1:
			if (resultCode == RESULT_OK) {
				String code = prefs.getString("wr_citycode", null);
				if (code != null) {
					String name = prefs.getString("wr_cityname", null);
					Attention city = new Attention(code, name);
					if (currentAttention == defaultAttention) {
						currentAttention = city;
					}
					defaultAttention = city;
					// From the settings form (level 2), pops back to the main form; on first
					// launch (level 1), rebuilds the main form instead.
					if (formLevel == 2) { 
						//在设置页选择了城市	
						popForm(WeatherActivity.this);
					} else if (formLevel == 1) {
						mainMenu.loadForm();

						listAdapter.notifyDataSetChanged(); 
					}
					loadForecast(defaultAttention.getCityCode(), true);
				} else {
					finish();
				}
			} else {
				String code = prefs.getString("wr_citycode", null);
				if (code == null) {
					finish();
				}
			}
			break;
		case 2:
			if (resultCode == RESULT_OK) { // RESULT_OK为activity的执行结果为成功		
				// Request 2: saves the interval in hours, using 2 if the extra is missing, then
				// rebuilds the auto-update schedule.
				int hours = data.getIntExtra("SelectResult1", 2);
				prefs.edit().putInt("wr_updatetimespace", hours).commit();
				AutoUpdateManager.getInstance().reschedule();
				Speaker.getInstance().speakNow(getString(R.string.set_successfully_1));
				autoUpdateMenu.loadForm();
				listAdapter.notifyDataSetChanged(); 
			}
			break;
		case 3:
			if (resultCode == RESULT_OK) { // RESULT_OK为activity的执行结果为成功		
				int startHour = data.getIntExtra("SelectResult1", 0);
				int startMinute = data.getIntExtra("SelectResult2", 0);
				int endHour = data.getIntExtra("SelectResult3", 0);
				int endMinute = data.getIntExtra("SelectResult4", 0);
				
				// Rejects a window whose start is after its end: 22:00 to 8:00 fails on the hours,
				// and 8:30 to 8:15 fails on the minutes, while 8:00 to 8:00 is accepted. Nothing
				// is saved on failure.
				if (startHour > endHour || (startHour == endHour && startMinute > endMinute)) {
					Speaker.getInstance().speakNow(getString(R.string.setting_failed_sta));
				} else {
					prefs.edit().putInt("wr_update_hour_start", startHour).commit();
					prefs.edit().putInt("wr_update_minutes_start", startMinute).commit();
					prefs.edit().putInt("wr_update_hour_end", endHour).commit();
					prefs.edit().putInt("wr_update_minutes_end", endMinute).commit();
					Speaker.getInstance().speakNow(getString(R.string.set_successfully_1));
					
					autoUpdateMenu.loadForm();
					listAdapter.notifyDataSetChanged(); 
				}
			}
			break;
		}
		// Reached for every request code, including those handled above.
		super.onActivityResult(requestCode, resultCode, data);	
	}

	@Override
	public void onBackPressed() {
		// Above the main form, back pops only one form; from the main form the activity closes and
		// the screen is locked.
		if (formLevel > 1) {
			popForm(WeatherActivity.this);	
		} else {
			Speaker.getInstance().speak(getString(R.string.back));
			super.onBackPressed();	
			LockScreenService.lockScreen(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// With no stored city, the picker opens first (request 1) and the main form shows a
		// placeholder until it returns. Otherwise the stored last fetch seeds the cache so a
		// forecast shows at once, while a fresh one loads silently.
		String code = prefs.getString("wr_citycode", null);
		String lastfetch = prefs.getString("wr_last_fetch_cache", null);
		if (code == null) {
			Speaker.getInstance().speakNow(getString(R.string.the_weather_indicat)); // 天气数据由第三方提供商
			// 跳转到城市选择框，由用户选择城市
			Intent intent = new Intent(WeatherActivity.this, CitySelectActivity.class); 
			startActivityForResult(intent, 1);
		} else {
			forecastCache.put(code, lastfetch);

			String name = prefs.getString("wr_cityname", null);
			defaultAttention = new Attention(code, name);
			currentAttention = defaultAttention;
			loadForecast(currentAttention.getCityCode(), false);
		}
		String attentionJson = prefs.getString("wr_attentions", null);
		// A missing or empty value gives an empty list.
		attentions = TextUtils.isEmpty(attentionJson) ? new ArrayList<Attention>() : JSON.parseArray(attentionJson, Attention.class);
		

		// 主菜单的适配器，需要设置，相当于初始化页内列表
		ListTouchFormActivity.Form mainMenuPageBundle = new ListTouchFormActivity.Form(null, 
										mainMenuClickListener, 
										mainMenu, 
										mainMenu);

		mainMenuPageBundle.setTitleAndPrompt(getString(R.string.weatheractivity_view), getString(R.string.weatheractivity_view)); 

		// Pushing the main form makes it level 1, the level that switchCity and refreshHandler
		// check.
		pushForm(this, mainMenuPageBundle);

		// The gesture ids depend on the device mode. In a nonzero mode SWIPE_LEFT is registered for
		// both next city and back.
		keyEvents.register(DeviceConfig.getInstance().getMode() != 0 ? GestureRecognizer.SWIPE_LEFT : -9, (event, source) -> switchCity(true));
		keyEvents.register(DeviceConfig.getInstance().getMode() != 0 ? GestureRecognizer.SWIPE_RIGHT : -8, (event, source) -> switchCity(false));
		if (DeviceConfig.getInstance().getMode() != 0) {
			keyEvents.register(GestureRecognizer.SWIPE_LEFT, (event, source) -> onBackPressed());
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The arrow keys also switch cities, but only on the main page, because switchCity checks
		// formLevel.
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			switchCity(false);
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			switchCity(true);
		}
		
		// The key is always passed on to the base class as well, so its own handling of the arrow
		// keys still runs.
		return super.onKeyUp(keyCode,event);
	}
}
