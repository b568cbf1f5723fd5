/*
 * Lets the user preview typed text scrolling across a frame, then records that scroll as an
 * animated GIF. buildGif moves editText and samples frameView into bitmapList on each
 * CountDownTimer tick. When the timer finishes, GenerateGifTask writes the frames to a new .gif
 * file, stores its path and opens the GIF screen. duration is set by the slider dialog and drives
 * both the preview and the capture time. The non-cancelable ProgressDialog stays up from capture
 * start until encoding ends.
 */
package com.dradetro.emoji.ui.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import butterknife.Bind;
import butterknife.OnClick;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.dradetro.emoji.R;
import com.dradetro.emoji.data.CountDownTimer;
import com.dradetro.emoji.helper.Disk;
import com.dradetro.emoji.helper.Helper;
import com.dradetro.emoji.helper.gif.AnimatedGifEncoder;
import com.dradetro.emoji.ui.HostActivity;
import com.dradetro.emoji.ui.widget.SeekBarDialog;
import com.dradetro.reusable.utils.BitmapUtils;
import com.dradetro.reusable.utils.FileUtils;
import com.dradetro.reusable.utils.InputUtils;
import com.dradetro.reusable.utils.Tip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class BiubiubiuFragment extends EmojiFragment {

    /**
     * Constant speed, so each captured frame advances the text by the same distance.
     */
    private static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    /**
     * Upper end of the slider in seconds; duration / MAX_DURATION gives the slider position, so 3
     * s opens it at 0.5.
     */
    private static final int MAX_DURATION = 6;
    @Bind(R.id.frame_view)
    View frameView;
    private String[] bgColorItems = {"微信默认背景", "QQ默认背景", "纯白色背景", "自定义颜色"};
    private int[] bgColors = {R.color.we_chat_default_bg, R.color.qq_default_bg, R.color.white};
    private ProgressDialog dialog;
    private File gifFile;
    /**
     * Frames from the latest build; cleared at each build and read by GenerateGifTask.
     */
    private List<Bitmap> bitmapList = new ArrayList<>();
    private int duration = 3;

    /**
     * Snapshots the view into a new ARGB_8888 bitmap of its size, then passes it through
     * BitmapUtils.eraseColor with the transparent color. At 4 bytes a pixel, a 1000 x 500 view
     * costs 2,000,000 bytes per frame, all held in bitmapList until encoding.
     */
    private Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return BitmapUtils.eraseColor(returnedBitmap, getResources().getColor(R.color.transparent));
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_biubiubiu;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("弹幕表情");
        setup(view);
    }

    @OnClick(R.id.change_duration)
    public void changeDuration() {
        final SeekBarDialog seekBarDialog = new SeekBarDialog(getContext());
        final double percentage = (double) duration / MAX_DURATION;
        seekBarDialog.setSeekBarPercentage(percentage);
        seekBarDialog.setText("弹幕播放时长：" + duration + "秒");
        seekBarDialog.setOnSeekBarChangeAdapter(new SeekBarDialog.OnSeekBarChangeAdapter() {
            @Override
            public void onProgressChange(int progress, double percentage) {
                // The cast truncates: 0.99 * 6 = 5.94 gives 5; a build lasts at least 1 second.
                duration = Math.max(1, (int) (percentage * MAX_DURATION));
                seekBarDialog.setText("弹幕播放时长：" + duration + "秒");
            }
        });
        seekBarDialog.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    private void setup(View view) {
        dialog = new ProgressDialog(getContext());
        dialog.setCancelable(false);
        frameView.setDrawingCacheEnabled(true);
        frameView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // play and build are looked up directly rather than through ButterKnife; a layout without
        // either leaves that action unwired.
        FloatingActionButton play = (FloatingActionButton) view.findViewById(R.id.play);
        FloatingActionButton build = (FloatingActionButton) view.findViewById(R.id.build);
        if (play != null) {
            play.setOnClickListener(v -> playAnimation());
        }
        if (build != null) {
            build.setOnClickListener(v -> buildGif());
        }
    }

    @Override
    protected void resetStyle() {

    }

    @Override
    public void setBackground() {
        frameView.setBackgroundColor(bgColor);
    }

    private void playAnimation() {
        fabMenu.collapse();
        if (ensureInput()) {
            editText.setFocusable(false);
            int right = editText.getWidth();
            ObjectAnimator firstHalf = ObjectAnimator.ofFloat(editText, "translationX", 0, -right);
            ObjectAnimator secondHalf = ObjectAnimator.ofFloat(editText, "translationX", right, 0);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playSequentially(firstHalf, secondHalf);
            animatorSet.setInterpolator(LINEAR_INTERPOLATOR);
            // The text leaves to the left, then re-enters from the right. AnimatorSet.setDuration
            // applies to each child, so for 3 s each half gets 1500 ms and the whole pass lasts
            // duration seconds.
            animatorSet.setDuration(duration * 1000 / 2);
            animatorSet.start();
        }
    }

    private boolean ensureInput() {
        boolean valid = true;
        if (InputUtils.isEmpty(editText)) {
            Tip.showShort("要先输入弹幕哦～");
            valid = false;
        }
        return valid;
    }

    private void buildGif() {
        fabMenu.collapse();
        if (ensureInput()) {
            editText.setFocusable(false);
            int right = editText.getWidth();
            // One continuous pass from right edge to left edge over the full duration, the span
            // the timer samples.
            ObjectAnimator animator = ObjectAnimator.ofFloat(editText, "translationX", right, -right);
            animator.setInterpolator(LINEAR_INTERPOLATOR);
            animator.setDuration(duration * 1000);
            animator.start();
            // Frames from a previous build are dropped before sampling starts.
            bitmapList.clear();
            // Runs for duration * 1000 ms with 200 as the tick interval. Each tick appends a
            // frame, and the finish callback starts encoding, so the task gets the full list.
            new CountDownTimer(duration * 1000, 200) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Bitmap bitmap = getBitmapFromView(frameView);
                    bitmapList.add(bitmap);
                }

                @Override
                public void onFinish() {
                    new GenerateGifTask().execute();
                }
            }.start();
            dialog.setMessage("正在为合成弹幕做一些准备...");
            dialog.show();
            addTextToEvent();
        }
    }

    private void addTextToEvent() {
        String stringText = InputUtils.getString(editText);
        HashMap<String, String> map = new HashMap<>();
        map.put(getEventKey(), stringText);
        MobclickAgent.onEvent(getContext(), getEventName(), map);
    }

    private String getEventName() {
        // The event name ends with the current date as yyyy_MM_dd, so each day logs under its own
        // name.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd");
        return "biu_" + formatter.format(new Date());
    }

    private String getEventKey() {
        // The key comes from Helper.randInt(1, 5), so the same text can land under different
        // biubiubiu keys.
        return "biubiubiu" + Helper.randInt(1, 5);
    }

    @Override
    public int[] getBgColors() {
        return bgColors;
    }

    @Override
    public String[] getBgColorItems() {
        return bgColorItems;
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread;
     * all three share gifEncoder and the outer gifFile.
     */
    private class GenerateGifTask extends AsyncTask<Void, Void, Void> {
        private AnimatedGifEncoder gifEncoder;

        @Override
        protected void onPreExecute() {
            dialog.setMessage("正在合成弹幕，这一步会花费一点时间，请耐心等待一下～");
            gifEncoder = new AnimatedGifEncoder();
            gifEncoder.setRepeat(0);
            try {
                // On IOException the error is only logged here; the user learns of it after
                // encoding.
                gifFile = FileUtils.createImageFile(FileUtils.generateMainDirectory(), ".gif");
                FileOutputStream fileOutputStream = new FileOutputStream(gifFile);
                gifEncoder.start(fileOutputStream);
            } catch (IOException e) {
                e.printStackTrace();
                Logger.e(e.getMessage());
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (Bitmap bitmap : bitmapList) {
                // Frames go in capture order; each addFrame result is only logged.
                boolean add = gifEncoder.addFrame(bitmap);
                Logger.d("Adding a frame : " + bitmap.toString() + " , result : " + add);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Puts the text back at its start, since the build animation ends one width to the
            // left.
            editText.setTranslationX(0);
            // finish() must run before the path is stored and the next screen opens, so the file
            // is complete. It fails when the file could not be opened or written.
            boolean written = gifEncoder.finish();
            dialog.dismiss();
            if (!written) {
                Tip.showShort("弹幕生成失败，请检查存储");
                return;
            }
            Tip.showShort("成功生成弹幕！");
            Disk.setGif(gifFile.getAbsolutePath());
            HostActivity.start(getContext(), FragmentRegister.GIF);
        }
    }
}
