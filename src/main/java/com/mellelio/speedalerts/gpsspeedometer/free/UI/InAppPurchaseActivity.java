/*
 * Premium screen that redraws its status each time billing reports back. showStatus reads shared
 * state: the ad manager's purchased flag and the billing helper's static title and price lists. So
 * it runs once at start with whatever is cached, then again from the billing callbacks. Those
 * callbacks may arrive off the main thread, hence runOnUiThread before any view is touched.
 */
package com.mellelio.speedalerts.gpsspeedometer.free.UI;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.mellelio.speedalerts.gpsspeedometer.free.AppClass;
import com.mellelio.speedalerts.gpsspeedometer.free.CustomActivity;
import com.mellelio.speedalerts.gpsspeedometer.free.R;
import com.mellelio.speedalerts.gpsspeedometer.free.Utils.BillingClassByBilal;
import com.telsavik.smartads.AdManager;

import kotlin.Unit;

/**
 * Premium screen: shows whether the store counts the user as premium and, once known, the
 * product's title and price; buy starts the store's purchase flow.
 */
public class InAppPurchaseActivity extends CustomActivity {

    TextView status, title, price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppClass.setAppLanguage(this);
        setContentView(R.layout.activity_in_app_purchase);
        status = findViewById(R.id.premium_status);
        title = findViewById(R.id.product_title);
        price = findViewById(R.id.product_price);
        // Shows the cached state at once, before billing has connected.
        showStatus();

        BillingClassByBilal billing = new BillingClassByBilal(this);
        billing.initalizeBilling(isPurchased -> {
            runOnUiThread(this::showStatus);
            return Unit.INSTANCE;
        });
        // Only a successful purchase updates the screen; a cancelled or failed one leaves it as it
        // is.
        findViewById(R.id.buy_btn).setOnClickListener(v -> billing.purchasePremium(purchased -> {
            if (purchased) {
                runOnUiThread(() -> {
                    Toast.makeText(this, R.string.purchased, Toast.LENGTH_SHORT).show();
                    showStatus();
                });
            }
            return Unit.INSTANCE;
        }));
        findViewById(R.id.close_btn).setOnClickListener(v -> finish());
    }

    void showStatus() {
        status.setText(AdManager.isPurchased ? R.string.premium_user : R.string.free_user);
        // Only the first product is shown; while the lists are still empty, before product details
        // arrive, the texts stay unchanged.
        if (!BillingClassByBilal.Companion.getTitlelist().isEmpty()) {
            title.setText(BillingClassByBilal.Companion.getTitlelist().get(0));
        }
        if (!BillingClassByBilal.Companion.getPriceslist().isEmpty()) {
            price.setText(BillingClassByBilal.Companion.getPriceslist().get(0));
        }
    }
}
