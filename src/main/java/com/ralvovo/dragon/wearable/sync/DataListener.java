package com.ralvovo.dragon.wearable.sync;

/**
 * Registered for wearable data events, but ignores all of them.
 */
class DataListener
    implements com.google.android.gms.wearable.d
{

    final WearableCore owner;

    DataListener(WearableCore wearablecore)
    {
        super();
        owner = wearablecore;
    }

    @Override
    public void a(com.google.android.gms.wearable.f dataevent)
    {
        // Data events are not handled.
    }
}
