// Stand-in for Umeng Push's IUmengRegisterCallback (com.umeng.message): the answer to
// PushAgent.register, called on the main thread.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errorCode, String errorDesc);
}
