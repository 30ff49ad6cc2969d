package com.ralvovo.dragon.wearable.sync;

import com.ralvovo.dragon.util.Utils;

class SendResultCallback implements com.google.android.gms.common.api.n<com.google.android.gms.wearable.b> {
    final WearableCore manager;
    SendResultCallback(WearableCore manager){
        this.manager = manager;
    }
    @Override
    public void a(com.google.android.gms.wearable.b result) {
        // Only results that have a status are logged; nothing else happens to them.
        if (Utils.isPresent(result) && Utils.isPresent(result.a())) {
            // The request id is logged from toString() because no separate id is read here.
            WearableCore.log.block(0).line("START")
                    .line("RequestId: " + result.toString())
                    .line("Status   : " + result.a())
                    .line("END");
        }
    }
}
