/*
 * Supplies request codes for camera, gallery and crop results, request keys for prompt and picker
 * results, and notification channel ids.
 */
package com.lanvora.app.application.base

interface IAppConstProvider {
    val REQUEST_CODE_OPEN_CAMERA: Int
    val REQUEST_CODE_OPEN_PHOTO_GALLERY: Int
    val REQUEST_CODE_CROP_IMAGE: Int
    val REQUEST_KEY_PROMPT_DIALOG: String
    val REQUEST_KEY_BOTTOM_PICKER: String

    val KEY_NOTIFICATION_INBOX_CHANNEL_ID: String
    val KEY_NOTIFICATION_RUN_CHANNEL_ID: String
    val KEY_NOTIFICATION_RUN_ONGOING_ID: Int
}
