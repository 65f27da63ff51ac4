package com.lanvora.app.viewModel

/**
 * Marker types that bind a screen's state, events and effects to BaseViewModel.
 */
interface ViewContract {

    /**
     * your state goes here
     * create one for screen.
     */
    interface ViewState

    /**
     * your events goes here
     * create one for screen.
     */
    interface ViewEvent

    /**
     * your effects goes here
     * create one for screen.
     */
    interface ViewEffect
}
