/*
 * Lets the caller choose an image from the gallery or the camera, optionally crop it, and receive
 * it as a decoded Bitmap through onSelected. When the chooser state reads Gallery or Camera, the
 * storage-permission composable runs first. Its granted block launches the picker or camera and
 * then calls state.restore(). Each result goes either to the crop launcher or straight to
 * decoding, depending on cropEnabled. The camera's output URI is kept in imageUri between the
 * launch and its callback. A separate settings launcher reports denial when the user returns from
 * system settings without storage access.
 */
package com.lanvora.app.widget

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.*
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageView
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.lanvora.app.application.style.SCTheme
import com.lanvora.app.widget.permission.SCStoragePermission
import kotlinx.coroutines.CoroutineScope
import java.io.File

/**
 * The content lambda is composed on every recomposition after the permission branch, whatever the
 * chooser state is. It receives the same coroutine scope and state that this function uses.
 */
@SuppressLint("ComposableNaming")
@Composable
fun SCImageChooser(
    cropEnabled: Boolean = true,
    circleCrop: Boolean = false,
    onSelected: (Bitmap) -> Unit = {},
    onPermissionDenied: () -> Unit = {},
    content: @Composable (coroutineScope: CoroutineScope, state: ImageChooserState) -> Unit
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()

    val state = rememberImageChooserState(initialValue = ImageChooserValue.Closed)
    // This is the URI the camera writes to. It must be set before the camera launches so that the
    // TakePicture callback can crop or decode that same file.
    val imageUri = remember { mutableStateOf<Uri?>(null) }

    // Registers the crop activity launcher
    val cropLauncher = rememberLauncherForActivityResult(contract = CropImageContract()) { result ->
        if (result.isSuccessful) {
            // A successful crop with a null uriContent delivers nothing, and failed crops are
            // dropped silently.
            result.uriContent?.let { uri ->
                onSelected(bitmap(uri, context))
            }
        }
    }

    // Registers a camera activity launcher in single-image mode
    val cameraLauncher =
        rememberLauncherForActivityResult(contract = ActivityResultContracts.TakePicture()) { success ->
            if (success && cropEnabled) {
                // The crop screen starts from the file the camera just wrote, not from a bitmap in
                // memory.
                cropLauncher.launch(
                    cropOptions(circleCrop, imageUri.value)
                )
            } else if (success) {
                // Without cropping, the full-size camera file is decoded as it is.
                imageUri.value?.let { uri ->
                    onSelected(bitmap(uri, context))
                }
            }
        }

    // Registers a photo picker activity launcher in single-image mode
    val galleryLauncher = rememberLauncherForActivityResult(contract = ActivityResultContracts.GetContent()) { uri ->
        if (cropEnabled) {
            // With cropping enabled, the picked URI goes to the crop screen as it is.
            cropLauncher.launch(cropOptions(circleCrop, uri))
        } else {
            // A null URI, as when the user backs out of the picker, produces no callback.
            uri?.let { onSelected(bitmap(it, context)) }
        }
    }

    //Permission handling
    val settingsActivityLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { data ->
        if (data.resultCode == Activity.RESULT_CANCELED &&
            ContextCompat.checkSelfPermission(
                context, Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                context, Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // This fires only when settings returns a cancelled result and neither the read nor
            // the write storage permission is granted. If either one is granted, nothing happens.
            onPermissionDenied()
        }
    }

    // Only Gallery and Camera compose anything here. Every other value renders just the content.
    when (state.currentValue) {
        ImageChooserValue.Gallery -> {
        SCTheme(appTheme = SCTheme.Light) {
            SCStoragePermission(
                onDontAllow = onPermissionDenied,
                onOpenSettings = { openAppSettings(settingsActivityLauncher, context) }) {
                    // start photo picker
                    galleryLauncher.launch("image/*")
                    state.restore()
                }
            }
        }
        ImageChooserValue.Camera -> {
        SCTheme(appTheme = SCTheme.Light) {
            SCStoragePermission(
                onDontAllow = onPermissionDenied,
                onOpenSettings = { openAppSettings(settingsActivityLauncher, context) }) {
                    // createTempFile adds a random part between "IMG_" and ".jpg", so each shot
                    // gets a new file in the app-specific Pictures directory.
                    val photoFile =
                        File.createTempFile("IMG_", ".jpg", context.getExternalFilesDir(Environment.DIRECTORY_PICTURES))
                    // The authority string must match a FileProvider declared in the app, or this
                    // call throws.
                    val uri = FileProvider.getUriForFile(
                        context, "com.lanvora.app.provider", photoFile
                    )
                    imageUri.value = uri

                    cameraLauncher.launch(uri)
                    state.restore()
                }
            }
        }
        else -> { /* no action */
        }
    }

    content(coroutineScope, state)
}

//region helpers
@Suppress("DEPRECATION")
private fun bitmap(uri: Uri, context: Context): Bitmap {
    // Below API 28 this uses the deprecated MediaStore decoder, and from 28 on it uses
    // ImageDecoder. Either way, decoding runs on the calling thread, here inside the result
    // callbacks.
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
        MediaStore.Images.Media.getBitmap(
            context.contentResolver, uri
        )
    } else {
        val source = ImageDecoder.createSource(context.contentResolver, uri)
        ImageDecoder.decodeBitmap(source)
    }
}

/**
 * The crop box has a fixed 1:1 ratio, hidden guidelines and transparent corner handles, and the
 * output is JPEG. An oval shape is used only when circleCrop is true.
 */
private fun cropOptions(circleCrop: Boolean, uri: Uri?) = CropImageContractOptions(uri, CropImageOptions().apply {
    guidelines = CropImageView.Guidelines.OFF
    aspectRatioX = 1; aspectRatioY = 1
    fixAspectRatio = true
    outputCompressFormat = Bitmap.CompressFormat.JPEG
    borderCornerColor = Color.Transparent.toArgb()
    cropShape = if (circleCrop) CropImageView.CropShape.OVAL else CropImageView.CropShape.RECTANGLE
})

/**
 * Opens this package's system app-details page. The settings launcher's callback checks
 * permissions again when the user comes back.
 */
private fun openAppSettings(settingsActivityLauncher: ActivityResultLauncher<Intent>, context: Context) {
    settingsActivityLauncher.launch(
        Intent(
        Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null)
    ))
}
//endregion

//region Helper
@Composable
fun rememberImageChooserState(
    initialValue: ImageChooserValue,
    confirmStateChange: (ImageChooserValue) -> Boolean = { true }
): ImageChooserState {
    // rememberSaveable with the class's saver restores the chooser value after activity
    // recreation. initialValue is used only when there is nothing saved.
    return rememberSaveable(
        saver = ImageChooserState.saver(),
        init = { ImageChooserState(initialValue) }
    )
}
//endregion
