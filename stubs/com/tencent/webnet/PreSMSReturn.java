// Stand-in for the SMS-billing SDK's charge description (the SDK can't be had).
package com.tencent.webnet;

public class PreSMSReturn {

	public boolean m_bSuccess;
	public String m_contents;
}
