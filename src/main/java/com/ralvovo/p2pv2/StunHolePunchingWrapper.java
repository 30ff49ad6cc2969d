/*
 * Wraps the native p2pv2 library. The constructor obtains a native context, and each socket call
 * passes that context and a token to a native method. Results arrive through the four CB methods,
 * which log them and forward them to the listener without the token. mOpened gates the calls:
 * create needs it false, while close, punching and send need it true. bindingResultCB sets it on a
 * zero status, and close_p2p_sock and socketTimeoutCB clear it. Every public socket call returns
 * -1 on a bad library state, a null or empty token, the wrong open state, or a native throw.
 */
package com.ralvovo.p2pv2;

import android.util.Log;

public class StunHolePunchingWrapper
{
    private static final String TAG = "p2pv2Wrapper";
    /**
     * Static, so it is shared by every instance: it is set true by any construction whose context
     * is nonzero and set false by any construction that throws.
     */
    private static boolean s_libLoaded = false;
    
    static
    {
    	try
    	{
    		System.loadLibrary("p2pv2");
    	}
    	catch (Throwable throwable)
    	{
    		// A load failure is only printed; the later native init then throws, so the
    		// constructor leaves s_libLoaded false.
    		throwable.printStackTrace();
    	}
    }
	
	private StunHolePunchingListener mLi;
	/**
	 * Handle returned by init; only a nonzero value marks the library as loaded.
	 */
	private int m_context;
	private byte mDebugC;
	private boolean mOpened = false;
	
	public StunHolePunchingWrapper(byte debugC)
	{
		try
		{
			mDebugC = debugC;
			m_context = init(debugC);
			if(m_context!=0) s_libLoaded = true;
		}
		catch(Throwable th)
		{
			s_libLoaded = false;
		}
	}
	
	public void setListener(StunHolePunchingListener li)
	{
		mLi = li;
	}
	
	public void destroyP2P()
	{
		// Without a loaded library unInit is skipped, and mOpened is left as it is.
		if(s_libLoaded==false) return;
		
		try
		{
			unInit(m_context);
		}
		catch(Throwable th)
		{
		}
	}
	
	public int create_p2p_sock(String tokenWithUserId)
	{
		int ret = -1;
		
		if(s_libLoaded==false) return ret;
		if(tokenWithUserId==null || tokenWithUserId.length()==0) return ret;
		// A create while already open is refused; this method does not set mOpened, which only
		// bindingResultCB does.
		if(mOpened) return ret;
		
		try
		{
			ret = createSock(m_context, tokenWithUserId);
		}
		catch(Throwable th)
		{
		}
		
		return ret;
	}
	
	public int close_p2p_sock(String tokenWithUserId)
	{
		int ret = -1;
		
		if(s_libLoaded==false) return ret;
		if(tokenWithUserId==null || tokenWithUserId.length()==0) return ret;
		if(mOpened==false) return ret;
		
		
		try
		{
			// Cleared before the native close, so the wrapper reads as closed even if closeSock
			// throws.
			mOpened = false;
			ret = closeSock(m_context, tokenWithUserId);
		}
		catch(Throwable th)
		{
		}
		
		return ret;
	}	
	
	public int start_p2p_hole_punching(String tokenWithUserId, String exterIp, int exterPort, String localIp, int localPort)
	{
		int ret = -1;
		
		if(s_libLoaded==false) return ret;
		if(tokenWithUserId==null || tokenWithUserId.length()==0) return ret;
		if(mOpened==false) return ret;
		
		try
		{
			ret = startHolePunching(m_context, tokenWithUserId, exterIp, exterPort, localIp, localPort);
		}
		catch(Throwable th)
		{
		}
		
		return ret;
	}
	
	public int send_p2p_data(String tokenWithUserId, byte[] data, int len)
	{
		int ret = -1;
		
		if(s_libLoaded==false) return ret;
		if(tokenWithUserId==null || tokenWithUserId.length()==0) return ret;
		if(mOpened==false) return ret;		
		
		try
		{
			ret = sendData(m_context, tokenWithUserId, data, len);
		}
		catch(Throwable th)
		{
		}
		
		return ret;
	}	
	
	// Callbacks
    public void bindingResultCB(String tokenWithUserId, String exterIp, String localIp, int localPort)
    {
    	Log.d(TAG, mDebugC + " bindingResultCB() id=" + tokenWithUserId + " ex=" + exterIp + " local=" + localIp + " status=" + localPort);
    	
    	// The fourth argument is used as a status: zero marks the socket opened, which the close,
    	// punching and send calls require.
    	if(localPort==0) mOpened = true;
    	
    	if(mLi!=null) mLi.bindingResultCB(exterIp, localIp, localPort);
    }

    public void punchingResultCB(String tokenWithUserId, int status)
    {
    	Log.d(TAG, mDebugC + " punchingResultCB() id=" + tokenWithUserId + " status=" + status);
    	if(mLi!=null) mLi.punchingResultCB(status);
    }
    
    public void socketTimeoutCB(String tokenWithUserId)
    {
    	Log.d(TAG, mDebugC + " socketTimeoutCB() id=" + tokenWithUserId);
    	// A timeout drops the open state, so sends are refused until a later binding reports zero.
    	mOpened = false;
    	if(mLi!=null) mLi.socketTimeoutCB();
    }
    
    public void receiveDataCB(String tokenWithUserId, byte[] data, int datalen)
    {
    	Log.d(TAG, mDebugC + " receiveDataCB() id=" + tokenWithUserId + " data=" + data + " datalen=" + datalen);
    	if(mLi!=null) mLi.receiveDataCB(data, datalen);
    }

    // Natives
    private native int init(byte debugC);
    private native void unInit(int context);
    private native int createSock(int context, String tokenWithUserId);
    private native int startHolePunching(int context, String tokenWithUserId, String exterIp, int exterPort, String localIp, int localPort);
    private native int closeSock(int context, String tokenWithUserId);
    private native int sendData(int context, String tokenWithUserId, byte[] data, int len);    	
}
