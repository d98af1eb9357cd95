/*
 * Tests station requesters against the directory server: reading the pages of one country to the
 * end, a search with no hit, a play report the server records, and the onError fallbacks once the
 * server has stopped.
 */
package com.fm.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fm.bean.BaseNetBean;
import com.fm.bean.LanguageBean;
import com.fm.bean.SearchBean;
import com.fm.bean.StationBean;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class StationRequestersTest extends NetTestBase {

    @Test
    public void encryptedPagesOfACountryRunToTheEnd() {
        // A page size of 4 over country 52's ten stations gives pages of 4, 4 and 2.
        PageStationRequest requester = new PageStationRequest(NetConstant.INSTANCE.getDomain() + "fm/v2/country_navigation", new OffsetRecord(4));
        requester.putJsonParam("country_id", 52);
        Set<Long> ids = new HashSet<>();
        RequestResultBean<? extends List<? extends StationBean>> page = requester.request();
        int[] sizes = {4, 4, 2};
        for (int i = 0; i < sizes.length; i++) {
            // The first page comes from request(), each later one from requestNextPage.
            if (i > 0) page = requester.requestNextPage();
            assertTrue(page.isSuccessfull());
            assertEquals(sizes[i], page.getData().size());
            for (StationBean s : page.getData()) ids.add(s.getIdRadio());
        }
        assertFalse(requester.hasMorePage());
        // Ten distinct ids show that the three pages do not overlap.
        assertEquals(10, ids.size());
    }

    @Test
    public void searchWithNoHitIsAnEmptySuccess() {
        SearchPageStationRequest requester = StationRequesterKt.createSearchStationRequester();
        // A phrase that matches nothing should give a successful, empty, single page.
        requester.putKeyParam("no such station");
        RequestResultBean<? extends List<? extends SearchBean.SearchStationBean>> result = requester.request();
        assertTrue(result.isSuccessfull());
        assertTrue(result.getData().isEmpty());
        assertFalse(requester.hasMorePage());
    }

    @Test
    public void reportReachesTheServer() {
        // The report for radio 1003 is posted and the server records its path and JSON body.
        BaseNetBean reply = ReportRequest.Companion.create(1003).request();
        assertTrue(reply.isSucessful());
        assertEquals("fm/play_report", server.reports().get(0).path);
        assertTrue(server.reports().get(0).body.contains("\"radio_id\":1003"));
    }

    @Test
    public void requestsFallBackToOnErrorWhenTheServerIsDown() {
        // The running server lists three languages.
        LanguageBean languages = new LanguageRequester().requestLanguage();
        assertEquals(3, languages.getResult().size());

        // Once the server stops, requests fail: languages give a null result, and the top list
        // gives FAILED with empty, non-null data.
        server.stop();
        assertEquals(null, new LanguageRequester().requestLanguage().getResult());
        RequestResultBean<? extends List<? extends StationBean>> stations = StationRequesterKt.createTop500Requester().request();
        assertEquals(RequestStateEnum.FAILED, stations.getState());
        assertTrue(stations.getData().isEmpty());
    }
}
