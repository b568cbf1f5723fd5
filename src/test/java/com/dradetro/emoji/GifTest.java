/*
 * Tests the animated GIF encoder and the GIF screen. The encoder tests write frames to a byte
 * stream and decode them with the JDK ImageIO GIF reader, checking size, colours, transparency and
 * the loop block. The screen tests write a one-frame GIF, store its path through `Disk.setGif` and
 * open the GIF fragment. They then drive the share menu and delete dialog through `click`, which
 * returns the latest dialog.
 */
package com.dradetro.emoji;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.ListView;

import com.dradetro.emoji.helper.Disk;
import com.dradetro.emoji.helper.gif.AnimatedGifEncoder;
import com.dradetro.emoji.ui.HostActivity;
import com.dradetro.emoji.ui.fragment.FragmentRegister;
import com.dradetro.reusable.utils.FileUtils;
import com.tencent.mm.sdk.modelmsg.WXEmojiObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GifTest {

    /**
     * Returns the first GIF reader ImageIO offers, bound to `input`. `input` can be a stream or a
     * file.
     */
    static ImageReader read(Object input) throws IOException {
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(input));
        return reader;
    }

    static int[] rgb(BufferedImage image) {
        // Returns every pixel as packed ARGB in row-major order, one row per image width.
        return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }

    private static Bitmap bitmap(int w, int h, int[] pixels) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static Bitmap red() {
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void encoderWritesALoopingGif() throws Exception {
        AnimatedGifEncoder encoder = new AnimatedGifEncoder();
        // Before `start` there is no output, so `addFrame` and `finish` both return false.
        assertFalse(encoder.addFrame(red()));
        assertFalse(encoder.finish());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Repeat 0 is set before `start`, so it is written into the looping block checked below.
        encoder.setRepeat(0);
        assertTrue(encoder.start(out));
        assertTrue(encoder.addFrame(red()));
        Bitmap holed = red();
        holed.setPixel(0, 0, Color.TRANSPARENT);
        assertTrue(encoder.addFrame(holed));
        assertTrue(encoder.finish());
        ImageReader gif = read(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(2, gif.getNumImages(true));
        BufferedImage second = gif.read(1);
        assertEquals(4, second.getWidth());
        assertEquals(3, second.getHeight());
        assertEquals(Color.RED, second.getRGB(3, 2));
        // Pixel (0,0) was erased to transparent and must decode with alpha 0, while the other
        // pixels stay opaque red.
        assertEquals(0, second.getRGB(0, 0) >>> 24);
        IIOMetadataNode loop = (IIOMetadataNode) ((IIOMetadataNode) gif.getImageMetadata(0)
                .getAsTree("javax_imageio_gif_image_1.0")).getElementsByTagName("ApplicationExtension").item(0);
        assertEquals("NETSCAPE", loop.getAttribute("applicationID"));
        assertEquals("2.0", loop.getAttribute("authenticationCode"));
        // In the NETSCAPE 2.0 block, sub-block id 1 is followed by a little-endian loop count of
        // 0, which means the GIF loops forever.
        assertArrayEquals(new byte[]{1, 0, 0}, (byte[]) loop.getUserObject());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void encoderKeepsBusyFrames() throws Exception {
        int size = 160;
        // Both frames are 160×160, which is 25600 pixels.
        int[] noise = new int[size * size];
        int[] gradient = new int[size * size];
        Random random = new Random(7);
        for (int i = 0; i < noise.length; i++) {
            // Each noise pixel is an opaque gray from 0 to 199, with the same value copied into R,
            // G and B by `* 0x10101`. That gives at most 200 colours, which fits one 256-entry
            // palette, so frame 0 must decode exactly.
            noise[i] = 0xFF000000 | random.nextInt(200) * 0x10101;
            // The gradient has red = column, green = row and blue 90, which is 25600 distinct
            // colours. It has to be reduced to a palette, so frame 1 is only checked within a
            // tolerance.
            gradient[i] = Color.rgb(i % size, i / size, 90);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AnimatedGifEncoder encoder = new AnimatedGifEncoder();
        encoder.start(out);
        encoder.addFrame(bitmap(size, size, noise));
        encoder.addFrame(bitmap(size, size, gradient));
        encoder.finish();
        ImageReader gif = read(new ByteArrayInputStream(out.toByteArray()));
        assertArrayEquals(noise, rgb(gif.read(0)));
        int[] decoded = rgb(gif.read(1));
        for (int i = 0; i < decoded.length; i++) {
            for (int shift = 0; shift < 24; shift += 8) {
                // Shifts 0, 8 and 16 check blue, green and red. Each channel may differ by at most
                // 12 from the source, and alpha is not checked.
                assertEquals(gradient[i] >> shift & 0xFF, decoded[i] >> shift & 0xFF, 12);
            }
        }
    }

    private File writeGif() throws IOException {
        // Always writes the same file, biu.gif, in the main directory. A second call overwrites
        // the first.
        File file = new File(FileUtils.generateMainDirectory(), "biu.gif");
        AnimatedGifEncoder encoder = new AnimatedGifEncoder();
        encoder.start(new FileOutputStream(file));
        encoder.addFrame(red());
        encoder.finish();
        return file;
    }

    private HostActivity open(File gif) {
        Disk.setGif(gif.getPath());
        // Stores the GIF path before the screen is built, so the fragment can show that file.
        return DanmakuTest.open(FragmentRegister.GIF);
    }

    static AlertDialog click(HostActivity a, int id) {
        a.findViewById(id).performClick();
        TestSupport.idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void pick(HostActivity a, int item) {
        ListView list = click(a, R.id.share).getListView();
        // Menu item 0 is the WeChat share and item 1 is the share to other apps. The label is
        // checked before the click.
        assertEquals(item == 0 ? "分享到微信" : "分享到其他", list.getItemAtPosition(item));
        list.performItemClick(list.getChildAt(item), item, item);
        TestSupport.idle();
    }

    @Test
    public void gifScreenShowsAndSharesTheGif() throws Exception {
        TestSupport.reset();
        // Resets the WeChat API factory, so `getLastSentReq` can only return the request from this
        // test.
        WXAPIFactory.reset();
        File file = writeGif();
        HostActivity a = open(file);
        assertNotNull(((ImageView) a.findViewById(R.id.gif_view)).getDrawable());
        pick(a, 0);
        // The WeChat share sends an emoji object that points at the GIF's absolute path.
        assertEquals(file.getAbsolutePath(),
                ((WXEmojiObject) WXAPIFactory.getLastSentReq().message.mediaObject).emojiPath);
        pick(a, 1);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // The other share wraps a SEND intent of type image/gif, with the file URI as the stream,
        // inside a system chooser.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/gif", send.getType());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteAsksThenDeletesOrStays() throws Exception {
        TestSupport.reset();
        File file = writeGif();
        HostActivity a = open(file);
        // Opening the delete dialog must not delete anything until the positive button is pressed.
        AlertDialog ask = click(a, R.id.delete);
        assertTrue(file.exists());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertFalse(file.exists());
        assertEquals("已删除该图片", TestSupport.latestTip());
        assertTrue(a.isFinishing());

        // `writeGif` reuses biu.gif, so `file.delete()` removes the GIF that `b` shows. The delete
        // then fails with a tip, and the screen stays open.
        HostActivity b = open(writeGif());
        file.delete();
        click(b, R.id.delete).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals("删除图片失败", TestSupport.latestTip());
        assertFalse(b.isFinishing());
    }
}
