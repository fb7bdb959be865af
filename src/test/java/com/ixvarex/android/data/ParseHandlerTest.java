/*
 * Checks the three parse handlers against hand-made responses. The ad list handler keeps every ad
 * in DataFloatCache but lists only uninstalled ones in the key list, and fills a missing icon URL
 * with an empty string. On bad JSON or an error state it returns error and leaves the cache as it
 * was. The float config handler unwraps layer icons from strings nested three levels deep and
 * keeps the old icons when the inner part is malformed. The stat handler returns success only when
 * the state says so.
 */
package com.ixvarex.android.data;

import static org.junit.Assert.assertEquals;

import com.ixvarex.window.Host;
import com.ixvarex.window.Unit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParseHandlerTest {

	@Test
	public void adListKeepsInstalledAppsOffTheGridAndBadDataKeepsTheCache() {
		// Unit is given the application Context first, because its static helpers read that
		// Context.
		new Unit(RuntimeEnvironment.getApplication());
		Host.install("b.two");
		String list = "{\"state\":\"success\",\"data\":[{\"ad_id\":\"1\",\"package_name\":\"a.one\"},"
				+ "{\"ad_id\":\"2\",\"package_name\":\"b.two\"},{\"ad_id\":\"3\"}]}";
		assertEquals("success", new JSParseHandler().handle(list));
		DataFloatCache cache = DataFloatCache.getInstance();
		// Ad 2's package is installed, so only ads 1 and 3 stay in the key list, in server order.
		// get still finds ad 2 and reports it as installed.
		assertEquals(2, cache.getCount());
		assertEquals("1", cache.getKeyList().get(0));
		assertEquals("3", cache.getKeyList().get(1));
		assertEquals(DataFloat.InstallState.Install, cache.get("2").getIsInstallState());
		assertEquals("", cache.get("3").getIconUrl());

		assertEquals("error", new JSParseHandler().handle("not json"));
		assertEquals("error", new JSParseHandler().handle("{\"state\":\"error\"}"));
		assertEquals(2, cache.getCount());
	}

	@Test
	public void layerIconsAreReadThroughThreeLevelsAndMalformedConfigKeepsTheOldSet() {
		String icons = "{\"a\":\"http://x/a.png\",\"b\":\"http://x/b.png\"}";
		// JSONObject.quote turns each inner object into a string value. So data holds a string
		// whose configure holds a string whose layericons holds the icon map.
		String configure = "{\"layericons\":" + JSONObject.quote(icons) + "}";
		String config = "{\"state\":\"success\",\"data\":"
				+ JSONObject.quote("{\"configure\":" + JSONObject.quote(configure) + "}") + "}";
		assertEquals("success", new FloatUrlParseHandler().handle(config));
		FloatIconCache cache = FloatIconCache.getInstance();
		assertEquals(2, cache.getNum());
		FloatIcon b = cache.getDataFromMemory("b");
		assertEquals("http://x/b.png", b.getmDownUrl());
		// An icon's id is its position in the cache's id list.
		assertEquals(cache.getIDArrayList().indexOf("b"), b.getId());

		assertEquals("error", new FloatUrlParseHandler().handle(
				"{\"state\":\"success\",\"data\":\"{\\\"configure\\\":\\\"oops\\\"}\"}"));
		assertEquals(2, cache.getNum());
	}

	@Test
	public void statStateIsErrorUnlessTheServerSaysOtherwise() {
		assertEquals("success", new StatParseHandler().handle("{\"state\":\"success\"}"));
		assertEquals("error", new StatParseHandler().handle("{\"state\":\"error\"}"));
		assertEquals("error", new StatParseHandler().handle("<html>"));
	}
}
