package com.example.buckty.ui.download

/**
 * The Save button's label: idle, starting the device download, started.
 */
enum class SaveButtonState { IDLE, LOADING, STARTED }
