// Stand-in for the Batch SDK's module base class: the lifecycle a module such as AdsManager implements.
package com.batch.android.ads;

public abstract class Module {
    public abstract String getName();

    /** 1 when the module can run, 0 otherwise. */
    public abstract int isEnabled();

    public abstract void start();

    public abstract void afterStart();

    public abstract void beforeStop();

    public abstract void afterStop();
}
