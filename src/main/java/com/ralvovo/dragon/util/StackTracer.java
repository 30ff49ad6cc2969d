/*
 * Lists the current thread's calling methods as "class: X" and "method: Y" pairs and lays them out
 * with TextTable for BoxLogger's frame sections. The static block counts the frames up to and
 * including StackTracer's first one. Later lookups add an offset to that count to index a fresh
 * stack snapshot.
 */
package com.ralvovo.dragon.util;

import java.util.ArrayList;

public class StackTracer {
    // Number of stack frames to skip before we reach the executing code.
    private static final int depth;

    static {
        // Count the StackTraceElements up to and including this class.
        int i = 0;
        for (StackTraceElement ste : Thread.currentThread().getStackTrace()) {
            i++;
            if (ste.getClassName().equals(StackTracer.class.getName())) {
                break;
            }
        }
        depth = i;
    }

    private static String callerMethod(int plus) {
        return Thread.currentThread().getStackTrace().length > (depth + plus) ?
                Thread.currentThread().getStackTrace()[depth + plus].getMethodName() : "";
    }

    /**
     * Uses the same index as callerMethod, with the package stripped, so
     * "com.ralvovo.dragon.util.BoxLogger" becomes "BoxLogger". Past the end of the stack it
     * returns "" instead of throwing.
     */
    private static String callerClass(int plus) {
        if (Thread.currentThread().getStackTrace().length <= (depth + plus)) {
            return "";
        }
        String fullClassName = Thread.currentThread().getStackTrace()[depth+plus].getClassName();
        return fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
    }

    // Adds one to skip the extra frame caused by this helper call.
    private static String callerMethodAt(int downstackDepth) {
        return callerMethod(1 + downstackDepth);
    }

    private static String callerClassAt(int downstackDepth) {
        return callerClass(1 + downstackDepth);
    }

    public static String formatStackTrace(int downstackDepth) {
        return TextTable.formatColumns(true, 2, collectStackLines(downstackDepth));
    }

    /**
     * Walks outward from i = 1 for as long as Utils.isPresent accepts the class name, adding two
     * entries per frame. With downstackDepth 10 it stops after ten frames, so there are at most 20
     * entries.
     */
    private static String[] collectStackLines(int downstackDepth) {
        ArrayList<String> tmp = new ArrayList<String>();
        String[] t = new String[]{};
        int i=1;
        while (Utils.isPresent((Object) callerClassAt(i))) {
            if (!Utils.isPresent(Integer.valueOf(downstackDepth))) {
                tmp.add("class: " + callerClassAt(i));
                tmp.add("method: " + callerMethodAt(i));
                i++;
                continue;
            }
            if (i <= downstackDepth) {
                tmp.add("class: " + callerClassAt(i));
                tmp.add("method: " + callerMethodAt(i));
                i++;
                continue;
            }
            break;
        }
        return tmp.toArray(t);
    }
}
