package com.fm.fragment

import android.support.v4.app.Fragment

/** The empty page TestAct hosts to try fragment code in isolation. */
class TestFragment2 : Fragment()
