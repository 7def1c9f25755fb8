/*
 * Stand-in for the JMessage chat SDK's conversation (not served here). Chat needs the chat
 * server, which cannot be reached from here: no conversation can be created, and the callers
 * treat null as "not available".
 */
package cn.jpush.im.android.api.model;

public class Conversation {

    private final UserInfo target;
    private final String targetAppKey;

    private Conversation(UserInfo target, String targetAppKey) {
        this.target = target;
        this.targetAppKey = targetAppKey;
    }

    public static Conversation createSingleConversation(String userName) {
        return null;
    }

    public Object getTargetInfo() {
        return target;
    }

    public String getTargetAppKey() {
        return targetAppKey;
    }
}
