/*
 * Robolectric tests for the scrolling-text screens: the in-app preview that slides typed text
 * across the view, the duration dialog, the background list, the GIF build and CountDownTimer.
 * Each test resets shared state with TestSupport.reset. Most open HostActivity with a fragment id
 * through open(), pause the Choreographer and then step the main looper with run() so animations
 * move only when the test moves time. build() joins these steps: it types text, clicks build and
 * polls until Disk reports a GIF path, then hands that file to GifTest.read so tests can count and
 * inspect frames.
 */
package com.dradetro.emoji;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dradetro.emoji.data.CountDownTimer;
import com.dradetro.emoji.helper.Disk;
import com.dradetro.emoji.ui.HostActivity;
import com.dradetro.emoji.ui.MainActivity;
import com.dradetro.emoji.ui.fragment.FragmentRegister;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageReader;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DanmakuTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Advances the main looper clock in 20 ms steps, so the total rounds up to a multiple of 20:
     * run(500) makes 25 steps, and run(510) makes 26 steps, or 520 ms.
     */
    static void run(int ms) {
        for (int i = 0; i < ms; i += 20) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * Builds HostActivity through a full lifecycle with the fragment id in the "id" extra, then
     * idles so work posted during setup has run before the test touches views.
     */
    static HostActivity open(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostActivity.class).putExtra("id", id);
        HostActivity a = Robolectric.buildActivity(HostActivity.class, intent).setup().get();
        TestSupport.idle();
        return a;
    }

    private ImageReader build(HostActivity a) throws Exception {
        // Pausing the Choreographer makes frame callbacks wait for the looper clock, so the build
        // animation advances only as run() steps it.
        ShadowChoreographer.setPaused(true);
        ((EditText) a.findViewById(R.id.text)).setText("biubiubiu");
        a.findViewById(R.id.build).performClick();
        // Each poll moves time 100 ms forward and then checks whether the build has recorded a GIF
        // path, so the poll itself drives the build.
        TestSupport.idleUntil(() -> {
            run(100);
            return Disk.getGif() != null;
        });
        return GifTest.read(new File(Disk.getGif()));
    }

    @Test
    public void playAsksForTextThenSlidesIt() {
        Disk.setHasShowGuide(true);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(1).select();
        TestSupport.idle();
        ShadowChoreographer.setPaused(true);
        View play = a.findViewById(R.id.play);
        // Searching from the play button's grandparent limits the lookup to that subtree, so the
        // field found is the one beside this button.
        EditText text = (EditText) ((View) play.getParent().getParent()).findViewById(R.id.text);
        play.performClick();
        // With empty text the click only shows a tip, and the field stays at translation 0, so no
        // slide has started.
        run(500);
        assertEquals("要先输入弹幕哦～", TestSupport.latestTip());
        assertEquals(0, text.getTranslationX(), 0);
        text.setText("biu");
        play.performClick();
        run(500);
        // Traced against the clock: 500 ms after play the text sits left of its rest position, by
        // 2000 ms it is to the right of it, and by 3500 ms the slide has ended back at 0.
        assertTrue(text.getTranslationX() < 0);
        run(1500);
        assertTrue(text.getTranslationX() > 0);
        run(1500);
        assertEquals(0, text.getTranslationX(), 0);
    }

    @Test
    public void durationDialogSetsTheBuildLength() throws Exception {
        HostActivity a = open(FragmentRegister.BIU);
        AlertDialog d = GifTest.click(a, R.id.change_duration);
        TextView label = (TextView) d.findViewById(R.id.text);
        // The dialog opens at the 3 second default, and seek progress 10 maps to 1 second.
        assertEquals("弹幕播放时长：3秒", label.getText().toString());
        ((SeekBar) d.findViewById(R.id.seek_bar)).setProgress(10);
        assertEquals("弹幕播放时长：1秒", label.getText().toString());
        d.dismiss();
        File folder = new File(Environment.getExternalStorageDirectory(), "TextEmoji");
        // A plain file named TextEmoji takes the output folder's path, so the first build fails
        // with the storage tip and must start no activity; deleting it lets the second build
        // succeed with 5 frames for 1 second.
        folder.createNewFile();
        ((EditText) a.findViewById(R.id.text)).setText("biu");
        a.findViewById(R.id.build).performClick();
        TestSupport.idleUntil(() -> {
            run(100);
            return "弹幕生成失败，请检查存储".equals(TestSupport.latestTip());
        });
        assertNull(shadowOf(a).getNextStartedActivity());
        folder.delete();
        assertEquals(5, build(a).getNumImages(true));
    }

    /**
     * Opens the background dialog, clicks the row at pick and idles so the chosen colour reaches
     * the preview; the list is returned so callers can read its items.
     */
    private ListView backgrounds(HostActivity a, int pick) {
        ListView list = GifTest.click(a, R.id.change_background).getListView();
        list.performItemClick(list.getChildAt(pick), pick, pick);
        TestSupport.idle();
        return list;
    }

    @Test
    public void backgroundListColoursTheFrame() {
        HostActivity a = open(FragmentRegister.BIU);
        ListView list = backgrounds(a, 1);
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            items.add(list.getItemAtPosition(i));
        }
        assertEquals(Arrays.asList("微信默认背景", "QQ默认背景", "纯白色背景", "自定义颜色"), items);
        // Item 1 colours the frame view while the text view keeps a transparent background, so
        // only the frame carries the chosen colour.
        assertEquals(a.getResources().getColor(R.color.qq_default_bg),
                ((ColorDrawable) a.findViewById(R.id.frame_view).getBackground()).getColor());
        assertEquals(a.getResources().getColor(R.color.transparent),
                ((ColorDrawable) a.findViewById(R.id.text).getBackground()).getColor());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void buildWritesTheGifAndOpensIt() throws Exception {
        HostActivity a = open(FragmentRegister.BIU);
        // Item 2 is the plain white background, which lets an empty frame be compared with an
        // all-white pixel array.
        backgrounds(a, 2);
        ImageReader gif = build(a);
        File file = new File(Disk.getGif());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "TextEmoji"), file.getParentFile());
        // The default 3 seconds give 15 frames, against 5 frames for 1 second in
        // durationDialogSetsTheBuildLength.
        assertEquals(15, gif.getNumImages(true));
        BufferedImage first = gif.read(0);
        assertEquals(a.findViewById(R.id.frame_view).getWidth(), first.getWidth());
        int[] white = new int[first.getWidth() * first.getHeight()];
        Arrays.fill(white, Color.WHITE);
        // The first frame is all white, so the text starts outside the frame, while frame 7 of 15,
        // partway through, contains text pixels.
        assertArrayEquals(white, GifTest.rgb(first));
        assertFalse(Arrays.equals(white, GifTest.rgb(gif.read(7))));
        assertEquals("成功生成弹幕！", TestSupport.latestTip());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(HostActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(FragmentRegister.GIF, next.getIntExtra("id", 0));
    }

    /**
     * Records every onTick value and a 0 for onFinish, so the test can assert the exact order of
     * callbacks.
     */
    static class Timer extends CountDownTimer {
        List<Long> seen = new ArrayList<>();

        Timer(long duration, long interval) {
            super(duration, interval);
        }

        @Override
        public void onTick(long remaining) {
            seen.add(remaining);
        }

        @Override
        public void onFinish() {
            seen.add(0L);
        }
    }

    @Test
    public void countDownTicksFinishesAndRestarts() {
        Timer timer = new Timer(3000, 1000);
        timer.start();
        run(1500);
        // Calling start again at 1500 ms restarts the countdown: it ticks 3000 at once and 2000 a
        // second later. The first run's tick, which would have come at 2000 ms with 1000
        // remaining, never appears in the list.
        timer.start();
        run(1100);
        assertEquals(Arrays.asList(3000L, 2000L, 3000L, 2000L), timer.seen);
        run(3000);
        // After 3000 ms more, the restarted timer ticks 1000 and then finishes with 0.
        assertEquals(Arrays.asList(3000L, 2000L, 3000L, 2000L, 1000L, 0L), timer.seen);
        try {
            // The constructor rejects an interval longer than the whole duration.
            new Timer(1000, 1001);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
