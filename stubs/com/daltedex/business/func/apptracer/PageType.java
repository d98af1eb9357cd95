// Stand-in for the vendor business SDK "bbase" page-tracer page kind.
package com.daltedex.business.func.apptracer;

public enum PageType {
    others
}
