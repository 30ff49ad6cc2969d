/*
 * Adapts the owning connection's native receive call to an InputStream. The array reads go through
 * read(byte[], int, int), which checks the owner's handle and socket descriptor and then calls
 * recvData with owner.sd.
 */
package com.pellenor.p2p;

import java.io.IOException;
import java.io.InputStream;

class NativeP2P$NativeP2pInputStream extends InputStream {

  final NativeP2P owner;

  NativeP2P$NativeP2pInputStream(NativeP2P owner) {
    this.owner = owner;
  }

  @Override
  public int available() throws IOException {
    throw new IOException("not implemented");
  }

  @Override
  public void close() throws IOException {
    throw new IOException("not implemented");
  }

  @Override
  public int read() throws IOException {
    throw new IOException("not implemented");
  }

  @Override
  public int read(byte[] b) throws IOException {
    return read(b, 0, b.length);
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    // Locks on this stream, so reads through the same stream run one at a time; it does not take
    // the owner's readLock that readData uses.
    synchronized (this) {
      if (owner.handle == 0 || owner.sd == -1)
        throw new IOException("not connected yet");
      if (off < 0 || len < 0 || off + len > b.length)
        throw new ArrayIndexOutOfBoundsException();
      if (len == 0)
        return 0;
      // recvData's results are mapped here: 0 and -1 become IOExceptions, -2 is reported as end of
      // stream (-1), and any other value is returned as the byte count.
      int ret = owner.recvData(owner.sd, b, off, len);
      if (ret == 0)
        throw new IOException("recv zero byte");
      else if (ret == -1)
        throw new IOException("recv error");
      else if (ret == -2)
        return -1;
      else
        return ret;
    }
  }
}
