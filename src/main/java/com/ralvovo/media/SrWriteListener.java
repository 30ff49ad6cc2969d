package com.ralvovo.media;

import org.jboss.netty.channel.l;
import org.jboss.netty.channel.m;

class SrWriteListener implements m
{
   final SrConnection owner;

    SrWriteListener(SrConnection owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void a(l e)
    {
        System.out.println("udp write complete isCanceled=" + e.e() + " isDone=" + e.d() + " isSuccess=" + e.f());
    }
}
