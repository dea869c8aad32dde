/*
 * Runs the three place searches with AmapWebService started before each test, and reads each
 * callback's value as a JSON string with success, data, code and address fields. Each search
 * answers from the SDK's threads, so search() waits through Received.await.
 */
package uts.sdk.modules.powAmapall

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import webservice.AmapWebService

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    @Before
    fun consent() {
        openPage()
        AmapWebService.start()
        amapPrivacyDidShowByJs()
        amapUserDidAgreePrivacyByJs()
    }

    /**
     * The callback value must be a String; a timeout gives null and the cast fails.
     */
    private fun search(call: (Received) -> Unit): JSONObject = JSONObject(Received().also(call).await() as String)

    private fun names(result: JSONObject): List<String> {
        val data = result.getJSONArray("data")
        // Names are kept in the order returned, so the checks below also check nearest-first
        // order.
        return (0 until data.length()).map { data.getJSONObject(it).getString("name") }
    }

    @Test
    fun regeocodeGivesThePlacesWithin1000mNearestFirstAndTheNearestAddress() {
        val result = search { searchAmapRegeocodeByJs(39.907, 116.399, it) }
        assertEquals(true, result.getBoolean("success"))
        // From 39.907, 116.399 only these two places lie within 1000 m.
        assertEquals(listOf("天安门", "中国国家博物馆"), names(result))
        val first = result.getJSONArray("data").getJSONObject(0)
        assertEquals("B000A60DA1", first.getString("poiId"))
        assertEquals(39.909187, first.getDouble("lat"), 1e-6)
        assertEquals(116.397451, first.getDouble("lon"), 1e-6)
        assertEquals("北京市东城区东长安街", result.getString("formatAddress"))
    }

    @Test
    fun nearbyGivesThePlacesWithinTheRadiusNearestFirst() {
        val result = search { searchAmapPoisNearbyByJs(39.907, 116.399, 1500, it) }
        // A 1500 m radius adds three more places, still nearest first.
        assertEquals(listOf("天安门", "中国国家博物馆", "人民大会堂", "王府井步行街", "故宫博物院"), names(result))
    }

    @Test
    fun keywordsSearchTheNamesWithinTheCity() {
        // The same keyword gives different places for city codes 010 and 021.
        assertEquals(listOf("北京站", "北京南站"), names(search { searchAmapPoisWithKeywordsByJs("站", "010", it) }))
        assertEquals(listOf("上海站"), names(search { searchAmapPoisWithKeywordsByJs("站", "021", it) }))
    }

    @Test
    fun aRefusedSearchGivesSuccessFalseWithTheSdksCode() {
        // the SDK itself refuses an empty keyword without a type; the service refuses a location that is no number
        assertEquals("""{"success":false,"code":1901}""", search { searchAmapPoisWithKeywordsByJs("", "021", it) }.toString())
        assertEquals("""{"success":false,"code":1200}""", search { searchAmapRegeocodeByJs(Double.NaN, 116.399, it) }.toString())
    }
}
