// Stand-in for the small permission library "gbpermisson": an explanation shown before asking.
package com.gz.gb.gbpermisson.request;

public interface Rationale {
}
