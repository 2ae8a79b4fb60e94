// Stand-in for the billing callbacks of the ad, billing and tracking mediation SDK.
package com.appsflyer.independent.billing;

public interface BillingListener {
    void onBillingPurchasesResult(int responseCode);

    void onBillingSubscribePurchased(String json);

    void onBillingQueryItemDetailsFinished();

    void onBillingIapPurchased(String orderId, String purchaseData);
}
