/*
 * Describes a radio station shared by the persisted station entities. ObjectBox stores its fields
 * under the @NameInDb names, Gson fills them from the @SerializedName keys, and Parcelable passes
 * it between Android components. Identity comes from eId, which is taken from idRadio or, failing
 * that, from idStation. equals and isValid build on those same two fields. writeToParcel and the
 * Parcel constructor must keep the same field order.
 */
package com.fm.db.entity

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.fm.player.BaseMediaData
import com.fm.util.safeToLong
import com.google.gson.annotations.SerializedName
import com.evrelia.common.utils.Logger
import io.objectbox.annotation.Convert
import io.objectbox.annotation.Id
import io.objectbox.annotation.BaseEntity
import io.objectbox.annotation.Index
import io.objectbox.annotation.NameInDb

/**
 * ObjectBox stores these properties as part of each entity subclass rather than in a box of their
 * own.
 */
@BaseEntity

open class BaseStation : BaseMediaData, Parcelable {

    // the backing fields can still hold null when they are set reflectively
    @SerializedName("name")
    @NameInDb("name")
    var name: String = ""
        get() = field ?: ""

    @NameInDb("mt")
    var mt: String = ""
        get() = field ?: ""

    @NameInDb("br")
    var br: Int = 0

    //genre
    @SerializedName("tags")
    @Convert(converter = StringArrayConverter::class, dbType = String::class)
    @NameInDb("genre_list")
    var genreList: MutableList<String> = mutableListOf()
        get() = field ?: mutableListOf()

    @SerializedName("logo")
    @NameInDb("url_logo")
    var urlLogo: String = ""
        get() = field ?: ""

    @NameInDb("ct")
    var ct: String = ""
        get() = field ?: ""

    @NameInDb("lc")
    var lc: Int = 0

    // legacy station id, used as fallback source for eId
    @Deprecated("old_data_shoutcast")
    @Index
    @NameInDb("idStation")
    var idStation: String = ""
        get() = field ?: ""

    @NameInDb("platform")
    var platform: String = ""
        get() = field ?: ""

    @SerializedName("radio_id")
    var idRadio: Long = 0L

    /**
     * assignable lets ObjectBox take the id from the object instead of generating one. The getter
     * ignores the stored field: idRadio 42 gives 42, and idRadio 0 falls back to safeToLong on
     * idStation.
     */
    @Id(assignable = true)
    @NameInDb("id")
    var eId: Long = 0L
        get() {
            if (idRadio > 0) {
                // prefer the radio id, otherwise derive the id from idStation
                return idRadio
            }

            return safeToLong(idStation,1)
        }


    override fun getLogoUrl(): String? {
        return urlLogo
    }

    override fun getDisplayName(): String? {
        return name
    }

    /**
     * An index outside the list gives an empty string, so with two genres both getGenre(2) and
     * getGenre(-1) return "".
     */
    fun getGenre(index: Int): String {
        return if (index in 0 until genreList.size) genreList[index] else ""
    }

    constructor() : super()


    /**
     * Reads the fields in exactly the order writeToParcel writes them, so any change to one side
     * must be mirrored in the other.
     */
    constructor(parcel: Parcel) : this() {
        name = parcel.readString()
        mt = parcel.readString()
        br = parcel.readInt()
        genreList = parcel.readMutableList()
        urlLogo = parcel.readString()
        ct = parcel.readString()
        lc = parcel.readInt()
        idStation = parcel.readString()
        idRadio = parcel.readLong()
        platform = parcel.readString()
        source = parcel.readString()
        beginToPlayTime = parcel.readLong()

        playStartedTime = parcel.readLong()
    }

    /**
     * Android looks up the static CREATOR field to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<BaseStation> {
        override fun createFromParcel(parcel: Parcel): BaseStation {
            return BaseStation(parcel)
        }

        override fun newArray(size: Int): Array<BaseStation?> {
            return arrayOfNulls(size)
        }
    }


    override fun toString(): String {
        return "BaseStationEntity(" +
                "eId= '$eId' " +
                ",name='$name', " +
                "mt='$mt', " +
                "br=$br, " +
                "genreList=$genreList, " +
                "urlLogo='$urlLogo', " +
                "ct='$ct', " +
                "lc=$lc, " +
                "idStation='$idStation', " +
                "idRadio='$idRadio', " +
                "platform='$platform, " +
                "source=$source')"
    }

    private inline fun <reified T> Parcel.readMutableList(): MutableList<T> {
        // The reified type only supplies a class loader; the cast is unchecked, so the elements
        // are not verified as T.
        return readArrayList(T::class.java.classLoader) as MutableList<T>
    }

    override fun describeContents(): Int {
        return 0
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(mt)
        parcel.writeInt(br)
        parcel.writeList(genreList)
        parcel.writeString(urlLogo)
        parcel.writeString(ct)
        parcel.writeInt(lc)
        parcel.writeString(idStation)
        parcel.writeLong(idRadio)
        parcel.writeString(platform)
        parcel.writeString(source)
        parcel.writeLong(beginToPlayTime)
        parcel.writeLong(playStartedTime)
    }

    /**
     * 根据这个值来判断是否为同一个电台（本地ID唯一）
     */
    override fun equals(other: Any?): Boolean {
        // Only eId is compared, so two objects with the same id are equal even if their names or
        // logos differ; every comparison is logged.
        return if (other is BaseStation) {
            (eId == other.eId).also {
                Logger.log("BaseStation", "equals ${it} ${other}")
            }
        } else {
            false
        }
    }


    override fun isValid(): Boolean {
        // Valid when there is a positive radio id, or when idStation converts to a positive number
        // with 0 passed as the second argument to safeToLong.
        return idRadio > 0 || safeToLong(idStation,0) > 0
    }

    fun needUpgrade(): Boolean {
        // Only collected and recently played entries qualify, and only when they carry an
        // idStation but no positive idRadio.
        return (this is CollectStationEntity || this is RecentPlayEntity) && idRadio <= 0 && !TextUtils.isEmpty(idStation)
    }
}
