/*
 * startRequest either answers a store-mode request at once with a Limit built from its extras or
 * parks a PendingResultHandler on the request for the result receiver to fill later. sendBlob
 * streams one record's binary field to a local socket server.
 */
package healthdata.ipc;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Bundle;
import android.os.Looper;

import app.health.Bounds;
import app.health.Bounds.Limit;
import app.health.ConnectionManager;
import app.health.DataRecord;

import java.io.DataOutputStream;
import java.io.IOException;

public final class RequestHelper {
    public static Bounds<Limit> startRequest(ServiceRequest request, Looper looper) {
        Bundle extras = request.extras;
        boolean isStore = request.mode == 1;
        if (isStore) {
            // Bundle.getInt yields 0 for a missing key, so extras {key=5, count=2} give Limit(5,
            // 2) and empty extras give Limit(0, 0).
            int key = extras.getInt("key");
            int count = extras.getInt("count");
            request.callback = null;
            request.receiver = null;
            return AsyncRequest.execute(new Limit(key, count), looper);
        } else {
            PendingResultHandler errandBoy = new PendingResultHandler(looper, request);
            // ResultReceiver.Stub reads request.result when the service answers, delivers into
            // this handler and then clears the field.
            request.result = errandBoy;
            return errandBoy;
        }
    }

    public static void sendBlob(DataRecord record, String blobKey) {
        byte[] markerBytes = (byte[])record.values.get(blobKey);
        if (markerBytes != null) {
            LocalSocket blobClient = new LocalSocket();
            DataOutputStream blobOut = null;

            try {
                String name = ConnectionManager.SOCKET_NAME + ".BlobSocketServer";
                // With SOCKET_ID 42 the address becomes SOCKET_NAME + ".BlobSocketServer.42"; an
                // id of 0 leaves the suffix off.
                if (ConnectionManager.SOCKET_ID != 0L) {
                    name = name + "." + ConnectionManager.SOCKET_ID;
                }

                blobClient.connect(new LocalSocketAddress(name));
                blobOut = new DataOutputStream(blobClient.getOutputStream());

                // The stream carries two length-prefixed modified-UTF-8 strings, then a 4-byte
                // length and the raw bytes, with length 0 when getBlob returns null.
                blobOut.writeUTF(ConnectionManager.BLOB_MARKER);
                blobOut.writeUTF(new String(markerBytes, "UTF-8"));
                byte[] blobData = record.getBlob(blobKey);
                if (blobData != null) {
                    blobOut.writeInt(blobData.length);
                    blobOut.write(blobData);
                } else {
                    blobOut.writeInt(0);
                }

                blobOut.flush();
            } catch (IOException e) {
                // Any connect or write failure, including a string too long for writeUTF, reaches
                // the caller as this unchecked exception.
                throw new IllegalStateException("Blob data sending failure");
            } finally {
                if (blobOut != null) {
                    try {
                        blobOut.close();
                    } catch (IOException ignored) {
                    }
                }

                try {
                    blobClient.close();
                } catch (IOException ignored) {
                }
            }

        }
    }
}
