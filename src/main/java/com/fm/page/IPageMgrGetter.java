package com.fm.page;

import org.b.a.d;

/**
 * Implemented by anything that can hand out its FgPageMgr.
 */
public interface IPageMgrGetter {
    @d
    FgPageMgr getPageMgr();
}
