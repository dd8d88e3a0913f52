package com.lanvino.common.customelements.internal.views.indexer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider
import com.lanvino.common.util.Log
import java.util.concurrent.Executors
import java.util.concurrent.Future
import kotlin.math.max
import kotlin.math.min

/**
 * The column of index letters beside an alphabetical list. scheduleIndexing reads the letters of
 * a data provider's items off the main thread (an item that is an [IndexedItem] gives its index
 * letter, any other the first character of its text); the view then draws one letter per group
 * and, while it is touched or dragged, tells the drag listener the height touched, which
 * [getPositionForHeight] turns into the list position of that letter's first item.
 */
class IndexLettersView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    /** One letter and the position of the first item listed under it. */
    data class IndexLetter(val letter: Char, val position: Int)

    fun interface DragListener {
        fun onDrag(height: Float)
    }

    fun interface FinishedListener {
        fun onFinished(indexLetters: List<IndexLetter>)
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 12f * resources.displayMetrics.scaledDensity
        color = try {
            BriaGraph.branding.colorBrandTint.value
        } catch (e: RuntimeException) {
            0xFF808080.toInt()
        }
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private var dragListener: DragListener? = null
    private var finishedListener: FinishedListener? = null
    private var pending: Future<*>? = null
    private var generation = 0

    /** The letters now shown, in list order. */
    var indexLetters: List<IndexLetter> = emptyList()
        private set

    fun setDragListener(listener: DragListener?) {
        dragListener = listener
    }

    fun setFinishedListener(listener: FinishedListener?) {
        finishedListener = listener
    }

    /** Reads the provider's letters in the background; the last call wins. */
    fun scheduleIndexing(provider: ISimpleDataProvider<*>?) {
        stopIndexing()
        if (provider == null) {
            show(emptyList())
            return
        }
        val myGeneration = generation
        pending = executor.submit {
            val letters = try {
                indexLettersOf(provider)
            } catch (e: RuntimeException) {
                Log.w("IndexLettersView", "indexing failed: $e")
                emptyList()
            }
            mainHandler.post {
                if (myGeneration == generation) show(letters)
            }
        }
    }

    /** Forgets indexing that has not finished yet. */
    fun stopIndexing() {
        generation++
        pending?.cancel(true)
        pending = null
    }

    private fun show(letters: List<IndexLetter>) {
        indexLetters = letters
        invalidate()
        finishedListener?.onFinished(letters)
    }

    /** The list position of the first item of the letter drawn at this height (0 when there are none). */
    fun getPositionForHeight(height: Float): Int {
        val letters = indexLetters
        if (letters.isEmpty() || this.height <= 0) return 0
        val index = (height / (this.height.toFloat() / letters.size)).toInt()
        return letters[min(max(index, 0), letters.size - 1)].position
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val letters = indexLetters
        if (letters.isEmpty()) return
        val cell = height.toFloat() / letters.size
        val x = width / 2f
        val baseline = (cell - (paint.descent() + paint.ascent())) / 2
        letters.forEachIndexed { n, it -> canvas.drawText(it.letter.toString(), x, n * cell + baseline, paint) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                dragListener?.onDrag(event.y)
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    override fun onDetachedFromWindow() {
        stopIndexing()
        super.onDetachedFromWindow()
    }

    companion object {
        private val executor = Executors.newSingleThreadExecutor { r -> Thread(r, "IndexLetters").apply { isDaemon = true } }

        /** The first position of each index letter, in the order the items come. */
        @JvmStatic
        fun indexLettersOf(provider: ISimpleDataProvider<*>): List<IndexLetter> {
            val result = ArrayList<IndexLetter>()
            var last: Char? = null
            for (position in 0 until provider.itemsCount) {
                val letter = letterOf(provider.getItemAt(position)) ?: continue
                if (letter != last) {
                    result.add(IndexLetter(letter, position))
                    last = letter
                }
            }
            return result
        }

        private fun letterOf(item: Any?): Char? = when (item) {
            null -> null
            is IndexedItem -> item.indexLetter.uppercaseChar()
            else -> item.toString().trim().firstOrNull()?.let { if (it.isLetter()) it.uppercaseChar() else '#' }
        }
    }
}
