/*
 * Declares an empty final class with no members.
 */
package com.pelrorio.adman;

public final class AdmanConstants {
}
