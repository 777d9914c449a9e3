package zmskyuzavl;

import java.io.IOException;

import javax.microedition.io.Connection;

// Stand-in for the connector wrapper that the purchase screen opens its sms connection through;
// it hands on to the platform's Generic Connection Framework and never sends anything itself.
public final class Connector {

    // open a connection by url.
    public static Connection open(String name) throws IOException {
        return javax.microedition.io.Connector.open(name);
    }
}
