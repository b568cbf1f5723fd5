/*
 * Shows a fixed list of release notes, each a version string with its change text, in a recycler
 * view. onCreate fills the list from constants in code, and setupRecyclerView wraps that list in a
 * LogAdapter with a linear layout. Nothing is fetched, so no loading state is needed.
 */
package com.dradetro.emoji.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.dradetro.emoji.adapter.LogAdapter;
import com.dradetro.emoji.model.Log;
import com.dradetro.reusable.ui.RecyclerViewFragment;

import java.util.ArrayList;
import java.util.List;

public class LogFragment extends RecyclerViewFragment {
    /**
     * Filled only by initLogList, and read by the adapter created in setupRecyclerView.
     */
    private List<Log> logList = new ArrayList<>();
    private LogAdapter adapter;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLogList();
    }

    /**
     * Entries are added newest version first, and the adapter receives them in this order.
     */
    private void initLogList() {
        logList.add(new Log("1.2.1", "现在你可以控制弹幕的速度了！"));
        logList.add(new Log("1.2.0", "1.添加了弹幕表情\n" +
                "2.改了很多地方\n" +
                "3.开发者并没有失踪"));
        logList.add(new Log("1.1.1", "1.主要修复了部分用户无法保存图片和闪退的问题\n" +
                "2.改动了一些小细节\n" +
                "3.把分享都放一块了"));
        logList.add(new Log("1.1.0", "1.可以一键分享表情到微信了，不再需要手动添加。\n" +
                "2.可以设置对齐方式了\n" +
                "3.可以设置行间距了"));
        logList.add(new Log("1.0.9", "1.可以添加本地字体文件了\n" +
                "2.历史生成纪录不仅保存文字还保存样式\n" +
                "3.历史纪录可以单个删除了\n" +
                "4.可以一键清空生成的图片了"));
        logList.add(new Log("1.0.8", "1.修复了部分用户遇到的崩溃问题\n" +
                "2.可以设置是否保存图片样式了\n" +
                "3.更换了颜色选择框，选择颜色更加方便了"));
        logList.add(new Log("1.0.7", "1.重新设计过了UI, 界面更加美观了\n" +
                "2.可以下载设置第三方字体了"));
        logList.add(new Log("1.0.6", "1. 添加了虚线背景框，可以更好的预览要生成的图片\n" +
                "2.可以改变背景内边距的大小了\n" +
                "3.底部编辑按钮可以滑动了\n" +
                "4.可以更换字体和背景颜色了"));
        logList.add(new Log("1.0.3", "1. 可以改变文字和背景颜色了\n" +
                "2. 更换了一些小图标\n" +
                "3. 换成了更高效的改变文字大小的方式"));
        logList.add(new Log("1.0.2", "修复了微信扫描不出图片的问题"));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title is set here rather than in onCreate, after the base class has set up the view.
        setTitle("更新日志");
    }

    @Override
    protected void setupRecyclerView() {
        setLinearLayoutManager();
        setHasFixedSize();
        adapter = new LogAdapter(logList);
        setAdapter(adapter);
        // The data is built in memory, so the progress indicator is hidden as soon as the adapter
        // is attached.
        hideProgress();
    }
}
