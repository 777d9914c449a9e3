package javax.wireless.messaging;

// Stand-in for the SMS API's text message (JSR 120), which no registry serves; only the called member.
public interface TextMessage extends Message {

    // set the message text.
    void setPayloadText(String text);
}
