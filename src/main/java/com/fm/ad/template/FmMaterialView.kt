package com.fm.ad.template

/** The ad template of the full-screen station player (PlayPageGGMgr); it shows the default template. */
class FmMaterialView : AdTemplateView()
