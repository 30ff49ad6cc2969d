package com.ralvovo.dragon.wearable.sync;

import com.ralvovo.dragon.util.Utils;

class RequestResultCallback implements com.google.android.gms.common.api.n<com.google.android.gms.wearable.l> {
    final WearableCore manager;
    RequestResultCallback(WearableCore manager){
        this.manager = manager;
    }
    @Override
    public void a(com.google.android.gms.wearable.l result) {
        // Only results that have a status are logged, with the request id read from b().
        if (Utils.isPresent(result) && Utils.isPresent(result.a())) {
            WearableCore.log.block(0).line("START")
                    .line("RequestId: " + result.b())
                    .line("Status   : " + result.a())
                    .line("END");
        }
    }
}
