/*
 * Hands out one icon URL chosen at random from a fixed list of 18 images on the local server, with
 * the list built once when the object is first used.
 */
package com.fm.manager

import com.fm.util.getLocalServerUrl
import java.util.Random

object RandomIconMgr {
        /**
         * Read only once, at object initialization, so every URL below embeds the server address
         * from that moment and later changes to it are not picked up.
         */
        private val localUrl = getLocalServerUrl()
        private val RANDOM = Random()
        private val iconUrls = arrayListOf(
            "http://$localUrl/default/FM/random/default/1.png",
            "http://$localUrl/default/FM/random/default/2.png",
            "http://$localUrl/default/FM/random/default/3.png",
            "http://$localUrl/default/FM/random/default/4.png",
            "http://$localUrl/default/FM/random/default/5.jpg",
            "http://$localUrl/default/FM/random/default/6.jpg",
            "http://$localUrl/default/FM/random/default/7.png",
            "http://$localUrl/default/FM/random/default/8.jpg",
            "http://$localUrl/default/FM/random/default/9.jpg",
            "http://$localUrl/default/FM/random/default/10.jpg",
            "http://$localUrl/default/FM/random/default/11.jpg",
            "http://$localUrl/default/FM/random/default/12.jpg",
            "http://$localUrl/default/FM/random/default/13.jpg",
            "http://$localUrl/default/FM/random/default/14.jpg",
            "http://$localUrl/default/FM/random/default/15.jpg",
            "http://$localUrl/default/FM/random/default/16.jpg",
            "http://$localUrl/default/FM/random/default/17.jpg",
            "http://$localUrl/default/FM/random/default/18.jpg"
        )

        /**
         * nextInt(size) yields 0 to 17 for the 18 entries, so the index is always in range; a draw
         * of 4 selects the 5.jpg URL.
         */
        private fun randomPos(): Int {
            return RANDOM.nextInt(iconUrls.size)
        }

        fun getRandomIcUrl(): String {
            return iconUrls[randomPos()]
        }
}
