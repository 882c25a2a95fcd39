// Stand-in for the Batch SDK's offer webservice result: offline none is ever received.
package com.batch.android.webservice.model;

import java.util.List;

public final class WebServiceResult {
    public List offers;
}
