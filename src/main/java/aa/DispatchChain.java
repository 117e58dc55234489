package aa;

import java.util.ArrayList;
import java.util.List;

import da.WindowController;
import kq.Logger;

/**
 * Runs one request through the dispatchers in order; it ends when a dispatcher finishes it or when
 * no dispatcher is left.
 */
public class DispatchChain {
    private static final String TAG = "DispatchChain";

    private final RouteRequest request;
    private final WindowController window;
    private final List<Dispatcher> dispatchers;
    private final List<Dispatcher> passed = new ArrayList<>();
    /**
     * Starts at -1 so the first proceed moves to the first dispatcher.
     */
    private int index = -1;
    private boolean finished;
    private int code;

    public DispatchChain(RouteRequest request, WindowController window, List<Dispatcher> dispatchers) {
        this.request = request;
        this.window = window;
        this.dispatchers = dispatchers;
    }

    public RouteRequest getRequest() {
        return request;
    }

    public WindowController getWindow() {
        return window;
    }

    public void startDispatch(RouteRequest request, WindowController window) {
        Logger.log(TAG, "start " + request.getUrl());
    }

    public void enter(RouteRequest request, WindowController window, Dispatcher dispatcher) {
        Logger.log(TAG, "enter " + dispatcher.getClass().getSimpleName() + " " + request.getUrl());
    }

    public void exit(RouteRequest request, WindowController window, Dispatcher dispatcher) {
        // Only exit records a dispatcher, so one that never calls exit is left out of getPassed.
        passed.add(dispatcher);
        Logger.log(TAG, "exit " + dispatcher.getClass().getSimpleName());
    }

    /** The dispatchers that the request has passed, in order. */
    public List<Dispatcher> getPassed() {
        // This is the live list, not a copy, and it grows as dispatchers exit.
        return passed;
    }

    /** Hands the request to the next dispatcher; a finished chain goes no further. */
    public void proceed(RouteRequest request) {
        // After finish, any further proceed does nothing, including a late one from a dispatcher.
        if (finished) {
            return;
        }
        index++;
        // Every dispatcher has passed the request on, so code -1 means no dispatcher handled it.
        if (index >= dispatchers.size()) {
            finish(request, window, -1);
            return;
        }
        // The dispatcher runs inside this call, so dispatchers that each proceed nest on the
        // stack.
        dispatchers.get(index).dispatch(this);
    }

    public void finish(RouteRequest request, WindowController window, int code) {
        finished = true;
        this.code = code;
        Logger.log(TAG, "finish " + request.getUrl() + " code " + code);
    }

    public boolean isFinished() {
        return finished;
    }

    public int getCode() {
        return code;
    }
}
