package com.fm.ad.template

/** The ad template of the full-screen podcast player (PlayPageGGMgr); it shows the default template. */
class PodcastMaterialView : AdTemplateView()
