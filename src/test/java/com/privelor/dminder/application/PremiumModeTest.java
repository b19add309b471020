/*
 * Checks that a fresh install reports the free tier, both through AppSettings and through
 * ApplicationSettings. It then checks that running PremiumStatusCheck starts PaymentService to
 * verify the purchase.
 */
package com.privelor.dminder.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.privelor.dminder.billing.PaymentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.billing.PremiumStatusCheck;
import app.premium.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class PremiumModeTest {

  @Test
  public void freshInstallIsNotPremiumAndChecksThePurchase() {
    Application app = RuntimeEnvironment.getApplication();

    assertEquals(ApplicationTier.Free, AppSettings.getApplicationMode(app));
    assertFalse(AppSettings.getApplicationMode(app).active);
    assertEquals(ApplicationMode.Free, ApplicationSettings.getApplicationMode(app));

    // Drops the services already queued, so the next poll returns only what PremiumStatusCheck
    // starts.
    shadowOf(app).clearStartedServices(); // the start has started the conditions service
    new PremiumStatusCheck(app).run();
    Intent started = shadowOf(app).getNextStartedService();
    assertEquals(PaymentService.class.getName(), started.getComponent().getClassName());
  }
}
