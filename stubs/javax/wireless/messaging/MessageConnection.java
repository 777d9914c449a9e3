package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

// Stand-in for the SMS API's connection (JSR 120), which no registry serves; only the called members.
public interface MessageConnection extends Connection {

    // create a message of the given type, e.g. "text".
    Message newMessage(String type);

    // send the message.
    void send(Message message) throws IOException;
}
