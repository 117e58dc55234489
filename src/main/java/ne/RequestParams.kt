package ne

import t8.AppContext
import tp.ByteStream
import tp.ServerResponse
import java.util.Locale

/** What the app tells the server of itself: its version and the user's country. */
class RequestParams : ServerResponse() {
    var version: String = AppContext.getContext().let { it.packageManager.getPackageInfo(it.packageName, 0).versionName } ?: ""
    var country: String = Locale.getDefault().country

    override fun writeTo(output: ByteStream) {
        output.write(version, 0)
        output.write(country, 1)
    }

    override fun readFrom(input: ByteStream) {
        version = input.read(version, 0, false)
        country = input.read(country, 1, false)
    }
}
