/*
 * Podcast episode model that serves three mechanisms: ObjectBox storage as a base entity, so
 * entity subclasses store these fields under the given column names; Android Parcel transfer; and
 * Java serialization. It also fills the BaseMediaData hooks for validity, logo and display name.
 * Identity rests on episode_id alone, since equals, hashCode and isValid read only that field.
 */
package com.fm.bean.podcast;

import android.os.Parcel;
import android.os.Parcelable;

import com.fm.player.BaseMediaData;

import io.objectbox.annotation.BaseEntity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.NameInDb;

import java.io.Serializable;

@BaseEntity
public class BasePodcastEpisodeBean
        extends BaseMediaData
        implements Parcelable, Serializable
{
    /**
     * An assignable id makes ObjectBox keep the value set here instead of generating one, so the
     * episode's own id is the database key.
     */
    @Id(assignable=true)
    @NameInDb("episode_id")
    public long episode_id;
    @NameInDb("duration")
    private String duration;
    @NameInDb("podcast_id")
    private int podcast_id;
    @NameInDb("updated_at")
    private String updated_at;
    @NameInDb("episode_name")
    private String episode_name;
    @NameInDb("logo")
    private String logo;

    public String getDuration()
    {
        return this.duration;
    }

    public void setDuration(String duration)
    {
        this.duration = duration;
    }

    public String getUpdated_at()
    {
        return this.updated_at;
    }

    public void setUpdated_at(String updated_at)
    {
        this.updated_at = updated_at;
    }

    public String getEpisode_name()
    {
        return this.episode_name;
    }

    public void setEpisode_name(String episode_name)
    {
        this.episode_name = episode_name;
    }

    public String getLogo()
    {
        return this.logo;
    }

    public void setLogo(String logo)
    {
        this.logo = logo;
    }

    @Override
    public String toString()
    {
        return "BasePodcastEpisodeBean(podcast_id= '" + this.podcast_id + "' , " + "episode_id= '" + this.episode_id + "' , " + "episode_name= '" + this.episode_name + "' , " + "logo= '" + this.logo + "' , " + "duration= '" + this.duration + "' , " + "updated_at= '" + this.updated_at + "')";
    }

    /**
     * Rebuilds instances through the protected Parcel constructor, so it depends on that
     * constructor reading fields in writeToParcel's order.
     */
    public static final Creator<BasePodcastEpisodeBean> CREATOR = new Creator<BasePodcastEpisodeBean>()
    {
        @Override
        public BasePodcastEpisodeBean createFromParcel(Parcel parcel)
        {
            return new BasePodcastEpisodeBean(parcel);
        }

        @Override
        public BasePodcastEpisodeBean[] newArray(int size)
        {
            return new BasePodcastEpisodeBean[size];
        }
    };

    public int getPodcast_id()
    {
        return this.podcast_id;
    }

    public void setPodcast_id(int podcast_id)
    {
        this.podcast_id = podcast_id;
    }

    public long getEpisode_id()
    {
        return this.episode_id;
    }

    /**
     * Takes an int while the field is a long; the value widens on assignment.
     */
    public void setEpisode_id(int episode_id)
    {
        this.episode_id = episode_id;
    }

    @Override
    public boolean isValid()
    {
        // A zero or negative id, including the default of a bean that has none set, counts as
        // invalid.
        return this.episode_id > 0L;
    }

    @Override
    public String getLogoUrl()
    {
        return getLogo();
    }

    @Override
    public String getDisplayName()
    {
        // Trims surrounding whitespace; a null name stays null rather than becoming empty.
        return getEpisode_name() == null ? null : getEpisode_name().trim();
    }

    /**
     * Joins date and duration with " | "; with updated_at null and duration "30:00" the result is
     * " | 30:00".
     */
    @io.reactivex.annotations.NonNull
    public String getDisplayOfUpdateDateAndDuration()
    {
        StringBuilder stringBuilder = new StringBuilder();
        // Writes the empty string back into the field, so this read changes the bean; duration has
        // no such guard and a null prints as "null".
        if (this.updated_at == null) {
            this.updated_at = "";
        }
        stringBuilder.append(this.updated_at);
        stringBuilder.append(" | ");
        stringBuilder.append(this.duration);
        return stringBuilder.toString();
    }

    /**
     * Writes duration, episode_id, podcast_id, updated_at, episode_name, then logo; the Parcel
     * constructor reads in this order, so a new field must go into both at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.duration);
        dest.writeLong(this.episode_id);
        dest.writeInt(this.podcast_id);
        dest.writeString(this.updated_at);
        dest.writeString(this.episode_name);
        dest.writeString(this.logo);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public boolean equals(Object other)
    {
        if (other instanceof BasePodcastEpisodeBean) {
            return ((BasePodcastEpisodeBean)other).episode_id == this.episode_id;
        }
        return false;
    }

    /**
     * Folds the 64-bit id into 32 bits as Long.hashCode does, which keeps it consistent with
     * equals.
     */
    @Override
    public int hashCode()
    {
        return (int) (this.episode_id ^ (this.episode_id >>> 32));
    }

    /**
     * Leaves every field at its default, so isValid is false until an id is set.
     */
    public BasePodcastEpisodeBean() {}

    protected BasePodcastEpisodeBean(Parcel parcel)
    {
        this.duration = parcel.readString();
        this.episode_id = parcel.readLong();
        this.podcast_id = parcel.readInt();
        this.updated_at = parcel.readString();
        this.episode_name = parcel.readString();
        this.logo = parcel.readString();
    }
}
