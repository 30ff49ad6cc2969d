/*
 * Plugs a WearableCore owner into the Play services Wearable DataApi listener interface, holding
 * only that owner.
 */
package com.ralvovo.dragon.wearable.sync;

class DataListener
    implements com.google.android.gms.wearable.DataApi.DataListener
{

    final WearableCore owner;

    DataListener(WearableCore wearablecore)
    {
        super();
        owner = wearablecore;
    }

    @Override
    public void onDataChanged(com.google.android.gms.wearable.DataEventBuffer dataevent)
    {
        // Data events are not handled.
    }
}
