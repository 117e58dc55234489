package noveltab

import android.content.Context
import android.view.View
import com.teltatra.novel.R
import tabview.BaseTabView

class ExploreTabView(context: Context, listener: View.OnClickListener) : BaseTabView(context, listener) {
    init {
        text = context.getString(R.string.tab_explore)
        imageView.setImageResource(R.drawable.tab_explore)
    }
}
