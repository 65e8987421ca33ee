/*
 * A sealed hierarchy with exactly two singleton states: Idle and Submitted.
 */
package com.example.buckty.ui.share

sealed class ShareDownloadState {
    object Idle : ShareDownloadState()
    object Submitted : ShareDownloadState()
}
