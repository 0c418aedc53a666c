/*
 * Lets the user pick a writable directory and returns its absolute path to the caller. onCreate
 * pushes a StorageRootList page of numbered storage roots. Choosing a root pushes a DirectoryList,
 * and each DirectoryList pushes another for a chosen subdirectory, so pages stack on the activity
 * as the user goes deeper. listDirectories and directoryFilter are shared by all pages and show
 * only visible, writable subdirectories.
 */
package com.elvator.support.file;

import android.content.Intent;
import android.os.Bundle;

import device.hardware.StorageHelper;
import app.util.SpeechUtil;
import app.util.StringRes;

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

public class DirectorySelector extends CommonListActivity {

    /**
     * Returns null when listFiles fails, as it does for a path that is not a readable directory.
     */
    private List<File> listDirectories(File file) {
        if (file.listFiles(directoryFilter) == null) {
            return null;
        }

        List<File> list = Arrays.asList(file.listFiles(directoryFilter));
        // Since directoryFilter admits only directories, the order comes down to name comparison;
        // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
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

    /**
     * Drops hidden entries, plain files and anything the app cannot write to, so every listed
     * entry is a directory that was writable when it was listed.
     */
    private final FilenameFilter directoryFilter = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String filename) {
            File file = new File(dir.getAbsolutePath() + File.separator + filename);
            return !file.isHidden() && file.isDirectory() && file.canWrite();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getString(StringRes.select_directory_in);
        String[] storagePaths = StorageHelper.getStoragePaths(this, false);
        pushPage(new StorageRootList(this, storagePaths));
    }

    public class StorageRootList extends PageHandler {
        final String[] storagePaths;

        public StorageRootList(CommonListActivity activity, String[] storagePaths) {
            super(activity);
            this.storagePaths = storagePaths;
        }

        @Override
        public void loadItems(List<SelectableItem> uiItems) {
            // Counter for the display label. It only advances when a root is listed, so labels
            // stay consecutive (memory card 1, 2, ...) even when a path is skipped.
            int i = 1;
            for (final String storagePath : storagePaths) {
                final File dir = new File(storagePath);
                if (dir.exists()) {
                    // File.getTotalSpace returns 0 when the path names no partition, so such roots
                    // are left out along with missing ones.
                    if (dir.getTotalSpace() > 0) {
                        uiItems.add(new CallbackItem(getString(StringRes.memory_card) + i++,new CallbackItem.ItemCallback() {
                            @Override
                            public void onAction(CallbackItem callbackListItem) {
                                // Each root opens as a new DirectoryList page pushed on top of
                                // this one.
                                pushPage(new DirectoryList(activity, dir));
                            }
                        }));
                    }
                }
            }
        }

        @Override
        public String getSpeakTitle() {
            return super.getSpeakTitle();
        }

        @Override
        public String getTitle() {
            return getString(StringRes.please_select_an_ex);
        }
    }

    public class DirectoryList extends PageHandler {
        final File directory;

        public DirectoryList(CommonListActivity activity, File directory) {
            super(activity);
            this.directory = directory;
        }


        @Override
        public void loadItems(List<SelectableItem> uiItems) {

            final List<File> files = listDirectories(directory);
            // Always added first, whether or not listing succeeded, so a directory without
            // subdirectories can still be chosen; it ends the activity with RESULT_OK and the path
            // under "FilePathName".
            uiItems.add(new CallbackItem(getString(StringRes.select_this_directo), new CallbackItem.ItemCallback() {
                @Override
                public void onAction(CallbackItem callbackListItem) {
                    Intent result = new Intent();
                    result.putExtra("FilePathName", directory.getAbsolutePath());
                    setResult(RESULT_OK, result);
                    finish();
                }
            }));
            // Subdirectory rows are added only when isEmpty reports entries; the select row above
            // is added either way.
            if (!SpeechUtil.isEmpty(files)) {
                for (int i = 0; i < files.size(); i++) {
                    final File dir = files.get(i);
                    uiItems.add(new CallbackItem(dir.getName(),new CallbackItem.ItemCallback() {
                        @Override
                        public void onAction(CallbackItem callbackListItem) {
                            // One page is pushed for each level descended.
                            pushPage(new DirectoryList(activity, dir));
                        }
                    }));
                }
            }
        }

        @Override
        public String getTitle() {
            // Shows only the last path component, so two folders with the same name get identical
            // titles.
            return getString(StringRes.current_directory) + directory.getName();
        }
    }
}
