/* Stand-in for the platform's request context: the signed-in user, set by the host. */
package kd.bos.context;

public class RequestContext {
    private static final RequestContext CURRENT = new RequestContext();
    private long currUserId = 1L;
    private String userName = "admin";

    public static RequestContext get() {
        return CURRENT;
    }

    public long getCurrUserId() {
        return currUserId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUser(long currUserId, String userName) {
        this.currUserId = currUserId;
        this.userName = userName;
    }
}
