package noveltab

import android.content.Context
import android.view.View
import com.teltatra.novel.R
import tabview.BaseTabView

class LibraryTabView(context: Context, listener: View.OnClickListener) : BaseTabView(context, listener) {
    init {
        text = context.getString(R.string.tab_library)
        imageView.setImageResource(R.drawable.tab_library)
    }
}
