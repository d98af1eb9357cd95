// Stand-in for the vendor business SDK "bbase" polling hook the app supplies.
package com.daltedex.business.daemon;

public interface IBBasePolling {
    void pollingAction();

    void pollingActionByDay(boolean b);
}
