/*
 * Client side of a Binder interface whose four calls each write the same interface token, send one
 * transaction to the wrapped remote binder and read back one result. Transaction codes run from
 * FIRST_CALL_TRANSACTION to three above it and must match the receiving side's order. A remote
 * exception written into the reply is rethrown by readException before the result is read, and
 * both parcels are recycled in finally.
 */
package org.opencv.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class c implements a {
	/**
	 * Remote binder that every call transacts on; asBinder also returns it.
	 */
	private IBinder a;
	c(IBinder remote) 
	{
		this.a = remote;
	}
	@Override
	public IBinder asBinder()
	{
		return a;
	}
	@Override
	public int a() throws RemoteException
	{
		// Sends no argument beyond the token and reads an int reply.
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		int _result;
		try {
			_data.writeInterfaceToken("org.opencv.engine.OpenCVEngineInterface");
			a.transact(IBinder.FIRST_CALL_TRANSACTION+0, _data, _reply, 0);
			_reply.readException();
			_result = _reply.readInt();
		}
		finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}
	@Override
	public String a(String name) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		String _result;
		try {
			_data.writeInterfaceToken("org.opencv.engine.OpenCVEngineInterface");
			_data.writeString(name);
			a.transact(IBinder.FIRST_CALL_TRANSACTION+1, _data, _reply, 0);
			_reply.readException();
			_result = _reply.readString();
		}
		finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}
	@Override
	public boolean b(String path) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		boolean _result;
		try {
			_data.writeInterfaceToken("org.opencv.engine.OpenCVEngineInterface");
			_data.writeString(path);
			a.transact(IBinder.FIRST_CALL_TRANSACTION+2, _data, _reply, 0);
			_reply.readException();
			// A nonzero int in the reply means true.
			_result = (0!=_reply.readInt());
		}
		finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public String c(String packageName) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		String error;
		try {
			_data.writeInterfaceToken("org.opencv.engine.OpenCVEngineInterface");
			_data.writeString(packageName);
			a.transact(IBinder.FIRST_CALL_TRANSACTION+3, _data, _reply, 0);
			_reply.readException();
			error = _reply.readString();
		}
		finally {
			_reply.recycle();
			_data.recycle();
		}
		return error;
	}
}
