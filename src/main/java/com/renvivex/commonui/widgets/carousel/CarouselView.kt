/*
 * Shows a looping carousel by wrapping a leanback HorizontalGridView in a FrameLayout, fed by a
 * CarouselPresenter through an ItemBridgeAdapter. Grid selection changes are mapped to looped
 * indexes, sent to an optional CarouselPageIndicator child and remembered as currentSelectedItem.
 * They are then reported through post() to rotation listeners together with a ScrollState cause.
 * Data changes resize the indicator, and a full change restores the remembered item's position or
 * falls back to the center. A CarouselPageTurner handles timed turning, and key events set the
 * rotation cause before reaching the intercept and key listeners.
 */
package com.renvivex.commonui.widgets.carousel

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.ViewHolderTask
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.recyclerview.widget.RecyclerView
import carousel.CarouselPageTurner
import carousel.CarouselPresenter
import androidx.collection.ArraySet
import timber.log.Timber
import app.scroll.ScrollState

class CarouselView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Setting this also hands the presenter to the bridge adapter, so the grid's items come from
     * it.
     */
    var objectAdapter: CarouselPresenter? = null
        set(value) {
            field = value
            adapter.setAdapter(value)
        }

    /**
     * Maps the grid's raw selected position to a looped index through the presenter; the result is
     * -1 while no presenter is set.
     */
    @JvmName("getActualSelectedPosition\$commonui_prodAndroidtvRelease")
    internal fun getActualSelectedPosition(): Int = objectAdapter?.toLoopIndex(
        gridView.selectedPosition
    ) ?: -1

    /**
     * Starts as AUTO from init and is set by dispatchKeyEvent. The posted selection callback reads
     * it, and after reporting USER_SCROLLED once it sets it back to NONE.
     */
    internal var carouselRotationCause: ScrollState
        @JvmName("getCarouselRotationCause\$commonui_prodAndroidtvRelease") get
        @JvmName("setCarouselRotationCause\$commonui_prodAndroidtvRelease") set

    /**
     * The last known prior item
     */
    var currentSelectedItem: Any? = null

    private val gridView: HorizontalGridView
    private var pageIndicator: CarouselPageIndicator? = null

    private val adapter = ItemBridgeAdapter()

    fun addOnScrollListener(listener: RecyclerView.OnScrollListener) = gridView.addOnScrollListener(listener)

    fun removeOnScrollListener(listener: RecyclerView.OnScrollListener) = gridView.removeOnScrollListener(listener)

    /**
     * Selects the adapter's center position.
     */
    fun resetSelection() {
        // No-op while no presenter is set.
        objectAdapter?.let { gridView.setSelectedPosition(it.getCenterPosition()) }
    }

    init {
        gridView = HorizontalGridView(context, attrs).apply {
            id = generateViewId()
        }
        // This layout takes focus only if none of its descendants, such as the grid, want it.
        descendantFocusability = FOCUS_AFTER_DESCENDANTS

        gridView.setOnChildViewHolderSelectedListener(object : OnChildViewHolderSelectedListener() {

            /**
             * Keeps track of the last position selected so that that selection event isn't emitted.
             */
            private var lastPosition = -1

            override fun onChildViewHolderSelected(
                parent: RecyclerView,
                child: RecyclerView.ViewHolder?,
                rawPosition: Int,
                subPosition: Int
            ) {
                // -1 means no presenter. The indicator gets this value on every callback, even
                // repeats, while the rest below runs only when the looped index changes.
                val loopedPositionOrNegative =
                    objectAdapter?.toLoopIndex(rawPosition) ?: -1

                pageIndicator?.setPosition(loopedPositionOrNegative)

                if (lastPosition != loopedPositionOrNegative) {
                    // The bounds check keeps get() within 0 until size(); -1 or an index past the
                    // end leaves currentSelectedItem as it was.
                    if (loopedPositionOrNegative < (objectAdapter?.size() ?: 0) &&
                        loopedPositionOrNegative > -1
                    ) {
                        // Keep track of the selected item in memory so that we can try to
                        // fetch it when an update happens.
                        currentSelectedItem = objectAdapter?.get(
                            loopedPositionOrNegative
                        )
                    }

                    lastPosition = loopedPositionOrNegative

                    // Rotation is reported only when the raw count is positive, and the limit
                    // passed on is the raw count, not size().
                    objectAdapter?.getRawCount()?.takeIf { it > 0 }?.let { size ->
                        val position = loopedPositionOrNegative
                        // The position is captured now, but the cause is read only when the posted
                        // runnable runs, after the current selection pass.
                        post {
                            val cause = carouselRotationCause
                            // A user-driven change is reported once as USER_SCROLLED; later
                            // notifications carry NONE until dispatchKeyEvent sets the cause
                            // again.
                            if (cause == ScrollState.USER_SCROLLED) {
                                carouselRotationCause = ScrollState.NONE
                            }
                            notifyRotation(position, size, cause)
                        }
                    }
                }
            }

            override fun onChildViewHolderSelectedAndPositioned(
                parent: RecyclerView, child: RecyclerView.ViewHolder?, position: Int, subposition: Int
            ) = Unit

        })

        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {

            // Every data change below ends here, resizing the indicator to the raw count, or 0
            // without a presenter.
            private fun syncIndicatorSize() {
                pageIndicator?.setSize(objectAdapter?.getRawCount() ?: 0)
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = syncIndicatorSize()

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = syncIndicatorSize()

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                // A single insert that covers the whole list from 0 selects the center. For
                // example, 5 items inserted at 0 with a raw count of 5 do this, while inserting 2
                // items into 5 does not.
                if ((objectAdapter?.getRawCount() == itemCount) && (positionStart == 0)) {
                    resetSelection()
                }

                syncIndicatorSize()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) = syncIndicatorSize()

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = syncIndicatorSize()
            // On a full change, the remembered item is searched for with ItemEqualityPredicate. An
            // item with the same class and name keeps its selection; otherwise the center is
            // selected.
            override fun onChanged() {
                // With exactly one item, the page turner is switched to looped mode.
                if (objectAdapter?.size() == 1) {
                    autoRotator.setLooped(true)
                }

                (objectAdapter?.findLoopedIndex(
                    currentSelectedItem, ItemEqualityPredicate
                ) ?: -1).also { matchedOldPosition ->
                    if (matchedOldPosition > -1) setSelectedPosition(matchedOldPosition)
                    else resetSelection()
                }

                syncIndicatorSize()
            }
        })

        // Leanback 1.0.0 (the only one served) has no setSmoothScrollSpeedFactor(2.0f) / setSmoothScrollMaxPendingMoves(0).

        gridView.setAdapter(adapter)

        // The grid fills this layout; other children, such as a page indicator, are picked up in
        // onViewAdded.
        addView(gridView, generateDefaultLayoutParams().apply {
            width = LayoutParams.MATCH_PARENT
            height = LayoutParams.MATCH_PARENT
        })

        // Makes this layout's drawable state include its children's states, such as the grid's
        // focus.
        setAddStatesFromChildren(true)

        carouselRotationCause = ScrollState.AUTO
    }

    interface ChangeListener {
        fun onChanged()
    }

    interface KeyInterceptListener {
        fun onKeyIntercept(e: KeyEvent)
    }

    interface RotationListener {
        /**
         * Executed when the position rotates by keypress or a timeout.
         */
        fun onRotate(currentPosition: Int, limit: Int, cause: ScrollState)
    }

    /**
     * The value is in seconds; for example, 5 becomes a 5000 ms auto-turn delay.
     */
    fun setRotateSpeed(value: Int) {
        autoRotator.setAutoTurnDelayMs(value * 1000L)
    }

    /**
     * Also in seconds, converted to the page turner's key-turn delay in milliseconds.
     */
    fun setInactivityTimeout(value: Int) {
        autoRotator.setKeyTurnDelayMs(value * 1000L)
    }

    private val autoRotator = CarouselPageTurner(this)

    /**
     * Reads and writes the page turner's current page directly.
     */
    var autoRotateStopsAtPageIndex: Int
        get() = autoRotator.getCurrentPage()
        set(value) {
            autoRotator.setCurrentPage(value)
        }

    private var autoRotateListener: RotationListener? = null

    /**
     * ArraySet ignores duplicates, so adding the same listener twice registers it once.
     */
    private val changeListeners = ArraySet<ChangeListener>()
    fun addChangeListener(listener: ChangeListener) {
        changeListeners.add(listener)
    }

    private val rotationListeners = ArraySet<RotationListener>()
    fun addRotationListener(listener: RotationListener) {
        // A CarouselPageTurner takes the single dedicated slot, replacing any earlier one, and is
        // called before the others; every other listener goes into the set.
        when (listener) {
            is CarouselPageTurner -> {
                autoRotateListener = listener
            }
            else -> rotationListeners.add(listener)
        }
    }

    fun removeChangeListener(listener: ChangeListener) {
        changeListeners.remove(listener)
    }

    fun removeRotationListener(listener: RotationListener) {
        when (listener) {
            is CarouselPageTurner -> {
                autoRotateListener = null
            }
            else -> rotationListeners.remove(listener)
        }
    }

    /**
     * The page turner is called outside the try, so its exceptions reach the caller. Exceptions
     * from the other listeners are logged, and the remaining listeners still run.
     */
    private fun notifyRotation(
        currentPosition: Int,
        loopLimit: Int,
        cause: ScrollState,
    ) {
        autoRotateListener?.onRotate(currentPosition, loopLimit, cause)
        rotationListeners.forEach { listener ->
            if (listener != null) {
                try {
                    listener.onRotate(currentPosition, loopLimit, cause)
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
        }
    }

    fun notifyChangeListeners() = changeListeners.forEach { listener -> listener.onChanged() }

    /**
     * Selects index in the grid and hands the task to the grid's setSelectedPosition overload,
     * which runs it on the view holder at that position.
     */
    fun addItemAt(index: Int, item: ViewHolderTask) =
        gridView.setSelectedPosition(index, item)

    private var onKeyInterceptListener: BaseGridView.OnKeyInterceptListener? = null

    fun setOnKeyInterceptListener(listener: BaseGridView.OnKeyInterceptListener?) {
        onKeyInterceptListener = listener
    }

    fun startAutoRotate() {
        autoRotator.start()
    }

    fun setSelectedPosition(position: Int) = gridView.setSelectedPosition(position)

    fun stopAutoRotate() {
        autoRotator.stop()
    }

    /**
     * Compares the raw grid position with size(). When the next position would reach size(), the
     * grid jumps to the center without animation. For example, with size 4 and position 3
     * selected, next is 4, so the center is selected.
     */
    fun scrollToNext() {
        objectAdapter?.let { objectAdapter ->
            val size = objectAdapter.size()
            if (size < 2) return
            val next = gridView.selectedPosition + 1
            if (next >= size) {
                gridView.setSelectedPosition(objectAdapter.getCenterPosition())
                return@let
            }
            gridView.setSelectedPositionSmooth(next)
        }
    }

    /**
     * Unlike the posted selection path, this notifies synchronously with cause AUTO, right after
     * the turner starts.
     */
    fun restartAutoRotate() {
        autoRotator.start()
        objectAdapter?.takeIf { it.getRawCount() > 0 }?.let { value ->
            val limit = value.getRawCount()
            val currentPosition = value.toLoopIndex(gridView.selectedPosition)
            notifyRotation(currentPosition, limit, ScrollState.AUTO)
        }
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)

        // The indicator is sized and positioned at once. Without a presenter its position is 0
        // here, while the selection listener would send -1.
        if (child is CarouselPageIndicator) {
            child.setSize(objectAdapter?.getRawCount() ?: 0)
            child.setPosition(
                objectAdapter?.toLoopIndex(
                    gridView.selectedPosition
                ) ?: 0
            )

            pageIndicator = child
        }
    }

    override fun onViewRemoved(child: View) {
        super.onViewRemoved(child)

        if (child is CarouselPageIndicator) pageIndicator = null
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val numberOfEntries = objectAdapter?.getRawCount() ?: 0
        // With one entry or none, the cause is always NONE. With more, left and right keys set
        // USER_IS_SCROLLING on key down and USER_SCROLLED on any other action.
        if (numberOfEntries > 1) {
            val actualSelectedPosition = getActualSelectedPosition()
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT || event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Left at looped index 0 returns false at once, skipping the listeners and the
                // grid, so the event is left unhandled here.
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT && actualSelectedPosition == 0) {
                    return false
                }
                carouselRotationCause =
                    if (event.action == KeyEvent.ACTION_DOWN) ScrollState.USER_IS_SCROLLING
                    else ScrollState.USER_SCROLLED
            }
        } else {
            carouselRotationCause = ScrollState.NONE
        }

        onKeyInterceptListener?.onInterceptKeyEvent(event)

        // Each failure is logged, so one listener's exception does not stop the others or the
        // dispatch to super.
        keyListeners.forEach { listener ->
            try {
                listener.onKeyIntercept(event)
            } catch (e: Exception) {
                Timber.e(e)
            }
        }

        return super.dispatchKeyEvent(event)
    }

    fun addKeyListener(listener: KeyInterceptListener) {
        keyListeners.add(listener)
    }

    fun removeKeyListener(listener: KeyInterceptListener) {
        keyListeners.remove(listener)
    }

    private val keyListeners = ArraySet<KeyInterceptListener>()
}
