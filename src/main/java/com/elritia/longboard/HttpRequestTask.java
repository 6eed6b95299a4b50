/*
 * Performs one HTTP request on its own thread, which the constructor starts, and reports the
 * outcome to DDHttpHandler. On status 200 it calls connectionGood with the response buffer and its
 * valid length. Any other status, or an Exception, leads to connectionBad. The requestId field is
 * public so the handler can match a result to its request. run sets the method, headers and
 * optional body, reads the whole response into a buffer that grows in 128 KiB steps, and closes
 * streams and the connection on each path it handles.
 */
package com.elritia.longboard;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public final class HttpRequestTask implements Runnable {
    private byte[] body;
    private String[] headers;
    private int method;
    public int requestId;
    private Thread thread;
    private String url;

    public HttpRequestTask (int requestId, int method, String url, String[] headers, byte[] body) {
        this.requestId = requestId;
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.body = body;
        // All fields are assigned before the thread starts, so run sees them even if it begins
        // before the constructor returns.
        this.thread = new Thread(this);
        this.thread.start();
    }

    public final void run() {
        InputStream inputStream = null;
        HttpURLConnection connection = null;
        OutputStream outputStream = null;
        try {
            connection = (HttpURLConnection) new URL(this.url).openConnection();
            connection.setDoInput(true);
            if (this.body != null) {
                connection.setDoOutput(true);
            }
            connection.setUseCaches(false);
            // Codes 1 to 3 select POST, PUT and GET; any other code leaves HttpURLConnection's
            // default method, GET.
            switch (this.method) {
                case 1:
                    connection.setRequestMethod("POST");
                    break;
                case 2:
                    connection.setRequestMethod("PUT");
                    break;
                case 3:
                    connection.setRequestMethod("GET");
                    break;
                default:
                    break;
            }
            // headers is a flat array of name/value pairs; an odd length or a null array throws,
            // and the outer catch reports that through connectionBad.
            for (int i = 0; i < this.headers.length; i += 2) {
                connection.setRequestProperty(this.headers[i + 0], this.headers[i + 1]);
            }
            if (this.body != null) {
                connection.setRequestProperty("Content-Length", String.valueOf(this.body.length));
                outputStream = connection.getOutputStream();
                outputStream.write(this.body);
                outputStream.flush();
            }
            connection.setConnectTimeout(30000);
            // Stays -1 if reading the status throws, so such failures also end in connectionBad.
            int response = -1;
            try {
                response = connection.getResponseCode();
            } catch (SocketTimeoutException e) {
                System.out.println("Socket Time out");
            } catch (Exception e2) {
                System.out.println("Other exception - " + e2.getMessage());
            }
            if (response == HttpURLConnection.HTTP_OK) {
                System.out.println("Connection: Ok");
                inputStream = connection.getInputStream();

                int BITE = 128*1024;	// 128k
                int length = 0;
                int left = BITE;
                // data usually ends up larger than the body, and only its first length bytes are
                // valid. An empty body ends the loop on the first read, with length 0.
                byte[] data = new byte [BITE];
                
                while (true) {
                    int read = inputStream.read (data, length, left);
                    System.out.println("Read:" + read);
                    if (read < 0) {
                        break;
                    }
                    length += read;
                    left -= read;
                    // Buffer full: grow it by another chunk
                    if (left <= 0) {
                    	// Example: after 131072 bytes left is 0, so a 262144-byte array takes the
                    	// 131072 bytes and left resets to 131072.
                    	byte[] d = new byte [BITE + length];
                    	System.arraycopy (data, 0, d, 0, length);
                    	data = d;
                    	left = BITE;
                    }
                }
                inputStream.close();
                inputStream = null;
                System.out.println("Total:" + length);
                DDHttpHandler.connectionGood(this, data, length);
            } else {
                System.out.println("Connection: failed:" + response);
                DDHttpHandler.connectionBad(this);
            }
            connection.disconnect();
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e3) {
                }
            }
        } catch (Exception e4) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e5) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e6) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
            // Only Exception reaches this callback; any other Throwable is cleaned up below and
            // rethrown without notifying the handler.
            DDHttpHandler.connectionBad(this);
        } catch (Throwable th) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e7) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e8) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
            throw th;
        }
    }
}
