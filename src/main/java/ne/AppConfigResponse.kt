package ne

import tp.ByteStream
import tp.ServerResponse

/** The server's app configuration: code 0 when it holds a configuration. */
class AppConfigResponse(private var code: Int = 0, private var config: Map<String, String>? = null) : ServerResponse() {
    fun getCode(): Int = code

    fun getConfig(): Map<String, String>? = config

    override fun writeTo(output: ByteStream) {
        output.write(code, 0)
        output.write(config, 1)
    }

    override fun readFrom(input: ByteStream) {
        code = input.read(code, 0, true)
        config = input.read(emptyMap<String, String>(), 1, false)
    }
}
