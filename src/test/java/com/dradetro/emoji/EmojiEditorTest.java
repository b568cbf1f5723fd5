/*
 * Robolectric tests for the text-to-image editor that HostActivity shows for id 108. Helpers drive
 * its dialogs: tap clicks a view, pick chooses a list row, slide sets a seek bar and confirms it,
 * and button presses a button on whichever dialog ShadowDialog reports last. Changes show on the
 * EditText preview at once, and saved() reads back the TextStyle that Disk holds after a save.
 * Other tests cover the PNG written to the TextEmoji folder, the media-scan broadcast, the history
 * list, sharing through WXAPIFactory or a chooser, and WXEntryActivity's handling of result codes.
 */
package com.dradetro.emoji;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.SeekBar;

import com.dradetro.emoji.helper.Disk;
import com.dradetro.emoji.helper.SettingHelper;
import com.dradetro.emoji.model.Font;
import com.dradetro.emoji.model.History;
import com.dradetro.emoji.model.TextStyle;
import com.dradetro.emoji.ui.HostActivity;
import com.dradetro.emoji.wxapi.WXEntryActivity;
import com.larswerkman.lobsterpicker.LobsterPicker;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXEmojiObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.tencent.mm.sdk.modelbase.BaseResp.ErrCode.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EmojiEditorTest {

    private HostActivity activity;
    private EditText text;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Each call builds a new activity and rebinds text, so after a second open() the field refers
     * to the new editor.
     */
    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostActivity.class).putExtra("id", 108);
        activity = Robolectric.buildActivity(HostActivity.class, intent).setup().get();
        TestSupport.idle();
        text = (EditText) activity.findViewById(R.id.text);
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        TestSupport.idle();
    }

    /**
     * Returns whichever dialog was shown last, so helpers must open the dialog they want just
     * before calling this.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void button(int which) {
        dialog().getButton(which).performClick();
        TestSupport.idle();
    }

    /**
     * A bar of 0 skips the tap and acts on a list dialog that is already open, as share() does
     * after tapping share; the row is clicked by position with a null view.
     */
    private void pick(int bar, int item) {
        if (bar != 0) {
            tap(bar);
        }
        dialog().getListView().performItemClick(null, item, item);
        TestSupport.idle();
    }

    /**
     * Opens the seek dialog for bar, moves the seek bar and confirms with the positive button
     * before the next step runs.
     */
    private void slide(int bar, int progress) {
        tap(bar);
        ((SeekBar) dialog().findViewById(R.id.seek_bar)).setProgress(progress);
        button(BUTTON_POSITIVE);
    }

    /**
     * Save refuses empty text, as saveNeedsTextAndKeepsStyleOnlyWithAutoSave shows, so text is
     * typed first; the style is then read back from Disk.
     */
    private TextStyle saved() {
        text.setText("hi");
        tap(R.id.save);
        return Disk.getTextStyle();
    }

    /**
     * Text sizes are kept in sp, so a stored size s shows as s times scaledDensity pixels;
     * paddings and spacing use density through px().
     */
    private float sp() {
        return activity.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * Rounds the dp to pixel product, for example at density 1.5, px(25) = round(37.5) = 38.
     */
    private int px(float dp) {
        return Math.round(dp * activity.getResources().getDisplayMetrics().density);
    }

    /**
     * When the TextEmoji folder does not exist, listFiles() returns null; it becomes an empty
     * array so callers can count files before the first save.
     */
    private static File[] images() {
        File[] files = new File(Environment.getExternalStorageDirectory(), "TextEmoji").listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void seekBarsSetSizePaddingAndLineSpacing() {
        open();
        slide(R.id.change_text_size, 50);
        slide(R.id.expand_vertical, 50);
        slide(R.id.expand_horizontal, 25);
        slide(R.id.change_line_spacing, 50);
        // Worked pairs from these assertions: text size progress 50 gives 78 sp, vertical padding
        // 50 gives 100 dp, horizontal padding 25 gives 25 dp and line spacing 50 gives 8 dp. The
        // saved style keeps these numbers in sp and dp, not pixels.
        assertEquals(78 * sp(), text.getTextSize(), 0.01);
        assertEquals(px(100), text.getPaddingTop());
        assertEquals(px(25), text.getPaddingLeft());
        assertEquals(px(8), text.getLineSpacingExtra(), 0.01);
        TextStyle style = saved();
        assertEquals(78, style.getTextSize(), 0.01);
        assertEquals(100, style.getVerticalPadding());
        assertEquals(25, style.getHorizontalPadding());
        assertEquals(8, style.getLineSpacing());
    }

    @Test
    public void listsSetColoursAlignAndAspectRatio() {
        open();
        pick(R.id.change_text_color, 1);
        pick(R.id.change_background, 1);
        pick(R.id.change_align, 2);
        pick(R.id.change_aspect_ratio, 3);
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        assertEquals(0xFFEBEBEB, ((ColorDrawable) text.getBackground()).getColor());
        // The mask keeps only the horizontal bits of the gravity, so the vertical part is ignored;
        // align row 2 shows as END and is stored as 2.
        assertEquals(Gravity.END, text.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        TextStyle style = saved();
        assertEquals(Color.WHITE, style.getTextColor());
        assertEquals(0xFFEBEBEB, style.getBgColor());
        assertEquals(2, style.getAlign());
        // Aspect ratio row 3 is stored as width over height, 16/9, about 1.778.
        assertEquals(16d / 9, style.getAspectRatio(), 1e-9);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void colorPickerSetsCustomColours() {
        open();
        int[] picked = new int[2];
        // Text colour row 2 and background row 4 open a colour picker instead of setting a fixed
        // colour. Picker positions 2 and 6 (2 + 4 × i) are chosen so the two colours differ, which
        // the first assertion checks.
        int[][] steps = {{R.id.change_text_color, 2}, {R.id.change_background, 4}};
        for (int i = 0; i < 2; i++) {
            pick(steps[i][0], steps[i][1]);
            LobsterPicker picker = (LobsterPicker) dialog().findViewById(R.id.color_picker);
            picker.setColorPosition(2 + 4 * i);
            picked[i] = picker.getColor();
            button(BUTTON_POSITIVE);
        }
        assertNotEquals(picked[0], picked[1]);
        assertEquals(picked[0], text.getCurrentTextColor());
        assertEquals(picked[1], ((ColorDrawable) text.getBackground()).getColor());
        TextStyle style = saved();
        assertEquals(picked[0], style.getTextColor());
        assertEquals(picked[1], style.getBgColor());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fontListOffersSystemStoredAndMoreFonts() throws Exception {
        // Copies a real TrueType font from the host machine into external storage, so this test
        // needs that file on the machine that runs it.
        File ttf = new File(Environment.getExternalStorageDirectory(), "DejaVuSans.ttf");
        Files.copy(new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf").toPath(), ttf.toPath());
        File bad = new File(Environment.getExternalStorageDirectory(), "Bad.ttf");
        // Three bytes are not a valid font, so loading Bad has to fail.
        Files.write(bad.toPath(), new byte[]{1, 2, 3});
        Font[] fonts = {new Font("DejaVu", "", 0.7), new Font("Bad", "", 0)};
        for (int i = 0; i < 2; i++) {
            fonts[i].setAvailable(true);
            fonts[i].setLocalPath((i == 0 ? ttf : bad).getPath());
        }
        // The stored list puts DejaVu at row 1 and Bad at row 2, after the system-default row 0.
        Disk.setFontList(Arrays.asList(fonts));
        open();
        pick(R.id.change_font, 1);
        assertNotEquals(Typeface.DEFAULT, text.getTypeface());
        Typeface dejaVu = text.getTypeface();
        pick(R.id.change_font, 2);
        // A font that cannot load shows the tip and keeps the previous typeface, so the saved path
        // is still the DejaVu file.
        assertEquals("该字体不支持或已损坏", TestSupport.latestTip());
        assertSame(dejaVu, text.getTypeface());
        assertEquals(ttf.getPath(), saved().getFontFilePath());
        pick(R.id.change_font, 0);
        assertEquals(Typeface.DEFAULT, text.getTypeface());
        // The system-default row clears the stored font path to an empty string.
        assertEquals("", saved().getFontFilePath());
        pick(R.id.change_font, 3);
        // The last row starts HostActivity with id 103 instead of changing the typeface.
        assertEquals(103, shadowOf(activity).getNextStartedActivity().getIntExtra("id", 0));
    }

    @Test
    public void resetRestoresDefaultsOnlyAfterConfirming() {
        open();
        slide(R.id.change_text_size, 50);
        pick(R.id.change_background, 1);
        // Cancelling the reset keeps the 78 sp size and writes nothing, because no style was saved
        // yet. Confirming restores the defaults and stores them at once: 40 sp, background 0,
        // vertical padding 16 dp and line spacing 4 dp.
        tap(R.id.reset);
        button(BUTTON_NEGATIVE);
        assertEquals(78, text.getTextSize() / sp(), 0.01);
        assertNull(Disk.getTextStyle());
        tap(R.id.reset);
        button(BUTTON_POSITIVE);
        // A background of 0 is fully transparent, which is the default that the reset applies.
        assertEquals(0, ((ColorDrawable) text.getBackground()).getColor());
        TextStyle style = Disk.getTextStyle();
        assertEquals(40, style.getTextSize(), 0.01);
        assertEquals(0, style.getBgColor());
        assertEquals(16, style.getVerticalPadding());
        assertEquals(4, style.getLineSpacing());
    }

    @Test
    public void storedStyleIsAppliedOnOpenOnlyWithAutoSave() {
        // Every field differs from the defaults, so each assertion after open() shows that the
        // stored style was applied.
        TextStyle style = new TextStyle();
        style.setTextSize(60);
        style.setTextColor(Color.RED);
        style.setBgColor(Color.BLUE);
        style.setHorizontalPadding(30);
        style.setVerticalPadding(40);
        style.setAlign(1);
        // A font path that does not exist falls back to Typeface.DEFAULT and does not stop the
        // editor from opening.
        style.setFontFilePath("/missing.ttf");
        style.setAspectRatio(1);
        Disk.setTextStyle(style);
        open();
        // Aspect ratio 1 makes the preview square, with 1 pixel allowed for rounding.
        assertEquals(text.getWidth(), text.getHeight(), 1);
        assertEquals(60 * sp(), text.getTextSize(), 0.01);
        assertEquals(Color.RED, text.getCurrentTextColor());
        assertEquals(Color.BLUE, ((ColorDrawable) text.getBackground()).getColor());
        assertEquals(px(40), text.getPaddingTop());
        // Align 1 maps to START.
        assertEquals(Gravity.START, text.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        assertEquals(Typeface.DEFAULT, text.getTypeface());

        // With auto-save off, a new editor ignores the same stored style: the text stays black and
        // the padding differs from 40 dp.
        SettingHelper.setAutoSaveStyle(false);
        open();
        assertEquals(Color.BLACK, text.getCurrentTextColor());
        assertNotEquals(px(40), text.getPaddingTop());
    }

    /**
     * Saves, then decodes the last file in sorted path order; this relies on each new PNG name
     * sorting after the earlier ones, so the newest file is the one read.
     */
    private Bitmap png() throws Exception {
        tap(R.id.save);
        File[] files = images();
        Arrays.sort(files);
        byte[] png = Files.readAllBytes(files[files.length - 1].toPath());
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveWritesPngScansItAndRecordsHistory() throws Exception {
        open();
        text.setText("你好");
        TestSupport.idle();
        Bitmap bitmap = png();
        File[] files = images();
        assertEquals(1, files.length);
        assertEquals(text.getWidth(), bitmap.getWidth());
        int top = -1;
        int bottom = -1;
        // Finds the first and last rows that hold any non-transparent pixel, which bound the drawn
        // text on the transparent default background.
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) != Color.TRANSPARENT) {
                    top = top < 0 ? y : top;
                    bottom = y;
                }
            }
        }
        // The drawn text lies inside the default 16 dp vertical padding on both sides, and its
        // height matches the 40 sp default size within 4 sp, because glyph bounds need not equal
        // the text size exactly.
        assertTrue(top >= px(16) && bottom < bitmap.getHeight() - px(16));
        assertEquals(Disk.getTextStyle().getTextSize() * sp(), bottom - top + 1, 4 * sp());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The save ends by broadcasting a media-scan request for the new file, so the last
        // broadcast carries its Uri.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(files[0]), scan.getData());
        // History gets one entry that pairs the text with the style stored at save time.
        assertEquals(Collections.singletonList(new History("你好", Disk.getTextStyle())), Disk.getHistoryList());
        assertEquals(40, Disk.getTextStyle().getTextSize(), 0.01);
        assertEquals("已将图片保存至" + files[0].getAbsolutePath(), TestSupport.latestTip());

        // Aspect ratio 1 makes a square image taller than the first one; row 3 keeps 16:9 even
        // with two lines of text; row 0 gives back the first image's height.
        pick(R.id.change_aspect_ratio, 1);
        Bitmap square = png();
        assertEquals(square.getWidth(), square.getHeight(), 1);
        assertTrue(square.getHeight() > bitmap.getHeight());
        pick(R.id.change_aspect_ratio, 3);
        text.setText("你好\n你好");
        TestSupport.idle();
        Bitmap wide = png();
        assertEquals(16d / 9, wide.getWidth() / (double) wide.getHeight(), 0.01);
        assertEquals(2, text.getLineCount());
        pick(R.id.change_aspect_ratio, 0);
        text.setText("你好");
        TestSupport.idle();
        assertEquals(bitmap.getHeight(), png().getHeight());
    }

    @Test
    public void saveNeedsTextAndKeepsStyleOnlyWithAutoSave() {
        // With auto-save off, a save still writes the image and the history entry but leaves the
        // stored style null.
        SettingHelper.setAutoSaveStyle(false);
        open();
        tap(R.id.save);
        // Empty text is refused before any file or history entry is written.
        assertEquals("请先输入文字", TestSupport.latestTip());
        assertEquals(0, images().length);
        assertTrue(Disk.getHistoryList().isEmpty());
        text.setText("a");
        tap(R.id.save);
        assertEquals(1, images().length);
        assertEquals("a", Disk.getHistoryList().get(0).getText());
        assertNull(Disk.getTextStyle());
    }

    /**
     * Opens the editor, types text, taps share and picks a target with pick(0, item) from the
     * two-row list that is already open. The test then checks that the target saved the image,
     * recorded history with the current stored style and left exactly one file, which is returned.
     */
    private File share(int item) {
        open();
        text.setText("分享");
        tap(R.id.share);
        assertEquals("分享到微信", dialog().getListView().getAdapter().getItem(0));
        assertEquals("分享到其他", dialog().getListView().getAdapter().getItem(1));
        pick(0, item);
        assertEquals("分享", Disk.getHistoryList().get(0).getText());
        assertEquals(Disk.getTextStyle(), Disk.getHistoryList().get(0).getStyle());
        assertEquals(1, images().length);
        return images()[0];
    }

    @Test
    public void shareToWeChatSendsThePng() {
        // WXAPIFactory keeps the last request sent through it; reset clears any request left by an
        // earlier test.
        WXAPIFactory.reset();
        File file = share(0);
        SendMessageToWX.Req req = WXAPIFactory.getLastSentReq();
        // The request points at the saved PNG by absolute path, targets the session scene and
        // carries a non-empty thumbnail.
        assertEquals(file.getAbsolutePath(), ((WXEmojiObject) req.message.mediaObject).emojiPath);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertTrue(req.message.thumbData.length > 0);
    }

    @Test
    public void shareToOthersStartsChooser() {
        File file = share(1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND intent of type image/png whose stream is the saved
        // file's Uri.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void historyActionOpensHistory() {
        open();
        shadowOf(activity).clickMenuItem(R.id.action_history);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HostActivity.class.getName(), next.getComponent().getClassName());
        // The history menu item starts HostActivity with id 101.
        assertEquals(101, next.getIntExtra("id", 0));
    }

    @Test
    public void weChatResultShowsMessageAndFinishes() {
        // ERR_OK and ERR_USER_CANCEL each get their own tip; 4242 matches neither and gets the
        // fallback tip.
        Object[][] cases = {{ERR_OK, "微信分享成功"}, {ERR_USER_CANCEL, "你取消了分享"}, {4242, "未知错误"}};
        for (Object[] c : cases) {
            Intent intent = new Intent().putExtra(WXAPIFactory.EXTRA_ERR_CODE, (int) c[0]);
            // Only create() runs, so the tip and the finish call both happen during onCreate.
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
            assertEquals(c[1], TestSupport.latestTip());
            assertTrue(entry.isFinishing());
        }
    }
}
