// Stand-in for the OpenCV Manager's AIDL interface org.opencv.engine.OpenCVEngineInterface (obfuscated as org.opencv.a.a), implemented by the app's Binder proxy org.opencv.a.c.
package org.opencv.a;

import android.os.IInterface;
import android.os.RemoteException;

public interface a extends IInterface {
    /** The engine's version. */
    int a() throws RemoteException;

    /** The path of the native libraries for an OpenCV version. */
    String a(String version) throws RemoteException;

    /** Asks the engine to install an OpenCV version. */
    boolean b(String version) throws RemoteException;

    /** The list of native libraries for an OpenCV version. */
    String c(String version) throws RemoteException;
}
