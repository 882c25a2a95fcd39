// Stand-in for the Batch SDK's offer webservice callback.
package com.batch.android.webservice.model;

import com.batch.android.FailReason;

public interface WebServiceCallback {
    void onResult(WebServiceResult result);

    void onError(FailReason reason);
}
