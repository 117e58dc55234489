/*
 * An immutable account of uid and name. Login state is derived from the uid alone.
 */
package s3;

/** An account: the logged-out one has no uid. */
public class AccountInfo {
    private final String uid;
    private final String name;

    public AccountInfo() {
        this("", "");
    }

    public AccountInfo(String uid, String name) {
        this.uid = uid;
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    /**
     * An empty uid, which the no-argument constructor gives, reads as logged out; the name plays
     * no part.
     */
    public boolean isLoggedIn() {
        return !uid.isEmpty();
    }
}
