// Stand-in for the Batch SDK's ad data source (cappings and conditions are read through it).
package com.batch.android.ads;

public interface AdDataSource {
}
