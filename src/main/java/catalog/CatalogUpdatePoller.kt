/*
 * Keeps a locally stored page in step with the server by polling a diff endpoint, starting every
 * 15 seconds through BasePoller. Each tick loads the page from the repository and skips it when
 * its id is blank. With no DMA id stored yet, the tick fetches the DMA and runs a full sync.
 * Otherwise it asks for an update and classifies it as full, partial or none, and partial updates
 * are narrowed to cached rows whose entity tag changed before partialSync runs. A 429 response
 * doubles the polling interval, capped at the last sync time, and the next successful update
 * resets it to 15 seconds.
 */
package catalog

import app.build.BuildInfo
import app.catalog.sync.ChannelUpdateGroup
import app.catalog.sync.PageSyncTransaction
import app.channel.items.RepositoryRegistry
import app.config2.VmsService
import app.settings.AppSettings
import app.time.ErrorReporter
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import polling.BasePoller
import io.reactivex.rxjava3.disposables.Disposable
import com.renvivex.common.data.entities.page.Channel
import com.renvivex.common.data.entities.page.Page
import com.renvivex.common.dto.diff.DiffType
import com.renvivex.common.dto.diff.Update
import com.renvivex.common.dto.dma.Dma
import io.reactivex.rxjava3.functions.Function
import retrofit2.HttpException
import java.util.concurrent.TimeUnit
import kotlin.math.min

class CatalogUpdatePoller(
        val pageId: String,
        private val syncTransaction: PageSyncTransaction,
        private val videoApiClient: VmsService,
        private val appSettings: AppSettings,
        private val daoRegistry: RepositoryRegistry,
        private val buildInfo: BuildInfo
) : BasePoller(DIFF_POLL_INTERVAL_SEC) {

    /**
     * Data token from the last processed update. It starts empty, so the first update whose
     * full-refresh token matches the page is treated as partial unless that update carries an
     * empty data token.
     */
    private var dataToken: String = ""

    /**
     * A page missing from the repository becomes an empty Page, and it goes on only if its id is
     * non-blank. With no DMA id stored, the full-fetch path runs first.
     */
    override fun schedule(timer: Observable<Long>): Disposable =
        timer.observeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .map { daoRegistry.pageRepository.findPage(pageId) ?: Page() }
            .filter(NonBlankPageFilter)
            .flatMapCompletable { page ->
                if (appSettings.getDmaId().isNullOrBlank()) {
                    // On this path a failed or empty DMA lookup falls through to updateCatalog.
                    fetchFullPage(page)
                } else {
                    updateCatalog(page)
                }
            }.subscribe(
                { timber.log.Timber.Forest.d("Update complete. menu id = %s", pageId) },
                ErrorReporter::onSubscriptionError
            )

    /**
     * Lets through only pages with a non-blank id.
     */
    private object NonBlankPageFilter : (Page) -> Boolean {
        // Receives a Page despite the parameter name; null and blank ids both fail the filter.
        override fun invoke(channel: Page): Boolean = channel.id.isNullOrBlank().not()
    }

    private fun classifyUpdate(page: Page, update: Update) : String = when {
        // The order matters: a changed full-refresh token wins over a changed data token. For
        // example, page tag "a", full token "a", stored data token "" and new data token "x" give
        // "partial", while a full token "b" gives "full" whatever the data tokens are. An update
        // with no diff yields "full" unless the page tag is also null.
        page.entityTag != update.diff?.fullRefreshToken -> "full"
        this.dataToken != update.diff?.dataToken -> "partial"
        else -> ""
    }

    /**
     * Errors from the DMA call become an empty Dma, whose blank id sends the page down the update
     * path instead of failing the tick. With a valid id, all DMA fields are saved first, so
     * fullPageSync reads the opt-in just stored. The sync itself runs only when the returned
     * Completable is subscribed.
     */
    private fun fetchFullPage(page: Page): Completable {
        return videoApiClient.dma
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .onErrorReturnItem(Dma()).flatMapCompletable { dma ->
                    val dmaId = dma.dmaId
                    if (!dmaId.isNullOrBlank()) {
                        appSettings.setDmaId(dmaId)
                        appSettings.setDmaDaiOptIn(dma.dmaDaiOptIn)
                        appSettings.setDmaRegion(dma.region)
                        appSettings.setDmaCountry(dma.country)
                        appSettings.setDmaMarket(dma.dmaMarket)
                        Completable.fromAction { syncTransaction.fullPageSync(page.menuId, dmaId, appSettings.dmaDaiOptIn) }
                    } else {
                        updateCatalog(page)
                    }

                }
    }

    private fun updateCatalog(page: Page): Completable {
        // A fresh PollBackoffHandler per call gives each update attempt its own retry budget.
        // onErrorComplete below swallows any final failure, including a 429, so the timer keeps
        // ticking.
        return videoApiClient.getUpdate(page.menuId, appSettings.getDmaId())
                .retryWhen(PollBackoffHandler(this, appSettings))
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .map { update ->
                    if (DIFF_POLL_INTERVAL_SEC != pollingInterval) {
                        timber.log.Timber.Forest.d("Restoring Diff API Polling interval")
                        pollingInterval = DIFF_POLL_INTERVAL_SEC
                    }

                    val updateType = classifyUpdate(page, update)
                    if (updateType == "full") {
                        timber.log.Timber.Forest.d("*** Update full")
                        // Passes null DMA arguments, unlike the DMA-fetch path, which passes the
                        // fetched id and opt-in.
                        syncTransaction.fullPageSync(
                            page.menuId, null, null
                        )
                    } else if (updateType == "partial") {
                        timber.log.Timber.Forest.d("*** Update partial")
                        val channelUpdates = computeRowUpdates(page, update)
                        // An update whose rows are all current or all uncached triggers no partial
                        // sync, but its data token is still recorded below.
                        if (channelUpdates.isEmpty().not()) {
                            timber.log.Timber.Forest.d(
                                "*** old dataToken: %s , \nnew dataToken: %s, rowIds: : %s",
                                this.dataToken,
                                update.diff?.dataToken ?: "",
                                channelUpdates.getRowIdsForApiLookup()
                            )
                            syncTransaction.partialSync(page.menuId, channelUpdates)
                        }
                    } else {
                        timber.log.Timber.Forest.d("*** Update none")
                    }

                    // Assigned after classification and logging, so the log above shows the old
                    // token next to the new one; a missing token becomes empty.
                    this.dataToken = update.diff?.dataToken ?: ""
                }
            .ignoreElement()
            // A failed update completes without ending the polling stream
            .onErrorComplete()
    }

    /**
     * Starts from every diff row that has both an id and a token, drops rows with no cached
     * channel, then drops cached channels whose entity tag equals the row token. For example,
     * cached A(t1) and B(t2) with rows A:t1, B:t3 and C:t4 leave only B: C is not cached and A is
     * unchanged.
     */
    private fun computeRowUpdates(page: Page, update: Update) : ChannelUpdateGroup {
        val channelUpdates = ChannelUpdateGroup()
        val channels = daoRegistry.configRepository.getChannels(page)
        update.diff?.data?.forEach { rowUpdate ->
            if (rowUpdate.id != null && rowUpdate.token != null) {
                channelUpdates.addUpdate(rowUpdate)
            }
        }

        if (buildInfo.isDebugBuild()) {
            // Runs before filtering, so it compares the cached channels against the raw set of row
            // ids.
            logRowMismatches(channels, channelUpdates)
        }


        val rowIdsInUpdate = channelUpdates.rowIdsForDbLookup

        // Remove all rows that we do not have in cache from channel updates
        val existingChannelIds = channels.map { c -> c.id }.toSet()
        val rowIdsToRemove = rowIdsInUpdate - existingChannelIds
        rowIdsToRemove.forEach { rowId -> channelUpdates.removeChannelByDbLookupId(rowId) }


        channels.forEach { channel ->
            // For rows we do have in cache, we don't have to request updates for them if their entity tags match
            val found: DiffType? = channelUpdates.getUpdateFor(channel)
            val foundEntityTag: String = found?.token ?: ""

            if (channel.entityTag == foundEntityTag) {
                channelUpdates.removeChannelByDbLookupId(channel.id)
            }
        }
        return channelUpdates
    }
    /**
     * Only logs, and stops at the first mismatch it finds. Channels with a blank entity tag are
     * left out of the count, so equal counts mean every tagged cached channel is expected among
     * the row ids.
     */
    private fun logRowMismatches(channels: List<Channel>, channelUpdates: ChannelUpdateGroup) {
        val rowIdsInUpdate = channelUpdates.rowIdsForDbLookup
        val existingChannels = channels.filter { channel -> channel.entityTag.isNullOrBlank().not() }
        if (existingChannels.size != rowIdsInUpdate.size) {
            timber.log.Timber.Forest.d(
                "***Partials row count does not match existing row count: known - %s ; updates: %s",
                existingChannels.size,
                rowIdsInUpdate.size
            )
            return
        }
        if (existingChannels.isNotEmpty() ) {
            existingChannels.forEach { channel ->
                val rowIdExists: Boolean = rowIdsInUpdate.contains(channel.id).not()
                if (rowIdExists) {
                    timber.log.Timber.Forest.d(
                        "***Partials rows does not contain existing row: existing row - %s ; all rows ids %s",
                        channel.id,
                        rowIdsInUpdate
                    )
                    return
                }
            }
        }
    }

    /**
     * Passed to retryWhen: each error either ends the stream or schedules a resubscription after
     * one second.
     */
    private class PollBackoffHandler(private val poller: BasePoller, private val appSettings: AppSettings) : Function<Flowable<Throwable>, org.reactivestreams.Publisher<*>> {
        private var retryCount = 0

        override fun apply(throwableFlowable: Flowable<Throwable>): org.reactivestreams.Publisher<*> {
            return throwableFlowable.flatMap { throwable ->
                if (throwable is HttpException && throwable.code() == 429) {
                    stretchPollingInterval()
                    timber.log.Timber.Forest.d("429 Error. Not attempting retry.")
                    Flowable.error<Any>(throwable)
                } else {
                    timber.log.Timber.Forest.d("Trying to recover")
                    // retryCount is never reset, so this handler retries only its first non-429
                    // error. The second such error propagates and ends the attempt.
                    retryCount++
                    if (retryCount <= 1) Flowable.timer(1, TimeUnit.SECONDS) else Flowable.error<Any>(throwable)
                }
            }
        }

        /**
         * Stretch the polling interval when the service indicates that
         * the client has made too many requests in a period of time too short.
         * The polling interval is never set to greater than the last sync time interval.
         */
        private fun stretchPollingInterval() {
            // Example: 15 becomes 30, then 60, but with lastSyncTime 45 the second stretch stops
            // at 45. If lastSyncTime is below the current interval, this lowers the interval
            // instead.
            val newInterval = min(poller.pollingInterval * 2, appSettings.lastSyncTime)
            timber.log.Timber.Forest.d("Stretching polling interval: %s", newInterval)
            poller.pollingInterval = newInterval
        }
    }

    companion object {
        /**
         * Base interval passed to BasePoller and restored after any successful update.
         */
        private const val DIFF_POLL_INTERVAL_SEC = 15L
    }

}
