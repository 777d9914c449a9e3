package javax.wireless.messaging;

// Stand-in for the SMS API's message (JSR 120), which no registry serves; only the called member.
public interface Message {

    // set the destination address.
    void setAddress(String address);
}
