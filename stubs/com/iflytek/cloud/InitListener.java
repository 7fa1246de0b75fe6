// A plain stand-in for com.iflytek.cloud.InitListener (iFlytek MSC speech SDK) so the project's code runs without it.
package com.iflytek.cloud;

public interface InitListener {
	public void onInit(int code);
}
