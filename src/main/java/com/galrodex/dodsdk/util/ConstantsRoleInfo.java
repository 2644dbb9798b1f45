/*
 * Mutable static role id, role name and server id, each starting empty.
 */
package com.galrodex.dodsdk.util;

public class ConstantsRoleInfo {
    public static String  RoleId = "";
    public static String  RoleName = "";
    public static String  ServerId = "";
}
