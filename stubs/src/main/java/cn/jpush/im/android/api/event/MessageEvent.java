/*
 * Stand-in for the JMessage chat SDK's new-message event (not served here). The chat server
 * cannot be reached from here, so no message ever arrives and none is created.
 */
package cn.jpush.im.android.api.event;

public class MessageEvent {
}
