/*
 * Button kinds for each app bar side; AppBarConfig defaults both to None.
 */
package com.lanvora.app.widget.appBar

enum class ActionButtonType {
    InboxAllRead,
    InboxHasUnread,

    LangChi,
    LangEng,

    Skip,
    ShareText,
    Share,
    Back,
    Close,
    Menu,

    None
}
