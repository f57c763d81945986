/*
 * An empty marker event type; an instance carries no data.
 */
package com.milavan.yide.model.event;

public class CloseEvent {
}
