/*
 * Debounce helper built on one static timestamp shared by every caller.
 */
package com.obnovan;

public class ToolUtils
{

    private static long lastClickTime = 0;

    public static boolean isRunMultiInTime(int time)
    {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        lastClickTime = currentTime;
        // Returns true when the previous call from anywhere was under time seconds ago; with time
        // 1, calls 400 ms apart give true. The timestamp is updated even when the result is false.
        return 0 < timeD && timeD < time * 1000;
    }

}
