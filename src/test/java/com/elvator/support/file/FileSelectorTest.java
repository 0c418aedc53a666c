package com.elvator.support.file;

import static com.elvator.common.ListFormTest.lastSpoken;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.elvator.common.ListItem;
import com.elvator.common.SelectableItem;
import com.elvator.lockscreen.kc.R;
import com.elvator.support.ui.CommonListActivity;

import device.hardware.StorageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DirectorySelector returns the chosen folder, FileSelector the picked file; empty folders are spoken. */
@RunWith(RobolectricTestRunner.class)
public class FileSelectorTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();

	private static void key(Activity activity, int code) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		// Idling after each key lets the list redraw before the next label lookup.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static List<String> labels(CommonListActivity activity) {
		List<String> labels = new ArrayList<String>();
		for (SelectableItem item : activity.getItems()) {
			labels.add(((ListItem) item).cmdStr);
		}
		return labels;
	}

	/** Moves to the row with that label with the D-pad and presses the centre key. */
	public static void pick(CommonListActivity activity, String label) {
		assertTrue(label + " in " + labels(activity), labels(activity).contains(label));
		// Steps are counted from the current row, up or down. At zero steps only the centre key is
		// pressed.
		int steps = labels(activity).indexOf(label) - activity.listView.getCurrentPosition();
		for (int i = 0; i != steps; i += Integer.signum(steps)) {
			key(activity, steps > 0 ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP);
		}
		key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
	}

	private FileSelector openFiles(String dir) {
		Intent intent = new Intent(app, FileSelector.class).putExtra("dir", dir).putExtra("suffix", ".txt");
		return Robolectric.buildActivity(FileSelector.class, intent).setup().get();
	}

	@Test
	public void directorySelectorBrowsesStorageAndReturnsTheChosenFolder() {
		File root = new File(StorageHelper.getStoragePaths(app, false)[0]);
		File music = new File(root, "Music");
		// The hidden folder must not be listed.
		assertTrue(new File(music, "Rock").mkdirs() && new File(root, ".hidden").mkdirs());
		String choose = app.getString(R.string.select_this_directo);

		DirectorySelector activity = Robolectric.buildActivity(DirectorySelector.class).setup().get();
		// The storage entry's label is the memory card string followed by its number, 1.
		assertEquals(Arrays.asList(app.getString(R.string.memory_card) + 1), labels(activity));
		pick(activity, app.getString(R.string.memory_card) + 1);
		assertEquals(Arrays.asList(choose, "Music"), labels(activity));
		pick(activity, "Music");
		pick(activity, "Rock");
		assertEquals(Arrays.asList(choose), labels(activity));
		// Back returns to the Music listing, with the choose entry first.
		key(activity, KeyEvent.KEYCODE_BACK);
		assertEquals(Arrays.asList(choose, "Rock"), labels(activity));
		// Choosing returns the folder being listed, Music, not the Rock row below it.
		pick(activity, choose);

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(music.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("FilePathName"));
	}

	@Test
	public void fileSelectorListsFilesOfTheSuffixAndReturnsThePick() throws Exception {
		File dir = tmp.newFolder("books");
		new File(dir, "b.txt").createNewFile();
		new File(dir, "a.mp3").createNewFile();
		new File(dir, ".secret.txt").createNewFile();
		new File(dir, "empty").mkdir();
		new File(dir, "sub").mkdir();
		File wanted = new File(dir, "sub/c.txt");
		wanted.createNewFile();

		FileSelector activity = openFiles(dir.getPath());
		// Folders come before files. The .mp3 file has the wrong suffix and the dot-file is
		// hidden, so neither is listed.
		assertEquals(Arrays.asList("empty", "sub", "b.txt"), labels(activity));
		pick(activity, "empty");
		// An empty folder is announced and the listing stays where it was.
		assertEquals(app.getString(R.string.no_files_in_in_the), lastSpoken());
		assertEquals(Arrays.asList("empty", "sub", "b.txt"), labels(activity));
		pick(activity, "sub");
		assertEquals(Arrays.asList("c.txt"), labels(activity));
		pick(activity, "c.txt");

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(wanted.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("file"));
	}

	@Test
	public void emptyOrMissingFolderIsSpokenAndReturned() throws Exception {
		File dir = tmp.newFolder("nothing");
		new File(dir, "song.mp3").createNewFile();
		FileSelector activity = openFiles(dir.getPath());
		// When the starting folder has no file of the suffix, the selector finishes at once. The
		// spoken message also comes back as the result.
		assertTrue(activity.isFinishing());
		assertEquals(app.getString(R.string.no_files_in_the_dir), lastSpoken());
		assertEquals(lastSpoken(), shadowOf(activity).getResultIntent().getStringExtra("result"));

		String missing = new File(dir, "gone").getPath();
		activity = openFiles(missing);
		assertTrue(activity.isFinishing());
		// For a missing folder the message includes its path.
		assertTrue(lastSpoken(), lastSpoken().contains(missing));
		assertEquals(lastSpoken(), shadowOf(activity).getResultIntent().getStringExtra("result"));
	}
}
