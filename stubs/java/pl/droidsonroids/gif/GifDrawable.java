// Stand-in for the android-gif-drawable library in this project (its native decoder cannot load
// here): shows the first frame of the GIF file at a path as a still bitmap, and throws for a
// missing file, a file without the GIF87a/GIF89a signature, or one that does not decode.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(String filePath) throws IOException {
        super((Resources) null, decodeFirstFrame(filePath));
    }

    private static Bitmap decodeFirstFrame(String filePath) throws IOException {
        if (filePath == null || !new File(filePath).isFile()) {
            throw new FileNotFoundException("No GIF file at " + filePath);
        }
        byte[] header = new byte[6];
        int read = 0;
        try (InputStream in = new FileInputStream(filePath)) {
            for (int n; read < header.length && (n = in.read(header, read, header.length - read)) != -1; ) {
                read += n;
            }
        }
        String signature = new String(header, 0, read, StandardCharsets.US_ASCII);
        if (!signature.equals("GIF87a") && !signature.equals("GIF89a")) {
            throw new IOException("Not a GIF file: " + filePath);
        }
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(filePath);
        } catch (RuntimeException e) {
            throw new IOException("Cannot decode GIF file: " + filePath, e);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode GIF file: " + filePath);
        }
        return bitmap;
    }
}
