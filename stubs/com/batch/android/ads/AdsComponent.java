// Stand-in for the Batch SDK's ads storage component that the ad loaders read from.
package com.batch.android.ads;

public interface AdsComponent extends AdDataSource {
}
