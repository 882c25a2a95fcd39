// Stand-in for the Batch SDK's ad resource source and its download filters: offline there is none.
package com.batch.android.adunit;

import java.util.List;

public interface AdSource {
    String getName();

    List getPlacementsFor(AdSourceFilter filter);

    enum AdSourceFilter {
        NO_MEDIA(0), ALL(1);

        public final int value;

        AdSourceFilter(int value) {
            this.value = value;
        }

        public static AdSourceFilter fromValue(int value) {
            for (AdSourceFilter filter : values()) {
                if (filter.value == value) {
                    return filter;
                }
            }
            throw new IllegalArgumentException("Unknown filter " + value);
        }
    }
}
