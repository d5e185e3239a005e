package app.video.item

import com.renvivex.common.data.entities.page.items.Highlights

interface HighlightsHolder {

    var highlights: Highlights?
}
