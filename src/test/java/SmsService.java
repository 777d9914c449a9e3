import java.io.IOException;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorAdapter;

// An sms connection that a test registers with the emulator, so that a send succeeds and is kept.
public final class SmsService extends ConnectorAdapter implements MessageConnection, TextMessage {

    public String address;
    public String text;
    public int sent;

    // serve sms:// urls until the test unregisters it.
    public SmsService() {
        ImplFactory.registerGCF("sms", this);
    }

    // stop serving sms:// urls.
    public void unregister() {
        ImplFactory.unregistedGCF("sms", this);
    }

    public Connection open(String name, int mode, boolean timeouts) {
        return this;
    }

    public Message newMessage(String type) {
        return this;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPayloadText(String text) {
        this.text = text;
    }

    public void send(Message message) {
        this.sent++;
    }

    public void close() throws IOException {
    }
}
