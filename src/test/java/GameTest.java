import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.Test;

// The menu and the purchase screen's jobs, run in the emulator from the game's start.
public class GameTest {

    private static final int LEFT = -6;
    private static final int RIGHT = -7;

    private SmsService sms;

    // stop the test's sms service, so later sends fail as they do in the emulator.
    @After
    public void stopSms() {
        if (this.sms != null) {
            this.sms.unregister();
        }
    }

    // the start shows the three items that the purchase screen sells.
    @Test
    public void startShowsTheThreeItems() throws Exception {
        Emulator.start(Emulator.JAD);
        List menu = (List) Emulator.current();
        assertEquals(3, menu.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(SmsPurchaseCanvas.promptTexts[i][0], menu.getString(i));
        }
    }

    // declining opens the item as a trial, and the play count stops at 3.
    @Test
    public void declineOpensATrialAndCountsPlaysUpToThree() throws Exception {
        Emulator.start(Emulator.JAD);
        for (int plays = 1; plays <= 4; plays++) {
            Emulator.choose(1);
            assertEquals("SmsPurchaseCanvas", Emulator.current().getClass().getName());
            Emulator.press(RIGHT);
            assertArrayEquals(Emulator.itemScreen(1, false), Emulator.screen());
            assertEquals(Math.min(plays, 3), Emulator.record("playNum"));
            Emulator.press(LEFT);
        }
        assertEquals(0, Emulator.record("flag"));
    }

    // with no sms service the send fails, the item stays locked and the left soft key goes back.
    @Test
    public void failedSendShowsFailureAndLeavesTheItemLocked() throws Exception {
        Emulator.start(Emulator.JAD);
        Emulator.choose(2);
        Object purchase = Emulator.current();
        Emulator.press(LEFT);
        Emulator.await(purchase, "state", new Integer(1));
        assertEquals(new Integer(1), Emulator.field(purchase, "state"));
        Emulator.press(LEFT);
        assertEquals(new Integer(0), Emulator.field(purchase, "state"));
        assertEquals(0, Emulator.record("flag"));
        Emulator.press(RIGHT);
        assertArrayEquals(Emulator.itemScreen(2, false), Emulator.screen());
    }

    // fee mode 0 sells item 0 in two sends, one flag bit each, then it opens at once in full.
    @Test
    public void feeMode0SellsItem0InTwoSends() throws Exception {
        this.sms = new SmsService();
        Emulator.start(Emulator.JAD);
        Emulator.choose(0);
        Object purchase = Emulator.current();
        Emulator.press(LEFT);
        Emulator.await(purchase, "state", new Integer(0));
        assertEquals(4, Emulator.record("flag"));
        assertEquals("sms://10660000", this.sms.address);
        assertEquals("FEE2 174 003 Z600 001 002 003 004 10000 01 01 Z600", this.sms.text);
        Emulator.press(LEFT);
        Emulator.await("GameStore", "flags", new Byte((byte) 12));
        assertEquals(12, Emulator.record("flag"));
        Emulator.press(LEFT);
        assertArrayEquals(Emulator.itemScreen(0, true), Emulator.screen());
        Emulator.press(LEFT);
        Emulator.choose(0);
        assertArrayEquals(Emulator.itemScreen(0, true), Emulator.screen());
        assertEquals(2, this.sms.sent);
    }

    // fee mode 1 sells item 0 in one send of the sdk's fee code, setting both flag bits.
    @Test
    public void feeMode1SellsItem0InOneSend() throws Exception {
        this.sms = new SmsService();
        Emulator.startInFeeMode(1);
        Emulator.choose(0);
        Emulator.press(LEFT);
        Emulator.await("GameStore", "flags", new Byte((byte) 12));
        assertEquals(12, Emulator.record("flag"));
        assertEquals(1, this.sms.sent);
        assertEquals("sms://10660000", this.sms.address);
        assertEquals("FEE1", this.sms.text);
        Emulator.press(LEFT);
        assertArrayEquals(Emulator.itemScreen(0, true), Emulator.screen());
    }

    // a bought item and the play count are read back from RMS when the game starts again.
    @Test
    public void purchasesAndPlaysOutlastARestart() throws Exception {
        this.sms = new SmsService();
        Emulator.start(Emulator.JAD);
        Emulator.choose(1);
        Emulator.press(LEFT);
        Emulator.await("GameStore", "flags", new Byte((byte) 1));
        Emulator.press(LEFT);
        Emulator.press(LEFT);
        Emulator.choose(2);
        Emulator.press(RIGHT);
        Emulator.restart();
        Emulator.choose(1);
        assertArrayEquals(Emulator.itemScreen(1, true), Emulator.screen());
        Emulator.press(LEFT);
        Emulator.choose(2);
        Emulator.press(RIGHT);
        assertEquals(2, Emulator.record("playNum"));
        assertEquals(1, this.sms.sent);
    }
}
