/*
 * Server endpoint and document addresses, each built by prefixing Finals.BASE_URL to a path, with
 * the strings fixed when the class is first loaded. Paths under /api are service endpoints, and
 * those under /docs are HTML pages. Entries containing %s are format templates whose placeholders
 * must be filled, for example with String.format, before use. The values are inserted as given, so
 * any encoding must happen first.
 */
package com.jalrafen.coffee_automatization;

import com.jalrafen.Finals;

public class Constants {
    /**
     * A plain tag rather than an address; it is the only entry that does not use the base URL.
     */
    public static final String GEOFENCE_TAG = "candycoff-geofence";
    public static final String PAYMENT_TYPES_URL = Finals.BASE_URL + "/api/payment/payment_types";
    public static final String ORDER_URL = Finals.BASE_URL + "/api/order";
    public static final String ABOUT_URL = Finals.BASE_URL + "/docs/about.html";
    /**
     * Takes two values joined by a comma in the ll parameter, for example
     * String.format(VENUES_WITH_COORDINATES_URL, a, b) gives "…/api/venues?ll=a,b".
     */
    public static final String VENUES_WITH_COORDINATES_URL = Finals.BASE_URL + "/api/venues?ll=%s,%s";
    public static final String VENUES_URL = Finals.BASE_URL + "/api/venues";
    /**
     * A query parameter is already included, so any further parameter must be appended with '&',
     * not '?'.
     */
    public static final String MENU_URL = Finals.BASE_URL + "/api/menu?request_subscription=true";
    /**
     * Takes one value, the category id.
     */
    public static final String CATEGORY_URL = Finals.BASE_URL + "/api/category?category_id=%s";
    public static final String PROMO_URL = Finals.BASE_URL + "/api/news";
    /**
     * Takes one value, the client id. The wallet balance and promo code history templates below
     * follow the same one-argument form.
     */
    public static final String ORDERS_HISTORY_URL = Finals.BASE_URL + "/api/history?client_id=%s";
    public static final String CLIENT_URL = Finals.BASE_URL + "/api/client";
    public static final String WALLET_BALANCE_URL = Finals.BASE_URL + "/api/wallet/balance?client_id=%s";
    public static final String PAYMENT_RULES_URL = Finals.BASE_URL + "/docs/payment_rules.html";
    public static final String LICENCE_AGREEMENT_URL = Finals.BASE_URL + "/docs/licence_agreement.html";
    public static final String ORDER_CHECK_URL = Finals.BASE_URL + "/api/check_order";
    public static final String CONFIRM_ORDER_URL = Finals.BASE_URL + "/api/set_order_success";
    public static final String REGISTER_URL = Finals.BASE_URL + "/api/register";
    public static final String RETURN_URL = Finals.BASE_URL + "/api/return";
    public static final String GIFTS_URL = Finals.BASE_URL + "/api/promo/gift/items";
    public static final String APP_CONFIG_URL = Finals.BASE_URL + "/api/app/config";
    public static final String CITIES_URL = Finals.BASE_URL + "/api/proxy/unified_app/cities";
    public static final String ALL_VENUES_URL = Finals.BASE_URL + "/api/proxy/unified_app/venues";
    public static final String UNIFIED_MENU_URL = Finals.BASE_URL + "/api/proxy/unified_app/menu";
    /**
     * Takes one value, the product id, sent to the unified-app proxy.
     */
    public static final String UNIFIED_VENUES_PRODUCTS_URL = Finals.BASE_URL + "/api/proxy/unified_app/product?product_id=%s";
    public static final String ABOUT_COMPANY_URL = Finals.BASE_URL + "/api/company/info";
    public static final String COMPANY_MODULES_URL = Finals.BASE_URL + "/api/company/modules";
    /**
     * Takes two values in order, city then street. Spaces or other reserved characters must be
     * encoded before formatting, because the template inserts them unchanged.
     */
    public static final String AUTO_COMPLETE_URL = Finals.BASE_URL + "/api/address/by_street?city=%s&street=%s";
    /**
     * Register, status, reverse and unbind share the /api/payment prefix and differ only in the
     * last path segment.
     */
    public static final String REQUEST_REGISTER = Finals.BASE_URL + "/api/payment/register";
    public static final String REQUEST_STATUS = Finals.BASE_URL + "/api/payment/status";
    public static final String REQUEST_REVERSE = Finals.BASE_URL + "/api/payment/reverse";
    public static final String REQUEST_UNBIND = Finals.BASE_URL + "/api/payment/unbind";
    public static final String PROMOS_URL = Finals.BASE_URL + "/api/promo/list";
    /**
     * Takes one value, the item id.
     */
    public static final String REMAINDERS_URL = Finals.BASE_URL + "/api/remainders?item_id=%s";
    public static final String SHARE_INFO = Finals.BASE_URL + "/api/shared/invitation/info";
    public static final String SHARE_GET_URL = Finals.BASE_URL + "/api/shared/invitation/get_url";
    public static final String REVIEW_URL = Finals.BASE_URL + "/api/review";
    public static final String PLATIUS_STATUS_URL = Finals.BASE_URL + "/api/platius/status";
    public static final String PLATIUS_CHECK_SMS_URL = Finals.BASE_URL + "/api/platius/check_sms";
    public static final String PLATIUS_SEND_SMS_URL = Finals.BASE_URL + "/api/platius/send_sms";
    public static final String GEO_PUSH_ADD_URL = Finals.BASE_URL + "/api/geo_push/add";
    public static final String LOGIN_URL = Finals.BASE_URL + "/api/demo/login";
    public static final String PROMO_CODE_ACTIVATION = Finals.BASE_URL + "/api/promo_code/enter";
    /**
     * The PayPal and Stripe bind and unbind pairs follow the same pattern under their own provider
     * segment.
     */
    public static final String BIND_PAYPAL_URL = Finals.BASE_URL +"/api/payment/paypal/bind";
    public static final String UNBIND_PAYPAL_URL = Finals.BASE_URL +"/api/payment/paypal/unbind";

    public static final String PAYPAL_PRIVACY_POLICY = Finals.BASE_URL + "/docs/paypal_privacy_policy.html";
    public static final String PAYPAL_USER_AGREEMENT = Finals.BASE_URL + "/docs/paypal_user_agreement.html";

    public static final String BIND_STRIPE_URL = Finals.BASE_URL +"/api/payment/stripe/bind";
    public static final String UNBIND_STRIPE_URL = Finals.BASE_URL +"/api/payment/stripe/unbind";

    public static final String PROXY_URL = Finals.BASE_URL +"/api/proxy/unified_app/companies";
    /**
     * Takes one value, the client id.
     */
    public static final String PROMO_CODES_URL = Finals.BASE_URL +"/api/promo_code/history?client_id=%s";

    public static final String SHARED_ITEMS_URL = Finals.BASE_URL + "/api/shared/gift/items";
    public static final String SEND_GIFT_URL = Finals.BASE_URL + "/api/shared/gift/get_url";

    /**
     * Subscription buy, info and tariffs all share the /api/subscription prefix.
     */
    public static final String ABONEMENT_BUY_URL = Finals.BASE_URL + "/api/subscription/buy";
    public static final String ABONEMENT_INFO_URL = Finals.BASE_URL + "/api/subscription/info";
    public static final String ABONEMENT_TARIFFS_URL = Finals.BASE_URL + "/api/subscription/tariffs";
}
