// Stand-in for the SMS-billing/social SDK's callback interface (the SDK can't be had).
package com.tencent.webnet;

public interface WebNetEvent {

	boolean SendSMSCB(int State, String CustomKey);

	boolean SyncMicBlogCB(int svrmsgtype, String microblog);
}
