/*
 * Binds to PlayerService and keeps the binding alive, holding the IPlayerService proxy for calls
 * such as showLockscreen. When the connection comes up, it stores the proxy and resumes the last
 * played item. When the connection drops or the binding dies, it clears the proxy and binds again,
 * unless stopService has set isStoppedService. bindService clears that flag, so a later bind
 * brings back automatic rebinding.
 */
package com.fm.player

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import com.daltedex.business.bbase
import com.fm.bean.podcast.BasePodcastEpisodeBean
import com.fm.db.ObjectBoxManager
import com.fm.db.entity.BaseStation
import com.internet.radio.fm.podcast.IPlayerService
import com.evrelia.common.utils.Logger

object PlayerServiceDelegate {

    const val TG = "PlayerServiceDelegate"

    private val serviceConnection: ServiceConnection = DelegateServiceConnection

    private var playerService: IPlayerService? = null

    /**
     * Set by stopService and cleared by bindService; it decides whether a lost connection leads to
     * a rebind.
     */
    private var isStoppedService = false

    /**
     * A new Intent is built on each access, always targeting PlayerService through the application
     * context.
     */
    private val intent: Intent
        get() = Intent(bbase.app(), PlayerService::class.java)

    fun bindService() {
        bbase.app().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        isStoppedService = false
    }

    fun stopService() {
        // The flag is set before unbinding, so any disconnect handled afterwards does not bind
        // again.
        isStoppedService = true
        bbase.app().unbindService(serviceConnection)
        bbase.app().stopService(intent)
        playerService = null
    }

    fun showLockscreen(show: Boolean) {
        try {
            // Does nothing while no service is connected; a RemoteException is printed and not
            // passed on.
            playerService?.showLockscreen(show)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }


    private object DelegateServiceConnection : ServiceConnection {

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // 服务已连接
            onBind(IPlayerService.Stub.asInterface(service))
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // 服务意外中断，仅在服务运行时因异常原因终止时被调用
            onBindDismiss()
        }

        override fun onBindingDied(name: ComponentName?) {
            // 服务绑定已死，由应用重新绑定服务; the dead binding is released before binding again.
            bbase.app().unbindService(this)
            onBindDismiss()
        }

    }

    private fun onBind(service: IPlayerService) {
        // The proxy is stored before resuming, so the playback started below runs with the
        // connection already recorded.
        playerService = service
        resumeLastStation()
    }

    /**
     * Restores the last played item only when nothing of the same kind is current. Stations that
     * report needUpgrade are skipped, and any other type, or no result, does nothing.
     */
    fun resumeLastStation() {
        Logger.debug(TG, "resumeLastStation1")
        val station = ObjectBoxManager.getLastPlayedStation()
        when (station) {
            is BaseStation -> {
                if (station.needUpgrade()) {
                    Logger.debug(TG, "需要升级的歌曲，不恢复")
                    return
                }
                if (PlayerManager.getCurrentStation() == null) {
                    PlayerManager.play(station, PlaySource.RECENT_PLAY_LIST.name)
                }
            }
            is BasePodcastEpisodeBean -> {
                if (PlayerManager.currentEpisode == null) {
                    PlayerManager.play(station, PlaySource.RECENT_PLAY_LIST.toString())
                }
            }
        }
    }


    /**
     * Clears the proxy first, so calls made before the rebind completes do nothing.
     */
    private fun onBindDismiss() {
        playerService = null
        if (isStoppedService) {
            return
        }

        bindService()
    }


}
