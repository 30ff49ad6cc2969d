/*
 * Adapts the owning connection's native send call to an OutputStream. Array writes go through
 * write(byte[], int, int), which checks the owner's handle and socket descriptor and then calls
 * sendData with owner.sd.
 */
package com.pellenor.p2p;

import java.io.IOException;
import java.io.OutputStream;

class NativeP2P$NativeP2pOutputStream extends OutputStream {

  final NativeP2P owner;

  NativeP2P$NativeP2pOutputStream(NativeP2P owner) {
    this.owner = owner;
  }

  @Override
  public void close() throws IOException {
    throw new IOException("not implemented");
  }

  @Override
  public void write(byte[] b) throws IOException {
    write(b, 0, b.length);
  }

  @Override
  public void write(byte[] b, int off, int len) throws IOException {
    synchronized (this) {
      if (owner.handle == 0 || owner.sd == -1)
        throw new IOException("not connected yet");
      if (off < 0 || len < 0 || off + len > b.length)
        throw new ArrayIndexOutOfBoundsException();
      if (len == 0)
        return;
      // sendData must report exactly len bytes. A result of -1, 0 or any other short count raises
      // an IOException, so a partial send is not retried here.
      int ret = owner.sendData(owner.sd, b, off, len);
      if (ret == -1)
        throw new IOException("send exception");
      else if (ret == 0)
        throw new IOException("send unfinished");
      else if (ret != len)
        throw new IOException("send unfinished");
    }
  }

  @Override
  public void write(int b) throws IOException {
    throw new IOException("not implemented");
  }
}
