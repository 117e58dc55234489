package testing

import network.ServerClient
import novelserver.NovelServer
import org.junit.rules.ExternalResource

/** Runs the novel server stand-in on a free port around each test, with the app's client pointed at it. */
class NovelServerRule : ExternalResource() {
    override fun before() {
        // Port 0 lets the server pick a free port, which start returns.
        ServerClient.instance().serverUrl = "http://127.0.0.1:${NovelServer.start(0)}"
    }

    override fun after() = NovelServer.stop()
}
