/*
 * Client for a local server on port 10001. The constructor opens a SocketClient and records
 * whether that worked. requestResponse sends one serialized RequestObject and reads back one
 * ResponseObject.
 */
package com.elviren.smpp.app.util;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;

public class ConnectionManager {
    private final String SERVER = "localhost";
    private final int PORT = 10001;
    private SocketClient _client;
    private boolean _ok;

    /**
     * Any failure here leaves _client null and isOk false.
     */
    public ConnectionManager() {
        try {
            _client = new SocketClient(SERVER, PORT);
            _ok = true;
        } catch(Exception e) {
            e.printStackTrace();
            _ok = false;
        }
    }

    public boolean isOk() {
        return _ok;
    }

    /**
     * Returns null on any connection, I/O or class error; callers must check for null.
     */
    public ResponseObject requestResponse(RequestObject request) {
        ResponseObject response  = null;
        Socket socket = null;
        OutputStream out = null;
        ObjectOutputStream objout = null;
        InputStream in = null;
        ObjectInputStream objStream = null;

        try {
            socket = _client.getSocket();
            out = socket.getOutputStream();
            // The request is written before the input stream is opened, so the server must answer
            // only after reading it.
            objout = new ObjectOutputStream(out);
            objout.writeObject(request);

            in = socket.getInputStream();
            objStream = new ObjectInputStream(in);
            response = (ResponseObject)objStream.readObject();

            // Closes the socket after the response is read.
            socket.close();
        } catch (ConnectException e) {
        	System.out.println("Unable to connect to the ccenterprise service:" + e);
        } catch (Exception e) {
        	System.out.println("Unable to receive response :" + e);
        }

        return response;
    }
}
