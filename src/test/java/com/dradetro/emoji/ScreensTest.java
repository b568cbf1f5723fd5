/*
 * Drives the settings and donate screens through HostActivity: toggling the auto-save option,
 * deleting generated pictures after a confirmation, opening the font page, and copying the
 * donation account, then either opening the payment app or reporting that it is missing. Each test
 * first resets shared static state. The confirm helper clicks the positive button of the latest
 * dialog and runs the looper, so the confirmed work finishes before the assertions.
 */
package com.dradetro.emoji;

import android.content.*;
import android.content.pm.*;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;

import com.dradetro.emoji.helper.SettingHelper;
import com.dradetro.emoji.ui.HostActivity;
import com.dradetro.emoji.ui.fragment.FontFragment;
import com.dradetro.emoji.ui.fragment.FragmentRegister;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.dradetro.emoji.StartTest.host;
import static com.dradetro.emoji.StartTest.next;
import static com.dradetro.emoji.StartTest.shown;
import static com.dradetro.emoji.TestSupport.idle;
import static com.dradetro.emoji.TestSupport.latestTip;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void settingsToggleDeleteAndFonts() throws Exception {
        HostActivity settings = host(FragmentRegister.SETTINGS);
        CheckBox box = settings.findViewById(R.id.save_style_check_box);
        // Auto-save starts on; clicking either the row or the checkbox flips both the setting and
        // the box.
        assertTrue(box.isChecked());
        settings.findViewById(R.id.save_style).performClick();
        idle();
        assertFalse(SettingHelper.autoSaveStyleEnabled());
        assertFalse(box.isChecked());
        box.performClick();
        idle();
        assertTrue(SettingHelper.autoSaveStyleEnabled());
        assertTrue(box.isChecked());

        File dir = new File(Environment.getExternalStorageDirectory(), "TextEmoji");
        dir.mkdirs();
        File png = new File(dir, "a.png"), gif = new File(dir, "b.gif");
        // The PNG is expected to be removed by delete-all, while the GIF is expected to survive.
        assertTrue(png.createNewFile() && gif.createNewFile());
        settings.findViewById(R.id.delete_all).performClick();
        idle();
        // Still there, because the click only opens a confirmation dialog.
        assertTrue(png.exists());
        confirm();
        assertFalse(png.exists());
        assertTrue(gif.exists());
        assertEquals("已删除所有生成的图片", latestTip());

        settings.findViewById(R.id.font).performClick();
        assertEquals(FontFragment.class, shown(next(settings, HostActivity.class)).getClass());
    }

    @Test
    public void donateCopiesAccountAndTellsAlipayIsMissing() {
        HostActivity donate = host(FragmentRegister.DONATE);
        donate.findViewById(R.id.open_alipay).performClick();
        idle();
        // The click copies the account text to the clipboard as its first item.
        assertEquals("13000000000", ((ClipboardManager) donate.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        // With no app resolving the package's launcher intent, the tip adds the not-installed
        // sentence.
        assertEquals("支付宝账号已复制到剪贴板，啊，等等，你的手机好像没有安装支付宝。", latestTip());
    }

    @Test
    public void deleteWithoutFolderStillTipsAndInstalledAlipayOpens() {
        HostActivity settings = host(FragmentRegister.SETTINGS);
        // The folder is never created in this test, yet deleting still ends with the same tip.
        settings.findViewById(R.id.delete_all).performClick();
        idle();
        confirm();
        assertEquals("已删除所有生成的图片", latestTip());

        String alipay = "com.eg.android.AlipayGphone";
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = alipay;
        info.activityInfo.name = "Main";
        // Registering a launcher activity for the package makes the same click start it and drops
        // the not-installed part of the tip.
        shadowOf(settings.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(alipay), info);
        HostActivity donate = host(FragmentRegister.DONATE);
        donate.findViewById(R.id.open_alipay).performClick();
        idle();
        assertEquals(alipay, shadowOf(donate).getNextStartedActivity().getComponent().getPackageName());
        assertEquals("支付宝账号已复制到剪贴板", latestTip());
    }
}
