/*
 * Loads a square bitmap font from the /FL12 resource into FontHolder.font and draws single
 * characters with it. readFont parses a header, a character table and one bit row per glyph line,
 * storing rows as 16-bit values for glyphs up to 16 pixels and 32-bit values otherwise. drawChar
 * finds the glyph's first row through indexOf, then either paints each row as runs of filled
 * rectangles or fills an ARGB array, optionally passes it to PixelFilter, and draws it with
 * drawRGB.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

// draws the game's bitmap font.
public final class BitmapFont {

    /**
     * Set only after the whole glyph block has been read; drawChar draws nothing while it is
     * false.
     */
    public boolean loaded;
    /**
     * Width and height of every glyph in pixels, which is also the number of rows each glyph
     * occupies in the row array.
     */
    public int glyphSize;
    /**
     * Characters in file order; a character's position here times glyphSize gives its first row.
     */
    public char[] chars;
    /**
     * True when glyphSize is 16 or less, selecting rows16 over rows32 and 16 bits per row.
     */
    public boolean narrow;
    public int rowBits;
    public int[] rows32;
    public short[] rows16;
    /**
     * Selects drawRgbGlyph over drawRows; readFont allocates rgbBuffer only when this is true at
     * load time.
     */
    public boolean useRgb = true;
    public boolean antiAlias = true;
    /**
     * Scratch ARGB pixels, glyphSize by glyphSize, overwritten in full by each drawRgbGlyph call.
     */
    public int[] rgbBuffer;

    // load the font from resources.
    public static void loadFont() {
        try {
            // The new instance is stored in FontHolder.font before parsing, so that field is set
            // even when parsing fails.
            InputStream in = "".getClass().getResourceAsStream("/FL12");
            FontHolder.font = new BitmapFont();
            FontHolder.font.readFont(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // parse the FL12 resource stream.
    private void readFont(InputStream in) {
        DataInputStream input = null;
        try {
            input = new DataInputStream(in);
            // Layout: int glyph size, int character count, that many chars, then one big-endian
            // row per glyph line.
            this.glyphSize = input.readInt();
            int charCount = input.readInt();
            this.chars = new char[charCount];
            for (int i = 0; i < charCount; i++) {
                this.chars[i] = input.readChar();
            }
            this.narrow = this.glyphSize <= 16;
            this.rowBits = this.narrow ? 16 : 32;

            // Example: glyphSize 12 and 100 characters give narrow rows and 100 * 12 * 2 = 2400
            // bytes, converted to 1200 shorts.
            byte[] glyphData = new byte[charCount * this.glyphSize * (this.narrow ? 2 : 4)];
            // A stream cut short throws before loaded is set, and drawChar then draws nothing.
            input.readFully(glyphData);
            this.loaded = true;
            if (this.narrow) {
                this.rows16 = toShorts(glyphData);
            } else {
                this.rows32 = toInts(glyphData);
            }
            if (this.useRgb) {
                this.rgbBuffer = new int[this.glyphSize * this.glyphSize];
            }
        } catch (Exception e) {
            System.out.println("PicFont load failed.");
        } finally {
            try {
                input.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // find the glyph index for a character.
    private int indexOf(char c) {
        int index = -1;
        for (int i = 0; i < this.chars.length; i++) {
            if (this.chars[i] == c) {
                index = i;
                break;
            }
        }
        // Position 0 maps to row 0 either way, so only positive positions need scaling, and -1
        // passes through as the not-found result. Example: position 3 with glyphSize 12 gives row
        // 36.
        if (index > 0) {
            return index * this.glyphSize;
        }
        return index;
    }

    // draw one bitmap row by grouping consecutive lit bits.
    private void drawRow(Graphics g, int row, int x, int y) {
        int runWidth = 0;
        int runStart = 0;
        // Bit 0 is the leftmost pixel. Example: row 0b0110 gives one rectangle at x + 1, two
        // pixels wide. rows16 values are sign-extended when widened to int, but only the low
        // rowBits bits are tested.
        for (int bit = 0; bit < this.rowBits; bit++) {
            int mask = 1 << bit;
            if ((row & mask) == 0) {
                if (runWidth > 0) {
                    g.fillRect(x + runStart, y, runWidth, 1);
                }
                runWidth = 0;
                continue;
            }
            if (runWidth++ == 0) {
                runStart = bit;
            }
            // A run reaching the last bit has no following zero bit to flush it, so it is drawn
            // here.
            if (bit >= this.rowBits - 1) {
                g.fillRect(x + runStart, y, runWidth, 1);
            }
        }
    }

    // draw a glyph row by row.
    private void drawRows(Graphics g, int firstRow, int x, int y) {
        for (int r = firstRow; r < firstRow + this.glyphSize; r++, y++) {
            drawRow(g, this.narrow ? this.rows16[r] : this.rows32[r], x, y);
        }
    }

    // draw a glyph from the temporary rgb buffer.
    private void drawRgbGlyph(Graphics g, int firstRow, int x, int y) {
        // Forcing the alpha byte opaque lets drawRGB with processAlpha show lit pixels, while
        // unlit pixels stay 0 and so are fully transparent.
        int color = g.getColor() | 0xff000000;
        int bufferPos = 0;
        for (int r = firstRow; r < firstRow + this.glyphSize; r++) {
            int row = this.narrow ? this.rows16[r] : this.rows32[r];
            // Only the low glyphSize bits of each row are used, one column per bit starting at bit
            // 0.
            for (int c = 0; c < this.glyphSize; c++) {
                this.rgbBuffer[bufferPos + c] = (row & 1 << c) != 0 ? color : 0;
            }
            bufferPos += this.glyphSize;
        }
        if (this.antiAlias) {
            PixelFilter.apply(this.rgbBuffer, this.glyphSize, this.glyphSize, color);
        }
        g.drawRGB(this.rgbBuffer, 0, this.glyphSize, x, y, this.glyphSize, this.glyphSize, true);
    }

    // draw a character with the loaded bitmap font.
    public final void drawChar(Graphics g, char c, int x, int y) {
        if (!this.loaded) {
            return;
        }
        int glyphStart = indexOf(c);
        if (glyphStart < 0) {
            return;
        }
        if (this.useRgb) {
            drawRgbGlyph(g, glyphStart, x, y);
        } else {
            drawRows(g, glyphStart, x, y);
        }
    }


    // convert byte pairs to 16-bit rows.
    private static short[] toShorts(byte[] data) {
        // Big-endian: bytes 0x01, 0x80 give 0x0180. An odd trailing byte is ignored.
        short[] result = new short[data.length >> 1];
        for (int i = 0; i < data.length - 1; i += 2) {
            result[i >> 1] = (short) ((data[i] & 0xFF) << 8 | data[i + 1] & 0xFF);
        }
        return result;
    }

    // convert byte quads to 32-bit rows.
    private static int[] toInts(byte[] data) {
        // Big-endian groups of four; readFont always passes a length that is a multiple of four.
        int[] result = new int[data.length >> 2];
        for (int i = 0; i < data.length - 1; i += 4) {
            result[i >> 2] = (data[i] & 0xFF) << 24
                    | (data[i + 1] & 0xFF) << 16
                    | (data[i + 2] & 0xFF) << 8
                    | data[i + 3] & 0xFF;
        }
        return result;
    }
}
