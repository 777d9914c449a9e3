import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

// Runs the game in MicroEmulator, as the README's start does, and drives it as a player would.
public final class Emulator {

    public static final String JAD = "src/main/jad/JYSoccer10.jad";

    // start the game with a fresh memory RMS and wait for its menu.
    public static void start(String jad) throws Exception {
        Headless.main(new String[]{"--rms", "memory", "JYSoccer10", "--propertiesjad", jad});
        awaitMenu();
    }

    // start the game with the shipped jad, its fee mode set to the given one.
    public static void startInFeeMode(int feeMode) throws Exception {
        String text = new String(Files.readAllBytes(Paths.get(JAD)), "UTF-8");
        File jad = new File("target/feemode" + feeMode + ".jad");
        FileWriter out = new FileWriter(jad);
        out.write(text.replaceAll("QQSMS-FeeMode: \\d", "QQSMS-FeeMode: " + feeMode));
        out.close();
        start(jad.getPath());
    }

    // start the game again in the same emulator, so it reloads its classes and keeps the RMS.
    public static void restart() throws Exception {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        awaitMenu();
    }

    // wait until the menu shows.
    private static void awaitMenu() throws InterruptedException {
        for (int i = 0; i < 100 && !(current() instanceof List); i++) {
            Thread.sleep(50);
        }
    }

    // the running MIDlet.
    public static MIDlet game() {
        return MIDletBridge.getCurrentMIDlet();
    }

    // the displayable on the screen.
    public static Displayable current() {
        return Display.getDisplay(game()).getCurrent();
    }

    // choose an item on the menu with the fire key.
    public static void choose(int item) {
        ((List) current()).setSelectedIndex(item, true);
        press(-5);
    }

    // press a key and wait until the game has handled it and shown any screen it set.
    public static void press(int keyCode) {
        access().keyPressed(keyCode);
        sync();
        sync();
    }

    // wait until the events queued so far have run.
    private static void sync() {
        serially(new Runnable() {
            public void run() {
            }
        });
    }

    // the pixels that the current screen paints.
    public static int[] screen() {
        final Image image = Image.createImage(240, 320);
        serially(new Runnable() {
            public void run() {
                access().paint(image.getGraphics());
            }
        });
        int[] rgb = new int[240 * 320];
        image.getRGB(rgb, 0, 240, 0, 0, 240, 320);
        return rgb;
    }

    // the pixels of the screen that stands for an item, opened in full or as a trial.
    public static int[] itemScreen(int item, boolean full) throws Exception {
        Displayable shown = current();
        Method open = game().getClass().getMethod("open", new Class[]{int.class, boolean.class});
        open.invoke(game(), new Object[]{new Integer(item), Boolean.valueOf(full)});
        int[] rgb = screen();
        Display.getDisplay(game()).setCurrent(shown);
        sync();
        return rgb;
    }

    // the only record of an RMS store that the game has written.
    public static int record(String store) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, false);
        int value = rs.getRecord(1)[0];
        rs.closeRecordStore();
        return value;
    }

    // a field of one of the game's objects, or a static field of a game class named by a string.
    public static Object field(Object owner, String name) throws Exception {
        Class type = owner instanceof String ? game().getClass().getClassLoader().loadClass((String) owner)
                : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner instanceof String ? null : owner);
    }

    // wait until a field holds a value.
    public static void await(Object owner, String name, Object value) throws Exception {
        for (int i = 0; i < 100 && !value.equals(field(owner, name)); i++) {
            Thread.sleep(50);
        }
    }

    // run code on the game's event thread and wait for it.
    private static void serially(final Runnable code) {
        final Object done = new Object();
        synchronized (done) {
            Display.getDisplay(game()).callSerially(new Runnable() {
                public void run() {
                    code.run();
                    synchronized (done) {
                        done.notify();
                    }
                }
            });
            try {
                done.wait(5000);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    // the emulator's access to the game's display.
    private static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }
}
