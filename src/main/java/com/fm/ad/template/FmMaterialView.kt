package com.fm.ad.template

/**
 * The play-page ad template of the station player: the default template layout.
 */
class FmMaterialView : AdTemplateView()
