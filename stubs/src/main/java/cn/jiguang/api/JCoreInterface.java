/* Stand-in for the JPush core SDK (not served here): the report time is the phone's clock. */
package cn.jiguang.api;

public class JCoreInterface {

    /** Current time in seconds. */
    public static long getReportTime() {
        return System.currentTimeMillis() / 1000;
    }
}
