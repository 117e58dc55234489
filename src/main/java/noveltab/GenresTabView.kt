package noveltab

import android.content.Context
import android.view.View
import com.teltatra.novel.R
import tabview.BaseTabView

class GenresTabView(context: Context, listener: View.OnClickListener) : BaseTabView(context, listener) {
    init {
        text = context.getString(R.string.tab_genres)
        imageView.setImageResource(R.drawable.tab_genres)
    }
}
