/*
 * Exposes the JPUSH_MESSAGE permission name as a compile-time string constant.
 */
package cn.bridedex.dutyfreeshop;

public final class Manifest { 
    public static final class permission {
        public static final String JPUSH_MESSAGE="cn.bridedex.dutyfreeshop.permission.JPUSH_MESSAGE";
    }
}
