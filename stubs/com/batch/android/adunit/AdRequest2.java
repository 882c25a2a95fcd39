// Stand-in for the Batch SDK's ad resource request: offline there is none.
package com.batch.android.adunit;

public interface AdRequest2 {
    AdSource getSource(AdSource.AdSourceFilter filter);
}
