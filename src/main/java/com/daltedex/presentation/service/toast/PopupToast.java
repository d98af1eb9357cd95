/*
 * Builds a toast that PresentToast restores from a Parcel or an XML parser. It adds no data of its
 * own, and clearing is its only hook that does anything.
 */
package com.daltedex.presentation.service.toast;

import android.os.Parcel;
import android.os.Parcelable;

import com.daltedex.presentation.a.k;
import com.daltedex.presentation.service.d_2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PopupToast extends PresentToast
{
    /**
     * Android uses this to rebuild instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<PopupToast> CREATOR = new Parcelable.Creator<PopupToast>() {
        public PopupToast createFromParcel(Parcel parcel) {
            return new PopupToast(parcel);
        }

        public PopupToast[] newArray(int size) {
            return new PopupToast[size];
        }
    };

    public PopupToast(Parcel parcel)
    {
        super(parcel);
    }

    public PopupToast(XmlPullParser parser)
    {
        super(parser);
    }

    protected void dumpSpecial()
    {
    }

    protected void onClicked()
    {
    }

    /**
     * The value of k.a() is handed to e on the object reached through d_2.a().p().
     */
    protected void onCleared()
    {
        d_2.a().p().e(k.a());
    }

    protected void onForbidden()
    {
    }

    protected void onShown()
    {
    }

    public void postParse(XmlPullParser parser)
            throws XmlPullParserException, IOException
    {
    }

    protected void readFromParcelSpecial(Parcel parcel)
    {
    }

    /**
     * Nothing extra is written here, matching readFromParcelSpecial. Fields added later must be
     * written and read in the same order.
     */
    protected void writeToParcelSpecial(Parcel parcel, int flags)
    {
    }
}
