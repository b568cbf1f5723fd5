/*
 * Settings screen with three actions. A checkbox mirrors the auto-save-style flag held by
 * SettingHelper. A delete action, after a confirmation dialog, removes PNG files from a TextEmoji
 * folder on external storage. A font entry opens another screen through HostActivity. The checkbox
 * is filled from SettingHelper in onViewCreated and each toggle writes the new value back, so
 * SettingHelper, not the checkbox, holds the real value.
 */
package com.dradetro.emoji.ui.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Bind;
import butterknife.OnClick;

import com.dradetro.emoji.R;
import com.dradetro.emoji.helper.SettingHelper;
import com.dradetro.emoji.ui.HostActivity;
import com.dradetro.reusable.mvp.BasePresenter;
import com.dradetro.reusable.ui.BaseFragment;
import com.dradetro.reusable.utils.DialogHelper;
import com.dradetro.reusable.utils.Tip;

import java.io.File;

public class SettingsFragment extends BaseFragment {
    @Bind(R.id.save_style_check_box) CheckBox saveStyleCB;

    @Override public int getContentView() {
        return R.layout.fragment_settings;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("设置");
        setup();
    }

    private void setup() {
        saveStyleCB.setChecked(SettingHelper.autoSaveStyleEnabled());
    }

    @OnClick({R.id.save_style_check_box, R.id.save_style})
    public void toggleSaveStyle() {
        // The new value comes from the stored setting, not the checkbox. A tap on the checkbox
        // itself has already flipped the box before this runs, so reading the box would give the
        // wrong value. Reading the setting gives the same result for the checkbox and the
        // save_style row.
        boolean check = !SettingHelper.autoSaveStyleEnabled();
        saveStyleCB.setChecked(check);
        SettingHelper.setAutoSaveStyle(check);
    }

    @OnClick(R.id.delete_all)
    public void deleteAll() {
        // doDelete runs only when the positive button is pressed; dismissing the dialog deletes
        // nothing.
        DialogHelper.showDialog(getContext(), "是否删除所有图片", "是否删除所有生成的图片，删除后将无法找回。",
                "删除",
                new DialogHelper.ClickListener() {
                    @Override public void onPositiveClicked() {
                        doDelete();
                    }
                });
    }

    @OnClick(R.id.font)
    public void font() {
        HostActivity.start(getContext(), FragmentRegister.FONT);
    }

    private void doDelete() {
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "TextEmoji");
        // Contains both files and subdirectories; every entry is tested by name below.
        File[] files = dir.listFiles();
        // listFiles() returns null when the directory does not exist yet
        if (files != null) {
            for (File file : files) {
                // Matches by suffix on the full path, so "a.png" is removed while any other file
                // in the folder stays.
                if (file.toString().endsWith("png")) {
                    file.delete();
                }
            }
        }
        // Shown whether or not anything was deleted, including when the folder is missing.
        Tip.show("已删除所有生成的图片");

    }

    @Override public BasePresenter getPresenter() {
        return new BasePresenter<SettingsFragment>(this);
    }
}
