/*
 * Robolectric tests of the start screen's version check. With the current version, the login and
 * binding buttons show, the local database file exists and no update offer is showing. With a
 * newer version set through the sale.version property, the update is offered and downloaded to
 * external storage but not passed to an installer.
 */
package com.valvanix.sale.flash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;

import com.valvanix.sale.R;
import com.valvanix.sale.Screens;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

public class FlashActivityTest extends Screens {

	@After
	public void offerVersionOfDataFile() {
		// Clearing the property after each test keeps the newer version from carrying into later
		// tests.
		System.clearProperty("sale.version");
	}

	@Test
	public void showsLoginAndBindingWithoutUpdateWhenVersionIsCurrent() {
		FlashActivity flash = start(FlashActivity.class, "");
		assertEquals("登录", text(flash, R.id.tb_login));
		assertEquals("绑定", text(flash, R.id.tb_binding));
		assertTrue(flash.getDatabasePath("SnSale.db").exists());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void newerVersionDownloadsTheFileButOnlyHandsAMatchingSignerToTheInstaller() throws Exception {
		System.setProperty("sale.version", "2");
		// External storage is reported as mounted so the download can be written there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// open() holds back the background check until the next settle(), which leaves the
		// progress dialog visible first.
		FlashActivity flash = open(FlashActivity.class, "");
		// The screen is up while the check still runs; the offer comes once it has ended.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		settle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("有新的版本,是否要下载更新?", shadowOf(dialog).getMessage().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		File apk = new File(Environment.getExternalStorageDirectory(), "Sale.apk");
		// The saved Sale.apk must match target/sale.apk byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("target/sale.apk").toPath()), Files.readAllBytes(apk.toPath()));
		// The file is not signed by the app's signers, so it goes to no installer.
		assertNull(shadowOf(flash).getNextStartedActivity());
	}
}
