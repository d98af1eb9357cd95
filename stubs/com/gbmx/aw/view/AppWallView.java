// Stand-in for the vendor app-wall widget: an empty view.
package com.gbmx.aw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AppWallView extends View {
    public AppWallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
