package com.fm.ad.template

/**
 * The play-page ad template of the Podcast player: the default template layout.
 */
class PodcastMaterialView : AdTemplateView()
