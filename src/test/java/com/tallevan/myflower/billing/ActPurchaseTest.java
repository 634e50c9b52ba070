/*
 * Checks that ActPurchase and the settings screen's restore write flower unlocks and the
 * keyCheckSum preference from whatever the static BillingService.bound answers. Before each test
 * the config is rebuilt from the shared prefs, and after each test an unpaid default service is
 * bound again, because the bound service outlives a single test. Each test compares single
 * characters of the saved keyCheckSum with base to see which purchase slot was written.
 */
package com.tallevan.myflower.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.inapp.billing.helper.util.BillingService;
import com.tallevan.myflower.AppConfig;
import com.tallevan.myflower.WSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Buying an item and restoring purchases, against the unpaid stand-in and a paid test store. */
@RunWith(RobolectricTestRunner.class)
public class ActPurchaseTest {
	/**
	 * The keyCheckSum value that a freshly loaded config leaves in the prefs, as the first test
	 * asserts. Changed characters mark written slots.
	 */
	final String base = "wreroyuqtwreytritpiwtrruqtqewrryutopwoeuwtqrwteutoriuruwyquwqwqeiruetqewytppiotieuyqtwqueiworpypwiywtrqewteyrioppeweieuywyeyqtrwwtrutoeoptpe";

	@Before
	public void freshSettings() {
		// Drops the config left by an earlier test before loading again from the prefs.
		AppConfig.instance = null;
		AppConfig.load(prefs());
	}

	@After
	public void unpaidAgain() {
		// BillingService.bound is static, so a PaidStore bound by one test would otherwise charge
		// purchases in every later test, ParticleTest's included.
		BillingService.bound = new BillingService();
	}

	static SharedPreferences prefs() {
		// This is the same prefs file that AppConfig.load reads, so the tests see exactly what the
		// purchase code saved.
		return RuntimeEnvironment.getApplication().getSharedPreferences("myflower_settings", Context.MODE_PRIVATE);
	}

	/** Started as the panels' Buy button starts it; the setup answer arrives on the main thread. */
	static ActPurchase buy(int id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActPurchase.class)
				.putExtra("com.tallevan.myflower.billing.ActPurchase.EXTRA_INTENT_PARAM", "" + id);
		ActPurchase purchase = Robolectric.buildActivity(ActPurchase.class, intent).setup().get();
		// Runs the billing setup answer that was posted to the main looper, so the activity has
		// already reacted when buy returns.
		shadowOf(Looper.getMainLooper()).idle();
		return purchase;
	}

	@Test
	public void unpaidPurchaseShowsFailureUnlocksNothingAndCloses() {
		ActPurchase purchase = buy(3);
		ViewGroup content = purchase.findViewById(android.R.id.content);
		// While the purchase is pending, the activity's only content is a progress bar.
		assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof ProgressBar);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Purchase failed."));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(purchase.isFinishing());
		// Slot 3 stands for flower 2 in these checks, and with no charge it stays locked and
		// keyCheckSum still equals base.
		assertFalse(AppConfig.isFlowerUnlocked(2));
		assertEquals(base, prefs().getString("keyCheckSum", null));
	}

	@Test
	public void paidPurchaseUnlocksTheItemAndSavesItsSlot() {
		PaidStore store = new PaidStore();
		BillingService.bound = store;
		ActPurchase purchase = buy(3);
		// ActPurchase launches the store screen with request code 123. Robolectric does not run
		// that screen, so its answer is fed straight to onActivityResult.
		assertEquals(123, shadowOf(purchase).getLastIntentSenderRequest().requestCode);
		purchase.onActivityResult(123, Activity.RESULT_OK, store.answer);
		assertTrue(purchase.isFinishing());
		assertTrue(AppConfig.isFlowerUnlocked(2));
		// Paying for slot 3 rewrites character 3 of keyCheckSum.
		assertNotEquals(base.charAt(3), prefs().getString("keyCheckSum", base).charAt(3));
	}

	@Test
	public void restoringPurchasesSetsTheSlotsFromTheInventory() throws Exception {
		// The ad-free item, bought earlier, is no longer in the store's inventory.
		new PaidStore().buy(1);
		PaidStore store = new PaidStore();
		// The store's inventory holds only the rose item, which is slot 4 and flower 3 below.
		store.owned.add(PaidStore.purchaseData("rose_unlock"));
		BillingService.bound = store;
		WSettings settings = Robolectric.buildActivity(WSettings.class).setup().get();
		settings.onPreferenceClick(settings.findPreference("setRestore"));
		String saved = base;
		// The restore answer comes from another thread, so this polls every 10 ms, up to 500 times
		// (about 5 s), until character 4 changes.
		for (int i = 0; i < 500 && saved.charAt(4) == base.charAt(4); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			saved = prefs().getString("keyCheckSum", base);
		}
		assertTrue(AppConfig.isFlowerUnlocked(3));
		assertNotEquals(base.charAt(4), saved.charAt(4));
		// Slot 1 was bought but is missing from the inventory, so restore leaves its character as
		// in base.
		assertEquals(base.charAt(1), saved.charAt(1));
	}
}
