// Stand-in for the Batch SDK's ad unit data, which only a webservice response fills: offline there is none.
package com.batch.android.adunit;

import java.io.Serializable;

public interface Ad extends Serializable {
    String getId();

    String getViewableId();

    String getModuleId();

    long getCampaignId();

    String getClickUrl();

    AdFormat getFormat();

    AdRequest2 getRequest();

    AdSource getSource();
}
