/*
 * Shows a GIF whose file path comes from Disk.getGif and offers sharing and deleting it from a
 * floating action menu. The path is read once in onViewCreated into the gif field, which share and
 * delete both reuse. Sharing goes either through weChatHelper or a system chooser, and deleting
 * removes the file and closes the screen on success.
 */
package com.dradetro.emoji.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.dradetro.emoji.R;
import com.dradetro.emoji.helper.Disk;
import com.dradetro.emoji.helper.WeChatHelper;
import com.dradetro.reusable.mvp.BasePresenter;
import com.dradetro.reusable.ui.BaseFragment;
import com.dradetro.reusable.utils.DialogHelper;
import com.dradetro.reusable.utils.Tip;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifFragment extends BaseFragment {

    @Bind(R.id.gif_view)
    GifImageView gifImageView;
    @Bind(R.id.fab_menu)
    FloatingActionsMenu fabMenu;

    private String gif;
    private WeChatHelper weChatHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so it exists before the share dialog can run.
        weChatHelper = new WeChatHelper(getContext());
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_gif;
    }

    @Override
    public BasePresenter getPresenter() {
        return new BasePresenter(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("生成的弹幕");
        try {
            // The path is stored before decoding, so if GifDrawable throws an IOException the view
            // stays blank, but share and delete still act on that path.
            gif = Disk.getGif();
            GifDrawable drawable = new GifDrawable(gif);
            gifImageView.setImageDrawable(drawable);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.share)
    public void share() {
        fabMenu.collapse();
        showShareDialog(new File(gif));
    }

    private void showShareDialog(File file) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        final String[] items = {"分享到微信", "分享到其他"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Item 0 hands the absolute path to weChatHelper; item 1 sends the file URI, typed
                // image/gif, to any app through a chooser.
                if (i == 0) {
                    weChatHelper.shareEmoji(file.getAbsolutePath());
                } else if (i == 1) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/gif");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    getContext().startActivity(Intent.createChooser(shareIntent, "分享图片到..."));

                }
            }
        });
        builder.show();
    }

    @OnClick(R.id.delete)
    public void delete() {
        // Collapses the menu first so it is not left open behind the dialog.
        fabMenu.collapse();
        DialogHelper.showDialog(getContext(),
                "删除图片",
                "是否删除该图片？",
                "删除", new DialogHelper.ClickListener() {
                    @Override
                    public void onPositiveClicked() {
                        File file = new File(gif);
                        // The screen closes only when File.delete succeeds; on failure it stays
                        // open with a tip, so the user can try again.
                        if (file.delete()) {
                            Tip.showShort("已删除该图片");
                            finish();
                        } else {
                            Tip.showShort("删除图片失败");
                        }

                    }
                });

    }
}
