// Stands in for the app's backend (for running and testing the app here): data, state and answers.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import backend.BackendServer.Req;
import backend.BackendServer.Res;

class Shop {

    static final long MINUTE = 60 * 1000L;
    static final long DAY = 24 * 60 * MINUTE;

    final JsonObject seed;
    final String url;
    final JsonObject rules;
    final Map<String, Client> clients = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Binding> bindings = new LinkedHashMap<>();
    final Map<String, JsonObject> products = new HashMap<>();
    final Map<String, String> productNs = new HashMap<>();
    final Map<String, String> productCat = new HashMap<>();
    final List<JsonObject> gifts = new ArrayList<>();
    final List<JsonObject> geoPushes = new ArrayList<>();
    int nextClient = 101;
    int nextOrder = 1;

    static class Client {
        String id, name = "", phone = "", email = "", androidId = "", shareData = "", pic = "";
        String paypal, stripe, smsCode, discountCode;
        String groups = "{}";
        double wallet;
        int points, cups, discount;
        long subUntil;
        boolean platius;
        List<String> codes = new ArrayList<>();
    }

    static class Order {
        String id, number, clientId, venueId, address, comment, promoCode, reason, items;
        int status, payment, delivery, pointsSpent, pointsEarned, cups, discount;
        double total, deliverySum, wallet;
        long created, time;
        JsonArray lines;
        JsonObject extra, modules, review;
    }

    static class Binding {
        String orderId, bindingId, clientId, orderNumber, pan, expiration;
        boolean active, reversed;
    }

    static class Calc {
        JsonObject out = new JsonObject();
        List<String> errors = new ArrayList<>();
        JsonArray lines = new JsonArray();
        double total, delivery;
        int points, cups;
        boolean codeUsed;
        String venueId, address;
        JsonObject selectable;
        long time;

        String firstError() {
            if (!errors.isEmpty()) {
                return errors.get(0);
            }
            for (JsonElement e : a(out, "items")) {
                JsonArray errs = a(e.getAsJsonObject(), "errors");
                if (errs.size() > 0) {
                    return errs.get(0).getAsString();
                }
            }
            return "Заказ не прошёл проверку";
        }
    }

    Shop(JsonObject seed, String url) {
        this.seed = seed;
        this.url = url;
        this.rules = obj(seed, "rules");
        for (JsonElement c : a(seed, "companies")) {
            index(s(c.getAsJsonObject(), "namespace"), a(c.getAsJsonObject(), "menu"));
        }
    }

    private void index(String ns, JsonArray categories) {
        for (JsonElement c : categories) {
            for (JsonElement p : a(c.getAsJsonObject(), "items")) {
                String id = s(p.getAsJsonObject(), "id");
                products.put(id, p.getAsJsonObject());
                productNs.put(id, ns);
                productCat.put(id, s(obj(c.getAsJsonObject(), "info"), "id"));
            }
            index(ns, a(c.getAsJsonObject(), "categories"));
        }
    }

    Res api(Req r) {
        switch (r.path) {
            case "/api/app/config":
                return ok(seed.get("app_config"));
            case "/api/company/info":
                return ok(companyInfo(company(r)));
            case "/api/company/modules":
                return ok(o("modules", seed.get("modules")));
            case "/api/proxy/unified_app/cities":
                return ok(o("cities", seed.get("cities")));
            case "/api/proxy/unified_app/companies":
                JsonArray list = new JsonArray();
                for (JsonObject c : companies(r.header("City-Id"))) {
                    list.add(o("namespace", s(c, "namespace"), "name", s(c, "name"), "image", s(c, "image")));
                }
                return ok(o("companies", list));
            case "/api/proxy/unified_app/venues":
                return ok(o("venues", venues(null, r.header("City-Id"))));
            case "/api/proxy/unified_app/menu":
                return unifiedMenu(r);
            case "/api/proxy/unified_app/product":
                return unifiedProduct(r);
            case "/api/venues":
                return ok(o("venues", venues(company(r), r.header("City-Id"))));
            case "/api/menu":
                return ok(o("menu", menu(company(r), "true".equals(r.p("request_subscription")))));
            case "/api/category":
                JsonObject cat = category(a(company(r), "menu"), r.p("category_id"));
                return cat == null ? fail(404, "Категория не найдена") : ok(o("category", cat));
            case "/api/remainders":
                return remainders(r);
            case "/api/check_order":
                return checkOrder(r);
            case "/api/order":
                return order(r);
            case "/api/return":
                return cancel(r);
            case "/api/history":
                return history(r);
            case "/api/register":
                return register(r);
            case "/api/client":
                return updateClient(r);
            case "/api/demo/login":
                for (JsonElement e : a(seed, "demo_logins")) {
                    JsonObject l = e.getAsJsonObject();
                    if (s(l, "login").equals(r.p("login")) && s(l, "password").equals(r.p("password"))) {
                        return ok(o("success", true, "namespace", s(l, "namespace")));
                    }
                }
                return ok(o("success", false, "description", "Неверный логин или пароль"));
            case "/api/news":
                return ok(o("news", seed.get("news")));
            case "/api/promo/list":
                return ok(o("promos", seed.get("promos")));
            case "/api/promo_code/history":
                return promoHistory(r);
            case "/api/promo_code/enter":
                return promoEnter(r);
            case "/api/promo/gift/items":
                return ok(o("items", seed.get("gifts")));
            case "/api/shared/gift/items":
                return ok(o("items", seed.get("shared_gifts")));
            case "/api/shared/gift/get_url":
                return sendGift(r);
            case "/api/shared/invitation/get_url":
            case "/api/shared/invitation/info":
                return invitation(r);
            case "/api/wallet/balance":
                Client w = client(r, r.p("client_id"));
                return ok(o("balance", w == null ? 0.0 : w.wallet));
            case "/api/subscription/tariffs":
                return ok(o("tariffs", seed.get("tariffs")));
            case "/api/subscription/buy":
                return buySubscription(r);
            case "/api/subscription/info":
                return ok(subscription(client(r, null)));
            case "/api/payment/payment_types":
                return ok(o("payment_types", seed.get("payment_types")));
            case "/api/payment/register":
            case "/api/payment/status":
            case "/api/payment/reverse":
            case "/api/payment/unbind":
                return Res.json(200, bank(r));
            case "/api/payment/paypal/bind":
            case "/api/payment/paypal/unbind":
                return paypal(r);
            case "/api/payment/stripe/bind":
            case "/api/payment/stripe/unbind":
                return stripe(r);
            case "/api/platius/status":
            case "/api/platius/check_sms":
            case "/api/platius/send_sms":
                return platius(r);
            case "/api/geo_push/add":
                geoPushes.add(o("client_id", r.header("Client-Id"), "time", System.currentTimeMillis()));
                return ok(new JsonObject());
            case "/api/review":
                return review(r);
            case "/api/address/by_street":
                return streets(r);
            default:
                return ok(new JsonObject());
        }
    }

    // ---- company, venues, menu

    JsonObject companyByNs(String ns) {
        for (JsonElement e : a(seed, "companies")) {
            if (s(e.getAsJsonObject(), "namespace").equals(ns)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    List<JsonObject> companies(String city) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : a(seed, "companies")) {
            if (city.isEmpty() || a(e.getAsJsonObject(), "cities").contains(new JsonPrimitive(city))) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    // Namespace header picks the company (the first known value when the app sends two), else the city's first one.
    JsonObject company(Req r) {
        for (String ns : r.headerAll("Namespace")) {
            JsonObject c = companyByNs(ns);
            if (c != null) {
                return c;
            }
        }
        List<JsonObject> list = companies(r.header("City-Id"));
        return list.isEmpty() ? a(seed, "companies").get(0).getAsJsonObject() : list.get(0);
    }

    JsonObject companyInfo(JsonObject company) {
        JsonObject info = obj(seed, "company_info").deepCopy();
        for (Map.Entry<String, JsonElement> e : obj(company, "info").entrySet()) {
            info.add(e.getKey(), e.getValue());
        }
        return info;
    }

    JsonArray venues(JsonObject company, String city) {
        JsonArray all = new JsonArray();
        JsonArray inCity = new JsonArray();
        for (JsonElement e : a(seed, "venues")) {
            JsonObject v = e.getAsJsonObject();
            if (company == null || s(v, "company_namespace").equals(s(company, "namespace"))) {
                JsonObject copy = v.deepCopy();
                copy.addProperty("is_open", open(v));
                all.add(copy);
                if (city.isEmpty() || city.equals(s(v, "city_id"))) {
                    inCity.add(copy);
                }
            }
        }
        return inCity.size() > 0 || company == null ? inCity : all;
    }

    JsonObject venue(String id) {
        return find(a(seed, "venues"), "id", id);
    }

    static boolean open(JsonObject venue) {
        Calendar now = Calendar.getInstance();
        int day = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        for (JsonElement e : a(venue, "schedule")) {
            String[] hours = s(e.getAsJsonObject(), "hours").split("-");
            if (a(e.getAsJsonObject(), "days").contains(new JsonPrimitive(day))
                    && minutes(hours[0]) <= minute && minute < minutes(hours[1])) {
                return true;
            }
        }
        return false;
    }

    static int minutes(String hhmm) {
        String[] p = hhmm.trim().split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    JsonArray menu(JsonObject company, boolean subscription) {
        JsonArray menu = new JsonArray();
        for (JsonElement c : a(company, "menu")) {
            if (subscription || !"1".equals(s(obj(c.getAsJsonObject(), "info"), "id"))) {
                menu.add(c);
            }
        }
        return menu;
    }

    static JsonObject category(JsonArray categories, String id) {
        for (JsonElement e : categories) {
            JsonObject c = e.getAsJsonObject();
            JsonObject found = s(obj(c, "info"), "id").equals(id) ? c : category(a(c, "categories"), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static boolean restricted(JsonObject product, String venueId) {
        return venueId != null && a(obj(product, "restrictions"), "venues").contains(new JsonPrimitive(venueId));
    }

    static double price(JsonObject item, String venueId) {
        JsonObject p = venueId == null ? null : find(a(item, "prices"), "venue", venueId);
        return p != null ? d(p, "price", 0) : d(item, "price", 0);
    }

    Res unifiedMenu(Req r) {
        JsonArray items = new JsonArray();
        for (JsonObject c : companies(r.header("City-Id"))) {
            for (JsonElement cat : menu(c, false)) {
                for (JsonElement e : a(cat.getAsJsonObject(), "items")) {
                    JsonObject p = e.getAsJsonObject();
                    double min = d(p, "price", 0);
                    for (JsonElement pr : a(p, "prices")) {
                        min = Math.min(min, d(pr.getAsJsonObject(), "price", min));
                    }
                    items.add(o("id", s(p, "id"), "title", s(p, "title"), "pic", s(p, "pic"), "min_price", (int) min));
                }
            }
        }
        return ok(o("items", items));
    }

    Res unifiedProduct(Req r) {
        String id = r.p("product_id");
        JsonArray list = new JsonArray();
        JsonObject p = products.get(id);
        if (p != null && !"1".equals(productCat.get(id))) {
            JsonObject c = companyByNs(productNs.get(id));
            for (JsonElement v : venues(c, r.header("City-Id"))) {
                if (!restricted(p, s(v.getAsJsonObject(), "id"))) {
                    JsonObject company = o("namespace", s(c, "namespace"), "name", s(c, "name"), "image", s(c, "image"));
                    list.add(o("company", company, "items", BackendServer.arr(p), "venue_info", v));
                }
            }
        }
        return ok(o("venues", list));
    }

    Res remainders(Req r) {
        String id = r.p("item_id");
        JsonObject p = products.get(id);
        JsonObject counts = obj(obj(seed, "remainders"), id);
        JsonArray list = new JsonArray();
        for (JsonElement e : venues(company(r), r.header("City-Id"))) {
            String v = s(e.getAsJsonObject(), "id");
            JsonElement value = p == null || restricted(p, v) ? new JsonPrimitive(0)
                    : counts != null && counts.has(v) ? counts.get(v) : JsonNull.INSTANCE;
            list.add(o("venue_id", v, "value", value));
        }
        return ok(o("remainders", list));
    }

    // ---- clients

    Client client(Req r, String id) {
        Client c = id == null ? null : clients.get(id);
        return c != null ? c : clients.get(r.header("Client-Id"));
    }

    Res register(Req r) {
        Client c = clients.get(r.p("client_id") == null ? "" : r.p("client_id"));
        if (c == null) {
            c = new Client();
            c.id = String.valueOf(nextClient++);
            c.wallet = d(obj(seed, "new_client"), "wallet", 0);
            c.points = i(obj(seed, "new_client"), "points", 0);
            clients.put(c.id, c);
        }
        if (c.phone.isEmpty() && r.p("device_phone") != null) {
            c.phone = r.p("device_phone");
        }
        c.androidId = or(r.p("android_id"), c.androidId);
        c.shareData = or(r.p("share_data"), c.shareData);
        return ok(o("client_id", c.id, "client_name", c.name, "client_email", c.email));
    }

    Res updateClient(Req r) {
        Client c = client(r, r.p("client_id"));
        if (c != null) {
            c.name = or(r.p("client_name"), c.name);
            c.phone = or(r.p("client_phone"), c.phone);
            c.email = or(r.p("client_email"), c.email);
            c.pic = or(r.p("client_pic"), c.pic);
            c.groups = or(r.p("groups"), c.groups);
            c.androidId = or(r.p("android_id"), c.androidId);
        }
        return ok(new JsonObject());
    }

    JsonObject subscription(Client c) {
        int days = c == null || c.subUntil <= System.currentTimeMillis() ? 0
                : (int) ((c.subUntil - System.currentTimeMillis() + DAY - 1) / DAY);
        return o("amount", days > 0 ? c.cups : 0, "days", days);
    }

    Res buySubscription(Req r) {
        JsonObject pay = parseObj(r.p("payment"));
        Client c = client(r, s(pay, "client_id"));
        if (c == null) {
            return fail(400, "Клиент не найден. Перезапустите приложение");
        }
        JsonObject tariff = find(a(seed, "tariffs"), "id", r.p("tariff_id"));
        if (tariff == null) {
            return fail(404, "Тариф не найден");
        }
        String error = paymentError(c, pay, false);
        if (error != null) {
            return fail(400, error);
        }
        long now = System.currentTimeMillis();
        c.cups = (c.subUntil > now ? c.cups : 0) + i(tariff, "amount", 0);
        c.subUntil = Math.max(now, c.subUntil) + i(tariff, "days", 0) * DAY;
        return ok(o("subscription", subscription(c)));
    }

    boolean paymentEnabled(int type) {
        return find(a(seed, "payment_types"), "id", String.valueOf(type)) != null;
    }

    String paymentError(Client c, JsonObject pay, boolean cash) {
        int type = pay == null ? -1 : i(pay, "type_id", -1);
        if (!paymentEnabled(type)) {
            return "Выберите способ оплаты";
        }
        if (!cash && (type == 0 || type == 5)) {
            return "Абонемент можно оплатить только картой или через PayPal";
        }
        if (type == 1 && binding(s(pay, "binding_id")) == null) {
            return "Карта не найдена. Привяжите карту заново";
        }
        if (type == 4 && c.paypal == null) {
            return "Привяжите PayPal, чтобы оплатить заказ";
        }
        return null;
    }

    Binding binding(String bindingId) {
        for (Binding b : bindings.values()) {
            if (b.active && b.bindingId.equals(bindingId)) {
                return b;
            }
        }
        return null;
    }

    // ---- orders

    Res checkOrder(Req r) {
        Client c = client(r, r.p("client_id"));
        String type = r.p("delivery_type");
        Calc k = evaluate(c, company(r), r.p("venue_id"), type == null ? 0 : (int) parseDouble(type),
                parseObj(r.p("address")), parseArr(r.p("items")), parseArr(r.p("gifts")),
                r.p("delivery_slot_id"), r.p("time_picker_value"));
        return ok(k.out);
    }

    Calc evaluate(Client c, JsonObject company, String venueId, int type, JsonObject street, JsonArray items,
                  JsonArray giftItems, String slotId, String time) {
        Calc k = new Calc();
        JsonObject info = companyInfo(company);
        String ns = s(company, "namespace");
        JsonObject dtype = find(a(info, "delivery_types"), "id", String.valueOf(type));
        if (dtype == null) {
            k.errors.add("Этот способ получения заказа недоступен");
        }
        JsonObject venue = null;
        if (type == 2) {
            k.address = address(street, info, k.errors);
        } else if (venueId == null || venueId.isEmpty()) {
            k.errors.add("Выберите кофейню");
        } else {
            venue = venue(venueId);
            if (venue == null || !s(venue, "company_namespace").equals(ns)) {
                k.errors.add("Кофейня не найдена");
                venue = null;
            } else {
                k.venueId = venueId;
            }
        }
        double sum = 0;
        boolean itemErrors = false;
        JsonArray checked = new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            String id = s(item, "item_id");
            int qty = i(item, "quantity", 1);
            JsonArray errs = new JsonArray();
            JsonArray subs = new JsonArray();
            JsonObject p = ns.equals(productNs.get(id)) ? products.get(id) : null;
            double unit = 0;
            if (p == null) {
                errs.add("Товар не найден в меню");
            } else {
                if (qty < 1) {
                    errs.add("Неверное количество");
                }
                if (venue != null && restricted(p, venueId)) {
                    errs.add("Нет в кофейне «" + s(venue, "title") + "»");
                    k.errors.add("«" + s(p, "title") + "» нельзя заказать в кофейне «" + s(venue, "title") + "»");
                    JsonObject sub = substitute(p, venueId);
                    if (sub != null) {
                        subs.add(o("item_id", s(sub, "id"), "description", "«" + s(p, "title")
                                + "» нет в этой кофейне. Заменить на «" + s(sub, "title") + "»?", "auto_replace", false));
                    }
                }
                unit = unit(p, item, k.venueId, errs);
                if ("1".equals(productCat.get(id))) {
                    k.cups += qty;
                    unit = 0;
                }
                sum += unit * qty;
                k.lines.add(line(p, item, unit, qty));
            }
            itemErrors |= errs.size() > 0;
            checked.add(o("id", id, "errors", errs, "substitutes", subs));
        }
        if (k.cups > 0) {
            if (i(subscription(c), "days", 0) == 0) {
                k.errors.add("Нет действующего абонемента");
            } else if (k.cups > c.cups) {
                k.errors.add("По абонементу осталось чашек: " + c.cups);
            }
        }
        for (JsonElement e : giftItems) {
            JsonObject item = e.getAsJsonObject();
            String id = s(item, "item_id");
            JsonObject g = find(a(seed, "gifts"), "id", id);
            int qty = i(item, "quantity", 1);
            if (g == null) {
                k.errors.add("Подарок не найден");
            } else {
                k.points += i(g, "points", 0) * qty;
                k.lines.add(line(g, item, 0, qty));
            }
        }
        int balance = c == null ? 0 : c.points;
        if (k.points > balance) {
            k.errors.add("Недостаточно баллов: нужно " + k.points + ", у вас " + balance);
        }

        JsonArray promos = new JsonArray();
        JsonArray orderGifts = new JsonArray();
        double discount = 0;
        for (JsonElement e : a(seed, "promos")) {
            JsonObject rule = obj(e.getAsJsonObject(), "rule");
            if (rule == null || sum < d(rule, "min_sum", 0) || sum == 0) {
                continue;
            }
            if ("percent".equals(s(rule, "type"))) {
                discount += sum * d(rule, "value", 0) / 100;
            } else if ("fixed".equals(s(rule, "type"))) {
                discount += d(rule, "value", 0);
            } else {
                JsonObject g = products.get(s(rule, "item_id"));
                if (g == null || !ns.equals(productNs.get(s(g, "id"))) || restricted(g, k.venueId)) {
                    continue;
                }
                orderGifts.add(o("id", s(g, "id"), "item_id", s(g, "id"), "title", s(g, "title"), "price", 0,
                        "quantity", 1, "pic", s(g, "pic"), "points", 0, "prices", new JsonArray(),
                        "single_modifiers", new JsonArray(), "group_modifiers", new JsonArray()));
                k.lines.add(o("id", s(g, "id"), "title", s(g, "title"), "price", 0, "quantity", 1, "pic", s(g, "pic"),
                        "single_modifiers", new JsonArray(), "group_modifiers", new JsonArray()));
            }
            promos.add(o("text", s(e.getAsJsonObject(), "title")));
        }
        JsonObject choice = obj(seed, "selectable_gifts");
        if (choice != null && sum >= d(choice, "min_sum", 0)) {
            int left = i(choice, "amount", 0);
            JsonArray offered = new JsonArray();
            for (JsonElement e : k.lines) {
                JsonObject line = e.getAsJsonObject();
                if (a(choice, "items").contains(new JsonPrimitive(s(line, "id")))) {
                    int free = Math.min(left, i(line, "quantity", 0));
                    discount += free * d(line, "price", 0);
                    left -= free;
                }
            }
            for (JsonElement id : a(choice, "items")) {
                offered.add(o("id", id));
            }
            k.selectable = o("amount", left, "items", offered);
        }
        if (c != null && c.discount > 0 && sum > 0) {
            discount += sum * c.discount / 100;
            k.codeUsed = true;
            promos.add(o("text", "Промокод " + c.discountCode + ": скидка " + c.discount + "%"));
        }
        k.total = round(Math.max(0, sum - discount));

        String deliveryStr = "";
        if (type == 2) {
            if (sum < d(rules, "delivery_min_sum", 0)) {
                k.errors.add("Минимальная сумма заказа на доставку — " + money(d(rules, "delivery_min_sum", 0)));
            }
            k.delivery = k.total >= d(rules, "delivery_free_from", 0) ? 0 : d(rules, "delivery_price", 0);
            deliveryStr = k.delivery == 0 ? "Доставка бесплатно" : "Доставка — " + money(k.delivery)
                    + ", бесплатно от " + money(d(rules, "delivery_free_from", 0));
        }
        JsonObject slot = slotId == null ? null : find(a(dtype, "slots"), "id", slotId);
        long earliest = System.currentTimeMillis() + i(slot, "value", i(rules, "prepare_min", 15)) * MINUTE;
        k.time = Math.max(earliest, parseTime(time));

        double wallet = c == null ? 0 : c.wallet;
        boolean valid = k.errors.isEmpty() && !itemErrors;
        k.out = o("valid", valid, "total_sum", k.total, "delivery_sum", k.delivery, "delivery_sum_str", deliveryStr,
                "max_wallet_payment", round(Math.min(wallet, k.total + k.delivery)), "wallet_balance", wallet,
                "wallet_cash_back", 0, "rest_points", balance - k.points, "full_points", balance, "more_gift", false,
                "errors", strings(k.errors), "items", checked, "promos", promos, "new_order_gifts", orderGifts);
        if (k.selectable != null) {
            k.out.add("selectable_gifts", k.selectable);
        }
        return k;
    }

    String address(JsonObject street, JsonObject info, List<String> errors) {
        JsonObject a = obj(street, "address");
        String city = s(a, "city");
        if (a == null || empty(s(a, "street")) || empty(s(a, "home"))) {
            errors.add("Укажите адрес доставки");
            return "";
        }
        if (!empty(city) && !a(info, "cities").contains(new JsonPrimitive(city))) {
            errors.add("Доставка в город «" + city + "» недоступна");
        }
        StringBuilder text = new StringBuilder(empty(city) ? "" : city + ", ");
        text.append(s(a, "street")).append(", ").append(s(a, "home"));
        for (JsonElement m : a(seed, "modules")) {
            for (JsonElement f : a(obj(m.getAsJsonObject(), "info"), "fields")) {
                String value = s(a, s(f.getAsJsonObject(), "field"));
                if (i(m.getAsJsonObject(), "type", 0) == 18 && !empty(value)) {
                    text.append(", ").append(s(f.getAsJsonObject(), "title_short")).append(" ").append(value);
                }
            }
        }
        return text.toString();
    }

    JsonObject substitute(JsonObject p, String venueId) {
        for (Map.Entry<String, JsonObject> e : products.entrySet()) {
            if (e.getValue() != p && productCat.get(e.getKey()).equals(productCat.get(s(p, "id")))
                    && !restricted(e.getValue(), venueId)) {
                return e.getValue();
            }
        }
        return null;
    }

    static double unit(JsonObject p, JsonObject item, String venueId, JsonArray errs) {
        double unit = price(p, venueId);
        for (JsonElement e : a(item, "single_modifiers")) {
            JsonObject m = find(a(p, "single_modifiers"), "modifier_id", s(e.getAsJsonObject(), "single_modifier_id"));
            int qty = i(e.getAsJsonObject(), "quantity", 1);
            if (m == null) {
                errs.add("Добавка недоступна");
            } else {
                if (qty > i(m, "max", qty)) {
                    errs.add("«" + s(m, "title") + "»: не больше " + i(m, "max", 0));
                }
                unit += price(m, venueId) * qty;
            }
        }
        for (JsonElement e : a(item, "group_modifiers")) {
            String choice = s(e.getAsJsonObject(), "choice");
            JsonObject g = find(a(p, "group_modifiers"), "modifier_id", s(e.getAsJsonObject(), "group_modifier_id"));
            JsonObject ch = g == null ? null : find(a(g, "choices"), "id", choice);
            if (ch != null) {
                unit += price(ch, venueId);
            } else if (!"-1".equals(choice)) {
                errs.add("Выбранный вариант недоступен");
            }
        }
        return unit;
    }

    static JsonObject line(JsonObject p, JsonObject item, double unit, int qty) {
        JsonArray singles = new JsonArray();
        for (JsonElement e : a(item, "single_modifiers")) {
            singles.add(o("id", s(e.getAsJsonObject(), "single_modifier_id"), "quantity", i(e.getAsJsonObject(), "quantity", 1)));
        }
        JsonArray groups = new JsonArray();
        for (JsonElement e : a(item, "group_modifiers")) {
            groups.add(o("id", s(e.getAsJsonObject(), "group_modifier_id"), "choice", s(e.getAsJsonObject(), "choice"), "quantity", 1));
        }
        return o("id", s(p, "id"), "title", s(p, "title"), "price", round(unit), "quantity", qty, "pic", s(p, "pic"),
                "single_modifiers", singles, "group_modifiers", groups);
    }

    Res order(Req r) {
        JsonObject in = parseObj(r.p("order"));
        if (in == null) {
            return fail(400, "Не удалось прочитать заказ. Попробуйте ещё раз");
        }
        Client c = client(r, s(obj(in, "client"), "id"));
        if (c == null) {
            return fail(400, "Клиент не зарегистрирован. Перезапустите приложение");
        }
        JsonArray items = a(in, "items");
        if (items.size() + a(in, "gifts").size() == 0) {
            return fail(400, "Корзина пуста");
        }
        if (bool(in, "after_error")) {
            for (Order old : orders.values()) {
                if (old.clientId.equals(c.id) && old.items.equals(items.toString())
                        && System.currentTimeMillis() - old.created < 5 * MINUTE) {
                    return ok(placed(old, c));
                }
            }
        }
        Calc k = evaluate(c, company(r), s(in, "venue_id"), i(in, "delivery_type", 0), obj(in, "address"), items,
                a(in, "gifts"), s(in, "delivery_slot_id"), s(in, "time_picker_value"));
        if (!bool(k.out, "valid")) {
            return fail(400, k.firstError());
        }
        JsonObject pay = obj(in, "payment");
        String error = paymentError(c, pay, true);
        if (error != null) {
            return fail(400, error);
        }
        double wallet = d(pay, "wallet_payment", 0);
        if (wallet > c.wallet + 0.005) {
            return fail(400, "На бонусном счёте недостаточно средств");
        }
        Order o = new Order();
        o.id = String.valueOf(10000 + nextOrder);
        o.number = String.valueOf(nextOrder++);
        o.clientId = c.id;
        o.venueId = k.venueId;
        o.address = k.address;
        o.comment = s(in, "comment");
        o.items = items.toString();
        o.lines = k.lines;
        o.payment = i(pay, "type_id", 0);
        o.delivery = i(in, "delivery_type", 0);
        o.total = k.total;
        o.deliverySum = k.delivery;
        o.wallet = Math.min(wallet, k.total + k.delivery);
        o.pointsSpent = k.points;
        o.cups = k.cups;
        o.created = System.currentTimeMillis();
        o.time = k.time;
        o.extra = parseObj(r.p("extra_data"));
        o.modules = o("people_num", r.p("people_num"), "cash_change", r.p("cash_change"), "confirm_by_sms", r.p("confirm_by_sms"));
        c.wallet = round(c.wallet - o.wallet);
        c.points -= k.points;
        c.cups -= k.cups;
        if (k.codeUsed) {
            o.promoCode = c.discountCode;
            o.discount = c.discount;
            c.discount = 0;
        }
        o.pointsEarned = (int) (k.total * i(rules, "points_per_100", 0) / 100);
        c.points += o.pointsEarned;
        JsonObject cl = obj(in, "client");
        c.name = or(s(cl, "name"), c.name);
        c.phone = or(s(cl, "phone"), c.phone);
        c.email = or(s(cl, "email"), c.email);
        orders.put(o.id, o);
        return ok(placed(o, c));
    }

    JsonObject placed(Order o, Client c) {
        int count = 0;
        for (Order x : orders.values()) {
            count += x.clientId.equals(c.id) ? 1 : 0;
        }
        boolean share = bool(obj(obj(seed, "company_info"), "share_invitation"), "enabled") && count == 1;
        return o("order_id", o.id, "number", o.number, "delivery_time", format(o.time), "show_share", share);
    }

    void refresh(Order o) {
        if (o.status == 0 && System.currentTimeMillis() - o.created >= i(rules, "ready_after_min", 30) * MINUTE) {
            o.status = 1;
        }
    }

    Res cancel(Req r) {
        Order o = orders.get(r.p("order_id"));
        if (o == null) {
            return Res.json(404, o("error", 1, "description", "Заказ не найден"));
        }
        String caller = r.header("Client-Id");
        if (!caller.isEmpty() && !caller.equals(o.clientId)) {
            return Res.json(403, o("error", 3, "description", "Этот заказ оформлен с другого устройства"));
        }
        refresh(o);
        if (o.status != 0) {
            return Res.json(400, o("error", 2, "description", o.status == 1
                    ? "Заказ уже готов, отменить его нельзя" : "Заказ уже отменён"));
        }
        Client c = clients.get(o.clientId);
        c.wallet = round(c.wallet + o.wallet);
        c.points += o.pointsSpent - o.pointsEarned;
        c.cups += o.cups;
        if (o.promoCode != null && c.discount == 0) {
            c.discount = o.discount;
            c.discountCode = o.promoCode;
        }
        o.status = 2;
        o.reason = r.p("reason_id") + (r.p("reason_text") == null ? "" : ": " + r.p("reason_text"));
        return ok(o("error", 0, "description", "Заказ отменён"));
    }

    Res history(Req r) {
        Client c = client(r, r.p("client_id"));
        JsonArray list = new JsonArray();
        List<Order> all = new ArrayList<>(orders.values());
        for (int n = all.size() - 1; n >= 0; n--) {
            Order o = all.get(n);
            if (c == null || !o.clientId.equals(c.id)) {
                continue;
            }
            refresh(o);
            JsonObject h = o("order_id", o.id, "number", o.number, "status", o.status, "payment_type", o.payment,
                    "delivery_type", o.delivery, "total", o.total, "delivery_price", o.deliverySum,
                    "delivery_time", o.time / 1000, "venue_id", o.venueId, "items", o.lines);
            if (o.address != null) {
                h.add("address", o("formatted_address", o.address));
            }
            list.add(h);
        }
        return ok(o("orders", list));
    }

    Res review(Req r) {
        Order o = orders.get(r.p("order_id"));
        if (o == null) {
            return fail(404, "Заказ не найден");
        }
        double meal = parseDouble(r.p("meal_rate"));
        double service = parseDouble(r.p("service_rate"));
        if (meal < 0 || meal > 5 || service < 0 || service > 5) {
            return fail(400, "Оценка должна быть от 0 до 5");
        }
        o.review = o("meal_rate", meal, "service_rate", service, "comment", r.p("comment"));
        return ok(new JsonObject());
    }

    // ---- promo codes, gifts, invitation

    Res promoHistory(Req r) {
        Client c = client(r, r.p("client_id"));
        JsonArray list = new JsonArray();
        for (String key : c == null ? new ArrayList<String>() : c.codes) {
            JsonObject code = promoCode(key);
            list.add(o("title", key, "kind", code == null ? "" : s(code, "kind")));
        }
        return ok(o("history", list));
    }

    JsonObject promoCode(String key) {
        for (JsonElement e : a(seed, "promo_codes")) {
            if (s(e.getAsJsonObject(), "key").equalsIgnoreCase(key)) {
                return e.getAsJsonObject();
            }
        }
        if (key.startsWith("FRIEND") && clients.containsKey(key.substring(6))) {
            return o("key", key, "title", key, "kind", "Скидка 15% по приглашению друга", "percent", 15,
                    "inviter", key.substring(6));
        }
        return null;
    }

    Res promoEnter(Req r) {
        Client c = client(r, r.p("client_id"));
        String key = r.p("key") == null ? "" : r.p("key").trim().toUpperCase(Locale.ROOT);
        JsonObject code = key.isEmpty() ? null : promoCode(key);
        String error = c == null ? "Дождитесь регистрации в приложении и попробуйте снова"
                : key.isEmpty() ? "Введите промокод"
                : code == null ? "Промокод не найден"
                : bool(code, "expired") ? "Срок действия промокода истёк"
                : c.codes.contains(s(code, "key")) ? "Вы уже активировали этот промокод"
                : c.id.equals(s(code, "inviter")) ? "Нельзя активировать свой собственный промокод" : null;
        if (error != null) {
            return ok(o("success", false, "description", error));
        }
        key = s(code, "key");
        c.codes.add(key);
        c.wallet = round(c.wallet + d(code, "wallet", 0));
        if (i(code, "percent", 0) > 0) {
            c.discount = i(code, "percent", 0);
            c.discountCode = key;
        }
        Client inviter = clients.get(s(code, "inviter"));
        if (inviter != null) {
            inviter.wallet = round(inviter.wallet + 100);
        }
        return ok(o("success", true, "description", "Промокод активирован: " + s(code, "kind")));
    }

    Res sendGift(Req r) {
        Client c = client(r, r.p("client_id"));
        JsonArray items = parseArr(r.p("items"));
        JsonObject item = items.size() == 0 ? null : items.get(0).getAsJsonObject();
        JsonObject p = item == null ? null : find(a(seed, "shared_gifts"), "id", s(item, "item_id"));
        String error = c == null ? "Клиент не найден. Перезапустите приложение"
                : empty(r.p("recipient_phone")) ? "Укажите телефон получателя"
                : p == null ? "Этот подарок недоступен"
                : binding(r.p("binding_id")) == null ? "Карта не найдена. Привяжите карту заново" : null;
        if (error != null) {
            return ok(o("success", false, "description", error));
        }
        double sum = unit(p, item, null, new JsonArray()) * Math.max(1, i(item, "quantity", 1));
        String code = "G-" + (1001 + gifts.size());
        gifts.add(o("code", code, "client_id", c.id, "item_id", s(p, "id"), "sum", sum,
                "recipient_phone", r.p("recipient_phone"), "recipient_name", r.p("recipient_name")));
        String name = r.p("recipient_name");
        String sms = (empty(name) ? "В" : name + ", в") + "ам подарок: «" + s(p, "title") + "». Покажите код " + code
                + " на кассе любой кофейни " + s(companyInfo(company(r)), "app_name") + ".";
        return ok(o("success", true, "sms_text", sms, "description", "Подарок оплачен: " + money(sum)));
    }

    Res invitation(Req r) {
        Client c = client(r, null);
        String code = c == null ? "" : "FRIEND" + c.id;
        String link = url + "/docs/about.html?invite=" + code;
        JsonArray urls = new JsonArray();
        for (int n = 0; n < 12; n++) {
            urls.add(o("url", link));
        }
        String text = "Попробуйте " + s(companyInfo(company(r)), "app_name")
                + (c == null ? "" : ": по промокоду " + code + " скидка 15% на первый заказ") + ". " + link;
        return ok(o("text", text, "image", url + "/img/share.png", "urls", urls, "promo_code", code));
    }

    // ---- payments

    JsonObject bank(Req r) {
        if (r.path.endsWith("/register")) {
            int amount = (int) parseDouble(r.p("amount"));
            if (amount <= 0 || empty(r.p("clientId"))) {
                return o("errorCode", 4, "errorMessage", amount <= 0 ? "Неверная сумма" : "Не указан клиент");
            }
            Binding b = new Binding();
            b.orderId = UUID.randomUUID().toString();
            b.bindingId = UUID.randomUUID().toString();
            b.clientId = r.p("clientId");
            b.orderNumber = r.p("orderNumber");
            b.pan = "411111**" + (1111 + bindings.size());
            b.expiration = "203012";
            bindings.put(b.orderId, b);
            return o("orderId", b.orderId, "formUrl", url + "/bank/form/" + b.orderId, "errorCode", 0);
        }
        if (r.path.endsWith("/unbind")) {
            Binding b = binding(r.p("bindingId"));
            if (b == null) {
                return o("error_code", 2, "error_message", "Связка не найдена");
            }
            b.active = false;
            return o("error_code", 0);
        }
        Binding b = bindings.get(r.p("orderId"));
        boolean status = r.path.endsWith("/status");
        if (b == null) {
            return o(status ? "errorCode" : "error_code", 6, status ? "errorMessage" : "error_message", "Заказ не найден");
        }
        if (status) {
            b.active = b.active || !b.reversed;
            return o("errorCode", 0, "errorMessage", "Успешно", "orderStatus", b.reversed ? 3 : 2,
                    "orderNumber", b.orderNumber, "bindingId", b.bindingId, "pan", b.pan, "expiration", b.expiration,
                    "amount", 100, "clientId", b.clientId);
        }
        if (b.reversed) {
            return o("error_code", 7, "error_message", "Платёж уже отменён");
        }
        b.reversed = true;
        return o("error_code", 0);
    }

    // The bank's card form: posting it records the card and redirects to a URL with orderId.
    Res bankPage(Req r) {
        String[] parts = r.path.split("/");
        String id = parts.length > 3 ? parts[3] : r.p("orderId");
        Binding b = id == null ? null : bindings.get(id);
        if (b == null) {
            return Res.html(404, "Заказ не найден", "");
        }
        if (r.path.startsWith("/bank/done")) {
            return Res.html(200, "Карта привязана", "<p>Карта " + b.pan + " привязана. Вернитесь в приложение.</p>");
        }
        String error = "";
        if (r.path.startsWith("/bank/pay/")) {
            String pan = r.p("pan") == null ? "" : r.p("pan").replaceAll("\\D", "");
            String exp = r.p("expiry") == null ? "" : r.p("expiry").replaceAll("\\D", "");
            if (pan.length() >= 13 && pan.length() <= 19 && exp.length() == 4) {
                b.pan = pan.substring(0, 6) + "**" + pan.substring(pan.length() - 4);
                b.expiration = "20" + exp.substring(2) + exp.substring(0, 2);
                Res res = Res.html(302, "Переход", "");
                res.location = url + "/bank/done?orderId=" + b.orderId;
                return res;
            }
            error = "<p style=\"color:#c00\">Проверьте номер карты и срок действия</p>";
        }
        return Res.html(200, "Привязка карты", error + "<form method=\"post\" action=\"/bank/pay/" + b.orderId + "\">"
                + "<p>Номер карты<br><input name=\"pan\" value=\"4111 1111 1111 1111\"></p>"
                + "<p>Срок действия (ММ/ГГ)<br><input name=\"expiry\" value=\"12/30\"></p>"
                + "<p>CVC<br><input name=\"cvc\" value=\"123\"></p>"
                + "<p><button type=\"submit\">Привязать карту</button></p></form>"
                + "<p>С карты будет списан и сразу возвращён 1 ₽.</p>");
    }

    Res paypal(Req r) {
        Client c = client(r, r.p("client_id"));
        if (c == null) {
            return fail(400, "Клиент не найден. Перезапустите приложение");
        }
        if (r.path.endsWith("/bind")) {
            if (empty(r.p("auth_code"))) {
                return fail(400, "PayPal не передал код авторизации");
            }
            c.paypal = r.p("auth_code");
        } else if (c.paypal == null) {
            return fail(400, "PayPal не привязан");
        } else {
            c.paypal = null;
        }
        return ok(new JsonObject());
    }

    Res stripe(Req r) {
        Client c;
        if (r.path.endsWith("/bind")) {
            c = client(r, r.p("client_id"));
            if (c != null && !empty(r.p("token_id"))) {
                c.stripe = r.p("token_id");
                return ok(new JsonObject());
            }
        } else {
            for (Client x : clients.values()) {
                if (x.stripe != null && (x.id.equals(r.p("card_id")) || x.stripe.equals(r.p("card_id")))) {
                    x.stripe = null;
                    return ok(new JsonObject());
                }
            }
        }
        return Res.json(400, o("error", o("description", "Карта не найдена")));
    }

    Res platius(Req r) {
        Client c = client(r, null);
        if (r.path.endsWith("/send_sms")) {
            if (c == null) {
                return fail(400, "Клиент не найден. Перезапустите приложение");
            }
            c.smsCode = s(rules, "platius_sms_code");
            return ok(o("success", true, "description", "Код отправлен по SMS"));
        }
        if (c != null && c.smsCode != null && c.smsCode.equals(r.p("code"))) {
            c.platius = true;
        }
        if (c == null || !c.platius) {
            return ok(o("authorized", false, "description", r.p("code") == null ? "" : "Неверный код"));
        }
        String code = String.format(Locale.ROOT, "2718 %04d", Integer.parseInt(c.id) % 10000);
        return ok(o("authorized", true, "payment_code", code,
                "bar_code_info", o("image_url", url + "/img/qr.png", "expires_in", 300)));
    }

    Res streets(Req r) {
        String city = r.p("city") == null ? "" : r.p("city").trim();
        String street = r.p("street") == null ? "" : r.p("street").trim().toLowerCase(Locale.ROOT);
        JsonArray list = new JsonArray();
        JsonArray names = new JsonArray();
        for (JsonElement e : a(seed, "streets")) {
            JsonObject st = e.getAsJsonObject();
            JsonObject address = o("city", s(st, "city"), "street", s(st, "street"), "home", "");
            if (!street.isEmpty() && list.size() < 10 && s(st, "street").toLowerCase(Locale.ROOT).contains(street)
                    && (city.isEmpty() || city.equalsIgnoreCase(s(st, "city"))) && !names.contains(address)) {
                names.add(address);
                list.add(o("address", address, "coordinates", o("lat", st.get("lat"), "lon", st.get("lon"))));
            }
        }
        return ok(list);
    }

    // ---- JSON and small helpers

    static Res ok(JsonElement body) {
        return Res.json(200, body);
    }

    static Res fail(int status, String description) {
        return Res.json(status, o("description", description));
    }

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int n = 0; n < kv.length; n += 2) {
            Object v = kv[n + 1];
            o.add((String) kv[n], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(JsonObject o, String key, double def) {
        try {
            String v = s(o, key);
            return v == null ? def : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static int i(JsonObject o, String key, int def) {
        return (int) d(o, key, def);
    }

    static boolean bool(JsonObject o, String key) {
        String v = s(o, key);
        return "true".equals(v) || "1".equals(v);
    }

    static JsonArray a(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (e.isJsonObject() && value != null && value.equals(s(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject parseObj(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static JsonArray parseArr(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    static JsonArray strings(List<String> list) {
        JsonArray a = new JsonArray();
        for (String s : list) {
            a.add(s);
        }
        return a;
    }

    static double parseDouble(String text) {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static long parseTime(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(text).getTime();
        } catch (ParseException | RuntimeException e) {
            return 0;
        }
    }

    static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(time);
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String money(double v) {
        return (v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.ROOT, "%.2f", v)) + " ₽";
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String or(String value, String old) {
        return empty(value) ? old : value;
    }
}
