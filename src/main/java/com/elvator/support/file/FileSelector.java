/*
 * Lets the user browse from a start directory and returns the absolute path of a chosen file.
 * onCreate reads the optional "dir" and "suffix" extras, checks the start directory, builds
 * fileFilter and pushes the first FileList. Each FileList opens subdirectories through listEntries
 * as new pages. A failure in onCreate ends the activity at once with RESULT_OK and a spoken
 * message under "result", while a chosen file comes back under "file".
 */
package com.elvator.support.file;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import app.util.DebugLog;
import app.util.SpeechUtil;
import app.util.StringRes;

import com.elvator.common.ListItem;
import com.elvator.common.SelectableItem;
import com.elvator.support.ui.CallbackItem;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.PageHandler;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileSelector extends CommonListActivity {
    /**
     * Set only to the start directory; pages keep their own file lists and do not update it.
     */
    File currentDirectory;

    /**
     * Uses fileFilter, which onCreate assigns only after the start directory passes its checks.
     * Directories sort before files, then by case-sensitive name: with a folder "a" and files
     * "b.txt" and "A.txt", the order is a, A.txt, b.txt.
     */
    private List<File> listEntries(File file) {
        // listFiles gives null for a directory that cannot be read: it lists as empty.
        File[] entries = file.listFiles(fileFilter);
        List<File> list = Arrays.asList(entries == null ? new File[0] : entries);
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                if (o1.isDirectory() && o2.isFile()) {
                    return -1;
                }
                if (o1.isFile() && o2.isDirectory()) {
                    return 1;
                }
                return o1.getName().compareTo(o2.getName());
            }
        });
        return list;
    }
    private FilenameFilter fileFilter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getString(StringRes.select_file_interfa);
        Intent intent = getIntent();
        final String suffix = intent.getStringExtra("suffix");
        final String path = intent.getStringExtra("dir");
        String rootDir = path;
        // A missing or empty "dir" extra falls back to the primary external storage root.
        if (SpeechUtil.isEmpty(path)) {
            rootDir = Environment.getExternalStorageDirectory().getPath();
        }
        DebugLog.d(rootDir);

        currentDirectory = new File(rootDir);

        // Even this failure reports RESULT_OK, so callers tell it apart by the "result" extra in
        // place of "file".
        if (!currentDirectory.exists() || !currentDirectory.isDirectory() || !currentDirectory.canRead()) {
            DebugLog.d(getString(StringRes.unable_to_access));
            intent = new Intent();
            intent.putExtra("result", getString(StringRes.unable_to_access) + rootDir + getString(StringRes.the_directory_does));
            SpeechUtil.speak(intent.getStringExtra("result"));
            setResult(RESULT_OK, intent);
            finish();
            return;
        }

        // Visible, readable directories always pass, so folders stay browsable when a suffix is
        // set. endsWith is case-sensitive: with suffix ".txt", "a.txt" is listed and "a.TXT" is
        // not.
        fileFilter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                File file = new File(dir.getAbsolutePath() + File.separator + filename);
                if (!file.isHidden() && file.canRead()) {
                    if (SpeechUtil.isEmpty(suffix)) {
                        return true;
                    } else if (file.isDirectory()) {
                        return true;
                    } else {
                        return filename.endsWith(suffix);
                    }
                } else {
                    return false;
                }
            }
        };


        final List<File> files = listEntries(currentDirectory);
        // A start directory with nothing that passes the filter ends the activity rather than
        // showing an empty page.
        if (!SpeechUtil.isEmpty(files)) {
            pushPage(new FileList(this, files));
        } else {
            intent = new Intent();
            intent.putExtra("result", getString(StringRes.no_files_in_the_dir));
            SpeechUtil.speak(intent.getStringExtra("result"));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    public class FileList extends PageHandler {
    	/**
    	 * Never empty, because both places that build a FileList check the list first; getTitle
    	 * relies on this.
    	 */
    	List<File> files;
        public FileList(CommonListActivity activity, List<File> files) {
            super(activity);
            this.files = files;
        }

		@Override
		public void onEntryClick(ListItem action) {
			// cmdStrId is used as the index into files, matching the position i that loadItems
			// passes to each CallbackItem.
			File file = files.get(action.cmdStrId);
			if(file.isFile()){
				Intent intent = new Intent();
                intent.putExtra("file", file.getAbsolutePath());
                setResult(RESULT_OK, intent);
                finish();
			}else{
				List<File> entries = listEntries(file);
				if(!SpeechUtil.isEmpty(entries)){
	                pushPage(new FileList(activity, entries));
				}else{
					// An empty or unreadable subdirectory keeps the current page and only speaks a
					// notice.
					SpeechUtil.speak(getString(StringRes.no_files_in_in_the));
				}
			}
				
		}

		@Override
		public void loadItems(List<SelectableItem> list) {
			 for (int i = 0; i < files.size(); i++) {
                 File file = files.get(i);
                 list.add(new CallbackItem(i,file.getName()));
             }			
		}

		@Override
        public String getTitle() {
            // Names the folder through the first entry's parent, which is the directory being
            // listed.
            return getString(StringRes.current_directory) + files.get(0).getParentFile().getName();
        }

    }

}
