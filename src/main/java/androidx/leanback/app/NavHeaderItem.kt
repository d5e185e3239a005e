package androidx.leanback.app

import android.view.View
import androidx.leanback.widget.HeaderItem
import androidx.lifecycle.MutableLiveData
import app.activevideo.NavSection
import com.renvivex.common.dto.ks.row.tags.Tag

/**
 * The project's header item of a left-nav row (kept in leanback's package, beside
 * LeftNavHeaderFragment): its section, click listener and artwork, whether it is the current section
 * (isCurrentSection) and whether the rows show as selected.
 */
class NavHeaderItem(
    id: Long,
    name: String?,
    val section: NavSection,
    val clickListener: View.OnClickListener,
    navDescription: String,
    val imageUrl: String,
    val tag: Tag?,
    val isCurrentSection: MutableLiveData<Boolean>?,
    val selected: MutableLiveData<Boolean>?,
    val iconResId: Int,
    val selectedIconResId: Int,
) : HeaderItem(id, name)
