/*
 * An empty marker event; MyMessageHandler posts one for each push.
 */
package com.milavan.yide.model.event;

public class MsgEvent {
}
