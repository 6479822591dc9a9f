/*
 * Connects the Cocos2d-x JavaScript game layer to the Google Play Billing library through one
 * shared IAPManager. create() builds the billing client, and once onBillingSetupFinished reports
 * code 0, two catalogue queries fill mProductDetails and send product lists to JavaScript.
 * purchase() looks up those details to start a purchase, onPurchasesUpdated routes the result into
 * handlePurchase, and queryPurchases reports existing purchases for restore. Every result reaches
 * the game as a JavaScript statement run on the GL thread through
 * Cocos2dxJavascriptJavaBridge.evalString. The static entry points use INSTANCE, so getInstance
 * must run first, and purchase() only finds products after a catalogue query has answered.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.g_2;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.ImmutableList;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import k1.b_2;
import k1.h_2;
import k1.j_2;
import k1.k_2;
import k1.o_2;
import k1.p_2;
import k1.q_2;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * The object hands itself to the client builder and to i() in create(), so its onPurchasesUpdated
 * and onBillingSetupFinished overrides drive the purchase and catalogue flows. The catalogue and
 * restore queries pass their own anonymous listeners instead of this object.
 */
public class IAPManager implements LifecycleObserver, p_2, h_2, k1.m_2,o_2
{
    private static final String TAG = "----------> IAPManager";
    /**
     * Set by each purchase() call and kept until the next one; the acknowledge path and the code-7
     * branch with a null list read it, possibly after a later purchase() has replaced it.
     */
    private String purchaseProductId;
    /**
     * Shared by every purchase callback; the queued Runnables read this field when they run, not
     * when they are queued, so a later assignment before that changes the statement evaluated.
     */
    private String responsePurchase;
    /**
     * Kept apart from the other response fields so the subscription restore callback cannot
     * overwrite a statement built by the one-time restore callback.
     */
    private String responsePurchaseSUBS;
    private String responsePurchaseINAPP;
    /**
     * The two catalogue results are built in separate fields because both queries start back to
     * back from onBillingSetupFinished, and each Runnable reads its field when it runs.
     */
    private String formattedStringINAPP;
    private String formattedStringSUBS;
    public MutableLiveData purchases = new MutableLiveData();
    /**
     * One-time products are keyed by their c() value; subscription products are keyed by each
     * single-phase offer's a() value, so several keys can map to the same details object.
     */
    private final HashMap<String, f_2> mProductDetails = new HashMap<>();
    private Application app;
    private Cocos2dxActivity mCocos2dxActivity;
    /**
     * handlePurchase sends purchases of REMOVE_ADS and the VIP ids to the acknowledge path; any
     * other first product id goes to the consume path.
     */
    private static final String REMOVE_ADS = "taptaphero3.removeads";
    private static final String DIAMOND1 = "taptaphero3.diamond1";
    private static final String DIAMOND2 = "taptaphero3.diamond2";
    private static final String LIVE1 = "taptaphero3.live1";
    private static final String LIVE2 = "taptaphero3.live2";
    private static final String VIP_MEMBER = "taptaphero3.vipmember";
    private static final String VIP_MEMBER_WEEK = "taptaphero3.week";
    private static final String VIP_MEMBER_MONTH = "taptaphero3.month";
    private static final String VIP_MEMBER_YEAR = "taptaphero3.year";

    /**
     * Compared with subscription offer a() values: MONTH and YEAR turn on the per-week price, and
     * all three can be the keys under which purchase() finds a subscription.
     */
    private static final String WEEK = "taptaphero3-week";
    private static final String MONTH = "taptaphero3-month";
    private static final String YEAR = "taptaphero3-year";
    /**
     * volatile makes a fully built instance visible to threads that read INSTANCE outside the lock
     * in getInstance.
     */
    private static volatile IAPManager INSTANCE;
    private a_2 billingClient;
    private IAPManager(Application app, Cocos2dxActivity activity){
        this.app = app;
        mCocos2dxActivity = activity;
    }

    /**
     * Double-checked locking creates the instance once; on later calls the app and activity
     * arguments are ignored and the first pair stays in use.
     */
    public static IAPManager getInstance(Application app, Cocos2dxActivity activity) {
        if (INSTANCE == null) {
            synchronized (IAPManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new IAPManager(app, activity);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Calls f() on each purchase and keeps none of the results.
     */
    private void logAcknowledgementStatus(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            purchase.f();
        }
    }

    private boolean isUnchangedPurchaseList(List<Purchase> purchases) {
        // Purchase lists are always treated as changed.
        return false;
    }

    /**
     * A null list is passed on from onPurchasesUpdated when the result has no purchases, so the
     * null check keeps the loop from throwing.
     */
    private void processPurchases(List<Purchase> purchases){
        if (isUnchangedPurchaseList(purchases)){
            return;
        }
        if (purchases != null) {
            logAcknowledgementStatus(purchases);
        }

    }

    /**
     * Records skuId before the lookup, so even an unknown id replaces purchaseProductId. INSTANCE
     * must be set, or this throws NullPointerException.
     */
    public static void purchase(String skuId) {
        INSTANCE.purchaseProductId = skuId;
        // Products only appear here after a catalogue query has answered with code 0; before that
        // every id takes the error branch, which only logs.
        f_2 productDetails = INSTANCE.mProductDetails.get(skuId);
        if ( productDetails == null ) { // Product not registered
            INSTANCE.callError(6777003, "Product not registered: " + skuId);
            return;
        }
        ImmutableList<c_2.b_2> productDetailsParamsList;
        // d() is the same type string that the catalogue queries compare with "inapp" and "subs".
        if (productDetails.d().equals("inapp")) {
            productDetailsParamsList =
                    ImmutableList.of(
                            c_2.b_2.a()
                                    .c(productDetails)
                                    .a());
        } else {
            // The offer token always comes from the first entry of e(), whichever offer's key was
            // used in the lookup; a null e() leaves the token null.
            List<f_2.e_2> offersArray = productDetails.e();
            String offerToken = null;
            if ( offersArray != null ) offerToken = offersArray.get( 0 ).b(); // first offer.
            productDetailsParamsList =
                    ImmutableList.of(
                            c_2.b_2.a()
                                    .c(productDetails)
                                    // offerToken needs to be provided for subscription
                                    .b(offerToken)
                                    .a());
        }

        // Launch the billing flow
        c_2 billingFlowParams = c_2.a().b(productDetailsParamsList).a();

        // The result of e() is not checked here; failures reach the game only through
        // onPurchasesUpdated.
        INSTANCE.billingClient.e(INSTANCE.mCocos2dxActivity, billingFlowParams);
    }

    /**
     * Starts both purchase queries; results reach the game only through their callbacks.
     */
    public static void restorePurchase() {
        INSTANCE.queryPurchases();
    }

    /**
     * Builds a new billing client each time it is called, replacing the field that create() set
     * before.
     */
    public static void fetchAvailableProducts() {
        INSTANCE.create();
    }

    /**
     * Runs on ON_CREATE when registered as a lifecycle observer, and again from
     * fetchAvailableProducts. The builder gets this object through d(this), which lets
     * onPurchasesUpdated receive purchase results.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create(){

        // Establish a connection to Google Play.
        billingClient = a_2.f(app)
                .d(this)
                .b()
                .a();

        // Passing this to i() lets onBillingSetupFinished fire, which starts the catalogue
        // queries; nothing else in this class starts them.
        if (!billingClient.d()){
            billingClient.i(this);
        }
    }

    /**
     * Assumes create() already ran; with a null billingClient this throws NullPointerException.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        //dispose billing client
        if(billingClient.d()){
            billingClient.c();
        }
    }

    /**
     * Only the first product id of the purchase picks the branch. The acknowledge branch reports
     * to the game only when c() is 1 and f() is false, so otherwise the game gets no callback. The
     * consume branch runs whatever c() is.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.b().get(0).equals(REMOVE_ADS) || purchase.b().get(0).equals(VIP_MEMBER)
                || purchase.b().get(0).equals(VIP_MEMBER_WEEK) || purchase.b().get(0).equals(VIP_MEMBER_MONTH)
                || purchase.b().get(0).equals(VIP_MEMBER_YEAR) || purchase.b().get(0).equals(WEEK)
                || purchase.b().get(0).equals(MONTH) || purchase.b().get(0).equals(YEAR)) {
            if (purchase.c() == 1) { // 1 = PURCHASED
                if (!purchase.f()) {
                    b_2 acknowledgePurchaseResponseListener = new b_2() {
                        @Override
                        public void a(d_2 billingResult) {
                            if ( billingResult.b() == 0 ) { // 0 = OK
                                responsePurchase = "cc.find('IAPController').getComponent('IAPController').nativeCallPurchased('";
                                responsePurchase += purchase.b().get(0);
                                responsePurchase += "');";

                                // Prices this purchase by purchaseProductId, the id from the last
                                // purchase() call, not by the purchase's own product id.
                                f_2 productDetails = INSTANCE.mProductDetails.get(INSTANCE.purchaseProductId);
                                double sPrice;
                                String currencyCode;
                                if (productDetails.d().equals("inapp")) {
                                    // one-time products have no subscription offers
                                    f_2.b_2 price = productDetails.b();
                                    // Micro-units become a decimal price: b() of 1990000 gives
                                    // 1990000 / 1000000 = 1.99.
                                    sPrice = (double)price.b()/1000000;
                                    currencyCode = price.c();
                                } else {
                                    List<f_2.e_2> offersArray = productDetails.e();
                                    // A subscription is priced from the first pricing phase of its
                                    // first offer, the same offer whose token purchase() used.
                                    f_2.c_2 price = offersArray.get( 0 ).c().a().get( 0 );
                                    sPrice = (double)price.b()/1000000;
                                    currencyCode = price.c();
                                }

                                // String.valueOf on a double gives text like "1.99" or "5.0",
                                // without currency formatting.
                                String formattedPrice = String.valueOf(sPrice);

                                GoogleAnalytics.logEventPurchase(INSTANCE.purchaseProductId, currencyCode, sPrice);

                                MMPAF.logAFEventPurchase(formattedPrice, currencyCode, INSTANCE.purchaseProductId);
                            } else {
                                responsePurchase = "cc.find('IAPController').getComponent('IAPController').nativeCallPurchaseFailed();";
                            }

                            // Evaluated on the GL thread because the JavaScript engine runs there;
                            // the Runnable reads responsePurchase when it runs.
                            mCocos2dxActivity.runOnGLThread(new Runnable() {
                                public void run() {
                                    Cocos2dxJavascriptJavaBridge.evalString(responsePurchase);
                                }
                            });
                        }
                    };
                    // Built from the purchase's d() value, the same value the consume branch
                    // passes.
                    k1.a_2 acknowledgePurchaseParams =
                            k1.a_2.b()
                                    .b(purchase.d())
                                    .a();
                    billingClient.a( acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                }
            }
        } else {
            // Consumable products are consumed right after purchase.
            k_2 consumeResponseListener = new k_2() {
                @Override
                public void a(d_2 billingResult, String purchaseToken) {
                    if ( billingResult.b() == 0 ) {
                        responsePurchase = "cc.find('IAPController').getComponent('IAPController').nativeCallPurchased('";
                        responsePurchase += purchase.b().get(0);
                        responsePurchase += "');";

                        // Looks up by the purchase's own first product id; one-time ids are keys
                        // in mProductDetails only after queryProductINAPPDetails has answered, and
                        // a missing entry throws NullPointerException here.
                        f_2 productDetails = INSTANCE.mProductDetails.get(purchase.b().get(0));
                        f_2.b_2 price = productDetails.b();
                        // For example b() of 990000 gives 0.99, which goes to both analytics calls
                        // with currency c().
                        double sPrice = (double)price.b()/1000000;
                        String formattedPrice = String.valueOf(sPrice);
                        GoogleAnalytics.logEventPurchase(purchase.b().get(0), price.c(), sPrice);
                        MMPAF.logAFEventPurchase(formattedPrice, price.c(), purchase.b().get(0));
                    } else {
                        responsePurchase = "cc.find('IAPController').getComponent('IAPController').nativeCallPurchaseFailed();";
                    }

                    mCocos2dxActivity.runOnGLThread(new Runnable() {
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString(responsePurchase);
                        }
                    });
                }
            };
            j_2 consumeParams =
                    j_2.b()
                            .b(purchase.d())
                            .a();
            // The JavaScript result is sent only from consumeResponseListener.
            billingClient.b(consumeParams, consumeResponseListener);
        }
    }

    /**
     * Logs when d() is false but still calls e() and returns the b() code of its result.
     */
    public int launchBillingFlow(Activity activity, c_2 billingFlowParams){
        if (!billingClient.d()){
            Log.e(TAG, "launchBillingFlow: BillingClient is not ready");
        }
        d_2 response =  billingClient.e(activity, billingFlowParams);
        return response.b();
    }

    /**
     * Both catalogue queries start only after a setup result of 0; any other code leaves
     * mProductDetails empty, so purchase() will only log errors.
     */
    @Override
    public void onBillingSetupFinished(d_2 billingResult) {
        if (billingResult.b() == 0){
            queryProductINAPPDetails();
            queryProductSUBSDetails();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {

    }

    @Override
    public void onProductDetailsResponse(d_2 billingResult, List<f_2> list) {

    }

    /**
     * Outcomes map to game calls: 0 handles the purchase, 7 sends nativeCallRestored, and 1, 5 and
     * every other code send nativeCallPurchaseFailed.
     */
    @Override
    public void onPurchasesUpdated(d_2 billingResult,  List<Purchase> purchases) {
        if (billingResult == null) {
            Log.wtf(TAG, "onPurchasesUpdated: null BillingResult");
            return;
        }

        int responseCode = billingResult.b();

        switch (responseCode) {
            case 0:// OK
                // A success code with no purchase list is still reported to the game as a failure.
                if (purchases == null) {
                    responsePurchase = "cc.find('IAPController').getComponent('IAPController').nativeCallPurchaseFailed();";
                    processPurchases(null);

                    mCocos2dxActivity.runOnGLThread(new Runnable() {
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString(responsePurchase);
                        }
                    });
                } else {
                    // Only the first purchase goes through handlePurchase; the whole list goes to
                    // processPurchases.
                    handlePurchase(purchases.get(0));
                    processPurchases(purchases);
                }
                break;
            case 1:// USER CANCELLED
                mCocos2dxActivity.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("cc.find('IAPController').getComponent('IAPController').nativeCallPurchaseFailed();");
                    }
                });
                break;
            case 7:// ITEM ALREADY OWNED
                Log.i(TAG,"onPurchasesUpdated: The user already owns this item");
                // Without a list the restored id falls back to purchaseProductId, the id from the
                // last purchase() call.
                if (purchases == null){
                    processPurchases(null);
                    responsePurchase = "cc.find('IAPController').getComponent('IAPController').nativeCallRestored('";
                    responsePurchase += purchaseProductId;
                    responsePurchase += "');";

                } else {
                    processPurchases(purchases);
                    responsePurchase = "cc.find('IAPController').getComponent('IAPController').nativeCallRestored('";
                    responsePurchase += purchases.get(0).b().get(0);
                    responsePurchase += "');";
                }
                mCocos2dxActivity.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(responsePurchase);
                    }
                });
                break;
            case 5:// DEVELOPER ERROR
                Log.e(TAG,"onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys."
                );
                mCocos2dxActivity.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("cc.find('IAPController').getComponent('IAPController').nativeCallPurchaseFailed();");
                    }
                });
                break;
            default:
                mCocos2dxActivity.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("cc.find('IAPController').getComponent('IAPController').nativeCallPurchaseFailed();");
                    }
                });
                break;
        }
    }

    /**
     * Sends the token for acknowledgement without reporting anything to the game.
     */
    public void acknowledgePurchase(String purchaseToken) {
        k1.a_2 acknowledgePurchaseParams =
                k1.a_2.b()
                        .b(purchaseToken)
                        .a();
        b_2 acknowledgePurchaseResponseListener = new b_2() {
            @Override
            public void a(d_2 billingResult) {
                // The result is not used.
            }
        };

        billingClient.a(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
    }

    /**
     * Asks for the five one-time product ids as type "inapp"; results go to the anonymous listener
     * below, not to this class's onProductDetailsResponse.
     */
    public void queryProductINAPPDetails(){
        g_2 queryProductDetailsParams =
                g_2.a()
                        .b(
                                ImmutableList.of(
                                        g_2.b_2.a()
                                                .b(REMOVE_ADS)
                                                .c("inapp")
                                                .a(),
                                        g_2.b_2.a()
                                                .b(DIAMOND1)
                                                .c("inapp")
                                                .a(),
                                        g_2.b_2.a()
                                                .b(DIAMOND2)
                                                .c("inapp")
                                                .a(),
                                        g_2.b_2.a()
                                                .b(LIVE1)
                                                .c("inapp")
                                                .a(),
                                        g_2.b_2.a()
                                                .b(LIVE2)
                                                .c("inapp")
                                                .a()
                                )
                        )
                        .a();

        billingClient.g(queryProductDetailsParams, new k1.m_2() {
            @Override
            public void onProductDetailsResponse(d_2 billingResult, List<f_2> productDetailsList) {
                int responseCode = billingResult.b();
                if ( responseCode == 0 ) {
                    // Each product adds a record of six fields split by "*" and ended by "|". For
                    // example, a() "Gems", c() DIAMOND1 and b() 1990000 give
                    // "Gems*<id>*1.99*<symbol>*<a>*<a>|"; the statement ends with "');".
                    formattedStringINAPP = "cc.find('IAPController').getComponent('IAPController').nativeCallListProduct('";

                    for( f_2 productDetails : productDetailsList) {

                        if (productDetails.d().equals("inapp")){
                            // Keying by c() lets purchase(skuId) find the product by the same id
                            // the game got in the list.
                            mProductDetails.put( productDetails.c(), productDetails );
                            formattedStringINAPP += productDetails.a() + "*";
                            formattedStringINAPP += productDetails.c() + "*";

                            f_2.b_2 price = productDetails.b();
                            // Currency.getInstance throws on an unknown currency code, and the
                            // symbol's text depends on the device's default locale.
                            String priceCurrencyCode = Currency.getInstance(price.c()).getSymbol();

                            long sPrice = price.b();
                            double xPrice = (double)sPrice/1000000;

                            formattedStringINAPP += xPrice + "*";
                            formattedStringINAPP += priceCurrencyCode + "*";
                            formattedStringINAPP += price.a() + "*";
                            formattedStringINAPP += price.a() + "|";
                        }
                    }
                    formattedStringINAPP += "');";

                    mCocos2dxActivity.runOnGLThread(new Runnable() {
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString(formattedStringINAPP);
                        }
                    });
                } else {
                    // A failed query only logs through callError, so the game gets no product
                    // list.
                    callError(6777002, "Failed to load Products, code: " + responseCode);
                }
            }
        });
    }

    /**
     * Asks for the three subscription ids as type "subs"; results go to the anonymous listener
     * below.
     */
    public void queryProductSUBSDetails(){
        g_2 queryProductDetailsParams =
                g_2.a()
                        .b(
                                ImmutableList.of(
                                        g_2.b_2.a()
                                                .b(VIP_MEMBER_WEEK)
                                                .c("subs")
                                                .a(),
                                        g_2.b_2.a()
                                                .b(VIP_MEMBER_MONTH)
                                                .c("subs")
                                                .a(),
                                        g_2.b_2.a()
                                                .b(VIP_MEMBER_YEAR)
                                                .c("subs")
                                                .a()
                                )
                        )
                        .a();

        billingClient.g(queryProductDetailsParams, new k1.m_2() {
            @Override
            public void onProductDetailsResponse(d_2 billingResult, List<f_2> productDetailsList) {
                int responseCode = billingResult.b();
                if ( responseCode == 0 ) {
                    formattedStringSUBS = "cc.find('IAPController').getComponent('IAPController').nativeCallListProduct('";

                    // The formatter uses the currency and number style of the device's default
                    // locale, not the product's currency code.
                    NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.getDefault());

                    for( f_2 productDetails : productDetailsList) {

                        if (productDetails.d().equals("subs")){
                            // Every offer of the product is checked, so one product can give
                            // several records in the list.
                            for(f_2.e_2 subscriptionOfferDetails: productDetails.e()){
                                // Only offers with a single pricing phase are listed.
                                if (subscriptionOfferDetails.c().a().size() == 1){
                                    // Stores the product under the offer's a() value, so the game
                                    // must pass that value to purchase() to buy it.
                                    mProductDetails.put(subscriptionOfferDetails.a(), productDetails);
                                    // Each record has five fields: a(), the offer's a(), the full
                                    // price, the symbol, the per-week formatted price, then a() of
                                    // the phase ending in "|".
                                    formattedStringSUBS += productDetails.a() + "*";
                                    formattedStringSUBS += subscriptionOfferDetails.a() + "*";

                                    for(f_2.c_2 pricingPhase: subscriptionOfferDetails.c().a()){
                                        String priceCurrencyCode = Currency.getInstance(pricingPhase.c()).getSymbol();
                                        double xPrice = (double)pricingPhase.b() / 1000000;

                                        // Monthly and yearly prices are shown per week.
                                        if (subscriptionOfferDetails.a().equals(MONTH)){
                                            // For example, 4990000 micro-units gives 4.99 / 4.2857
                                            // ≈ 1.164, which the formatter shows as about 1.16 in
                                            // the default locale's currency.
                                            xPrice = (double)pricingPhase.b() / 1000000 / 4.2857;
                                        }else if (subscriptionOfferDetails.a().equals(YEAR)){
                                            // For example, 29990000 micro-units gives 29.99 / 52 ≈
                                            // 0.577, shown as about 0.58.
                                            xPrice = (double)pricingPhase.b() / 1000000 / 52;
                                        }

                                        String sPrice = formatter.format(xPrice);
                                        // The raw field always holds the full phase price (4.99 in
                                        // the monthly example); only the formatted field is per
                                        // week.
                                        formattedStringSUBS += (double)pricingPhase.b() / 1000000 + "*";

                                        formattedStringSUBS += priceCurrencyCode + "*";
                                        formattedStringSUBS += sPrice + "*";
                                        formattedStringSUBS += pricingPhase.a() + "|";
                                    }
                                }
                            }
                        }
                    }
                    formattedStringSUBS += "');";

                    mCocos2dxActivity.runOnGLThread(new Runnable() {
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString(formattedStringSUBS);
                        }
                    });
                } else {
                    callError(6777002, "Failed to load Products, code: " + responseCode);
                }
            }
        });
    }

    /**
     * Runs two independent queries whose callbacks can arrive in either order. The result of d()
     * is not used.
     */
    public void queryPurchases() {
        billingClient.d();
        //query for subscription
        billingClient.h(
                q_2.a()
                        .b("subs")
                        .a(),
                new o_2() {
                    @Override
                    public void onQueryPurchasesResponse(d_2 billingResult, List<Purchase> purchases) {
                        // purchases is used without a null check, and billingResult is not read,
                        // so the list alone decides the restore messages.
                        if (purchases.size() > 0){
                            for(Purchase purchase:purchases){
                                responsePurchaseSUBS = "cc.find('IAPController').getComponent('IAPController').nativeCallRestored('";
                                responsePurchaseSUBS += purchase.b().get(0);
                                responsePurchaseSUBS += "');";

                                // Copying into a final local gives each queued Runnable its own
                                // statement; reading the shared field at run time would repeat the
                                // last purchase's id.
                                final String restoreCall = responsePurchaseSUBS;
                                mCocos2dxActivity.runOnGLThread(new Runnable() {
                                    public void run() {
                                        Cocos2dxJavascriptJavaBridge.evalString(restoreCall);
                                    }
                                });
                            }
                            processPurchases(purchases);
                            //no purchase to restore
                        } else {
                            // The "no purchase to restore" call depends only on the subscription
                            // query; the one-time query sends nothing when its list is empty.
                            responsePurchaseSUBS = "cc.find('IAPController').getComponent('IAPController').nativeCallNoPurchaseToRestore();";
                            mCocos2dxActivity.runOnGLThread(new Runnable() {
                                public void run() {
                                    Cocos2dxJavascriptJavaBridge.evalString(responsePurchaseSUBS);
                                }
                            });
                            processPurchases(purchases);
                        }
                    }
                });
        //query for inapp
        billingClient.h(
                q_2.a()
                        .b("inapp")
                        .a(),
                new o_2() {
                    @Override
                    public void onQueryPurchasesResponse(d_2 billingResult, List<Purchase> purchases) {
                        // Each one-time purchase, consumed or not, is reported as restored by its
                        // first product id.
                        for(Purchase purchase:purchases){
                            responsePurchaseINAPP = "cc.find('IAPController').getComponent('IAPController').nativeCallRestored('";
                            responsePurchaseINAPP += purchase.b().get(0);
                            responsePurchaseINAPP += "');";

                            final String restoreCall = responsePurchaseINAPP;
                            mCocos2dxActivity.runOnGLThread(new Runnable() {
                                public void run() {
                                    Cocos2dxJavascriptJavaBridge.evalString(restoreCall);
                                }
                            });
                        }
                        processPurchases(purchases);
                    }
                });
    }

    /**
     * Restore results arrive through the anonymous listeners in queryPurchases, not through this
     * method.
     */
    @Override
    public void onQueryPurchasesResponse(d_2 billingResult,  List<Purchase> purchases) {

    }

    /**
     * Only logs the code and message; no JavaScript callback is sent, so the game is not told
     * about the failure.
     */
    private void callError(int erroCode, String erroMsg){
        Log.e(TAG, "callError " + erroCode + ": " + erroMsg);
    }
}
