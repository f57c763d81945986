// Stand-in for Umeng Push's UMessage (com.umeng.message.entity); the SDK is not used here (see
// PushAgent): one push message with its title and text.
package com.umeng.message.entity;

public class UMessage {
    public String title;
    public String text;
}
