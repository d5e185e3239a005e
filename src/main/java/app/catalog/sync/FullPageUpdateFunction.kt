/*
 * Turns an ApiResponseGroup into SyncData for the stored "home_page" page. It fills page fields
 * from the catalog, then passes the page, the catalog page and the scores to the transformer.
 */
package app.catalog.sync

import app.channel.items.PageRepository
import app.transform2.PageTransform
import io.reactivex.rxjava3.functions.Function
class FullPageUpdateFunction(
    private val pageDao: PageRepository,
    private val transformer: PageTransform,
    private val pageTitle: String? = null
) : Function<ApiResponseGroup, SyncData> {

    override fun apply(responseGroup: ApiResponseGroup): SyncData {
        timber.log.Timber.Forest.d("[CSV-5810] FullPageUpdateFunction apply here")
        val catalog = responseGroup.catalog
        var page = pageDao.findOrCreate("home_page")
        // The title comes from the constructor value, then the catalog page URL, then an empty
        // string.
        val pageTitle = pageTitle ?: catalog.page?.pageUrl ?: ""
        page.setMenuId(pageTitle)
        page.setEntityTag(catalog.page?.pageId ?: "")
        page.setAutoplayVideoId(catalog.page?.pageTitle ?: "")
        // An empty Page stands in when the catalog has none.
        val catalogPage = catalog.page ?: com.renvivex.common.dto.ks.Page()

        val pageResults = transformer.transformAISR(page, catalogPage, responseGroup.scores)
        return SyncData(page, pageResults)
    }
}
