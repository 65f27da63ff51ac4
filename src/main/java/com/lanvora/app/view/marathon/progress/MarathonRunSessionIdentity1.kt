/*
 * Identity mapping on Int: invoke returns its argument unchanged, e.g. 7 gives 7.
 */
package com.lanvora.app.view.marathon.progress

private object MarathonRunSessionIdentity1 : Function1<kotlin.Int, kotlin.Int> {
    override fun invoke(value: kotlin.Int): kotlin.Int = value
}
