/*
 * Stand-in for the Getui push SDK's GTCmdMessage (com.igexin.sdk.message.GTCmdMessage): the result
 * of a command sent to the push service. The app reads none of its fields.
 */
package com.igexin.sdk.message;

public class GTCmdMessage {
}
