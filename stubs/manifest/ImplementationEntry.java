// Stand-in for the manifest framework (outside code that no registry serves): one registered class.
package manifest;

import com.tencent.common.manifest.annotation.CreateMethod;

import java.util.regex.Pattern;

public class ImplementationEntry {
    public final Class<?> owner;
    public final String interfaceName;
    public final CreateMethod createMethod;
    public final String implName;
    public final String[] filters;
    public final String[] keys;
    public final int priority;

    public ImplementationEntry(Class<?> owner, String interfaceName, CreateMethod createMethod,
                               String implName, String[] filters, String[] keys, int priority) {
        this.owner = owner;
        this.interfaceName = interfaceName;
        this.createMethod = createMethod;
        this.implName = implName;
        this.filters = filters;
        this.keys = keys;
        this.priority = priority;
    }

    public ImplementationEntry(Class<?> owner, String interfaceName, CreateMethod createMethod, String implName) {
        this(owner, interfaceName, createMethod, implName, new String[0], new String[0], 0);
    }

    /** `*` matches any run of characters; an entry without filters matches every URL. */
    public boolean matches(String url) {
        if (filters == null || filters.length == 0) {
            return true;
        }
        for (String filter : filters) {
            StringBuilder regex = new StringBuilder();
            for (String part : filter.split("\\*", -1)) {
                regex.append(regex.length() == 0 ? "" : ".*").append(Pattern.quote(part));
            }
            if (url != null && url.matches(regex.toString())) {
                return true;
            }
        }
        return false;
    }
}
