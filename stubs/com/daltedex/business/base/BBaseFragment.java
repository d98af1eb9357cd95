// Stand-in for the vendor business SDK "bbase" base fragment: a plain support Fragment.
package com.daltedex.business.base;

import android.support.v4.app.Fragment;

public class BBaseFragment extends Fragment {
    public BBaseFragment() {
    }
}
