package com.lanvino.common.uiframework.keyboard

import android.R
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowInsets
import android.view.inputmethod.InputMethodManager
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.Log

/**
 * Soft keyboard helper class.
 * Notifies when the state of visible soft keyboard changes.
 */
class SoftKeyboard(val screen: AbstractScreen<*, *>) {

    private val listeners = mutableListOf<KeyboardListener>()

    /**
     * There is no official way to detect the soft keyboard, so its height is calculated here:
     * - API 30 and above: the bottom IME inset of the root window insets.
     * - Below: the root view height minus the status bar, the navigation bar and the visible display frame.
     *
     * Listeners are notified only when the visibility changes; nothing is done in picture-in-picture mode.
     */
    private val listener = object : ViewTreeObserver.OnGlobalLayoutListener {

        // Kept per instance and starting false, so the first layout with the keyboard shown
        // reports onOpened.
        private var isKeyboardVisible = false

        override fun onGlobalLayout() {
            try {
                if (!AndroidUtils.isInPictureInPictureMode(screen.activity)) {
                    val softKeyboardHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        val rootWindowInsets = screen.activity.window.decorView.rootWindowInsets
                        // If the insets are not yet available this throws, and the catch below
                        // logs it.
                        rootWindowInsets.getInsets(WindowInsets.Type.ime()).bottom
                    } else {
                        val statusBarHeight = AndroidUtils.getStatusBarHeight(screen.activity)
                        val navigationBarHeight = AndroidUtils.getNavigationBarHeight(screen.activity);

                        val weirdDrawableArea = Rect()
                        screen.activity.window.decorView.getWindowVisibleDisplayFrame(weirdDrawableArea)

                        val qroot_view = screen.activity.findViewById<ViewGroup>(R.id.content)
                        // Example: a root height of 2400 minus a status bar of 80, a navigation
                        // bar of 120 and a frame of 2200 gives 0, so the keyboard is hidden. A
                        // frame of 1400 gives 800, reported as the keyboard height.
                        qroot_view!!.rootView.height - (statusBarHeight + navigationBarHeight + weirdDrawableArea.height())
                    }
                    // Any positive height counts as open; zero or negative counts as closed.
                    val newVisibilityStatus = softKeyboardHeight > 0
                    if (newVisibilityStatus != isKeyboardVisible) {
                        // A copy of the list is iterated, so a callback may add or remove
                        // listeners without disturbing this notification.
                        for (listener in listeners.toList()) {
                            if (newVisibilityStatus) {
                                listener.onOpened(softKeyboardHeight)
                            } else {
                                listener.onClosed()
                            }
                        }

                        // Set only after every listener has run. If one throws, the state stays
                        // unchanged and the next layout notifies all listeners again.
                        isKeyboardVisible = newVisibilityStatus
                    }
                }
            } catch (e: Exception) {
                Log.e("Calculating keyboard visibility failed", e)
            }
        }
    }

    fun attachListener(listener: KeyboardListener) {
        listeners.add(listener)
    }

    fun detachListener(listener: KeyboardListener) {
        listeners.remove(listener)
    }

    fun attach() {
        try {
            screen.activity.findViewById<ViewGroup>(R.id.content)!!.viewTreeObserver.addOnGlobalLayoutListener(listener)
        } catch (e: Exception) {
            Log.e("Adding global layout listener failed", e)
        }
    }

    fun detach() {
        try {
            screen.activity.findViewById<ViewGroup>(R.id.content)!!.viewTreeObserver.removeOnGlobalLayoutListener(listener)
        } catch (e: Exception) {
            Log.e("Removing global layout listener failed", e)
        }
    }

    fun hideKeyboard(): Boolean {
        Log.v("Hiding keyboard.")
        return try {
            val imm = screen.activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            //The content view supplies the window token.
            val view: View = screen.activity.findViewById<View>(R.id.content)!!
            // Flags 0 hide the keyboard however it was shown. A true result only means the request
            // raised no exception.
            imm.hideSoftInputFromWindow(view.applicationWindowToken, 0)
            true
        } catch (e: Exception) {
            Log.e("Hiding keyboard failed", e)
            false
        }
    }

    interface KeyboardListener {

        /**
         * Empty defaults let an implementer override only the event it needs.
         */
        fun onOpened(keyboardHeight: Int) {}
        fun onClosed() {}
    }
}
