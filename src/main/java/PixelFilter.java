// Softens the edges of a glyph drawn into an rgb buffer.
public final class PixelFilter {

    // give each clear pixel next to set pixels the colour at an alpha that grows with their count.
    public static void apply(int[] rgb, int width, int height, int color) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                if (rgb[i] != 0) {
                    continue;
                }
                // Only opaque pixels count as set, so pixels softened in this pass do not spread.
                int count = 0;
                if (x > 0 && rgb[i - 1] >>> 24 == 0xff) {
                    count++;
                }
                if (x < width - 1 && rgb[i + 1] >>> 24 == 0xff) {
                    count++;
                }
                if (y > 0 && rgb[i - width] >>> 24 == 0xff) {
                    count++;
                }
                if (y < height - 1 && rgb[i + width] >>> 24 == 0xff) {
                    count++;
                }
                if (count > 0) {
                    rgb[i] = count * 0x30 << 24 | color & 0xffffff;
                }
            }
        }
    }
}
