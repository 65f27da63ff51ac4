/*
 * Renders a preview of a shareable marathon result card and, when the app bar's right action is
 * tapped, captures the screen, crops the card out of the capture and sends it upward as a Share
 * event. Two remembered sizes, one for the app bar and one for the card's content column, are
 * written during layout by onGloballyPositioned and read later inside the click handler, so the
 * crop uses whatever the last layout measured. toBitmap does the capture, either asynchronously
 * through PixelCopy on API 26 and up or by drawing the view on a software canvas below that.
 * Summary draws one caption and value pair of the run statistics.
 */
package com.lanvora.app.view.marathon.summary

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.View
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import coil.compose.rememberImagePainter
import com.lanvora.app.R
import com.lanvora.app.application.style.SCColor
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.extension.toDistance
import com.lanvora.app.extension.toPace
import com.lanvora.app.extension.toTime
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.string
import com.lanvora.app.localization.translate
import com.lanvora.app.view.marathon.summary.viewModel.MarathonSummaryContract.Effect
import com.lanvora.app.view.marathon.summary.viewModel.MarathonSummaryContract.Event
import com.lanvora.app.view.marathon.summary.viewModel.MarathonSummaryContract.State
import com.lanvora.app.widget.appBar.ActionButtonType
import com.lanvora.app.widget.appBar.SCAppBar

/**
 * Stateless apart from the two measured sizes: everything shown comes from state, and navigation
 * and sharing leave only through onEvent.
 */
@Composable
fun MarathonShareScreen(
    state: State,
    onEvent: (Event) -> Unit = {}
) {
    // The host Android view, which is the surface toBitmap captures; its width is also the base
    // for the horizontal crop offset.
    val view = LocalView.current
    val localization = LocalLocalization.current
    // Both sizes stay IntSize.Zero until the first layout pass reports them, and are updated again
    // on every later layout.
    var shareContainerSize by remember { mutableStateOf(IntSize.Zero) }
    var appBarSize by remember { mutableStateOf(IntSize.Zero) }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = SCColor.black100)
    ) {
        SCAppBar(
            barModifier = Modifier.onGloballyPositioned {
                // The app bar's measured height becomes the top edge of the crop, because the card
                // is drawn directly below the bar in the captured view.
                appBarSize = it.size
            },
            onRightClick = {
                toBitmap(view = view) { imageBitmap ->
                    if (imageBitmap != null) {
                        // Crops the full-view capture to the card, assuming it is horizontally
                        // centred under the app bar; for example a view 1080 wide and a column
                        // 1000 wide gives x = (1080 - 1000) / 2 = 40, with y equal to the bar
                        // height. The rectangle must fit inside the capture for createBitmap to
                        // succeed.
                        onEvent(Event.Share(Bitmap.createBitmap(
                            imageBitmap,
                            (view.width - shareContainerSize.width) / 2,
                            appBarSize.height,
                            shareContainerSize.width,
                            shareContainerSize.height,
                        )))
                    }
                }
            },
            onLeftClick = {
                onEvent(Event.Navigate(Effect.Navigation.Back))
            },
            title = localization.string(id = R.string.nav_preview),
            rightButton = ActionButtonType.ShareText,
            leftButton = ActionButtonType.Back,
            content = {
                Box(
                    modifier = Modifier
                        .padding(horizontal = SCDimen.paddingLarge)
                        .fillMaxWidth()
                        .shadow(10.dp)
                        .background(Color.White)
                ) {
                    // Decorative background drawn behind the column and shifted down; since it
                    // sits outside the measured column, it does not affect shareContainerSize.
                    Image(
                        painter = painterResource(id = R.mipmap.image_share_bg),
                        contentDescription = null,
                        contentScale = ContentScale.FillWidth,
                        modifier = Modifier
                            .fillMaxWidth()
                            .offset(y = SCDimen.paddingExtraLarge)
                    )

                    // This column's size, not the outer padded and shadowed Box, defines the crop,
                    // so the shadow and side padding are left out of the shared image.
                    Column(
                        modifier = Modifier.onGloballyPositioned {
                            shareContainerSize = it.size
                        },
                        horizontalAlignment = Alignment.End
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.image_share_topbar),
                            contentScale = ContentScale.FillWidth,
                            contentDescription = null,
                            modifier = Modifier.fillMaxWidth(),
                        )

                        Image(
                            painter = painterResource(id = R.mipmap.image_marathon_logo),
                            contentDescription = null,
                            contentScale = ContentScale.FillWidth,
                            modifier = Modifier
                                .padding(
                                    start = SCDimen.paddingSmaller,
                                    end = SCDimen.paddingSmaller,
                                    top = SCDimen.paddingSmall,
                                    bottom = SCDimen.paddingLarge
                                )
                                .fillMaxWidth(0.4f)
                        )

                        // The translated marathon name is inserted into the title resource, and
                        // then its position is searched for so only that part gets the accent
                        // colour.
                        val marathonName = localization.translate(state.marathon)
                        val resTitle = localization.string(id = R.string.lbl_virtual_run_share_title, marathonName)
                        val start = resTitle.indexOf(marathonName)
                        val shareAccentedTitle = AnnotatedString.Builder(text = resTitle).apply {
                            addStyle(style = SpanStyle(color = SCColor.blue700), start = start, end = length)
                        }

                        Text(
                            text = shareAccentedTitle.toAnnotatedString(),
                            modifier = Modifier.fillMaxWidth(),
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.h3
                        )

                        // Coil loads state.shareImage asynchronously, so the square slot can still
                        // be empty if sharing happens before the image arrives.
                        val painter = rememberImagePainter(
                            data = state.shareImage
                        )

                        Image(
                            painter = painter,
                            contentDescription = null,
                            modifier = Modifier
                                .padding(
                                    start = SCDimen.paddingLarge,
                                    end = SCDimen.paddingLarge,
                                    top = SCDimen.paddingTiny,
                                    bottom = SCDimen.paddingMedium,
                                )
                                .background(SCColor.black100)
                                .fillMaxWidth()
                                .aspectRatio(1f, true)
                        )

                        // Summary
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = SCDimen.paddingLarge),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.Top
                        ) {
                            // Shows the actual run distance only when the run neither succeeded
                            // nor was submitted; if either flag is true it shows the required
                            // distance instead, for example success = true with distance 9.8
                            // displays the required value.
                            Summary(
                                title = localization.string(id = R.string.lbl_distance_title),
                                value = localization.string(
                                    id = R.string.unit_distance,
                                    if (!state.success && !state.submitted) state.distance.toDistance() else state.requiredDistance.toDistance()
                                )
                            )
                            Summary(
                                title = localization.string(id = R.string.lbl_elapsed_time_title),
                                value = state.elapsedTime.toTime()
                            )
                            Summary(
                                title = localization.string(id = R.string.lbl_avg_pace_title),
                                value = state.averagePace.toPace()
                            )
                        }

                        Image(
                            painter = painterResource(id = R.drawable.background_waves_3),
                            contentDescription = null,
                            contentScale = ContentScale.FillWidth,
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                }
            }
        )
    }
}

/**
 * Draws a caption over a larger accented value, left-aligned, used three times in the SpaceBetween
 * row.
 */
@Composable
private fun Summary(
    title: String,
    value: String
) {
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            color = SCColor.black900,
            style = MaterialTheme.typography.caption
        )
        Text(
            text = value,
            color = SCColor.blue700,
            style = MaterialTheme.typography.h3
        )
    }
}

/**
 * Captures the whole view into a bitmap and hands it to onBitmapReady, or null when the capture
 * throws before the callback runs or the pixel copy fails.
 */
private fun toBitmap(
    view: View,
    onBitmapReady: (Bitmap?) -> Unit
) {
    try {
        val bitmap: Bitmap
        // PixelCopy exists only from API 26, so older devices fall back to drawing the view
        // hierarchy in software.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // The target bitmap matches the view's size so the copied rectangle fills it exactly.
            bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            // Assumes the view's context is an Activity; if it is not, the cast throws and the
            // catch below reports null.
            val window = (view.context as Activity).window
            val locationOfViewInWindow = IntArray(2)
            // PixelCopy takes a rectangle in window coordinates, so the view's offset in the
            // window is added to its size to select just this view.
            view.getLocationInWindow(locationOfViewInWindow)
            // The request returns at once and the result comes later through the listener, posted
            // on the main looper by the Handler, so onBitmapReady runs on the UI thread.
            PixelCopy.request(
                window,
                Rect(
                    locationOfViewInWindow[0], locationOfViewInWindow[1],
                    locationOfViewInWindow[0] + view.width, locationOfViewInWindow[1] + view.height
                ),
                bitmap,
                { copyResult ->
                    if (copyResult == PixelCopy.SUCCESS) {
                        onBitmapReady(bitmap)
                    } else {
                        // This runs later inside the PixelCopy callback, outside the surrounding
                        // try block, so a failed copy is reported as null here.
                        onBitmapReady(null)
                    }
                },
                Handler(Looper.getMainLooper())
            )
        } else {
            // RGB_565 has no alpha channel and half the memory of ARGB_8888; transparent areas
            // come out opaque in this path.
            bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.RGB_565)
            val canvas = Canvas(bitmap)
            view.draw(canvas)
            // Detaches the bitmap from the canvas after drawing so the canvas no longer refers to
            // it before it is handed on.
            canvas.setBitmap(null)
            onBitmapReady(bitmap)
        }
    } catch (e: Exception) {
        // Only exceptions thrown synchronously, such as a bad cast or a failed bitmap allocation,
        // arrive here; each one is turned into a null result, which the share handler ignores.
        onBitmapReady(null)
    }
}
