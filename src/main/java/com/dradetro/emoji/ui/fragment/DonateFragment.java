/*
 * Shows the support-the-developer screen. Its button handler copies a payment account number to
 * the clipboard, confirms this with a tip, then tries to launch the Alipay app by its package
 * name.
 */
package com.dradetro.emoji.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.OnClick;

import com.dradetro.emoji.App;
import com.dradetro.emoji.R;
import com.dradetro.reusable.mvp.BasePresenter;
import com.dradetro.reusable.ui.BaseFragment;
import com.dradetro.reusable.utils.Tip;

public class DonateFragment extends BaseFragment {
    @Override
    public int getContentView() {
        return R.layout.fragment_donate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("支持开发者");
    }

    @Override
    public BasePresenter getPresenter() {
        // Each call returns a new BasePresenter bound to this fragment.
        return new BasePresenter(this);
    }

    @OnClick(R.id.open_alipay)
    public void openAlipay() {
        ClipboardManager clipboardManager = (ClipboardManager) App.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("支付宝账号", "13000000000");
        clipboardManager.setPrimaryClip(clipData);
        Tip.show("支付宝账号已复制到剪贴板");
        try {
            // getLaunchIntentForPackage returns null when the package is not installed. Starting
            // that fails, and the catch then shows the longer tip saying the app seems to be
            // missing.
            Intent alipayIntent = getContext().getPackageManager().getLaunchIntentForPackage("com.eg.android.AlipayGphone");
            startActivity(alipayIntent);
        } catch (Exception e) {
            Tip.show("支付宝账号已复制到剪贴板，啊，等等，你的手机好像没有安装支付宝。");
        }
    }
}
