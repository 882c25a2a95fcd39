// Stand-in for the Batch SDK's ad resource download callback.
package com.batch.android.webservice.model;

import com.batch.android.FailReason;
import com.batch.android.adunit.AdRequest2;
import com.batch.android.adunit.AdSource;

public interface RequestCallback {
    void onResourceDownloaded(AdRequest2 request, AdSource source);

    void onResourceDownloadFailed(AdRequest2 request, AdSource source, FailReason reason);
}
