/*
 * Supplies fixed constants for IAppConstProvider: fragment-result request keys, activity request
 * codes for gallery, camera and crop, and notification channel and ongoing-notification ids.
 */
package com.lanvora.app.application

import com.lanvora.app.application.base.IAppConstProvider

class AppConstProvider : IAppConstProvider {

    override val REQUEST_KEY_PROMPT_DIALOG = "com.lanvora.app.bottom.prompt.dialog"
    override val REQUEST_KEY_BOTTOM_PICKER = "com.lanvora.app.bottom.picker"

    /**
     * These codes must stay distinct so gallery, camera and crop results can be told apart.
     */
    override val REQUEST_CODE_OPEN_PHOTO_GALLERY = 900
    override val REQUEST_CODE_OPEN_CAMERA = 901
    override val REQUEST_CODE_CROP_IMAGE = 902

    override val KEY_NOTIFICATION_INBOX_CHANNEL_ID = "com.lanvora.app.push.inbox"
    override val KEY_NOTIFICATION_RUN_CHANNEL_ID = "com.lanvora.app.push.run"
    override val KEY_NOTIFICATION_RUN_ONGOING_ID = 9999

}
