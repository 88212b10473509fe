package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import stub.server.ApiStubServer.ApiError;
import stub.server.ApiStubServer.J;
import stub.server.ApiStubServer.Kind;
import stub.server.ApiStubServer.Req;

import static stub.server.EntityVendorApi.dbl;
import static stub.server.EntityVendorApi.integer;
import static stub.server.EntityVendorApi.str;

/**
 * Stand-in REST server (see ApiStubServer): the customer ledger (transactions with the
 * delivered days as automatic rows, balance and month summary), reports computed from
 * deliveries and transactions, notifications, the app version and the Paytm order checksum.
 */
final class LedgerApi {

    private static final int PAGE_SIZE = 20;

    private final ApiStubServer server;
    private final Store st;
    private final DeliveryApi deliveries;
    private final byte[] checksumKey = new byte[32];

    LedgerApi(ApiStubServer server, Store store, DeliveryApi deliveries) {
        this.server = server;
        this.st = store;
        this.deliveries = deliveries;
        new SecureRandom().nextBytes(checksumKey);
    }

    void register() {
        server.route("GET", "api/transaction/listv2", Kind.LIST, true, this::listTransactions);
        server.route("POST", "api/transaction/save", Kind.TEXT, true, this::saveTransaction);
        server.route("GET", "api/transaction/delete", Kind.TEXT, true, this::deleteTransaction);
        server.route("GET", "api/report/list", Kind.LIST, true, this::listReports);
        server.route("GET", "api/report/data", Kind.LIST, true, this::reportData);
        server.route("GET", "api/Notification/list", Kind.LIST, true, this::listNotifications);
        server.route("POST", "api/Notification/Delete", Kind.TEXT, true, this::deleteNotification);
        server.route("GET", "api/entity/appver", Kind.OBJECT, false, r -> ApiStubServer.ok("Success",
                new J().p("AppVersion1", server.appVersion()).p("AppDescription", server.appDescription()).o()));
        server.route("GET", "api/paytm/checksum", Kind.OBJECT, true, this::checksum);
        server.route("POST", "api/paytm/callback", Kind.TEXT, false, this::paytmCallback);
    }

    // ---- ledger ----

    /**
     * A month of a customer's ledger: transactions plus one GIVEN row (ID 0) per delivered day,
     * newest first; pageNo 0 gives all, n > 0 the n-th page of 20. BalanceAmt is the balance to
     * date and DataSummary the month's deliveries per product.
     */
    private JsonObject listTransactions(Req r) {
        Store.Vendor v = st.member(r.i("vendorid"), r.caller);
        int customerId = r.i("customerid");
        st.checkCustomerAccess(v, r.caller, customerId);
        int month = r.i("month");
        if (month < 1 || month > 12) throw new ApiError(406, "Invalid month: " + month);
        YearMonth ym = YearMonth.of(r.i("year"), month);
        LocalDate first = ym.atDay(1);
        LocalDate last = ym.atEndOfMonth();
        String type = r.s("trantype");
        List<JsonObject> rows = new ArrayList<>();
        List<Store.Txn> txns = new ArrayList<>();
        for (Store.Txn t : st.txns.values()) {
            if (t.vendorId == v.id && t.customerId == customerId && !t.date.isBefore(first) && !t.date.isAfter(last)) txns.add(t);
        }
        txns.sort(Comparator.comparing((Store.Txn t) -> t.date).thenComparing(t -> t.id).reversed());
        Map<LocalDate, double[]> delivered = new TreeMap<>(Comparator.reverseOrder());
        Map<LocalDate, StringBuilder> descs = new LinkedHashMap<>();
        for (Store.Delivery d : st.deliveries.values()) {
            if (d.vendorId != v.id || d.customerId != customerId || !Store.DELIVERED.equals(d.status)) continue;
            if (d.date.isBefore(first) || d.date.isAfter(last)) continue;
            delivered.computeIfAbsent(d.date, k -> new double[1])[0] += d.amount;
            StringBuilder sb = descs.computeIfAbsent(d.date, k -> new StringBuilder("Delivered: "));
            Store.Product p = st.products.get(d.productId);
            sb.append(sb.length() > 11 ? ", " : "").append(p == null ? "" : p.name).append(" x ").append(d.servQty);
        }
        int ti = 0;
        for (Map.Entry<LocalDate, double[]> day : delivered.entrySet()) {
            while (ti < txns.size() && !txns.get(ti).date.isBefore(day.getKey())) rows.add(txnJson(txns.get(ti++), v));
            rows.add(new J().p("ID", 0.0).p("TranType", "GIVEN").p("refID_EntityMas", customerId)
                    .p("CustomerName", st.entityName(customerId)).p("refID_VendorMas", v.id).p("VendorFirm", v.firm)
                    .p("TranDate", Store.day(day.getKey())).p("TranTime", "").p("TranDesc", descs.get(day.getKey()).toString())
                    .p("CreatedDate", "").p("UpdatedDate", "").p("TranAmt", round(day.getValue()[0])).p("refID_ProductMas", 0)
                    .p("PurcDesc", "").p("TranQty", 0.0).p("dispProductName", "").p("dispTranAmt", money(day.getValue()[0])).o());
        }
        while (ti < txns.size()) rows.add(txnJson(txns.get(ti++), v));
        if (!type.isEmpty()) rows.removeIf(row -> !row.get("TranType").getAsString().equalsIgnoreCase(type));
        int page = r.i("pageNo");
        JsonArray data = new JsonArray();
        for (int i = 0; i < rows.size(); i++) {
            if (page <= 0 || (i >= (page - 1) * PAGE_SIZE && i < page * PAGE_SIZE)) data.add(rows.get(i));
        }
        JsonObject answer = ApiStubServer.ok("Success", data);
        answer.addProperty("BalanceAmt", st.balance(v.id, customerId, null));
        answer.add("DataSummary", deliveries.monthSummary(v, customerId, first, last));
        return answer;
    }

    private JsonObject txnJson(Store.Txn t, Store.Vendor v) {
        Store.Product p = t.productId > 0 ? st.products.get(t.productId) : null;
        String productName = p == null ? "" : p.name;
        return new J().p("ID", (double) t.id).p("TranType", t.type).p("refID_EntityMas", t.customerId)
                .p("CustomerName", st.entityName(t.customerId)).p("refID_VendorMas", t.vendorId).p("VendorFirm", v.firm)
                .p("TranDate", Store.day(t.date)).p("TranTime", t.time).p("TranDesc", t.desc).p("CreatedDate", t.created)
                .p("UpdatedDate", t.updated).p("TranAmt", t.amount).p("refID_ProductMas", t.productId)
                .p("PurcDesc", p == null ? "" : productName + (t.qty > 0 ? " (" + qty(t.qty) + ")" : ""))
                .p("TranQty", t.qty).p("dispProductName", productName).p("dispTranAmt", money(t.amount)).o();
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static String qty(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    /** ID 0 adds a RECEIVED or GIVEN entry for a customer of the vendor; another ID edits it. */
    private JsonObject saveTransaction(Req r) {
        Store.Vendor v = st.manager(r.i("vendorid"), r.caller);
        JsonObject b = r.obj();
        int id = integer(b, "ID");
        String type = str(b, "TranType").toUpperCase(Locale.ROOT);
        if (!type.equals("RECEIVED") && !type.equals("GIVEN")) throw new ApiError(406, "Select the transaction type!");
        double amount = dbl(b, "TranAmt");
        if (amount <= 0) throw new ApiError(406, "Enter transaction amount!");
        int customerId = integer(b, "refID_EntityMas");
        Store.Link l = st.link(v.id, customerId);
        if (l == null || !Store.CUSTOMER.equals(l.relation)) throw new ApiError(404, "Customer not found!");
        int productId = integer(b, "refID_ProductMas");
        if (productId > 0) st.product(v.id, productId);
        String dateText = str(b, "TranDate");
        LocalDate date = dateText.isEmpty() ? LocalDate.now() : Store.parseDay(dateText, "date");
        Store.Txn t;
        if (id > 0) {
            t = st.txns.get(id);
            if (t == null || t.vendorId != v.id) throw new ApiError(404, "Transaction not found!");
            t.updated = Store.nowStamp();
        } else {
            t = new Store.Txn();
            t.id = st.next();
            t.vendorId = v.id;
            t.time = LocalDateTime.now().format(Store.TIME);
            st.txns.put(t.id, t);
        }
        t.customerId = customerId;
        t.type = type;
        t.amount = round(amount);
        t.date = date;
        t.desc = str(b, "TranDesc");
        t.productId = productId;
        t.qty = productId > 0 ? dbl(b, "TranQty") : 0;
        st.notify(v.id, r.caller.id, customerId, type.equals("RECEIVED") ? "Payment received" : "Amount given",
                v.firm + (type.equals("RECEIVED") ? " received \u20b9 " : " gave \u20b9 ") + money(amount) + " on " + Store.day(date) + ".");
        return ApiStubServer.ok(id > 0 ? "Transaction updated successfully!" : "Transaction saved successfully!", String.valueOf(t.id));
    }

    private JsonObject deleteTransaction(Req r) {
        Store.Vendor v = st.manager(r.i("vendorid"), r.caller);
        int id = (int) r.d("tranid");
        Store.Txn t = st.txns.get(id);
        if (t == null || t.vendorId != v.id) throw new ApiError(404, "Transaction not found!");
        st.txns.remove(id);
        return ApiStubServer.ok("Transaction deleted successfully!", "");
    }

    // ---- reports ----

    private static final String[][] REPORTS = {
            {"D01", "Product wise delivery", "Delivery"},
            {"D02", "Customer wise delivery", "Delivery"},
            {"D03", "Service person wise delivery", "Delivery"},
            {"D04", "Date wise delivery", "Delivery"},
            {"P01", "Payments received", "Payment"},
            {"P02", "Amounts given", "Payment"},
            {"L01", "Customer balance", "Ledger"},
            {"L02", "Area wise balance", "Ledger"},
    };

    private JsonObject listReports(Req r) {
        st.manager(r.i("vendorid"), r.caller);
        JsonArray data = new JsonArray();
        for (int i = 0; i < REPORTS.length; i++) {
            data.add(new J().p("RepID", REPORTS[i][0]).p("RepName", REPORTS[i][1]).p("RepGroup", REPORTS[i][2])
                    .p("QtyToShow", !REPORTS[i][0].startsWith("L")).p("RepOrd", (double) (i + 1)).p("DisplayTitle", false).o());
        }
        return ApiStubServer.ok("Success", data);
    }

    /** One report row being summed: sort key, MainGroup, SubGroup, Qty, Amt. */
    private static final class Row {
        String sort, main, sub;
        double qty, amt;
    }

    private static void sum(Map<String, Row> rows, String sort, String main, String sub, double qty, double amt) {
        Row row = rows.computeIfAbsent(sort + "\u0000" + main + "\u0000" + sub.toLowerCase(Locale.ROOT) + "\u0000" + sub, k -> new Row());
        row.sort = sort;
        row.main = main;
        row.sub = sub;
        row.qty += qty;
        row.amt += amt;
    }

    /** Rows of a report for fromDate..toDate (Ledger reports: balances as on toDate). */
    private JsonObject reportData(Req r) {
        Store.Vendor v = st.manager(r.i("vendorid"), r.caller);
        String id = r.s("reportType");
        LocalDate to = Store.parseDay(r.s("toDate"), "to date");
        LocalDate from = id.startsWith("L") ? LocalDate.MIN : Store.parseDay(r.s("fromDate"), "from date");
        if (to.isBefore(from)) throw new ApiError(406, "To Date must be greater or equal to From Date!");
        Map<String, Row> rows = new TreeMap<>();
        switch (id) {
            case "D01": case "D02": case "D03": case "D04":
                for (Store.Delivery d : st.deliveries.values()) {
                    if (d.vendorId != v.id || !Store.DELIVERED.equals(d.status) || d.date.isBefore(from) || d.date.isAfter(to)) continue;
                    Store.Product p = st.products.get(d.productId);
                    String product = p == null ? "" : p.name;
                    if (id.equals("D01")) sum(rows, "", "-", product, d.servQty, d.amount);
                    else if (id.equals("D02")) sum(rows, st.entityName(d.customerId).toLowerCase(Locale.ROOT) + d.customerId, st.entityName(d.customerId), product, d.servQty, d.amount);
                    else if (id.equals("D03")) sum(rows, st.entityName(d.servicePersonId).toLowerCase(Locale.ROOT) + d.servicePersonId, st.entityName(d.servicePersonId), product, d.servQty, d.amount);
                    else sum(rows, d.date.toString(), Store.day(d.date), product, d.servQty, d.amount);
                }
                break;
            case "P01": case "P02":
                String type = id.equals("P01") ? "RECEIVED" : "GIVEN";
                for (Store.Txn t : st.txns.values()) {
                    if (t.vendorId != v.id || !t.type.equals(type) || t.date.isBefore(from) || t.date.isAfter(to)) continue;
                    sum(rows, "", "-", st.entityName(t.customerId), 1, t.amount);
                }
                break;
            case "L01": case "L02":
                for (Store.Link l : st.links) {
                    if (l.vendorId != v.id || !Store.CUSTOMER.equals(l.relation)) continue;
                    String area = l.area.isEmpty() ? "No Area" : l.area;
                    sum(rows, id.equals("L01") ? "" : area.toLowerCase(Locale.ROOT), id.equals("L01") ? "-" : area,
                            st.entityName(l.entityId), 0, st.balance(v.id, l.entityId, to));
                }
                break;
            default:
                throw new ApiError(404, "Report not found: " + id);
        }
        JsonArray data = new JsonArray();
        for (Row row : rows.values()) {
            data.add(new J().p("MainGroup", row.main).p("SubGroup", row.sub).p("Qty", row.qty).p("Amt", round(row.amt)).o());
        }
        return ApiStubServer.ok("Success", data);
    }

    // ---- notifications ----

    private JsonObject listNotifications(Req r) {
        int entityId = r.i("entityID");
        if (entityId != 0 && entityId != r.caller.id) throw new ApiError(403, "You can view only your own notifications!");
        List<Store.Noti> list = new ArrayList<>();
        for (Store.Noti n : st.notis.values()) if (n.toId == r.caller.id) list.add(n);
        list.sort(Comparator.comparing((Store.Noti n) -> n.at).thenComparing(n -> n.id).reversed());
        JsonArray data = new JsonArray();
        for (Store.Noti n : list) {
            Store.Vendor v = st.vendors.get(n.vendorId);
            data.add(new J().p("Notify_Id", n.id).p("Notify_Title", n.title).p("Notify_Desc", n.desc)
                    .p("Notify_Datetime", n.at.format(Store.NOTIFY)).p("Notify_ReadDateTime", "")
                    .p("refID_VendorMas", n.vendorId).p("refName_VendorMas", v == null ? "" : v.firm)
                    .p("refFromID_EntityMas", n.fromId).p("refFromName_EntityMas", st.entityName(n.fromId))
                    .p("refToID_EntityMas", n.toId).p("refToName_EntityMas", st.entityName(n.toId)).o());
        }
        return ApiStubServer.ok("Success", data);
    }

    /** Notifyid 0 removes all of the caller's notifications. */
    private JsonObject deleteNotification(Req r) {
        int id = r.i("Notifyid");
        if (id == 0) {
            st.notis.values().removeIf(n -> n.toId == r.caller.id);
            return ApiStubServer.ok("All notifications removed!", "");
        }
        Store.Noti n = st.notis.get(id);
        if (n == null || n.toId != r.caller.id) throw new ApiError(404, "Notification not found!");
        st.notis.remove(id);
        return ApiStubServer.ok("Notification removed!", "");
    }

    // ---- Paytm ----

    /** An order for amt with this server's checksum (HMAC-SHA256 of the sorted parameters). */
    private JsonObject checksum(Req r) {
        double amount;
        try {
            amount = Double.parseDouble(r.s("amt"));
        } catch (NumberFormatException e) {
            throw new ApiError(406, "Enter a valid amount!");
        }
        if (amount <= 0) throw new ApiError(406, "Enter the amount you want to pay!");
        Store.Order order = new Store.Order();
        order.orderId = "ORDER" + st.next() + System.currentTimeMillis();
        order.entityId = r.caller.id;
        order.amount = money(amount);
        Map<String, String> params = new TreeMap<>();
        params.put("MID", System.getProperty("stub.paytm.mid", "STUBMERCHANT0001"));
        params.put("ORDER_ID", order.orderId);
        params.put("CUST_ID", "CUST" + r.caller.id);
        params.put("INDUSTRY_TYPE_ID", "Retail");
        params.put("CHANNEL_ID", "WAP");
        params.put("TXN_AMOUNT", order.amount);
        params.put("WEBSITE", "APPSTAGING");
        params.put("CALLBACK_URL", r.base.replace("/files/", "/") + "api/paytm/callback?ORDER_ID=" + order.orderId);
        params.put("MOBILE_NO", r.caller.mobile);
        params.put("EMAIL", "");
        order.checksum = sign(params);
        st.orders.put(order.orderId, order);
        J data = new J();
        for (Map.Entry<String, String> e : params.entrySet()) data.p(e.getKey(), e.getValue());
        data.p("CHECKSUMHASH", order.checksum);
        return ApiStubServer.ok("Order " + order.orderId + " created!", data.o());
    }

    private String sign(Map<String, String> sorted) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) sb.append(sb.length() == 0 ? "" : "|").append(e.getKey()).append('=').append(e.getValue());
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(checksumKey, "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(sb.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The gateway's answer for an order: paid only for TXN_SUCCESS with the order's checksum. */
    private JsonObject paytmCallback(Req r) {
        Store.Order order = st.orders.get(r.s("ORDER_ID"));
        if (order == null) throw new ApiError(404, "Order not found!");
        boolean paid = "TXN_SUCCESS".equals(r.s("STATUS")) && order.checksum.equals(r.s("CHECKSUMHASH"));
        order.status = paid ? "PAID" : "UNPAID";
        return ApiStubServer.ok("Order " + order.orderId + " is " + order.status + "!", order.status);
    }
}
