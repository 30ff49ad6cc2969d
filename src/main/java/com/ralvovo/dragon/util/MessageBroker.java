/*
 * Routes result messages between parts of the app through a single ResultReceiver bound to its own
 * HandlerThread. getInstance starts the thread and creates the shared instance and its receivers
 * map. Components register a ResultListener under a name, take a BundleMessage from the pool, fill
 * it and pass it to sendMessage. The broker's Handler then runs onReceiveResult on that thread,
 * which delivers to the listener named by the bundle's "owner" string or to every listener.
 */
package com.ralvovo.dragon.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Parcel;
import android.os.ResultReceiver;

import java.util.HashMap;
import java.util.Iterator;

public class MessageBroker extends ResultReceiver implements Runnable {
    /**
     * Maps names to ResultListener objects; run creates the map, so registerReceiver needs
     * getInstance to have returned first.
     */
    private HashMap receivers;

    private static BoxLogger logger = BoxLogger.getLogger("MessageBroker", 3);
    private static ObjectPool pool;
    private static MessageBroker instance;
    private static Handler handler;
    private static HandlerThread thread;
    private static int threadCount = 0;

    /**
     * A new instance is created only while none exists; each gets a thread named after the running
     * threadCount, e.g. "ThreadMessageBroker0".
     */
    public static MessageBroker getInstance() {
        /** Launch Message Service **/
        if (!Utils.isPresent(instance)) {
            synchronized (MessageBroker.class) {
                thread = new HandlerThread("ThreadMessageBroker" + threadCount);
                thread.start();
                handler = new Handler(thread.getLooper());
                instance = new MessageBroker(handler);
                // The post also runs run() on the broker thread. Whichever call comes second does
                // nothing, because run() is synchronized and receivers already exists by then.
                handler.post(instance);
                threadCount ++;
                instance.run();
            }
            logger.logMessage("Start New MessageBroker Service");
        }
        else {
            logger.logMessage("Continue MessageBroker Service");
        }
        /** Get Message Service **/
        return instance;
    }

    /**
     * Every construction replaces the shared pool with a new pool of 100 slots for BundleMessage
     * objects.
     */
    public MessageBroker(Handler handler) {
        super(handler);
        pool = new ObjectPool(100, new BundleMessageFactory());
    }

    @Override
    public synchronized void run() {
        if (!Utils.isPresent(receivers)) {
            receivers = new HashMap();
        }
    }

    public void registerReceiver (String name, ResultListener listener) {
        receivers.put(name, listener);
    }

    public BundleMessage obtainMessage() {
        return (BundleMessage) pool.obtain();
    }

    /**
     * Sends the ResultCode ordinal with a copy of the message's bundle, or null for a null
     * message, then recycles the message even if send threw. The caller must not touch message
     * afterwards: the pool may reset it and hand it to another caller.
     */
    public void sendMessage (ResultCode code, BundleMessage message) {
        try {
            send(code.ordinal(), (
                    Utils.isPresent(message)) ? message.toBundle() : null);
        } catch (Exception ex) {
            logger.logError(ex, "send");
        }
        pool.recycle(message);
    }

    /**
     * Each delivery is logged as a START…END block without stack frames, showing the code's
     * ResultCode name, or the raw number when fromOrdinal finds none. A non-null "owner" that
     * names a registered, non-null listener gets the message alone. A missing or unknown owner
     * broadcasts it: owner "x" with nobody registered as "x" reaches every listener.
     */
    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        logger.setStackDepth(0)
            .debug("START")
            .debug("<MessageBroker Received>")
            .debug("resultCode : " + ((Utils.isPresent(ResultCode.fromOrdinal(resultCode))) ? ResultCode.fromOrdinal(resultCode).name() : "" + resultCode))
            .debug("resultData : " + resultData)
            .debug("END");
        String destination = null;
        if (Utils.isPresent(resultData)) {
            destination = resultData.getString("owner", null);
        }
        if (Utils.isPresent((Object) destination) && Utils.isPresent(receivers.get(destination))) {
            ((ResultListener) receivers.get(destination)).onResult(resultCode, resultData);
            logger.setStackDepth(0)
                .debug("START")
                .debug("<MessageBroker Transfer>")
                .debug("resultCode : " + ((Utils.isPresent(ResultCode.fromOrdinal(resultCode))) ? ResultCode.fromOrdinal(resultCode).name() : "" + resultCode))
                .debug("resultData : " + resultData)
                .debug("destination: " + destination)
                .debug("END");
        } else{
            // Keys with a null listener are removed through the iterator, so the broadcast
            // continues to the remaining receivers.
            Iterator it = receivers.keySet().iterator();
            while (it.hasNext()) {
                Object key = it.next();
                if(Utils.isPresent(receivers.get(key))) {
                    ((ResultListener) receivers.get(key)).onResult(resultCode, resultData);
                    logger.setStackDepth(0)
                        .debug("START")
                        .debug("<MessageBroker Transfer>")
                        .debug("resultCode : " + ((Utils.isPresent(ResultCode.fromOrdinal(resultCode))) ? ResultCode.fromOrdinal(resultCode).name() : "" + resultCode))
                        .debug("resultData : " + resultData)
                        .debug("destination: " + (String)key)
                        .debug("END");
                }
                else {
                    it.remove();
                    logger.setStackDepth(0)
                        .debug("START")
                        .debug("<MessageBroker Delete Invalid Receiver>")
                        .debug("resultCode : " + ((Utils.isPresent(ResultCode.fromOrdinal(resultCode))) ? ResultCode.fromOrdinal(resultCode).name() : "" + resultCode))
                        .debug("resultData : " + resultData)
                        .debug("removed destination: " + (String)key)
                        .debug("END");
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
