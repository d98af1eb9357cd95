// Stand-in for the vendor presentation service's toast base: a Parcelable whose subclasses add their own fields.
package com.daltedex.presentation.service.toast;

import android.os.Parcel;
import android.os.Parcelable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public abstract class PresentToast implements Parcelable {
    protected PresentToast(Parcel parcel) {
        readFromParcelSpecial(parcel);
    }

    protected PresentToast(XmlPullParser parser) {
    }

    protected abstract void dumpSpecial();

    protected abstract void onClicked();

    protected abstract void onCleared();

    protected abstract void onForbidden();

    protected abstract void onShown();

    public abstract void postParse(XmlPullParser parser) throws XmlPullParserException, IOException;

    protected abstract void readFromParcelSpecial(Parcel parcel);

    protected abstract void writeToParcelSpecial(Parcel parcel, int flags);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        writeToParcelSpecial(parcel, flags);
    }
}
