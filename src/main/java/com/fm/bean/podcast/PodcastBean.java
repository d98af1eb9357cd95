/*
 * Podcast summary holding id, name, logo and author, which can be passed between Android
 * components as a Parcelable or kept through Java serialization. It has no behaviour beyond its
 * accessors and these two formats.
 */
package com.fm.bean.podcast;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PodcastBean
        implements Parcelable, Serializable
{
    private String logo;
    private String podcast_name;
    private int podcast_id;
    private String author;

    public String getLogo()
    {
        return this.logo;
    }

    public void setLogo(String logo)
    {
        this.logo = logo;
    }

    public String getPodcast_name()
    {
        return this.podcast_name;
    }

    public void setPodcast_name(String podcast_name)
    {
        this.podcast_name = podcast_name;
    }

    public int getPodcast_id()
    {
        return this.podcast_id;
    }

    public void setPodcast_id(int podcast_id)
    {
        this.podcast_id = podcast_id;
    }

    public String getAuthor()
    {
        return this.author;
    }

    public void setAuthor(String author)
    {
        this.author = author;
    }

    /**
     * Prints, for example, 7#{name; logo}, leaving out the author.
     */
    @Override
    public String toString()
    {
        return this.podcast_id + "#{" + this.podcast_name + "; " + this.logo + "}";
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes logo, podcast_name, podcast_id, then author; the protected constructor reads the same
     * order, and changing one without the other shifts every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.logo);
        dest.writeString(this.podcast_name);
        dest.writeInt(this.podcast_id);
        dest.writeString(this.author);
    }

    protected PodcastBean(Parcel in)
    {
        this.logo = in.readString();
        this.podcast_name = in.readString();
        this.podcast_id = in.readInt();
        this.author = in.readString();
    }

    /**
     * Lets Parcel rebuild instances through the protected constructor and size typed arrays.
     */
    public static final Creator<PodcastBean> CREATOR = new Creator<PodcastBean>()
    {
        @Override
        public PodcastBean createFromParcel(Parcel parcel)
        {
            return new PodcastBean(parcel);
        }

        @Override
        public PodcastBean[] newArray(int size)
        {
            return new PodcastBean[size];
        }
    };
}
