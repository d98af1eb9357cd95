/*
 * Declares a single private static long whose @GuardedBy annotation names the PhenotypeApiImpl
 * class lock.
 */
package com.google.android.gms.internal.phenotype;

import javax.annotation.concurrent.GuardedBy;

public final class zzd {
    @GuardedBy("PhenotypeApiImpl.class")
    private static long zzbd;

}
