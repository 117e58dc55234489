// Stand-in for the manifest framework (outside code that no registry serves): one module's table.
package manifest;

public interface ManifestProvider {
    EventReceiverEntry[] eventReceivers();

    ImplementationEntry[] extensionImpl();

    ImplementationEntry[] serviceImpl();
}
