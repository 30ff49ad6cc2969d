/*
 * Logs the result of putting a data item through the Wear data API as a START to END debug block,
 * with the result's string form in place of a request id; results without a status are not logged.
 */
package com.ralvovo.dragon.wearable.sync;

import com.ralvovo.dragon.util.Utils;

class SendResultCallback implements com.google.android.gms.common.api.ResultCallback<com.google.android.gms.wearable.DataApi.DataItemResult> {
    final WearableCore manager;
    SendResultCallback(WearableCore manager){
        this.manager = manager;
    }
    @Override
    public void onResult(com.google.android.gms.wearable.DataApi.DataItemResult result) {
        if (Utils.isPresent(result) && Utils.isPresent(result.getStatus())) {
            WearableCore.log.setStackDepth(0).debug("START")
                    .debug("RequestId: " + result.toString())
                    .debug("Status   : " + result.getStatus())
                    .debug("END");
        }
    }
}
