/*
 * Named channel that writes buffers after a delay, reports through a callback, and takes a
 * listener.
 */
package ads;

import java.nio.ByteBuffer;

public interface DataChannel {
  String getName();

  void write(ChannelOutput output, ByteBuffer buffer, long delayMs,
      WriteCallback callback);

  void setListener(DataChannelListener dataChannelConnectionListener);
}
