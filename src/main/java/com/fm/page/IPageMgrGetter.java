/*
 * Lets an object expose its FgPageMgr, declared never null.
 */
package com.fm.page;

import org.jetbrains.annotations.NotNull;

public interface IPageMgrGetter {
    @NotNull
    FgPageMgr getPageMgr();
}
