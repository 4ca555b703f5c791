package com.valvanix.sale.flash;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.valvanix.sale.R;
import com.valvanix.sale.SaleServerRule;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlashActivityTest {
	@BeforeClass
	public static void server() throws Exception {
		SaleServerRule.start();
	}

	@Test
	public void showsLoginAndBinding() {
		FlashActivity activity = Robolectric.buildActivity(FlashActivity.class).setup().get();
		System.out.println("NOW " + new java.util.Date(System.currentTimeMillis()));
		assertEquals("登录", ((TextView) activity.findViewById(R.id.tb_login).findViewById(R.id.SysTV)).getText().toString());
		assertEquals("绑定", ((TextView) activity.findViewById(R.id.tb_binding).findViewById(R.id.SysTV)).getText().toString());
	}
}
