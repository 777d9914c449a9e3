import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

// The game's MIDlet: a menu of the three items that the purchase screen sells.
public final class JYSoccer10 extends MIDlet implements CommandListener {

    public static JYSoccer10 game;
    private List menu;

    // load the font and show the item menu.
    protected void startApp() {
        game = this;
        BitmapFont.loadFont();
        this.menu = new List(null, List.IMPLICIT);
        for (int i = 0; i < SmsPurchaseCanvas.promptTexts.length; i++) {
            this.menu.append(SmsPurchaseCanvas.promptTexts[i][0], null);
        }
        this.menu.setCommandListener(this);
        Display.getDisplay(this).setCurrent(this.menu);
    }

    // nothing to pause.
    protected void pauseApp() {
    }

    // nothing to release.
    protected void destroyApp(boolean unconditional) {
    }

    // open a bought item at once, else show its purchase screen.
    public void commandAction(Command c, Displayable d) {
        int item = this.menu.getSelectedIndex();
        if (GameStore.isUnlocked(item)) {
            open(item, true);
        } else {
            Display.getDisplay(this).setCurrent(new SmsPurchaseCanvas(item));
        }
    }

    // show the screen that stands for an item's game mode, opened in full or as a trial.
    public void open(int item, boolean full) {
        final String title = SmsPurchaseCanvas.promptTexts[item][0];
        final String mode = full ? "完整版" : "试玩版";
        Canvas screen = new Canvas() {
            // draw the item's title and how it opened.
            protected void paint(Graphics g) {
                g.setColor(SmsPurchaseCanvas.colors[0]);
                g.fillRect(0, 0, 240, 320);
                g.setColor(SmsPurchaseCanvas.colors[1]);
                drawText(g, title, 120);
                g.setColor(SmsPurchaseCanvas.colors[2]);
                drawText(g, mode, 160);
            }

            // any key goes back to the menu.
            protected void keyPressed(int keyCode) {
                Display.getDisplay(game).setCurrent(game.menu);
            }
        };
        screen.setFullScreenMode(true);
        Display.getDisplay(this).setCurrent(screen);
    }

    // draw a line centred on a 240-pixel-wide screen with the bitmap font.
    private static void drawText(Graphics g, String text, int y) {
        int size = FontHolder.font.glyphSize;
        int x = (240 - text.length() * size) >> 1;
        for (int i = 0; i < text.length(); i++) {
            FontHolder.font.drawChar(g, text.charAt(i), x + i * size, y);
        }
    }
}
