/*
 * Unchecked exception holding an integer code and an arbitrary object, with static helpers that
 * walk a throwable's cause chain; getLocalizedMessage folds code, message and object into one
 * string.
 */
package com.teltatra.video.core;

public class PlayerException extends RuntimeException {

    public final int code;
    public final Object obj;

    public PlayerException(int error) {
        this(error, null, null, null);
    }

    /**
     * Follows getCause links; with nested true the outermost match returns at once, otherwise
     * later matches overwrite, so for A caused by B, both of cls, it yields B; null if none match.
     */
    public static <T extends Throwable> T findCause(
            Throwable exception, boolean nested, Class<T> cls) {
        T result = null;
        while (exception != null) {
            if (cls.isInstance(exception)) {
                if (nested) {
                    return (T) exception;
                }
                result = (T) exception;
            }
            exception = exception.getCause();
        }
        return result;
    }

    /**
     * A null argument throws NullPointerException; a throwable with no cause is its own root.
     */
    public static Throwable getRootCause(Throwable e) {
        Throwable root = e;
        Throwable parent = e.getCause();
        while (parent != null) {
            root = parent;
            parent = parent.getCause();
        }
        return root;
    }

    public static PlayerException findPlayerException(Throwable e) {
        return findCause(e, false, PlayerException.class);
    }

    /**
     * Returns an empty string if e is null or getLocalizedMessage throws, but passes a null result
     * through.
     */
    public static String getSafeMessage(Throwable e) {
        String msg = "";
        try {
            msg = e.getLocalizedMessage();
        } catch (Exception ignored) {
        }
        return msg;
    }

    public PlayerException(int error, String msg, Object obj) {
        this(error, msg, obj, null);
    }

    public PlayerException(int error, String msg, Object obj, Throwable cause) {
        super(msg, cause);
        this.code = error;
        this.obj = obj;
    }

    public PlayerException(int error, String msg, Throwable cause) {
        this(error, msg, null, cause);
    }

    @Override
    public String getLocalizedMessage() {
        String objText = null;
        try {
            // String.valueOf calls obj.toString, which may throw; the text "null" then stands in.
            objText = String.valueOf(obj);
        } catch (Exception e) {
            e.printStackTrace();
            objText = "null";
        }
        return "error=" + code + " message=" + getMessage() + " obj=" + objText;
    }
}
