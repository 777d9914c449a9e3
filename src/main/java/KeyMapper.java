// Maps device key codes to the key bits that the game's screens test.
public final class KeyMapper {

    // map the soft keys: left to 8192, right to 4096, any other key to 0.
    public static int mapKey(int keyCode) {
        switch (keyCode) {
            case -6:
                return 8192;
            case -7:
                return 4096;
            default:
                return 0;
        }
    }
}
