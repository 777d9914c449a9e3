/*
 * Full-screen purchase canvas for one item, laid out for a 240 by 320 screen, moving between four
 * states: the fee prompt, sending, the result and send failure. Accepting on the prompt builds an
 * SMS body and address, in fee mode 0 by extending a request from the SMS helper and in fee mode 1
 * from its fee code call, and sends it on a background thread that sets the result state and
 * repaints. Painting the result state writes the unlock bits through GameStore.setFlag; item 0 in
 * fee mode 0 needs two successful sends, one per unlock bit, and returns to the prompt between
 * them.
 */
import com.qq.sms.QQSMS;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

// Purchase screen: shows the payment prompt and sends the SMS payment for one item.
public final class SmsPurchaseCanvas extends Canvas {

    // prompt screen lines for each purchase item.
    public static final String[][] promptTexts = {
        {"\u7ee7\u7eed\u7cbe\u5f69\u6bd4\u8d5b", "\u70ed\u529b\u8db3\u7403\u4f60\u505a\u4e3b\uff0c", "\u9700\u652f\u4ed8\u4fe1\u606f\u8d394\u5143\uff0c", "\u9700\u53d1\u90011\u6761\u77ed\u4fe1\uff0c4\u5143/\u6761", "(\u4e0d\u542b\u901a\u4fe1\u8d39)\uff0c", "\u662f\u5426\u652f\u4ed8\uff1f"},
        {"\u72ec\u4eab\u70b9\u7403\u5927\u6218\uff0c", "\u70b9\u5c04\u9b45\u529b\u65e0\u6cd5\u6321\uff0c", "\u9700\u652f\u4ed8\u4fe1\u606f\u8d392\u5143\uff0c", "\u9700\u53d1\u90011\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761", "(\u4e0d\u542b\u901a\u4fe1\u8d39)\uff0c", "\u662f\u5426\u652f\u4ed8\uff1f"},
        {"\u9ad8\u7ea7\u8bad\u7ec3", "\u8ba9\u7eff\u8335\u65b0\u624b\u7acb\u523b\u6210\u4e3a\u7eff\u8335\u7cbe\u82f1", "\u9700\u652f\u4ed8\u4fe1\u606f\u8d392\u5143\uff0c", "\u9700\u53d1\u90011\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761", "(\u4e0d\u542b\u901a\u4fe1\u8d39)\uff0c", "\u662f\u5426\u652f\u4ed8\uff1f"}
    };

    /**
     * Palette indexed by colorIndexes and the status screens: index 0 is the black background, 2
     * the status text and 3 the soft key labels.
     */
    public static final int[] colors = {0x000000, 0xf0f000, 0x00ff00, 0x00ffff, 0xff0000};
    /**
     * One row per item and one entry per prompt line, each an index into colors.
     */
    private static final int[][] colorIndexes = {{1, 2, 3, 4, 4, 4}, {1, 2, 4, 4, 4, 4}, {1, 2, 4, 4, 4, 4}};

    private int itemIndex;
    private Font font;
    /**
     * Font height plus 6 pixels of spacing between prompt lines.
     */
    private final int lineHeight;
    private int startY;
    private QQSMS smsSender;
    private int feeMode;
    /**
     * Successful sends so far; incremented on the sending thread and compared with requiredSends
     * to decide whether the purchase is complete.
     */
    private int sentCount;
    private int requiredSends;
    private int state; // 0 = prompt, 1 = send failed, 2 = purchase result, 3 = sending

    public SmsPurchaseCanvas(int itemIndex) {
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.lineHeight = this.font.getHeight() + 6;
        this.smsSender = new QQSMS(JYSoccer10.game);
        this.feeMode = this.smsSender.getFeeMode();
        this.itemIndex = itemIndex;
        // Centres the prompt block vertically on a 320-pixel screen. Example: a font 14 pixels
        // high gives lineHeight 20, and six lines give (320 - 120) >> 1 = 100.
        this.startY = (320 - promptTexts[itemIndex].length * this.lineHeight) >> 1;
        this.state = 0;
        setFullScreenMode(true);
        // Item 0 in fee mode 0 needs one send per unlock bit; if bit 4 is already stored, the
        // first send counts as done so only the bit-8 send remains.
        if (this.feeMode == 0 && itemIndex == 0) {
            this.requiredSends = 2;
            if ((GameStore.flags & 4) != 0) {
                this.sentCount = 1;
            }
        } else {
            this.requiredSends = 1;
        }
    }

    public final void paint(Graphics g) {
        g.setColor(colors[0]);
        g.fillRect(0, 0, 240, 320);
        g.setFont(this.font);
        int y = this.startY;
        switch (this.state) {
            case 0:
                // draw the current prompt text.
                int n = promptTexts[this.itemIndex].length;
                for (int i = 0; i < n; i++, y += this.lineHeight) {
                    // In fee mode 0 the fourth line always comes from item 1's text; before the
                    // first of two sends its digit 1 is changed to 2.
                    if (i == 3 && this.feeMode == 0) {
                        if (this.sentCount == 0 && this.requiredSends > 1) {
                            drawCenteredText(g, y, colors[colorIndexes[this.itemIndex][i]],
                                    promptTexts[1][i].replace('1', '2'));
                        } else {
                            drawCenteredText(g, y, colors[colorIndexes[this.itemIndex][i]], promptTexts[1][i]);
                        }
                    } else {
                        drawCenteredText(g, y, colors[colorIndexes[this.itemIndex][i]],
                                promptTexts[this.itemIndex][i]);
                    }
                }
                // draw yes/no soft key labels in cyan.
                g.setColor(colors[3]);
                // The labels are pinned to the bottom corners of a 240-pixel-wide screen.
                g.drawChar('是', 10, 318, Graphics.BOTTOM | Graphics.LEFT);
                g.drawChar('否', 230, 318, Graphics.BOTTOM | Graphics.RIGHT);
                return;

            case 1:
                // send-failed state, with a back prompt.
                drawCenteredText(g, y, colors[2], "发送失败");
                g.setColor(colors[3]);
                g.drawString("返回", 10, 318, Graphics.BOTTOM | Graphics.LEFT);
                return;

            case 2:
                // unlock the selected item after the purchase flow.
                switch (this.feeMode) {
                    case 0:
                        if (this.itemIndex == 0) {
                            if ((GameStore.flags & 4) != 0) {
                                GameStore.setFlag(this.itemIndex, 1);
                            } else {
                                GameStore.setFlag(this.itemIndex, 0);
                            }
                        } else {
                            GameStore.setFlag(this.itemIndex, 0);
                        }
                        // if another sms is still required, return to prompt state.
                        if (this.requiredSends > this.sentCount) {
                            this.state = 0;
                            repaint();
                        }
                        break;
                    case 1:
                        // Fee mode 1 unlocks with a single send, so item 0 gets both bit 4 and bit
                        // 8 here.
                        GameStore.setFlag(this.itemIndex, 0);
                        if (this.itemIndex == 0) {
                            GameStore.setFlag(this.itemIndex, 1);
                        }
                        break;
                    default:
                }
                // The result text is drawn even when the state was just reset to 0; the requested
                // repaint then shows the prompt again.
                drawCenteredText(g, y, colors[2], "购买成功");
                g.setColor(colors[3]);
                g.drawString("返回", 10, 318, Graphics.BOTTOM | Graphics.LEFT);
                return;

            // Shown from the moment keyPressed sets this state until the sending thread sets state
            // 1 or 2.
            case 3: // sending message.
                drawCenteredText(g, y, colors[2], "发送中");
        }
    }

    // draw one centered line.
    private static void drawCenteredText(Graphics g, int y, int color, String text) {
        g.setColor(color);
        // x 120 is the centre of a 240-pixel-wide screen.
        g.drawString(text, 120, y, Graphics.TOP | Graphics.HCENTER);
    }

    // send sms text to address and update purchase state.
    private void sendSms(String[] message) {
        // A null message, as when feeMode is neither 0 nor 1, goes straight to the failure state
        // without sending.
        if (message == null) {
            this.state = 1;
            return;
        }
        // Both request paths return the body at index 0 and the destination number at index 1.
        final String address = message[1];
        final String text = message[0];
        // The send runs on its own thread so the blocking send does not hold up key and paint
        // handling; state and sentCount are written from that thread, and repaint in finally shows
        // the outcome whether the send succeeded or failed.
        new Thread() {
            public final void run() {
                String addr = new StringBuffer().append("sms://").append(address).toString();
                try {
                    // open connection and send the sms.
                    MessageConnection conn = (MessageConnection) Connector.open(addr);
                    TextMessage textMessage = (TextMessage) conn.newMessage("text");
                    textMessage.setAddress(addr);
                    textMessage.setPayloadText(text);
                    conn.send(textMessage);
                    state = 2;
                    sentCount++;
                } catch (Exception e) {
                    state = 1;
                    return;
                } finally {
                    repaint();
                }
            }
        }.start();
    }

    public final void keyPressed(int keyCode) {
        int mapped = KeyMapper.mapKey(keyCode);
        switch (this.state) {
            case 0:
                if (mapped == 4096) {
                    // player declined purchase: open the selected item in trial mode.
                    GameStore.incrementPlayCount();
                    // Passes false here, while state 2 passes true only once every required send
                    // has succeeded.
                    JYSoccer10.game.open(this.itemIndex, false);
                    break;
                }
                if (mapped == 8192) {
                    // smsType is used only by the fee mode 1 request: item 0 uses type 1, items 1
                    // and 2 use type 2.
                    int smsType = 0;
                    switch (this.itemIndex) {
                        case 0:
                            smsType = 1;
                            break;
                        case 1:
                        case 2:
                            smsType = 2;
                            break;
                        default:
                    }

                    String[] messageData = null;
                    switch (this.feeMode) {
                        case 0:
                            // In fee mode 0 every item requests type 2 and then appends fields
                            // read from the SMS helper to the body; only the final item-specific
                            // codes differ between items.
                            messageData = this.smsSender.requestSMS(2);
                            switch (this.itemIndex) {
                                case 0:
                                    messageData[0] = new StringBuffer().append(messageData[0]).append(" 174 003 Z600 ").append(this.smsSender.getChannelFirst()).append(" ").append(this.smsSender.getChannelSecond()).append(" ").append(this.smsSender.getInterChannel()).append(" ").append(this.smsSender.getTerm()).append(" ").append(this.smsSender.getQQ()).append(" 01 01 Z600").toString();
                                    break;
                                case 1:
                                    messageData[0] = new StringBuffer().append(messageData[0]).append(" 174 003 Z600 ").append(this.smsSender.getChannelFirst()).append(" ").append(this.smsSender.getChannelSecond()).append(" ").append(this.smsSender.getInterChannel()).append(" ").append(this.smsSender.getTerm()).append(" ").append(this.smsSender.getQQ()).append(" 10 02 Z600").toString();
                                    break;
                                case 2:
                                    messageData[0] = new StringBuffer().append(messageData[0]).append(" 174 003 Z600 ").append(this.smsSender.getChannelFirst()).append(" ").append(this.smsSender.getChannelSecond()).append(" ").append(this.smsSender.getInterChannel()).append(" ").append(this.smsSender.getTerm()).append(" ").append(this.smsSender.getQQ()).append(" 10 03 Z600").toString();
                            }
                            break;
                        case 1:
                            messageData = this.smsSender.getDoFeeCode(smsType, 0);
                            break;
                        default:
                    }

                    // Set before sending so the repaint at the end of this method shows the
                    // sending text until the thread or a null message replaces it.
                    this.state = 3;
                    sendSms(messageData);
                }
                break;

            case 1:
                // the accept key after failure returns to the prompt.
                if (mapped == 8192) {
                    // Returns to the prompt with sentCount unchanged, so a retry in a two-send
                    // purchase asks only for the remaining send.
                    this.state = 0;
                }
                break;
            case 2:
                // Leaving needs every required send; while one remains, paint has already moved
                // the state back to the prompt.
                if (mapped == 8192 && this.requiredSends <= this.sentCount) {
                    JYSoccer10.game.open(this.itemIndex, true);
                }
        }
        // Every key press repaints, even when the state did not change.
        repaint();
    }
}
