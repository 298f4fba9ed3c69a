// Stand-in for Getui's com.igexin.sdk.message.GTNotificationMessage: a notification shown by the push service.
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
