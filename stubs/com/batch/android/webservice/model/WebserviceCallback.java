// Stand-in for the Batch SDK's placement webservice callback.
package com.batch.android.webservice.model;

import com.batch.android.FailReason;

public interface WebserviceCallback {
    void onSuccess(ResponseData response);

    void onFailure(FailReason reason);
}
