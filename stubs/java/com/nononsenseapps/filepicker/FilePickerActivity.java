// Stand-in for the NoNonsense file picker library in this project: an activity that lists the
// folders and files under EXTRA_START_PATH, opens a folder when tapped (".." goes up), lets the user
// check one file, or several with EXTRA_ALLOW_MULTIPLE, and returns them as file URIs when "确定" is
// pressed. Back gives RESULT_CANCELED. Views are built in code. The caller's other extras (create
// folder, mode) are ignored: this stand-in always picks files and never creates folders.
package com.nononsenseapps.filepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Unlike the library, where FilePickerActivity extends AbstractFilePickerActivity, which declares
 * the request extras including the mode and create-folder keys and their constants, this stub
 * extends Activity and declares only three extras, so code built against it can name no mode or
 * create-folder constant.
 */
public class FilePickerActivity extends Activity {

    /** Folder shown first; defaults to external storage. */
    public static final String EXTRA_START_PATH = "nononsense.intent.START_PATH";
    /** In the request: allow several files. In a multiple result: true. */
    public static final String EXTRA_ALLOW_MULTIPLE = "android.intent.extra.ALLOW_MULTIPLE";
    /** In a multiple result: the picked files as file URI strings (Uri.fromFile(file).toString()). */
    public static final String EXTRA_PATHS = "nononsense.intent.PATHS";

    private static final String STATE_DIR = "filepicker.dir";
    private static final String STATE_PICKED = "filepicker.picked";

    private final List<File> entries = new ArrayList<>();
    private final Set<File> picked = new LinkedHashSet<>();
    private boolean allowMultiple;
    private File currentDir;
    private BaseAdapter adapter;
    private Button confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        allowMultiple = getIntent().getBooleanExtra(EXTRA_ALLOW_MULTIPLE, false);
        String start = getIntent().getStringExtra(EXTRA_START_PATH);
        if (savedInstanceState != null) {
            start = savedInstanceState.getString(STATE_DIR, start);
            List<String> paths = savedInstanceState.getStringArrayList(STATE_PICKED);
            if (paths != null) {
                for (String path : paths) {
                    picked.add(new File(path));
                }
            }
        }

        ListView listView = new ListView(this);
        adapter = new EntryAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onEntryClicked(entries.get(position)));
        confirmButton = new Button(this);
        confirmButton.setText("确定");
        confirmButton.setOnClickListener(v -> confirm());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(confirmButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        open(startDirectory(start));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_DIR, currentDir.getPath());
        ArrayList<String> paths = new ArrayList<>();
        for (File file : picked) {
            paths.add(file.getPath());
        }
        outState.putStringArrayList(STATE_PICKED, paths);
    }

    private static File startDirectory(String path) {
        File dir = path == null ? Environment.getExternalStorageDirectory() : new File(path);
        while (dir != null && !dir.isDirectory()) {
            dir = dir.getParentFile();
        }
        return dir == null ? new File("/") : dir;
    }

    /** Shows dir: its parent as "..", then its folders, then its files, each by name. */
    private void open(File dir) {
        currentDir = dir;
        entries.clear();
        File[] children = dir.listFiles();
        if (children != null) {
            Arrays.sort(children, (a, b) -> a.isDirectory() != b.isDirectory()
                    ? (a.isDirectory() ? -1 : 1)
                    : a.getName().compareToIgnoreCase(b.getName()));
            entries.addAll(Arrays.asList(children));
        }
        if (dir.getParentFile() != null) {
            entries.add(0, dir.getParentFile());
        }
        setTitle(dir.getPath());
        refresh();
    }

    private void onEntryClicked(File file) {
        if (file.isDirectory()) {
            open(file);
        } else {
            if (!picked.remove(file)) {
                if (!allowMultiple) {
                    picked.clear();
                }
                picked.add(file);
            }
            refresh();
        }
    }

    private void refresh() {
        adapter.notifyDataSetChanged();
        confirmButton.setEnabled(!picked.isEmpty());
    }

    private void confirm() {
        if (picked.isEmpty()) {
            return;
        }
        Intent result = new Intent();
        if (allowMultiple) {
            ClipData clip = null;
            ArrayList<String> paths = new ArrayList<>();
            for (File file : picked) {
                Uri uri = Uri.fromFile(file);
                paths.add(uri.toString());
                if (clip == null) {
                    clip = ClipData.newRawUri("files", uri);
                } else {
                    clip.addItem(new ClipData.Item(uri));
                }
            }
            result.putExtra(EXTRA_ALLOW_MULTIPLE, true);
            result.setClipData(clip);
            result.putStringArrayListExtra(EXTRA_PATHS, paths);
        } else {
            result.setData(Uri.fromFile(picked.iterator().next()));
        }
        setResult(RESULT_OK, result);
        finish();
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private Drawable checkMark() {
        TypedArray attrs = obtainStyledAttributes(new int[] {allowMultiple
                ? android.R.attr.listChoiceIndicatorMultiple : android.R.attr.listChoiceIndicatorSingle});
        try {
            return attrs.getDrawable(0);
        } finally {
            attrs.recycle();
        }
    }

    private class EntryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public File getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CheckedTextView row;
            if (convertView instanceof CheckedTextView) {
                row = (CheckedTextView) convertView;
            } else {
                row = new CheckedTextView(FilePickerActivity.this);
                row.setMinHeight(dp(48));
                row.setPadding(dp(16), 0, dp(16), 0);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setSingleLine(true);
                row.setTextSize(16);
            }
            File file = entries.get(position);
            if (file.equals(currentDir.getParentFile())) {
                row.setText("..");
            } else {
                row.setText(file.isDirectory() ? file.getName() + "/" : file.getName());
            }
            row.setCheckMarkDrawable(file.isDirectory() ? null : checkMark());
            row.setChecked(picked.contains(file));
            return row;
        }
    }
}
