// Stand-in for the Batch SDK's start webservice listener.
package com.batch.android.webservice.model;

import com.batch.android.FailReason;

public interface ResponseListener {
    void onResponse(WebServiceResponse response);

    void onError(FailReason reason, String status);
}
