/*
 * Builds a dispatch chain from the registered dispatcher extensions and starts it, and ends a
 * chain for a dispatcher. The chain runs on the calling thread from dispatch until a dispatcher
 * finishes it or the list runs out.
 */
package aa;

import com.tencent.common.manifest.AppManifest;
import com.teltatra.framework.router.IDispatcherExtension;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import da.WindowController;

public final class DispatchUtils {
    private DispatchUtils() {
    }

    /** Ends the dispatch: the request has been handled. */
    public static void complete(DispatchChain chain, RouteRequest request, WindowController window, int code) {
        chain.finish(request, window, code);
    }

    /** Runs the request through the registered dispatchers in ascending priority. */
    public static DispatchChain dispatch(RouteRequest request) {
        List<IDispatcherExtension> extensions = AppManifest.getInstance().getExtensions(IDispatcherExtension.class);
        // Lower priority values run first, so priority 1 comes before priority 5.
        extensions.sort(Comparator.comparingInt(IDispatcherExtension::getPriority));
        List<Dispatcher> dispatchers = new ArrayList<>();
        for (IDispatcherExtension extension : extensions) {
            dispatchers.add(extension.asDispatcher());
        }
        DispatchChain chain = new DispatchChain(request, WindowController.getInstance(), dispatchers);
        // Runs the first dispatcher; with no extensions the chain finishes at once with code -1.
        chain.proceed(request);
        return chain;
    }
}
