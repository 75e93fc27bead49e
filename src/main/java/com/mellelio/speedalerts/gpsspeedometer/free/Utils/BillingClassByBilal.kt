/*
 * Wraps the Play Billing client for a single one-time product: it opens a shared connection,
 * checks owned purchases, loads product details and launches the purchase screen. The client, the
 * price and title lists and the purchase callback live in the companion object, so every instance
 * shares them. initalizeBilling has to run first, because later steps read billingClient and
 * getPrize dereferences it with !!. Results from the purchase screen arrive in the listener set up
 * there and are passed to the callback stored by purchasePremium, while several paths write
 * AdManager.isPurchased.
 */
package com.mellelio.speedalerts.gpsspeedometer.free.Utils

import android.app.Activity
import android.util.Log
import android.widget.Toast
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetailsParams
import com.telsavik.smartads.AdManager

/**
 * The activity serves as the builder context, as the host of the purchase screen and as the
 * context for the toast.
 */
class BillingClassByBilal(val activity: Activity) {

    /**
     * Companion state outlives instances, so the first instance that initializes billing fixes the
     * client and listener for all later instances.
     */
    companion object{
        /**
         * Stays null until initalizeBilling builds it, and is never reset afterwards, even after a
         * disconnect.
         */
        var billingClient: BillingClient? = null
        /**
         * getPrize refills this with two entries per product, for example one product gives two
         * prices and one title.
         */
        val priceslist = arrayListOf<String>()
        val titlelist= arrayListOf<String>()
        /**
         * purchasePremium replaces this on each call, so only the latest caller hears the outcome
         * of a purchase.
         */
        var purchaseCallBack: ((isRequired: Boolean) -> Unit)? = null
    }

    /**
     * Acknowledges the purchase token and sets the flag only when the response is OK; any other
     * response leaves the flag unchanged.
     */
    private fun verifySubPurchase(purchase: Purchase) {
        val acknowledgePurchaseParams =
            AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)

        // !! needs billingClient to be built, which holds because only the listener built
        // alongside it calls this method.
        billingClient!!.acknowledgePurchase(acknowledgePurchaseParams.build()) { billingResult ->
            if (billingResult .responseCode == BillingClient.BillingResponseCode.OK) {
                AdManager.isPurchased = true
            }
        }
    }

    /**
     * When a client already exists, the caller gets the current flag at once without a new query;
     * otherwise the caller hears back only inside getPrize callbacks.
     */
    fun initalizeBilling(callBack: (isPurchased: Boolean?) -> Unit){
        if (billingClient==null){
            // This listener receives results from purchase screens launched by
            // querySkuDetailsAsync.
            billingClient = BillingClient.newBuilder(activity)
                .setListener { billingResult, list ->
                    Log.e("BillingClassByBilal","called")

                    /**
                     * handle transations
                     * list = transactionStatus
                     */

                    Log.e("BillingClassByBilal","list = "+list)
                    // A null list skips the loop and falls through to the false callback below.
                    list?.forEach{ purchase ->
                        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {

                            /**
                             * Already purchased
                             */

                            Log.e("BillingClassByBilal","premium user")
                            AdManager.isPurchased = true

                            verifySubPurchase(purchase)
                            purchaseCallBack?.invoke(true)
                            // Returns from the whole listener lambda, so the false callback is
                            // skipped; for example, a list of [PENDING, PURCHASED] logs "not
                            // premium" once and then reports true.
                            return@setListener
                        }else{
                            /**
                             * not purchased
                             */
                            Log.e("BillingClassByBilal","not premium")

                        }
                    }


                    // Reached when the list is null, empty or holds no PURCHASED entry.
                    purchaseCallBack?.invoke(false)


                }
                .enablePendingPurchases()
                .build()
            // Setup is asynchronous, so purchase checks must wait for onBillingSetupFinished.
            billingClient?.startConnection(object : BillingClientStateListener{
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    Log.e("BillingClassByBilal", "billing setup completed")
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK){
                        Log.e("BillingClassByBilal", "billing response is OK")



                        val queryPurchasesParams = QueryPurchasesParams
                            .newBuilder()
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build()
                        // Asks only for owned in-app (INAPP) purchases, which matches the product
                        // type used elsewhere.
                        billingClient!!.queryPurchasesAsync(queryPurchasesParams) { billingResult, mutableList ->
                            Log.e("BillingClassByBilal","size = "+mutableList.size)
                            /**
                             * Check in list for purchased subscription
                             */

                            if(mutableList.isEmpty()) {
                                // With no owned purchases, the flag is cleared inside the getPrize
                                // callback, which runs only when getPrize invokes it.
                                getPrize {
                                    AdManager.isPurchased = false
                                    callBack (false)
                                }
                            }
                            else {
                                var isPremiumUser = false
                                // Each purchase queues its own getPrize request, so the caller's
                                // callback may be reached once per entry.
                                for (purchase in mutableList) {
                                    when (purchase.purchaseState) {
                                        Purchase.PurchaseState.PURCHASED -> getPrize {
                                            AdManager.isPurchased = true
                                            isPremiumUser = true
                                            Log.e("BillingClassByBilal", "callback called 1")
                                            callBack(true)
                                        }
                                        else -> getPrize {
                                            AdManager.isPurchased = false
                                            Log.e("BillingClassByBilal", "callback called 2")
                                            callBack(false)

                                        }
                                    }
                                    // stop once a purchase has been confirmed
                                    if (isPremiumUser) break
                                }
                            }
                        }


                    }
                    else{
                        // A failed setup clears the flag along the same getPrize path.
                        getPrize {
                            AdManager.isPurchased = false
                            callBack (false)
                        }

                    }

                }

                // Nothing reconnects here, and because billingClient stays non-null, later
                // initalizeBilling calls just return the stored flag.
                override fun onBillingServiceDisconnected() {

                }

            })

        }else{

            callBack(AdManager.isPurchased)

        }



    }



    /**
     * Uses the SkuDetails query, takes only the first returned item, and starts the purchase flow
     * only while the flag is false.
     */
    private fun querySkuDetailsAsync(skuList: List<String>) {
        val skuDetailsParamsBuilder = SkuDetailsParams
            .newBuilder()
            .setSkusList(skuList)

        skuDetailsParamsBuilder.setType(BillingClient.SkuType.INAPP)

        // A non-OK response or a null list ends the query with no action and no callback.
        billingClient?.querySkuDetailsAsync(skuDetailsParamsBuilder.build()) { billingResult, list ->
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {


            } else if (list != null) {
                Log.e("BillingClassByBilal", "list size querySkuDetailsAsync" + list.size)
                Log.e("BillingClassByBilal", "list size querySkuDetailsAsync" + list)
                if (list.size>=1) {

                    if (!AdManager.isPurchased) {

                        val flowParams = BillingFlowParams
                            .newBuilder()
                            .setSkuDetails(list[0])
                        billingClient?.launchBillingFlow(activity, flowParams.build())

                    }
                //Premium User if already purchased
                    else {

                        // Shown instead of a purchase screen when the flag is already set.
                        Toast.makeText(activity, "Already a premium user", Toast.LENGTH_LONG).show()

                    }
                }
            }
        }



    }
    /**
     * Queries details for the fixed product id and returns "" at once, so callers get the data
     * through the lists or the callback.
     */
    private fun getPrize(callBack: (price: String) -> Unit) :String {


        val queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder()
                .setProductList(
                    listOf(
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId("com.mellelio.speedalerts.gpsspeedometer.free")
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build()))
                .build()

        // The handler runs asynchronously, and the catch below drops any exception it throws.
        billingClient!!.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetailsList ->
            try{



                // An empty result calls back with "0"; a non-empty result only refills the lists.
                if(productDetailsList.size != 0){



                    // Clearing first stops repeated calls from piling up entries.
                    priceslist.clear()
                    titlelist.clear()
                    Log.e("BillingClassByBilal","list old translator \n"+productDetailsList.size)
                    productDetailsList.forEachIndexed { index, productDetails ->
                        Log.e("BillingClassByBilal" , " title $index${productDetailsList.get(index).name}")
                        titlelist.add(productDetailsList.get(index).name)



                        Log.e("BillingClassByBilal" , " price1 $index${productDetailsList.get(index).subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)?.formattedPrice?:"0"}")
                        // When subscription offer details or a pricing phase are missing, the
                        // elvis stores "0".
                        priceslist.add(productDetailsList.get(index).subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)?.formattedPrice?:"0")
                        Log.e("BillingClassByBilal" , " price2 $index${productDetailsList.get(index).subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(1)?.formattedPrice?:"0"}")
                        // Reading index 1 of a one-phase list throws; the catch then ends the loop
                        // with one price stored for that product.
                        priceslist.add(productDetailsList.get(index).subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(1)?.formattedPrice?:"0")

                    }




                }
                else callBack("0")







            }
            catch (e: Exception){



            }
        }

        // This value does not depend on the query result.
        return ""

    }


    /**
     * The callback is stored before the query so the listener can reach it; with no client built,
     * the query does nothing.
     */
    fun purchasePremium(callBack: (isRequired: Boolean) -> Unit){
        purchaseCallBack = callBack
        querySkuDetailsAsync(listOf(

            "com.mellelio.speedalerts.gpsspeedometer.free",


        ))

    }

}
