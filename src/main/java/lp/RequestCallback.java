package lp;

import tp.ServerResponse;

/** Hears how a request to the server ended. */
public interface RequestCallback {
    void onResponse(ServerRequest request, ServerResponse response);

    void onRequestFailed(ServerRequest request, int code, Throwable cause);
}
