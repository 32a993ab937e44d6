package com.talririo.smart.plugin.ui.home.model

/** Holds the text of the last time picked on the attendance rule screen. */
class RecognitionViewModel {
    var dateDes: String = ""
}
