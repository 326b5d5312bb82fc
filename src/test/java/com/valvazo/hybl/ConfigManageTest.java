/*
 * Tests for ConfigManage, the key/value settings store built on the app's SQL helper, and for
 * ConfigUtils.autoSplitText on a TextView that has not been laid out.
 */
package com.valvazo.hybl;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.valvazo.hybl.app.AppApplication;
import com.valvazo.hybl.entity.ConfigManage;
import com.valvazo.hybl.util.ConfigUtils;

import org.junit.Test;

/** The SQLite key/value config store, and ConfigUtils' text split. */
public class ConfigManageTest extends AppTestBase {

	@Test
	public void missingKeyReadsEmptyAndUpdateInsertsIt() {
		ConfigManage config = ConfigManage.getManage(AppApplication.getApp().getSQLHelper());
		// A key never written reads as an empty string, not null.
		assertEquals("", config.getConfigValue("card"));

		// updateConfigValue inserts an absent key, then overwrites it on the second call.
		config.updateConfigValue("card", "88001001");
		assertEquals("88001001", config.getConfigValue("card"));
		config.updateConfigValue("card", "88001002");
		assertEquals("88001002", config.getConfigValue("card"));
	}

	@Test
	public void textSplitForAViewNotYetLaidOutPutsOneCharOnEachLine() {
		TextView tv = new TextView(app);
		tv.setText("会员卡");
		// Three characters give three lines with a newline between each pair, even though the view
		// has never been measured.
		assertEquals("会\n员\n卡", ConfigUtils.autoSplitText(tv));
	}

	@Test
	public void clearingKeepsTheServerVariables() {
		ConfigManage config = ConfigManage.getManage(AppApplication.getApp().getSQLHelper());
		// A value added with addConfig under this key survives clearAllCache, while userid,
		// written with updateConfigValue, is emptied.
		config.addConfig("image_server_url", "//127.0.0.1/img/");
		config.updateConfigValue("userid", "1001");

		config.clearAllCache();

		assertEquals("", config.getConfigValue("userid"));
		assertEquals("//127.0.0.1/img/", config.getConfigValue("image_server_url"));
	}
}
