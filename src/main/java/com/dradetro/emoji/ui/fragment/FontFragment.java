/*
 * Shows the user's font list in a recycler view with a floating add button. The list lives in the
 * fontList field and is written back through Disk.setFontList after every change. onCreate loads
 * the list, seeds three downloadable defaults when it is empty and prunes entries whose files are
 * gone; the adapter is then built over that same list. The add button opens a multi-select file
 * picker, and onActivityResult hands each chosen URI to onFontPicked, which checks the suffix,
 * rejects duplicates and appends a local font. Bus events from the adapter replace or delete
 * entries by position, and a back press asks before cancelling running downloads.
 */
package com.dradetro.emoji.ui.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.nononsenseapps.filepicker.FilePickerActivity;
import com.dradetro.emoji.R;
import com.dradetro.emoji.adapter.FontAdapter;
import com.dradetro.emoji.data.OnDeleteFontEvent;
import com.dradetro.emoji.data.OnFontChangeEvent;
import com.dradetro.emoji.helper.Disk;
import com.dradetro.emoji.model.Font;
import com.dradetro.reusable.ui.FabRecylerViewFragment;
import com.dradetro.reusable.utils.DialogHelper;
import com.dradetro.reusable.utils.Once;
import com.dradetro.reusable.utils.PermissionUtils;
import com.dradetro.reusable.utils.Tip;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.List;

public class FontFragment extends FabRecylerViewFragment {
    /**
     * Key for Once, so the add-font explanation dialog appears only on the first tap of the add
     * button.
     */
    private static final String FONT_INSTRUCTION = "font_instruction";

    private FontAdapter adapter;
    private List<Font> fontList;

    /**
     * Request code that links the picker launched in pickFont to its result in onActivityResult.
     */
    private static final int PICK_FONT = 100;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the onEvent handlers receive adapter
        // events for the whole life of the fragment.
        registerBus();
        setWantToHandleBackPress(true);
        // Runs before the view exists because setupRecyclerView builds the adapter over fontList.
        initFontsInAdvance();
    }

    @Override
    public void onDestroy() {
        unregisterBus();
        super.onDestroy();
    }

    private void initFontsInAdvance() {

        fontList = Disk.getFontList();
        // Only an empty stored list gets the defaults, so if every font is deleted they come back
        // on the next launch. Each default has a download URL, a size in megabytes (the unit
        // onFontPicked computes) and no local path yet.
        if(fontList.isEmpty()) {
            fontList.add(new Font("黑体", "http://down.zhaozi.cn/gfonts/gongwen/%E9%BB%91%E4%BD%93_GB18030.ttf", 9.79));
            fontList.add(new Font("楷体", "http://down.zhaozi.cn/gfonts/gongwen/%E6%A5%B7%E4%BD%93_GB18030.ttf", 11.70));
            fontList.add(new Font("仿宋", "http://down.zhaozi.cn/gfonts/gongwen/%E4%BB%BF%E5%AE%8B_GB2312.ttf", 3.81));
            Disk.setFontList(fontList);
        }
        checkIfFileStillExist();
    }

    /**
     * Entries with an empty local path are left alone. When the file is missing, a font imported
     * from the device is dropped, while a downloaded font stays in the list but is marked
     * unavailable and its path is cleared. The list is saved afterwards even if nothing changed.
     */
    private void checkIfFileStillExist() {
        // Iterator allows removing entries while looping
        Iterator<Font> iterator = fontList.iterator();
        while (iterator.hasNext()) {
            Font font = iterator.next();
            if(!TextUtils.isEmpty(font.getLocalPath())) {
                File file = new File(font.getLocalPath());
                if(!file.exists()) {
                    if(font.isFromLocalFile()) {
                        iterator.remove();
                    } else{
                        font.setAvailable(false);
                        font.setLocalPath("");
                    }

                }
            }
        }
        Disk.setFontList(fontList);
    }


    /**
     * Replaces the entry at the event's position with the event's font and saves; the position
     * must be a valid index into fontList.
     */
    public void onEvent(OnFontChangeEvent event) {
        int position = event.getPosition();
        Font font = event.getFont();
        fontList.set(position, font);
        Disk.setFontList(fontList);
    }

    /**
     * Removes by index, so the position must match fontList's current order; the adapter gets the
     * updated list before it is saved.
     */
    public void onEvent(OnDeleteFontEvent event) {
        fontList.remove(event.getPosition());
        adapter.updateList(fontList);
        Disk.setFontList(fontList);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("我的字体");
        // Asks for storage permission as soon as the view appears, before the user downloads or
        // imports anything.
        askPermissionFirst();
        setFabIcon(R.drawable.ic_add);
    }

    @Override
    public void onFabClick() {
        // The flag is recorded right after the dialog is shown rather than on confirmation, so
        // every later tap goes straight to the picker even if this dialog was dismissed.
        if (!Once.beenDone(FONT_INSTRUCTION)) {
            DialogHelper.showDialog(getContext(),
                    "添加字体说明",
                    "APP现在只提供基本字体下载，但你可以自己下载第三方字体文件后进行添加。",
                    "我知道了", new DialogHelper.ClickListener() {
                        @Override
                        public void onPositiveClicked() {
                            pickFont();
                        }
                    });
            Once.markDone(FONT_INSTRUCTION);
        } else {
            pickFont();
        }
    }

    private void pickFont() {
        // Multiple selection is on, directory creation is off and browsing starts at the external
        // storage root; onActivityResult handles both the multi and single result shapes.
        Intent i = new Intent(getContext(), FilePickerActivity.class);
        i.putExtra(FilePickerActivity.EXTRA_ALLOW_MULTIPLE, true);
        i.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
        i.putExtra("nononsense.intent.MODE", 0);
        i.putExtra(FilePickerActivity.EXTRA_START_PATH, Environment.getExternalStorageDirectory().getPath());
        startActivityForResult(i, PICK_FONT);

    }

    private void askPermissionFirst() {
        if (PermissionUtils.shouldRequestPermission(getActivity(), PermissionUtils.WRITE_EXTERNAL_STORAGE)) {
            // On denial, a dialog explains the need and its positive button calls this method
            // again, so the request repeats until granted or until the dialog is dismissed;
            // nothing extra happens on grant.
            PermissionUtils.requestPermissionFromFragment(this, PermissionUtils.WRITE_EXTERNAL_STORAGE, new PermissionUtils.PermissionCallback() {
                @Override
                public void permissionGranted() {

                }

                @Override
                public void permissionDenied() {
                    DialogHelper.showDialog(getContext(),
                            "请允许存储权限",
                            "为了将下载的字体保存到本地，需要存储权限。",
                            new DialogHelper.ClickListener() {
                                @Override
                                public void onPositiveClicked() {
                                    askPermissionFirst();
                                }
                            });
                }
            });

        }

    }

    @Override
    protected void setupRecyclerView() {
        setLinearLayoutManager();
        setHasFixedSize();
        // Wraps the list that onCreate already loaded and pruned.
        adapter = new FontAdapter(fontList);
        setAdapter(adapter);
        hideProgress();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarded so PermissionUtils can deliver the callbacks registered in askPermissionFirst.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_FONT && resultCode == Activity.RESULT_OK) {

            // The multi-select flag is read back from the result; when it is false, the single URI
            // comes from getData.
            if (data.getBooleanExtra(FilePickerActivity.EXTRA_ALLOW_MULTIPLE, false)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // From Jelly Bean on, multiple picks arrive as ClipData items, and each one
                    // goes to onFontPicked in order.
                    ClipData clip = data.getClipData();

                    if (clip != null) {
                        for (int i = 0; i < clip.getItemCount(); i++) {
                            Uri uri = clip.getItemAt(i).getUri();
                            onFontPicked(uri);
                        }
                    }
                    // Before Jelly Bean the picked paths come as a string list
                } else {
                    ArrayList<String> paths = data.getStringArrayListExtra(FilePickerActivity.EXTRA_PATHS);

                    if (paths != null) {
                        for (String path : paths) {
                            Uri uri = Uri.parse(path);
                            onFontPicked(uri);
                        }
                    }
                }
            } else {
                Uri uri = data.getData();
                onFontPicked(uri);
            }
        }
    }

    private void onFontPicked(Uri uri) {
        String path = uri.getPath();
        // Only the raw suffix is checked: a path ending in ttf or TTF passes, and any other
        // ending, including mixed case, gets a tip instead.
        if (!path.endsWith("ttf") && !path.endsWith("TTF")) {
            Tip.show("你选择的不是字体文件");
        } else {
            if(alreadyInList(path)) {
                Tip.show("你已经添加过该字体了，不要重复添加～");
            } else {
                File fontFile = new File(path);
                // Size in megabytes rounded to two decimals: 1,500,000 bytes gives 1464.84 KB,
                // then 1.4305 MB, which formats as 1.43. Locale.US keeps the decimal point, so
                // Double.valueOf can parse the text in any device locale.
                double fileSize = (double) fontFile.length() / 1024 / 1024;
                DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                String formatted = df.format(fileSize);
                fileSize = Double.valueOf(formatted);

                // Strips only the last extension, so MyFont.v2.ttf becomes MyFont.v2.
                String name = fontFile.getName().replaceFirst("[.][^.]+$", "");

                // A local import has no download URL and is marked available and from a local
                // file; checkIfFileStillExist relies on that flag to drop it when the file
                // disappears.
                Font font = new Font(name,"", fileSize);
                font.setAvailable(true);
                font.setLocalPath(path);
                font.setFromLocalFile(true);
                fontList.add(font);
                adapter.updateList(fontList);
                Disk.setFontList(fontList);

            }
        }
    }

    /**
     * Compares exact path strings against every entry that has a local path, whether downloaded or
     * imported; fonts without a local file never match.
     */
    private boolean alreadyInList(String path) {
        for(Font font:fontList) {
            if(!TextUtils.isEmpty(font.getLocalPath())) {
                if (font.getLocalPath().equals(path)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        // While a download is running, leaving needs confirmation and cancels all of the adapter's
        // tasks first; otherwise the screen closes at once.
        if(adapter.fontsAreDownloading()) {
            DialogHelper.showDialog(getContext(),
                    "是否退出",
                    "当前有字体正在下载，退出将取消下载，是否退出？",
                    "退出", new DialogHelper.ClickListener() {
                        @Override
                        public void onPositiveClicked() {
                            adapter.cancelAllTask();
                            finish();
                        }
                    });
        } else {
            finish();
        }
    }
}
