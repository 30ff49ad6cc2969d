/*
 * Logs the result of a message sent through the Wear message API: when the result and its status
 * are both present, the request id and status go out as a START to END block of debug lines;
 * nothing else happens and no manager state changes.
 */
package com.ralvovo.dragon.wearable.sync;

import com.ralvovo.dragon.util.Utils;

class RequestResultCallback implements com.google.android.gms.common.api.ResultCallback<com.google.android.gms.wearable.MessageApi.SendMessageResult> {
    final WearableCore manager;
    RequestResultCallback(WearableCore manager){
        this.manager = manager;
    }
    @Override
    public void onResult(com.google.android.gms.wearable.MessageApi.SendMessageResult result) {
        // Only results that have a status are logged, with their request id.
        if (Utils.isPresent(result) && Utils.isPresent(result.getStatus())) {
            WearableCore.log.setStackDepth(0).debug("START")
                    .debug("RequestId: " + result.getRequestId())
                    .debug("Status   : " + result.getStatus())
                    .debug("END");
        }
    }
}
