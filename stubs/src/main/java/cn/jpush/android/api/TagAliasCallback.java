/* Stand-in for the JPush push service SDK's alias/tag result callback (not served here). */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
