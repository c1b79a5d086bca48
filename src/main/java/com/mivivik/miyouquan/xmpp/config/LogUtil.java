/*
 * Supplies log tags, but every class gets the same fixed tag whatever it passes.
 */
package com.mivivik.miyouquan.xmpp.config;

public class LogUtil
{

    public static String makeLogTag(Class cls)
    {
        return "ygs";
    }

}
