package com.lanvino.common.uireusable

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.lanvino.common.R
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * A search box that opens over a list: the text typed is searched for after a short pause (the
 * search interval), the clear button empties it, and the back button closes it.
 */
class CustomSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    /** Told of the searches and of the box opening, closing and being cleared. */
    interface EventHandler {
        fun searchFor(searchString: String?)
        fun onOpened()
        fun onClosed(searchedString: String)
        fun onClear()
    }

    private val back = ImageView(context)
    private val box = EditText(context)
    private val clear = ImageView(context)
    private val handler = Handler(Looper.getMainLooper())
    private val openSubject = BehaviorSubject.createDefault(false)
    private var eventHandler: EventHandler? = null
    private var searchIntervalMillis = 300L
    private var restoring = false
    private val search = Runnable { eventHandler?.searchFor(box.text.toString()) }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val size = (40 * resources.displayMetrics.density).toInt()
        back.setImageResource(R.drawable.ic_arrow_back_48dp)
        back.contentDescription = context.getString(R.string.tSearchClose)
        clear.setImageResource(R.drawable.ic_close_24dp)
        clear.contentDescription = context.getString(R.string.tSearchClear)
        box.hint = context.getString(R.string.tSearchHint)
        box.isSingleLine = true
        box.imeOptions = EditorInfo.IME_ACTION_SEARCH
        addView(back, LayoutParams(size, size))
        addView(box, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(clear, LayoutParams(size, size))
        back.setOnClickListener { close() }
        clear.setOnClickListener {
            box.setText("")
            eventHandler?.onClear()
        }
        box.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                if (restoring) return
                handler.removeCallbacks(search)
                if (searchIntervalMillis <= 0) search.run() else handler.postDelayed(search, searchIntervalMillis)
            }
        })
    }

    fun setEventHandler(eventHandler: EventHandler?) {
        this.eventHandler = eventHandler
    }

    /** The pause after typing before the search runs; 0 searches at each change. */
    fun setDelayedSearchInterval(millis: Long) {
        searchIntervalMillis = millis
    }

    /** Emits whether the box is open, at once and at each change. */
    val isOpenObservable: Observable<Boolean> get() = openSubject

    /** The text of the box; setting it opens the box and searches for it. */
    var searchString: String
        get() = box.text.toString()
        set(value) {
            open(false)
            box.setText(value)
            box.setSelection(value.length)
        }

    /** Shows the box; with requestFocus, the keyboard goes to it. */
    fun open(requestFocus: Boolean) {
        if (openSubject.value != true) {
            visibility = View.VISIBLE
            openSubject.onNext(true)
            eventHandler?.onOpened()
        }
        if (requestFocus) box.requestFocus()
    }

    /** Hides the box and empties it. */
    fun close() {
        handler.removeCallbacks(search)
        val searched = box.text.toString()
        restoring = true
        box.setText("")
        restoring = false
        if (openSubject.value == true) {
            openSubject.onNext(false)
            visibility = View.GONE
            eventHandler?.onClosed(searched)
        }
    }

    fun saveState(): Bundle = Bundle().apply {
        putBoolean(KEY_OPEN, openSubject.value == true)
        putString(KEY_TEXT, box.text.toString())
    }

    /** Opens the box again with the saved text, without searching again. */
    fun restoreState(state: Bundle?) {
        if (state == null || !state.getBoolean(KEY_OPEN)) return
        restoring = true
        open(false)
        box.setText(state.getString(KEY_TEXT, ""))
        restoring = false
    }

    companion object {
        private const val KEY_OPEN = "CustomSearchView.open"
        private const val KEY_TEXT = "CustomSearchView.text"
    }
}
