package com.tormera.ui_utils.extension

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.tormera.ui_utils.enums.ImageScaleType

inline fun <T : View> T.afterMeasured(crossinline action: T.() -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Global layout fires on every layout pass, so the listener stays attached until the
            // view has a non-zero size, then removes itself before running action exactly once.
            if (measuredWidth > 0 && measuredHeight > 0) {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                action()
            }
        }
    })
}

/**
 * Get child view by ID, null if not found
 */
inline fun <reified T : View> ViewGroup.child(id: Int): T? {
    for (i in 0 until this.childCount) {
        // Children of another type become null here and never match id, so only direct children of
        // type T are found, not deeper descendants.
        val view = this.getChildAt(i) as? T
        if (view?.id == id) {
            return view
        }
    }
    return null
}

/**
 * Children of this view group; children that are not of type [T] are null.
 */
inline fun <reified T : View> ViewGroup.childViews(): List<T?> {
    val childCount = this.childCount
    val views = mutableListOf<T?>()
    for (i in 0 until childCount) {
        views.add(this.getChildAt(i) as? T)
    }
    return views
}

/**
 * Background color of a view, null if the background is not a plain color.
 * Setting null leaves the background unchanged.
 */
var View.backgroundColor: Int?
    get() = (background as? ColorDrawable)?.color
    set(value) {
        if (value == null) {
            return
        }
        setBackgroundColor(value)
    }

/**
 * Uses the system display metrics, not a Context's, so app-level density overrides are ignored; at
 * density 2.0, 10.toPx<Float>() is 20.0f and 10.toDp<Float>() is 5.0f.
 */
private val density get() = Resources.getSystem().displayMetrics.density

/**
 * Extension function to hide the current view.
 */

fun View.gone() {
    visibility = View.GONE
}

/**
 * Extension function to hide keyboard from current view.
 */

fun View.hideKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // With a detached view the window token is null and no keyboard is hidden.
    imm.hideSoftInputFromWindow(this.windowToken, 0)
}

/**
 * Extension function to hide the current view by setting its visibility to invisible.
 */

fun View.inVisible() {
    visibility = View.INVISIBLE
}

/**
 * Extension function to show image into [ImageView]
 * @param source source of the image
 * @param placeholderId Int holder of placeholder when [source] is null or image is failed to load
 * @param scaleType scale type of image
 * @param animated Bool is transition animation or not
 * @param action called with whether the image was loaded successfully
 */

@Suppress("IMPLICIT_CAST_TO_ANY")
fun <T> ImageView.load(
    source: T?,
    placeholderId: Int? = null,
    scaleType: ImageScaleType = ImageScaleType.CENTER_CROP,
    animated: Boolean = true,
    action: (isSuccess: Boolean) -> Unit = { }
) {
    val context = this.context
    // Glide.with rejects a destroyed Activity, so loading into a view of one is skipped and action
    // is never called.
    if (context is Activity && context.isDestroyed) {
        return
    }
    val glideBuilder = Glide.with(this)
    // A non-null source takes priority; with no source the placeholder itself is loaded, and with
    // neither nothing is requested and action is never called.
    val ops = if (source != null) glideBuilder.load(source) else if (placeholderId != null) glideBuilder.load(placeholderId as Any) else return
    // The when below calls scale methods on optionLoad without keeping their result, so each scale
    // type must alter this same instance in place.
    val optionLoad = RequestOptions().dontTransform()
    when (scaleType) {
        ImageScaleType.FIT_CENTER -> optionLoad.fitCenter()
        ImageScaleType.CENTER_INSIDE -> optionLoad.centerInside()
        ImageScaleType.CENTER_CROP -> optionLoad.centerCrop()
        else -> {

        }
    }
    if (placeholderId != null) {
        optionLoad.placeholder(placeholderId)
    }
    val requestLoadImage = ops.apply(optionLoad).listener(object : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            action(false)
            // Returning false lets Glide still apply its own failure handling to the target, such
            // as showing the placeholder.
            return false
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            action(true)
            // Returning false lets Glide set the drawable on the view; true would leave the view
            // unchanged.
            return false
        }

    })
    if (animated) {
        requestLoadImage.transition(DrawableTransitionOptions.withCrossFade())
    }
    requestLoadImage.into(this)
}

/**
 * Extension function to show the current view by setting its visibility to visible.
 */
fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * Extension function to show keyboard from current view.
 */

fun View.showKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, for example with
    // hideKeyboard.
    imm.showSoftInput(this, InputMethodManager.SHOW_FORCED)
}

/**
 * Extension function on generics
 * Using this to get the dp value with all type of Number
 * Return dp as Float or Number as it passed in
 */
@Suppress("UNCHECKED_CAST")
fun <T> Any.toDp(): T =
    when (this) {
        is Int -> this / density
        is Double -> this / density
        is Float -> this / density
        is Long -> this / density
        else -> this
    } as T

/**
 * Extension function on generics.
 * Using this to get the px value with all type of Number
 * Return px as Float or Number as it passed in
 */
@Suppress("UNCHECKED_CAST")
fun <T : Number> Number.toPx(): T =
    when (this) {
        is Int -> this * density
        is Double -> this * density
        is Float -> this * density
        is Long -> this * density
        else -> this
    } as T

/**
 * Extension function to set the visibility of the current view
 * @param enabled Bool to check if the [View] is Visible or not
 * @param isGone Bool so show View.GONE or View.INVISIBLE
 * @param actionWhenVisible A lambda function that you can apply with [View] as view when
 * visibility is visible.
 */
inline fun <T : View> T.visibility(
    enabled: Boolean,
    isGone: Boolean = true,
    actionWhenVisible: (T) -> Unit = {}
) {
    if (enabled) {
        visible()
        // Runs only after the view is made visible; in the hidden branch actionWhenVisible is
        // never called.
        actionWhenVisible(this)
    } else {
        if (isGone)
            gone()
        else
            inVisible()
    }
}
