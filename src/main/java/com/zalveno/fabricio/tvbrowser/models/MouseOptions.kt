/*
 * Maps a numeric cursor code to a pair of drawable resources, the normal cursor image and the one
 * shown while pressed, and writes them into a mutable holder that also carries velocity and size.
 * loadIcon changes the object in place and returns it, so a caller can create and configure it in
 * one expression. velocity and size are never touched by it.
 */
package com.zalveno.fabricio.tvbrowser.models

import com.zalveno.fabricio.tvbrowser.AppLogic
import com.zalveno.fabricio.tvbrowser.R

data class MouseOptions(
    var icon: Int,
    var iconPush: Int,
    var velocity: Int,
    var size: Int
) {

    /**
     * Codes 1 to 10 each select a fixed pair, and 11 to 14 read the normal image from
     * AppLogic.CURSORS at the same index. Every other code falls back to the default pair.
     */
    fun loadIcon(code: Int): MouseOptions {
        when (code) {

            1 -> {
                icon = R.drawable.ic_cursor_basic
                iconPush = R.drawable.ic_cursor_basic_push
            }
            2 -> {
                icon = R.drawable.ic_cursor_pink
                iconPush = R.drawable.ic_cursor_pink_push
            }
            3 -> {
                icon = R.drawable.ic_cursor_br
                iconPush = R.drawable.ic_cursor_br_push
            }

            4 -> {
                icon = R.drawable.ic_cursor_co
                iconPush = R.drawable.ic_cursor_co_push
            }
            5 -> {
                icon = R.drawable.ic_cursor_ec
                iconPush = R.drawable.ic_cursor_ec_push
            }
            6 -> {
                icon = R.drawable.ic_cursor_id
                iconPush = R.drawable.ic_cursor_id_push
            }

            7 -> {
                icon = R.drawable.ic_cursor_in
                iconPush = R.drawable.ic_cursor_in_push
            }
            8 -> {
                icon = R.drawable.ic_cursor_mx
                iconPush = R.drawable.ic_cursor_mx_push
            }
            9 -> {
                icon = R.drawable.ic_cursor_ru
                iconPush = R.drawable.ic_cursor_ru_push
            }

            10 -> {
                icon = R.drawable.ic_cursor_us
                iconPush = R.drawable.ic_cursor_us_push
            }

            11 -> {
                // The index equals the code, so CURSORS must hold at least 15 entries for code 14
                // to resolve; all four of these codes share one pressed image.
                icon = AppLogic.CURSORS[11]
                iconPush = R.drawable.ic_cursor_spacial_disable
            }

            12 -> {
                icon = AppLogic.CURSORS[12]
                iconPush = R.drawable.ic_cursor_spacial_disable
            }

            13 -> {
                icon = AppLogic.CURSORS[13]
                iconPush = R.drawable.ic_cursor_spacial_disable
            }

            14 -> {
                icon = AppLogic.CURSORS[14]
                iconPush = R.drawable.ic_cursor_spacial_disable
            }

            else -> {
                // Reached for 0, for negative codes and for anything above 14.
                icon = R.drawable.ic_cursor
                iconPush = R.drawable.ic_cursor_push
            }
        }

        return this
    }
}
