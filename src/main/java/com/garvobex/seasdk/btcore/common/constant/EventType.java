/*
 * Kinds of SdkEvent; CHECK_PERMISSIONS_RES is the type every SdkCheckPermisionEvent carries.
 */
package com.garvobex.seasdk.btcore.common.constant;

public enum EventType {
    CHECK_PERMISSIONS_RES
}
