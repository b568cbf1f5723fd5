package com.dradetro.emoji.helper.gif;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes Bitmap frames as an animated GIF89a. Every frame gets its own local colour table of at
 * most 256 colours and a fixed delay. Frames should all have the size of the first one, which sets
 * the logical screen size. Fully transparent pixels stay transparent; other alpha is ignored.
 */
public class AnimatedGifEncoder {

    /** Frame delay in hundredths of a second; the caller captures a frame every 200 ms. */
    private static final int FRAME_DELAY_CS = 20;
    private static final int MAX_COLOURS = 256;
    /** Palette key of fully transparent pixels, outside the 24-bit RGB range. */
    private static final int TRANSPARENT = 1 << 24;
    private static final int MAX_CODE_BITS = 12;
    private static final int MAX_CODES = 1 << MAX_CODE_BITS;
    /** Open-addressing table for the LZW dictionary, twice the maximum number of codes. */
    private static final int HASH_BITS = 13;

    private OutputStream out;
    private boolean started;
    private boolean firstFrame;
    /** Loop count for the NETSCAPE2.0 extension; negative means no extension at all. */
    private int repeat = -1;

    // LZW state, reused between frames.
    private final int[] hashKeys = new int[1 << HASH_BITS];
    private final int[] hashCodes = new int[1 << HASH_BITS];
    private final byte[] block = new byte[255];
    private int blockLength;
    private int bitBuffer;
    private int bitCount;
    private int codeWidth;

    /**
     * Sets how often the animation repeats: 0 loops forever, -1 (the default) plays it once and
     * writes no looping extension. Must be called before the first frame is added.
     */
    public void setRepeat(int iter) {
        repeat = iter;
    }

    /**
     * Starts a new GIF on the given stream, which {@link #finish()} closes.
     *
     * @return false if the stream is null or the header could not be written
     */
    public boolean start(OutputStream os) {
        if (os == null) {
            return false;
        }
        out = new BufferedOutputStream(os);
        try {
            writeAscii("GIF89a");
        } catch (IOException e) {
            return false;
        }
        started = true;
        firstFrame = true;
        return true;
    }

    /**
     * Appends one frame, shown for 200 ms.
     *
     * @return false if the encoder is not started, the bitmap is null or writing failed
     */
    public boolean addFrame(Bitmap im) {
        if (!started || im == null || im.getWidth() <= 0 || im.getHeight() <= 0) {
            return false;
        }
        int width = im.getWidth();
        int height = im.getHeight();
        int[] pixels = new int[width * height];
        im.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            if (firstFrame) {
                writeScreenDescriptor(width, height);
                if (repeat >= 0) {
                    writeLoopExtension();
                }
                firstFrame = false;
            }
            // Map every distinct colour to a palette index once; pixels then look it up.
            // Runs of equal pixels are common, so the previous colour is checked first.
            Map<Integer, Integer> indexOf = new LinkedHashMap<>();
            int lastRgb = -1;
            for (int pixel : pixels) {
                int rgb = rgbOf(pixel);
                if (rgb != lastRgb && !indexOf.containsKey(rgb)) {
                    indexOf.put(rgb, indexOf.size());
                }
                lastRgb = rgb;
            }
            boolean hasTransparent = indexOf.remove(TRANSPARENT) != null;
            int[] palette = new int[indexOf.size()];
            int n = 0;
            for (Map.Entry<Integer, Integer> entry : indexOf.entrySet()) {
                entry.setValue(n);
                palette[n++] = entry.getKey();
            }
            int maxColours = hasTransparent ? MAX_COLOURS - 1 : MAX_COLOURS;
            if (palette.length > maxColours) {
                palette = medianCut(palette, maxColours);
                for (Map.Entry<Integer, Integer> entry : indexOf.entrySet()) {
                    entry.setValue(nearest(palette, entry.getKey()));
                }
            }
            int transparentIndex = -1;
            if (hasTransparent) {
                transparentIndex = palette.length;
                indexOf.put(TRANSPARENT, transparentIndex);
                palette = Arrays.copyOf(palette, palette.length + 1);
            }
            byte[] indices = new byte[pixels.length];
            lastRgb = -1;
            int lastIndex = 0;
            for (int i = 0; i < pixels.length; i++) {
                int rgb = rgbOf(pixels[i]);
                if (rgb != lastRgb) {
                    lastRgb = rgb;
                    lastIndex = indexOf.get(rgb);
                }
                indices[i] = (byte) lastIndex;
            }
            int bits = 1;
            while ((1 << bits) < palette.length) {
                bits++;
            }
            writeFrameHeader(width, height, bits, palette, transparentIndex);
            writeImageData(indices, Math.max(2, bits));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Writes the trailer and closes the stream. The encoder is not started afterwards.
     *
     * @return false if the encoder was not started or writing failed
     */
    public boolean finish() {
        if (!started) {
            return false;
        }
        started = false;
        try {
            out.write(0x3B);
            out.flush();
            out.close();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            out = null;
        }
    }

    private void writeScreenDescriptor(int width, int height) throws IOException {
        writeShort(width);
        writeShort(height);
        // No global colour table; colour resolution of 8 bits per primary.
        out.write(0x70);
        out.write(0); // background colour index
        out.write(0); // no pixel aspect ratio
    }

    private void writeLoopExtension() throws IOException {
        out.write(0x21);
        out.write(0xFF);
        out.write(11);
        writeAscii("NETSCAPE2.0");
        out.write(3);
        out.write(1);
        writeShort(repeat);
        out.write(0);
    }

    /**
     * Graphic control extension, image descriptor and local colour table. A frame with a
     * transparent index is cleared before the next one, so transparent parts don't show it.
     */
    private void writeFrameHeader(int width, int height, int bits, int[] palette, int transparentIndex)
            throws IOException {
        out.write(0x21);
        out.write(0xF9);
        out.write(4);
        // Disposal 2 (restore to background) and the transparency flag, or neither.
        out.write(transparentIndex < 0 ? 0 : 0x09);
        writeShort(FRAME_DELAY_CS);
        out.write(Math.max(transparentIndex, 0));
        out.write(0);

        out.write(0x2C);
        writeShort(0);
        writeShort(0);
        writeShort(width);
        writeShort(height);
        out.write(0x80 | (bits - 1)); // local colour table, not interlaced, not sorted
        for (int i = 0; i < 1 << bits; i++) {
            int rgb = i < palette.length ? palette[i] : 0;
            out.write(rgb >> 16 & 0xFF);
            out.write(rgb >> 8 & 0xFF);
            out.write(rgb & 0xFF);
        }
    }

    /** LZW-compresses the indices into data sub-blocks, followed by the block terminator. */
    private void writeImageData(byte[] indices, int minCodeSize) throws IOException {
        int clearCode = 1 << minCodeSize;
        int endCode = clearCode + 1;
        out.write(minCodeSize);
        blockLength = 0;
        bitBuffer = 0;
        bitCount = 0;
        codeWidth = minCodeSize + 1;
        writeCode(clearCode);
        Arrays.fill(hashKeys, -1);
        int nextCode = clearCode + 2;

        int prefix = indices[0] & 0xFF;
        for (int i = 1; i < indices.length; i++) {
            int pixel = indices[i] & 0xFF;
            // A string is keyed by the code of its prefix and its last index.
            int key = prefix << 8 | pixel;
            int slot = (key * 0x9E3779B1) >>> (32 - HASH_BITS);
            while (hashKeys[slot] != -1 && hashKeys[slot] != key) {
                slot = (slot + 1) & (hashKeys.length - 1);
            }
            if (hashKeys[slot] == key) {
                prefix = hashCodes[slot];
                continue;
            }
            writeCode(prefix);
            // The decoder adds its entry one code later, so widen once the next free code
            // no longer fits.
            if (nextCode == 1 << codeWidth && codeWidth < MAX_CODE_BITS) {
                codeWidth++;
            }
            if (nextCode < MAX_CODES) {
                hashKeys[slot] = key;
                hashCodes[slot] = nextCode++;
            } else {
                // Dictionary full: start over.
                writeCode(clearCode);
                Arrays.fill(hashKeys, -1);
                nextCode = clearCode + 2;
                codeWidth = minCodeSize + 1;
            }
            prefix = pixel;
        }
        writeCode(prefix);
        if (nextCode == 1 << codeWidth && codeWidth < MAX_CODE_BITS) {
            codeWidth++;
        }
        writeCode(endCode);
        if (bitCount > 0) {
            writeDataByte(bitBuffer);
        }
        flushBlock();
        out.write(0);
    }

    /** Packs a code at the current width, least significant bit first. */
    private void writeCode(int code) throws IOException {
        bitBuffer |= code << bitCount;
        bitCount += codeWidth;
        while (bitCount >= 8) {
            writeDataByte(bitBuffer);
            bitBuffer >>>= 8;
            bitCount -= 8;
        }
    }

    private void writeDataByte(int b) throws IOException {
        block[blockLength++] = (byte) b;
        if (blockLength == block.length) {
            flushBlock();
        }
    }

    private void flushBlock() throws IOException {
        if (blockLength > 0) {
            out.write(blockLength);
            out.write(block, 0, blockLength);
            blockLength = 0;
        }
    }

    /**
     * Reduces distinct colours to maxColours by repeatedly halving the box with the widest channel
     * range at its median; each box becomes the average of its colours.
     */
    private static int[] medianCut(int[] colours, int maxColours) {
        // A box is {from, to, range, shift}: a slice of colours and its widest channel.
        List<int[]> boxes = new ArrayList<>();
        boxes.add(box(colours, 0, colours.length));
        while (boxes.size() < maxColours) {
            int widest = -1;
            for (int i = 0; i < boxes.size(); i++) {
                if (boxes.get(i)[2] > 0 && (widest < 0 || boxes.get(i)[2] > boxes.get(widest)[2])) {
                    widest = i;
                }
            }
            if (widest < 0) {
                break;
            }
            int[] b = boxes.get(widest);
            int shift = b[3];
            // Sort the slice by the chosen channel; the 24-bit colour follows as a tie-breaker.
            long[] keys = new long[b[1] - b[0]];
            for (int i = 0; i < keys.length; i++) {
                int c = colours[b[0] + i];
                keys[i] = (long) (c >> shift & 0xFF) << 24 | c;
            }
            Arrays.sort(keys);
            for (int i = 0; i < keys.length; i++) {
                colours[b[0] + i] = (int) (keys[i] & 0xFFFFFF);
            }
            int middle = (b[0] + b[1]) / 2;
            boxes.set(widest, box(colours, b[0], middle));
            boxes.add(box(colours, middle, b[1]));
        }
        int[] palette = new int[boxes.size()];
        for (int i = 0; i < palette.length; i++) {
            int[] b = boxes.get(i);
            long r = 0, g = 0, bl = 0;
            for (int j = b[0]; j < b[1]; j++) {
                r += colours[j] >> 16 & 0xFF;
                g += colours[j] >> 8 & 0xFF;
                bl += colours[j] & 0xFF;
            }
            int count = b[1] - b[0];
            palette[i] = (int) (r / count) << 16 | (int) (g / count) << 8 | (int) (bl / count);
        }
        return palette;
    }

    /** The palette key of a pixel: its RGB, or TRANSPARENT when it is fully transparent. */
    private static int rgbOf(int pixel) {
        return pixel >>> 24 == 0 ? TRANSPARENT : pixel & 0xFFFFFF;
    }

    private static int[] box(int[] colours, int from, int to) {
        int bestRange = 0;
        int bestShift = 0;
        for (int shift = 0; shift <= 16; shift += 8) {
            int min = 255;
            int max = 0;
            for (int i = from; i < to; i++) {
                int v = colours[i] >> shift & 0xFF;
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
            if (max - min > bestRange) {
                bestRange = max - min;
                bestShift = shift;
            }
        }
        return new int[]{from, to, bestRange, bestShift};
    }

    private static int nearest(int[] palette, int rgb) {
        int r = rgb >> 16 & 0xFF;
        int g = rgb >> 8 & 0xFF;
        int b = rgb & 0xFF;
        int best = 0;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < palette.length; i++) {
            int dr = (palette[i] >> 16 & 0xFF) - r;
            int dg = (palette[i] >> 8 & 0xFF) - g;
            int db = (palette[i] & 0xFF) - b;
            int distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return best;
    }

    private void writeShort(int value) throws IOException {
        out.write(value & 0xFF);
        out.write(value >> 8 & 0xFF);
    }

    private void writeAscii(String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            out.write(s.charAt(i));
        }
    }
}
