package com.qq.sms;

import javax.microedition.midlet.MIDlet;

// Stand-in for the QQ SMS billing SDK, which no registry serves: it only reads the billing
// settings from the MIDlet's JAD properties and hands them to the purchase screen, which sends.
public final class QQSMS {

    private MIDlet midlet;

    public QQSMS(MIDlet midlet) {
        this.midlet = midlet;
    }

    // read one billing setting from the jad.
    private String setting(String name) {
        return this.midlet.getAppProperty("QQSMS-" + name);
    }

    // how the purchase screen builds its sms: 0 or 1.
    public int getFeeMode() {
        return Integer.parseInt(setting("FeeMode"));
    }

    // body and address of the sms for one sms type.
    public String[] requestSMS(int smsType) {
        return new String[]{setting("Body-" + smsType), setting("Address")};
    }

    // body and address of the fee sms for one sms type; every caller passes index 0.
    public String[] getDoFeeCode(int smsType, int index) {
        return requestSMS(smsType);
    }

    // first channel code.
    public String getChannelFirst() {
        return setting("ChannelFirst");
    }

    // second channel code.
    public String getChannelSecond() {
        return setting("ChannelSecond");
    }

    // inter channel code.
    public String getInterChannel() {
        return setting("InterChannel");
    }

    // terminal code.
    public String getTerm() {
        return setting("Term");
    }

    // qq number.
    public String getQQ() {
        return setting("QQ");
    }
}
