import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

// The bitmap font: the shipped FL12, its two drawing paths and the edge filter.
public class BitmapFontTest {

    private static final int BLUE = 0xff0000ff;
    private static final int WHITE = 0xffffffff;

    // start the game, which loads FL12 and sets up the emulator's images.
    @BeforeClass
    public static void startGame() throws Exception {
        Emulator.start(Emulator.JAD);
    }

    // the game's start loads FL12 with every character that the item screen draws.
    @Test
    public void shippedFontLoadsWhenTheGameStarts() throws Exception {
        Object font = Emulator.field("FontHolder", "font");
        assertEquals(Boolean.TRUE, Emulator.field(font, "loaded"));
        assertEquals(new Integer(12), Emulator.field(font, "glyphSize"));
        String chars = new String((char[]) Emulator.field(font, "chars"));
        String drawn = "完整版试玩版";
        for (int i = 0; i < 3; i++) {
            drawn += SmsPurchaseCanvas.promptTexts[i][0];
        }
        for (int i = 0; i < drawn.length(); i++) {
            assertTrue(drawn.substring(i, i + 1), chars.indexOf(drawn.charAt(i)) >= 0);
        }
    }

    // the item screen draws each item's title and its mode with the font.
    @Test
    public void itemScreenDrawsTitleAndMode() throws Exception {
        int[] trial = Emulator.itemScreen(0, false);
        assertFalse(Arrays.equals(trial, Emulator.itemScreen(0, true)));
        assertFalse(Arrays.equals(trial, Emulator.itemScreen(1, false)));
    }

    // the rgb path draws set pixels in the colour and gives their clear neighbours a partial alpha.
    @Test
    public void rgbPathDrawsTheGlyphWithSoftEdges() throws Exception {
        BitmapFont font = font(true, 0);
        int[] image = draw(font, 'b');
        assertEquals(BLUE, image[3 * 8 + 3]);
        assertEquals(WHITE, image[0]);
        assertEquals(BLUE, font.rgbBuffer[1 * 4 + 1]);
        assertEquals(0x300000ff, font.rgbBuffer[1 * 4 + 0]);
        assertEquals(0, font.rgbBuffer[0]);
    }

    // with useRgb off each row is filled run by run, and nothing else is touched.
    @Test
    public void rowPathDrawsTheGlyphPixels() throws Exception {
        int[] image = draw(font(false, 0), 'b');
        for (int i = 0; i < 64; i++) {
            int x = i % 8 - 2;
            int y = i / 8 - 2;
            assertEquals(x >= 1 && x <= 2 && y >= 1 && y <= 2 ? BLUE : WHITE, image[i]);
        }
    }

    // a character the font lacks, or a font cut short, draws nothing.
    @Test
    public void missingCharactersAndShortFontsDrawNothing() throws Exception {
        int[] blank = new int[64];
        Arrays.fill(blank, WHITE);
        assertArrayEquals(blank, draw(font(true, 0), 'z'));
        BitmapFont shortFont = font(true, 1);
        assertFalse(shortFont.loaded);
        assertArrayEquals(blank, draw(shortFont, 'b'));
    }

    // the filter softens clear pixels beside set ones and leaves set and distant pixels alone.
    @Test
    public void pixelFilterSoftensEdgesOnly() {
        int[] rgb = {0, 0, 0, 0, BLUE, 0, 0, 0, 0};
        PixelFilter.apply(rgb, 3, 3, BLUE);
        int edge = 0x300000ff;
        assertArrayEquals(new int[]{0, edge, 0, edge, BLUE, edge, 0, edge, 0}, rgb);
    }

    // read a font of two 4-pixel characters, 'a' blank and 'b' with a 2x2 block; cut bytes off the end.
    // The stream hands over at most 5 bytes a read, as a stream may.
    private static BitmapFont font(boolean useRgb, int cut) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(4);
        out.writeInt(2);
        out.writeChars("ab");
        for (int row = 0; row < 8; row++) {
            out.writeShort(row == 5 || row == 6 ? 6 : 0);
        }
        byte[] data = Arrays.copyOf(bytes.toByteArray(), bytes.size() - cut);
        BitmapFont font = new BitmapFont();
        font.useRgb = useRgb;
        Method read = BitmapFont.class.getDeclaredMethod("readFont", new Class[]{InputStream.class});
        read.setAccessible(true);
        read.invoke(font, new Object[]{new ByteArrayInputStream(data) {
            public synchronized int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 5));
            }
        }});
        return font;
    }

    // draw a character in blue at (2, 2) on a white 8x8 image and return its pixels.
    private static int[] draw(BitmapFont font, char c) {
        Image image = Image.createImage(8, 8);
        Graphics g = image.getGraphics();
        g.setColor(BLUE);
        font.drawChar(g, c, 2, 2);
        int[] rgb = new int[64];
        image.getRGB(rgb, 0, 8, 0, 0, 8, 8);
        return rgb;
    }
}
