/*
 * Builds route requests step by step. The shared instance only starts a route; each route call
 * returns a new builder with its own request, which the with calls fill in before dispatch.
 */
package aa;

import android.os.Bundle;

import da.PageHolder;

/** Builds a request: RouteBuilder.instance.route(url).withHolder(holder).dispatch(). */
public class RouteBuilder {
    /**
     * Has no request, so call route on it before the other methods.
     */
    public static final RouteBuilder instance = new RouteBuilder(null);

    private final RouteRequest request;

    private RouteBuilder(RouteRequest request) {
        this.request = request;
    }

    /**
     * Returns a new builder, so two routes started from the shared instance do not share state.
     */
    public RouteBuilder route(String url) {
        return new RouteBuilder(new RouteRequest(url));
    }

    public RouteBuilder withHolder(PageHolder holder) {
        request.setHolder(holder);
        return this;
    }

    public RouteBuilder withExtras(Bundle extras) {
        request.setExtras(extras);
        return this;
    }

    /** Routes the request as it is. */
    public DispatchChain navigate(RouteRequest request) {
        return DispatchUtils.dispatch(request);
    }

    public DispatchChain dispatch() {
        return DispatchUtils.dispatch(request);
    }
}
