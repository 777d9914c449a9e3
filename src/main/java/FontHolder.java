// Holds the bitmap font that BitmapFont.loadFont() loads.
public final class FontHolder {

    public static BitmapFont font;
}
