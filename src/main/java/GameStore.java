/*
 * Keeps two one-byte persistent values as record 1 of two record stores: a bit set of unlocked
 * products in "flag" and a trial play count in "playNum". The static initializer loads both when
 * the class is first used; afterwards isUnlocked reads the in-memory flags, while setFlag and
 * incrementPlayCount update memory first and then write the byte back, adding the record if the
 * store is empty. Store errors are printed and leave the in-memory value as it is.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

// Reads and writes persistent game records for purchases and trial counts.
public final class GameStore {

    // play count and flag bits loaded from rms.
    private static byte playCount;
    /**
     * Bits 1 and 2 unlock products 1 and 2; product 0 needs both bit 4 and bit 8. Public, so other
     * classes read it directly.
     */
    public static byte flags;

    static {
        playCount = 0;
        // Runs during class initialization, so flags and playCount are populated before any static
        // method of this class returns.
        loadState();
    }

    // load the saved flags and play count.
    private static void loadState() {
        flags = readFlags();
        playCount = readPlayCount();
    }

    // read the stored flag byte.
    private static byte readFlags() {
        byte value = 0;
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("flag", true);
            if (store.getNumRecords() == 0) {
                // create the flag record on first launch.
                store.addRecord(new byte[]{flags}, 0, 1);
            } else {
                byte[] data = new byte[1];
                store.getRecord(1, data, 0);
                value = data[0];
            }
        } catch (RecordStoreFullException e) {
            e.printStackTrace();
        } catch (RecordStoreNotFoundException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } finally {
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (RecordStoreNotOpenException e) {
                    e.printStackTrace();
                } catch (RecordStoreException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    // read the trial play count.
    public static byte readPlayCount() {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("playNum", true);
            if (store.getNumRecords() == 0) {
                // initialize the play count record.
                store.addRecord(new byte[]{playCount}, 0, 1);
            } else {
                byte[] data = new byte[1];
                store.getRecord(1, data, 0);
                playCount = data[0];
            }
            store.closeRecordStore();
        } catch (RecordStoreFullException e) {
            e.printStackTrace();
        } catch (RecordStoreNotFoundException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        return playCount;
    }

    // increase the trial play count until it reaches the limit.
    public static void incrementPlayCount() {
        // Caps the count at 3: successive calls move it 0, 1, 2, 3 and then return without
        // touching the store.
        if (playCount >= 3) {
            return;
        }
        // Memory is updated before the write, so a failed write still counts the play for this
        // session.
        playCount++;

        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("playNum", true);
            if (store.getNumRecords() == 0) {
                store.addRecord(new byte[]{playCount}, 0, 1);
            } else {
                store.setRecord(1, new byte[]{playCount}, 0, 1);
            }
            store.closeRecordStore();
        } catch (RecordStoreFullException e) {
            e.printStackTrace();
        } catch (RecordStoreNotFoundException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    // check whether the selected product is unlocked.
    public static boolean isUnlocked(int productId) {
        switch (productId) {
            case 0:
                // Product 0 is unlocked in two steps, one per bit, so either bit alone leaves it
                // locked.
                return (flags & 4) != 0 && (flags & 8) != 0;
            case 1:
                return (flags & 1) != 0;
            case 2:
                return (flags & 2) != 0;
            default:
                return false;
        }
    }

    // set a product unlock flag and save it.
    public static void setFlag(int productId, int extraBit) {
        switch (productId) {
            case 0:
                // extraBit selects bit 4 (extraBit 0) or bit 8 (extraBit 1) for product 0; the
                // other products ignore it. Setting bits with OR leaves the flags unchanged on
                // repeat calls. An unknown productId sets nothing but still rewrites the stored
                // byte.
                flags |= 4 << extraBit;
                break;
            case 1:
                flags |= 1;
                break;
            case 2:
                flags |= 2;
                break;
        }

        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("flag", true);
            if (store.getNumRecords() == 0) {
                store.addRecord(new byte[]{flags}, 0, 1);
            } else {
                store.setRecord(1, new byte[]{flags}, 0, 1);
            }
        } catch (RecordStoreFullException e) {
            e.printStackTrace();
        } catch (RecordStoreNotFoundException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } finally {
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (RecordStoreNotOpenException e) {
                    e.printStackTrace();
                } catch (RecordStoreException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
