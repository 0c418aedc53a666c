/*
 * Lets the user choose a weather location from a root list in one of three ways: the device's last
 * known location, a free-text place search, or a drill-down through region, city and neighbourhood
 * lists fetched over HTTP. Each path ends in saveCity, which either stores the name and
 * coordinates in default shared preferences or returns them in the result Intent, then finishes.
 * The drill-down pushes one page per level through searchDong and showDongList. The text search
 * goes through SearchInputHandler, PlaceSearchCallback and PlaceListForm, which call back into
 * saveCity.
 */
package com.elvator.weather;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;

import app.ui.dialog.ConfirmDialog;
import base.app.ui.dialog.HttpDialog;
import app.ui.dialog.InputDialog;
import base.permission.runtime.PermissionCallback;
import base.permission.runtime.PermissionHelper;
import base.permission.runtime.PermissionResult;
import base.permission.runtime.request.PermissionRequest;

import com.alibaba.fastjson.JSON;
import com.elvator.common.SelectableItem;
import com.elvator.common.ListItem;
import com.elvator.common.ListTouchFormActivity;
import com.elvator.common.Speaker;
import com.elvator.common.SystemUtils;
import com.elvator.lockscreen.LockScreenUtils;
import com.elvator.lockscreen.kc.R;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.PageHandler;
import com.elvator.weather.bean.City;
import com.elvator.weather.bean.Coord;
import com.elvator.weather.bean.CurrentResponce;
import com.elvator.weather.bean.Dong;

import java.util.List;

public class CitySelectActivity extends CommonListActivity {

	/**
	 * Stays true unless the launching Intent sets SET_CURRENT_CITY to false; saveCity uses it to
	 * choose between writing preferences and returning an Intent.
	 */
	private boolean setCurrentCity = true;
	
    ListTouchFormActivity.FormLoader menuBuilder = new ListTouchFormActivity.FormLoader() {

        @Override
        public void loadForm() {
            listItems.clear();
            // Each entry is keyed by its own string resource id, so the click listener below can
            // switch on cmdStrId rather than on list position.
            listItems.add(new ListItem(R.string.auto_location, getString(R.string.auto_location)));
            listItems.add(new ListItem(R.string.search, getString(R.string.search)));
            listItems.add(new ListItem(R.string.select_city, getString(R.string.select_city)));
        }
    };
    
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
							long arg3) {
			int id = ((ListItem) listItems.get(position)).cmdStrId;
			switch (id) {
				case R.string.auto_location:
					// The location is read only after both fine and coarse permissions are
					// granted; on denial a confirm dialog offers to open the app settings, and a
					// negative answer does nothing.
					PermissionRequest perm = PermissionHelper.create(CitySelectActivity.this);
					perm.permissions(Manifest.permission.ACCESS_FINE_LOCATION,
							Manifest.permission.ACCESS_COARSE_LOCATION);
					perm.request(110, new PermissionCallback() {
						@Override
						public void onGranted() {
							locateCurrent();
						}

						@Override
						public void onDenied(PermissionResult result) {
							ConfirmDialog.show(CitySelectActivity.this, getString(R.string.detected_that_locat),
									getString(R.string.deset),
									new ConfirmDialog.ConfirmCallback() {
										@Override
										public void onResult(boolean val) {
											if (val) {
												SystemUtils.openAppSettings(CitySelectActivity.this);
											}
										}
									});
						}
					});
					break;
				case R.string.select_city:
					// With both levels null, searchDong requests the top-level WIDE region list.
					searchDong(null, null);
					break;
				case R.string.search:
					searchCityByName();
					break;
			}
		}
    	
    };
    
    /**
     * Builds the zone query for the next level down: type WIDE when no region is given, type CITY
     * filtered by the wide code, or type DONG filtered by both codes. onResponse parses the result
     * and onComplete shows it, so the list page appears only after the HTTP dialog finishes.
     */
    private void searchDong(final Dong wide, final Dong city) {
    	String url;
    	if (wide == null) {
    		url = "https://www.weather.go.kr/w/rest/zone/select/dong.do?type=WIDE&wideCode=&cityCode=&keyword=&keywordStart=&keywordEnd=";
    	} else if (city == null) {
    		url = String.format("https://www.weather.go.kr/w/rest/zone/select/dong.do?type=CITY&wideCode=%s&cityCode=&keyword=&keywordStart=&keywordEnd=",
    				wide.getCode());
    	} else {
    		url = String.format("https://www.weather.go.kr/w/rest/zone/select/dong.do?type=DONG&wideCode=%s&cityCode=%s&keyword=&keywordStart=&keywordEnd=",
    				wide.getCode(), city.getCode());
    	}
    	
    	HttpDialog dlg = new HttpDialog(this, null, getString(R.string.getplace));
    	dlg.request(url, new HttpDialog.ResponseCallback() {
    		// Filled by onResponse and read by onComplete; if onResponse never runs it stays null
    		// and showDongList pushes an empty page.
    		private List<Dong> dongs;
    		
			@Override
			public int onResponse(String response) {
				dongs = JSON.parseArray(response, Dong.class);
				return super.onResponse(response);
			}

			@Override
			public boolean onComplete() {			
				showDongList(wide, city, dongs);
				return super.onComplete();
			}
    		
    	});
    }
    
    private void showDongList(final Dong wide, final Dong city, final List<Dong> dongs) {
    	this.pushPage(new PageHandler(this) {
			@Override
			public void loadItems(List<SelectableItem> items) {
				if (dongs != null) {
					items.addAll(dongs);
				}
			}
			
			@Override
			public void onSimpleClick(SelectableItem item) {
				Dong dong = (Dong)item;
				// The tapped Dong fills the first null level. A region tapped on the WIDE page
				// calls searchDong(region, null), and a city on the next page calls
				// searchDong(region, city). A tap on the DONG page, where both levels are set,
				// saves that dong's coordinates.
				if (wide == null) {
					searchDong(dong, null);
				} else if (city == null) {
					searchDong(wide, dong);
				} else {
					saveCity(dong.getName(), Double.valueOf(dong.getLon()), Double.valueOf(dong.getLat()));
				}
			}
			
			@Override
			public String getTitle() {
				return activity.getString(R.string.select_city);
			}
    		
    	});
    }
    
    /**
     * Wraps the name and coordinates in a City that fastjson serializes under wr_citycode, next to
     * the plain name in wr_cityname. In preference mode it also sets wr_update_location to false,
     * and commit writes synchronously before the finish. In return mode the same two keys go into
     * the result Intent. Both paths end with RESULT_OK and finish.
     */
    void saveCity(String title, double longitude, double latitude) {
		Coord coord = new Coord();
		coord.setLat(latitude);
		coord.setLon(longitude);
		City city = new City();
		city.setCoord(coord);
		city.setName(title);
		if (this.setCurrentCity) {
			PreferenceManager.getDefaultSharedPreferences(this).edit()
			.putString("wr_citycode", JSON.toJSONString(city))
			.putString("wr_cityname", title)
			.putBoolean("wr_update_location", false).commit();
			Speaker.getInstance().speakNoInterrupt(getString(R.string.set_successfully));
			setResult(RESULT_OK);
		} else {
			Intent intent=new Intent();
			intent.putExtra("wr_citycode", JSON.toJSONString(city));
			intent.putExtra("wr_cityname", title);
			setResult(RESULT_OK, intent);
		}
		this.finish();
    }
    
    private void searchCityByName() {
    	InputDialog.show(this, getString(R.string.please_enter_city_n), null, null, InputType.TYPE_CLASS_TEXT, InputDialog.emptyValidator,
    			new SearchInputHandler(this));
    }
    
    /**
     * The last known location is used only to query the weather service; the name and coordinates
     * that get saved come from the weather response, not from the raw fix. With no last known
     * location, failure is spoken at once and no thread is started.
     */
    private void locateCurrent() {
    	Speaker.getInstance().speak(getString(R.string.positioning));
    	final Location location = LockScreenUtils.getLastLocation(this);
    	if (location != null) {
    		// The network fetch runs off the UI thread; a null response or an exception is spoken
    		// as a failure.
    		new Thread() {			
				@Override
				public void run() {
					double latitude = location.getLatitude();
					double longitude = location.getLongitude();
					try {
						CurrentResponce result = WeatherFetchTask.fetchWeather(longitude, latitude, false);
						if (result != null) {
							Coord coord = result.getCoord();
							saveCity(result.getName(), coord.getLon(), coord.getLat());
						} else {
							Speaker.getInstance().speak(getString(R.string.failed_to_locate_p));
						}
					} catch (Exception e) {
						e.printStackTrace();
						Speaker.getInstance().speak(getString(R.string.failed_to_locate_p));
					}
				}			
			}.start();
        } else {
        	Speaker.getInstance().speak(getString(R.string.failed_to_locate_p));
        }
    }
    
	@Override
	public void onBackPressed() {
		// Inner drill-down forms are popped one at a time; only at the root form is the back
		// prompt spoken and the activity closed.
		if (formLevel > 1) {
			popForm(this);
		} else {
			Speaker.getInstance().speak(getString(R.string.back));
			super.onBackPressed();
		}
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.setCurrentCity = this.getIntent().getBooleanExtra("SET_CURRENT_CITY", true);
        
        // menuBuilder fills both loader arguments of the root form, which holds the three menu
        // entries and itemClickListener.
        ListTouchFormActivity.Form initForm = new ListTouchFormActivity.Form(null, this.itemClickListener, menuBuilder, menuBuilder);
        initForm.setTitleAndPrompt(getString(R.string.provincesel_view), getString(R.string.provincesel_view));
        pushForm(this, initForm);
    }
    
}
