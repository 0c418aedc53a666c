/*
 * Memory-cleaning item. A tap posts freeMem to the shared background thread, which kills
 * background processes whose names are not in a fixed package list. It compares available memory
 * before and after, then speaks either the amount freed with the process count or a
 * nothing-to-free message. The item is hidden on API levels above KITKAT_WATCH.
 */
package com.elvator.lockscreen.entity;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.elvator.common.Speaker;
import com.elvator.lockscreen.kc.R;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 一键内存清理
 *
 */
public class MemCleanEntity extends Entity {
	/**
	 * Only the keys are used; a process whose name equals one of these packages is skipped.
	 */
	static final HashMap<String, Boolean> WHITE_LIST = new HashMap<String, Boolean>();
	Runnable task = new Runnable() {

		@Override
		public void run() {
			freeMem();
		}
	};

	static {
		WHITE_LIST.put("com.elvator.phonepackage.kc", true);
		WHITE_LIST.put("com.elvator.phoneapp.kc", true);
		WHITE_LIST.put("com.elvator.browser.kc", true);
		WHITE_LIST.put("com.elvator.book.kc", true);
		WHITE_LIST.put("com.elvator.music.kc", true);
		WHITE_LIST.put("com.elvator.desktop.kc", true);
	}

	public MemCleanEntity() {
		displayText = context.getString(R.string.elvator_clean_memeory);
	}

	private String convertHumanReadable(long bytes) {
		// The thresholds are strict: 1536 bytes gives "1.5 K", exactly 1024 bytes stays in bytes,
		// and 3,145,728 bytes passes 3.0 to the megabyte format resource.
		if (bytes > (1024 * 1024)) {
			return String.format(Locale.getDefault(), context.getString(R.string.f_megabytes), bytes / 1024f / 1024f);
		} else if (bytes > 1024) {
			return String.format(Locale.getDefault(), "%.1f K", bytes / 1024f);
		} else {
			return bytes + context.getString(R.string.bytes);
		}
	}

	/**
	 * 点击后在后台线程执行 freeMem()
	 */
	@Override
	public void OnItemClicked(Context context) {
		// Keeps the work off the caller's thread; it relies on EntityManager.init having called
		// setHt, since htHandler is null before that.
		htHandler.post(task);
	}

	/**
	 * 杀死白名单以外的后台进程，并朗读清理结果
	 */
	protected void freeMem() {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(memoryInfo);

		long mem = memoryInfo.availMem;

		int before, after;
		List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
		// A null process list counts as zero processes.
		before = (procList != null) ? procList.size() : 0;

		if (procList != null) {
			for (ActivityManager.RunningAppProcessInfo procInfo : procList) {
				if (WHITE_LIST.containsKey(procInfo.processName)) {
					continue;
				}

				am.killBackgroundProcesses(procInfo.processName);
			}
		}

		procList = am.getRunningAppProcesses();
		after = (procList != null) ? procList.size() : 0;

		am.getMemoryInfo(memoryInfo);

		// The amount freed is the change in available memory: 800 MB before and 950 MB after gives
		// 150 MB. A result of zero or less gives the nothing-to-free message.
		long freedMem = memoryInfo.availMem - mem;

		if (freedMem <= 0) {
			Speaker.getInstance().speak(context.getString(R.string.no_memory_to_free));
		} else {
			// The process count is before minus after, e.g. 40 then 31 gives 9, which need not
			// equal the number of kill calls.
			Speaker.getInstance().speak(context.getString(R.string.cleanup_successfull_w, before - after,
						  convertHumanReadable(freedMem)));
		}

	}

	@Override
	protected int getIconResourceId() {
		return R.drawable.ic_appsclean;
	}

	@Override
	public boolean isPasswordProteced() {
		return false;
	}

	/**
	 * Android 5.0 及以上不显示
	 */
	@Override
	public boolean isVisiable() {
		// Above KITKAT_WATCH means API 21 and up; there the item is hidden whatever the preference
		// says.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
			return false;
		}

		return super.isVisiable();
	}
}
