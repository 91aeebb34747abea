/*
 * Serves the current saved track over plain HTTP on the loopback address so a player can stream it
 * by URL. The thread accepts one connection at a time and, for each, takes the track set by
 * setSavedTrack, answers any request with a header for the whole file and streams the file after
 * XORing it with the subscription key. stopStreaming sets isStopped, closes the server socket to
 * break out of accept and waits for the thread to finish.
 */
package touchin.trava.player;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import touchin.trava.requests.responses.data.Subscription;
import touchin.trava.savedmusic.SavedMusic;
import touchin.trava.savedmusic.SavedTrack;
import touchin.trava.util.crypto.CryptHelper;

public class StreamingProxy extends Thread {

    public static final String URL = "http://127.0.0.1:12321";
    private static final int PORT = 12321;
    private ServerSocket serverSocket;
    private SavedTrack savedTrack;
    private volatile boolean isStopped = false;

    public StreamingProxy() {
        setName("AudioStreamingProxy");

        try {
            // The port is bound when the object is built, before start; a bind failure is rethrown
            // unchecked.
            serverSocket = new ServerSocket(PORT, 0, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void run() {
        Socket socket = null;
        FileInputStream ins = null;

        while (!isStopped) {
            try {
                socket = serverSocket.accept();

                // The track is read on every new connection, so setSavedTrack affects the next
                // connection only.
                File file = SavedMusic.getTrackFile(savedTrack);
                // A missing file yields length 0, and the FileInputStream below then throws and
                // lands in the catch.
                long contentLen = file.exists() ? file.length() : 0;

                byte request[] = new byte[4096];
                // The request is read and ignored; every reply covers the whole file, whatever
                // range was asked for.
                socket.getInputStream().read(request, 0, 4096);

                // For a 1000-byte file this sends Content-Length 1000 and Content-Range bytes
                // 0-999/1000.
                byte header[] = ("HTTP/1.0 206 OK\r\n" +
                        "Content-Type: audio/mpeg; charset=utf-8\r\n" +
                        "Accept-Ranges: bytes\r\n" +
                        "Content-Length: " + Long.toString(contentLen) + "\r\n" +
                        "Content-Range: bytes 0-" + Long.toString(contentLen - 1) + "/" + Long.toString(contentLen) + "\r\n" +
                        "Connection: keep-alive\r\n\r\n").getBytes();

                socket.getOutputStream().write(header);

                ins = new FileInputStream(file);
                byte[] buf = new byte[128 * 1024];
                long r = 0;
                // Checking isStopped before each read ends a transfer part-way once stopStreaming
                // is called.
                for (int n; (!isStopped) && (n = ins.read(buf, 0, buf.length)) != -1; ) {
                    // r is the file offset where this chunk starts, so the key position carries on
                    // across chunks; the second full chunk starts at 131072.
                    CryptHelper.xorBytes(r, buf, Subscription.getEncryptKey());
                    r += n;
                    socket.getOutputStream().write(buf, 0, n);
                }

                ins.close();
                ins = null;
                socket.close();
                socket = null;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (ins != null)
                    try {
                        ins.close();
                    } catch (IOException e) {
                    }
                if (socket != null)
                    try {
                        socket.close();
                    } catch (IOException e) {
                    }
            }
        }
    }

    public void setSavedTrack(SavedTrack st) {
        this.savedTrack = st;
    }

    public void stopStreaming() {
        isStopped = true;
        interrupt();

        // interrupt() does not unblock accept(), closing the server socket does
        try {
            serverSocket.close();
        } catch (IOException e) {
        }

        try {
            // Blocks until run returns; called from the proxy thread itself it would never return.
            this.join();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
