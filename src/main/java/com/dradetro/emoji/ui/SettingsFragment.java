/*
 * Settings screen with two actions. One toggles whether styles are saved automatically, using a
 * value stored through SettingHelper. The other deletes generated PNG images from a folder on
 * external storage after the user confirms. The checkbox is filled from the stored setting once
 * the view exists, and Butter Knife routes clicks to the handlers.
 */
package com.dradetro.emoji.ui;

import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Bind;
import butterknife.OnClick;

import com.dradetro.emoji.R;
import com.dradetro.emoji.helper.SettingHelper;
import com.dradetro.reusable.mvp.BasePresenter;
import com.dradetro.reusable.ui.BaseFragment;
import com.dradetro.reusable.utils.DialogHelper;
import com.dradetro.reusable.utils.Tip;

import java.io.File;

/**
 * 设置 Fragment
 */

public class SettingsFragment extends BaseFragment {

    @Override
    public int getContentView() {
        return R.layout.fragment_settings;
    }

    @Bind(R.id.save_style_check_box)
    CheckBox saveStyleCB;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("设置");
        setup();
    }

    private void setup() {
        // Runs from onViewCreated so that the bound checkbox exists. The box shows the stored
        // value instead of keeping its own state.
        saveStyleCB.setChecked(SettingHelper.autoSaveStyleEnabled());
    }

    @OnClick({R.id.save_style, R.id.save_style_check_box})
    public void toggleSaveStyle() {
        // The new value comes from the stored setting rather than the checkbox, so the box is
        // forced to match storage. For example, a stored true becomes false and the box is
        // unchecked.
        boolean enable = !SettingHelper.autoSaveStyleEnabled();
        saveStyleCB.setChecked(enable);
        SettingHelper.setAutoSaveStyle(enable);
    }

    @OnClick(R.id.delete_all)
    public void deleteAll() {
        DialogHelper.showDialog(getContext(), "是否删除所有图片", "是否删除所有生成的图片，删除后将无法找回。",
                "删除", new DialogHelper.ClickListener() {
            @Override
            public void onPositiveClicked() {
                doDelete();
            }
        });
    }

    private void doDelete() {
        File file = new File(Environment.getExternalStorageDirectory() + File.separator +
                "TextEmoji");
        // listFiles returns null when the folder is missing or cannot be read. In that case the
        // loop is skipped and only the tip is shown.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                // Matches any path that ends in the letters png.
                if (f.toString().endsWith("png")) {
                    f.delete();
                }
            }
        }
        Tip.show("已删除所有生成的图片");
    }

    @Override
    public BasePresenter getPresenter() {
        // Builds a new presenter on each call, bound to this fragment.
        return new BasePresenter<SettingsFragment>(this);
    }
}
