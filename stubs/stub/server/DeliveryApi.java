package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import stub.server.ApiStubServer.ApiError;
import stub.server.ApiStubServer.J;
import stub.server.ApiStubServer.Kind;
import stub.server.ApiStubServer.Req;

import static stub.server.EntityVendorApi.integer;

/**
 * Stand-in REST server (see ApiStubServer): service deliveries. Quick entry makes one row per
 * chosen weekday of a date range at the product's price of that day; rows are then listed per
 * customer, per service person and summed per vendor and month, and moved between Pending,
 * Delivered and Cancelled. A pending-or-cancel call acts on the whole visit (customer, date
 * and service time) of the delivery it names.
 */
final class DeliveryApi {

    private final ApiStubServer server;
    private final Store st;

    DeliveryApi(ApiStubServer server, Store store) {
        this.server = server;
        this.st = store;
    }

    void register() {
        server.route("GET", "api/serviceDelivery/quick_entry", Kind.TEXT, true, this::quickEntry);
        server.route("GET", "api/serviceDelivery/update_expected_qty", Kind.TEXT, true, this::updateQty);
        server.route("GET", "api/serviceDelivery/list_for_customer", Kind.LIST, true, this::listForCustomer);
        server.route("GET", "api/serviceDelivery/list_for_customer_summary", Kind.LIST, true, this::customerSummary);
        server.route("GET", "api/serviceDelivery/list_for_serviceperson", Kind.LIST, true, this::listForServicePerson);
        server.route("GET", "api/serviceDelivery/list_for_vendor_summary", Kind.LIST, true, this::vendorSummary);
        server.route("GET", "api/serviceDelivery/pending", Kind.TEXT, true, this::pending);
        server.route("GET", "api/serviceDelivery/cancel", Kind.TEXT, true, this::cancel);
        server.route("GET", "api/servicedelivery/remarks", Kind.TEXT, true, this::remarks);
        server.route("GET", "api/servicedelivery/paymentrec", Kind.TEXT, true, this::paymentRecord);
        server.route("POST", "api/servicedelivery/updatestatus", Kind.TEXT, true, this::updateStatus);
        server.route("POST", "api/serviceDelivery/complete", Kind.TEXT, true, this::complete);
    }

    // ---- quick entry ----

    /** entryType Add creates or updates the rows of the chosen days; Remove deletes them. */
    private JsonObject quickEntry(Req r) {
        Store.Vendor v = st.member(r.i("vendorid"), r.caller);
        int customerId = r.i("customerID");
        st.checkCustomerAccess(v, r.caller, customerId);
        Store.Link link = st.link(v.id, customerId);
        if (link == null || !Store.CUSTOMER.equals(link.relation)) throw new ApiError(404, "Customer not found!");
        Store.Product p = st.product(v.id, r.i("productID"));
        String time = r.s("serviceTime");
        if (time.isEmpty()) throw new ApiError(406, "Select service time!");
        if (!EntityVendorApi.serviceTimes(v).contains(time)) throw new ApiError(406, time + " service is not available!");
        LocalDate from = Store.parseDay(r.s("fromDate"), "from date");
        LocalDate to = Store.parseDay(r.s("toDate"), "to date");
        if (to.isBefore(from)) throw new ApiError(406, "To Date must be greater or equal to From Date!");
        boolean add = r.s("entryType").equalsIgnoreCase("Add");
        if (!add && !r.s("entryType").equalsIgnoreCase("Remove")) throw new ApiError(406, "Invalid entry type: " + r.s("entryType"));
        int qty = r.i("expQty");
        if (add && qty <= 0) throw new ApiError(406, "Enter quantity greater than 0!");
        Set<DayOfWeek> days = weekDays(r.s("weekDays"));
        if (days.isEmpty()) throw new ApiError(406, "Select the week days!");
        int count = 0;
        for (LocalDate day = from; !day.isAfter(to); day = day.plusDays(1)) {
            if (!days.contains(day.getDayOfWeek())) continue;
            Store.Delivery d = find(v.id, customerId, p.id, day, time);
            if (!add) {
                if (d != null && !Store.DELIVERED.equals(d.status)) {
                    st.deliveries.remove(d.id);
                    count++;
                }
                continue;
            }
            if (d != null && Store.DELIVERED.equals(d.status)) continue;
            if (d == null) {
                d = new Store.Delivery();
                d.id = st.next();
                d.ordNo = d.id;
                d.vendorId = v.id;
                d.customerId = customerId;
                d.productId = p.id;
                d.date = day;
                d.serviceTime = time;
                d.servicePersonId = st.servicePersonFor(v, customerId);
                st.deliveries.put(d.id, d);
            }
            d.expQty = qty;
            d.desc = r.s("servDesc");
            d.rate = st.rate(v, p.id, customerId, day);
            d.servQty = 0;
            d.amount = 0;
            Store.Cancel c = st.cancelCovering(v.id, d.servicePersonId, day);
            if (c != null) {
                CatalogApi.cancelByService(d, c);
            } else {
                d.status = Store.PENDING;
                d.cancelBy = "";
                d.servRemarks = "";
                d.cancelId = 0;
            }
            count++;
        }
        if (count > 0 && r.caller.id == customerId) {
            st.notify(v.id, customerId, v.ownerId, add ? "New order" : "Order removed", st.entityName(customerId) + (add ? " ordered " : " removed ")
                    + p.name + (add ? " x " + qty : "") + " from " + Store.day(from) + " to " + Store.day(to) + " (" + time + ").");
        }
        return ApiStubServer.ok(count + (add ? " deliveries of " + p.name + " added or updated!" : " deliveries of " + p.name + " removed!"), String.valueOf(count));
    }

    /** "MON,TUE,..." (a leading or doubled comma is harmless). */
    private static Set<DayOfWeek> weekDays(String text) {
        Set<DayOfWeek> days = EnumSet.noneOf(DayOfWeek.class);
        for (String part : text.split(",")) {
            String t = part.trim().toUpperCase(Locale.ROOT);
            if (t.length() < 3) continue;
            for (DayOfWeek dow : DayOfWeek.values()) if (dow.name().startsWith(t.substring(0, 3))) days.add(dow);
        }
        return days;
    }

    private Store.Delivery find(int vendorId, int customerId, int productId, LocalDate day, String time) {
        for (Store.Delivery d : st.deliveries.values()) {
            if (d.vendorId == vendorId && d.customerId == customerId && d.productId == productId
                    && d.date.equals(day) && d.serviceTime.equals(time)) return d;
        }
        return null;
    }

    // ---- lists ----

    JsonObject deliveryJson(Store.Delivery d) {
        Store.Entity c = st.entities.get(d.customerId);
        Store.Product p = st.products.get(d.productId);
        Store.Vendor v = st.vendors.get(d.vendorId);
        Store.Link l = st.link(d.vendorId, d.customerId);
        return new J().p("ID", d.id).p("refID_EntityMas_Customer", d.customerId)
                .p("CustomerName", c == null ? "" : c.name).p("CustomerContact1", c == null ? "" : c.mobile)
                .p("CustomerImage", c == null ? "" : c.image).p("CustomerAddress", c == null ? "" : c.address)
                .p("ProductName", p == null ? "" : p.name).p("ExpServiceDate", Store.day(d.date)).p("ServDesc", d.desc)
                .p("ExpQty", d.expQty).p("ServQty", d.servQty).p("ServRemarks", d.servRemarks).p("ServStatus", d.status)
                .p("ServRate", d.rate).p("ServAmt", d.amount).p("ServicePerson", st.entityName(d.servicePersonId))
                .p("ServicePersonContact", st.entityMobile(d.servicePersonId)).p("ServDateTime", d.servDateTime)
                .p("CustRemarks", d.custRemarks).p("Image1", p == null ? "" : p.image1).p("ServSignature", "")
                .p("IsPastDatedEntry", d.date.isBefore(LocalDate.now())).p("refID_VendorMas", d.vendorId)
                .p("VendorFirm", v == null ? "" : v.firm).p("refID_EntityMas_ServicePerson", d.servicePersonId)
                .p("refID_ProdcutMas", d.productId).p("OrdNo", d.ordNo).p("CustomerArea", l == null ? "" : l.area)
                .p("CustomerCity", c == null ? "" : c.city).p("CustomerHouseNo", c == null ? "" : c.houseNo)
                .p("CancelBy", d.cancelBy).o();
    }

    private List<Store.Delivery> select(int vendorId, LocalDate from, LocalDate to, String time) {
        List<Store.Delivery> list = new ArrayList<>();
        for (Store.Delivery d : st.deliveries.values()) {
            if (d.vendorId != vendorId || d.date.isBefore(from) || d.date.isAfter(to)) continue;
            if (!time.isEmpty() && !d.serviceTime.equals(time)) continue;
            list.add(d);
        }
        return list;
    }

    private String productName(Store.Delivery d) {
        Store.Product p = st.products.get(d.productId);
        return p == null ? "" : p.name;
    }

    /** A customer's rows of the range (and service time), by date, then product. */
    private JsonObject listForCustomer(Req r) {
        Store.Vendor v = st.member(r.i("vendorid"), r.caller);
        int customerId = r.i("customerID");
        st.checkCustomerAccess(v, r.caller, customerId);
        List<Store.Delivery> list = select(v.id, Store.parseDay(r.s("fromDate"), "from date"), Store.parseDay(r.s("toDate"), "to date"), r.s("serviceTime"));
        list.removeIf(d -> d.customerId != customerId);
        list.sort(Comparator.comparing((Store.Delivery d) -> d.date).thenComparing(d -> d.serviceTime)
                .thenComparing(this::productName, String.CASE_INSENSITIVE_ORDER));
        JsonArray data = new JsonArray();
        for (Store.Delivery d : list) data.add(deliveryJson(d));
        JsonObject answer = ApiStubServer.ok("Success", data);
        answer.addProperty("BalanceAmt", st.balance(v.id, customerId, null));
        return answer;
    }

    /** A service person's rows (0: all of the vendor), grouped by customer, then product. */
    private JsonObject listForServicePerson(Req r) {
        Store.Vendor v = st.member(r.i("vendorid"), r.caller);
        int spId = r.i("servicePersonId");
        if (!st.staff(v, r.caller.id)) throw new ApiError(403, "Only the vendor and service persons can view deliveries!");
        List<Store.Delivery> list = select(v.id, Store.parseDay(r.s("fromDate"), "from date"), Store.parseDay(r.s("toDate"), "to date"), r.s("serviceTime"));
        list.removeIf(d -> spId != 0 && d.servicePersonId != spId);
        list.sort(Comparator.comparing((Store.Delivery d) -> d.date)
                .thenComparing(d -> st.entityName(d.customerId), String.CASE_INSENSITIVE_ORDER)
                .thenComparing(d -> d.customerId).thenComparing(d -> d.serviceTime)
                .thenComparing(this::productName, String.CASE_INSENSITIVE_ORDER));
        JsonArray data = new JsonArray();
        for (Store.Delivery d : list) data.add(deliveryJson(d));
        return ApiStubServer.ok("Success", data);
    }

    /** Per service person and product: expected and delivered quantity and delivered amount. */
    private JsonObject vendorSummary(Req r) {
        Store.Vendor v = st.member(r.i("vendorid"), r.caller);
        if (!st.staff(v, r.caller.id)) throw new ApiError(403, "Only the vendor and service persons can view deliveries!");
        List<Store.Delivery> list = select(v.id, Store.parseDay(r.s("fromDate"), "from date"), Store.parseDay(r.s("toDate"), "to date"), r.s("serviceTime"));
        list.sort(Comparator.comparing((Store.Delivery d) -> st.entityName(d.servicePersonId), String.CASE_INSENSITIVE_ORDER)
                .thenComparing(d -> d.servicePersonId).thenComparing(this::productName, String.CASE_INSENSITIVE_ORDER));
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (Store.Delivery d : list) {
            JsonObject row = rows.computeIfAbsent(d.servicePersonId + "/" + d.productId, k -> summaryRow(d, ""));
            add(row, d);
        }
        return ApiStubServer.ok("Success", toArray(rows.values()));
    }

    private JsonObject summaryRow(Store.Delivery d, String monthYear) {
        Store.Product p = st.products.get(d.productId);
        return new J().p("TotalExpQty", 0).p("TotalDeliveredQty", 0).p("TotalAmount", 0.0)
                .p("PaymentStatus", monthYear.isEmpty() ? "" : st.paymentStatus(d.vendorId, d.customerId, monthYear))
                .p("ProductName", p == null ? "" : p.name).p("ProductImage", p == null ? "" : p.image1)
                .p("ServiceMonthYear", monthYear).p("ServicePerson", st.entityName(d.servicePersonId))
                .p("ServicePersonContact", st.entityMobile(d.servicePersonId))
                .p("refID_EntityMas_ServicePerson", d.servicePersonId).o();
    }

    private static void add(JsonObject row, Store.Delivery d) {
        if (!Store.CANCELLED.equals(d.status)) row.addProperty("TotalExpQty", row.get("TotalExpQty").getAsInt() + d.expQty);
        if (Store.DELIVERED.equals(d.status)) {
            row.addProperty("TotalDeliveredQty", row.get("TotalDeliveredQty").getAsInt() + d.servQty);
            row.addProperty("TotalAmount", Math.round((row.get("TotalAmount").getAsDouble() + d.amount) * 100) / 100.0);
        }
    }

    private static JsonArray toArray(Iterable<JsonObject> rows) {
        JsonArray data = new JsonArray();
        for (JsonObject row : rows) data.add(row);
        return data;
    }

    /** Per month and product of the range, with the month's payment status. */
    private JsonObject customerSummary(Req r) {
        Store.Vendor v = st.member(r.i("vendorid"), r.caller);
        int customerId = r.i("customerID");
        st.checkCustomerAccess(v, r.caller, customerId);
        JsonArray data = monthSummary(v, customerId, Store.parseDay(r.s("fromDate"), "from date"), Store.parseDay(r.s("toDate"), "to date"));
        JsonObject answer = ApiStubServer.ok("Success", data);
        answer.addProperty("BalanceAmt", st.balance(v.id, customerId, null));
        return answer;
    }

    JsonArray monthSummary(Store.Vendor v, int customerId, LocalDate from, LocalDate to) {
        List<Store.Delivery> list = select(v.id, from, to, "");
        list.removeIf(d -> d.customerId != customerId);
        list.sort(Comparator.comparing((Store.Delivery d) -> YearMonth.from(d.date)).thenComparing(this::productName, String.CASE_INSENSITIVE_ORDER));
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (Store.Delivery d : list) {
            String month = d.date.format(Store.MONTH);
            add(rows.computeIfAbsent(month + "/" + d.productId, k -> summaryRow(d, month)), d);
        }
        rows.values().removeIf(row -> row.get("TotalExpQty").getAsInt() == 0 && row.get("TotalDeliveredQty").getAsInt() == 0);
        return toArray(rows.values());
    }

    // ---- status changes ----

    /** The delivery and who may change it: staff, or its own customer while not delivered. */
    private Store.Delivery delivery(Req r, boolean customerMay) {
        Store.Delivery d = st.deliveries.get(r.i("deliveryID"));
        if (d == null) throw new ApiError(404, "Delivery not found!");
        Store.Vendor v = st.member(d.vendorId, r.caller);
        if (st.staff(v, r.caller.id)) return d;
        if (customerMay && d.customerId == r.caller.id) {
            if (Store.DELIVERED.equals(d.status)) throw new ApiError(406, "Delivered entries can be changed by the vendor only!");
            return d;
        }
        throw new ApiError(403, "You can not change this delivery!");
    }

    /** The rows of one visit: same vendor, customer, date and service time. */
    private List<Store.Delivery> visit(Store.Delivery d) {
        List<Store.Delivery> list = new ArrayList<>();
        for (Store.Delivery o : st.deliveries.values()) {
            if (o.vendorId == d.vendorId && o.customerId == d.customerId && o.date.equals(d.date) && o.serviceTime.equals(d.serviceTime)) list.add(o);
        }
        return list;
    }

    /** Refuses a day under a service cancel of the delivery's service person. */
    private void checkServiceOn(Store.Delivery d) {
        Store.Cancel c = st.cancelCovering(d.vendorId, d.servicePersonId, d.date);
        if (c != null) {
            throw new ApiError(406, "Service is cancelled from " + Store.day(c.from) + " to " + Store.day(c.to) + " (" + c.remarks + ")!");
        }
    }

    private void markPending(Store.Delivery d) {
        checkServiceOn(d);
        d.status = d.expQty > 0 ? Store.PENDING : Store.CANCELLED;
        d.servQty = 0;
        d.amount = 0;
        d.servRemarks = "";
        d.cancelBy = "";
        d.cancelId = 0;
        d.servDateTime = "";
    }

    private void markCancelled(Store.Delivery d, String by, Store.Entity caller) {
        d.status = Store.CANCELLED;
        d.servQty = 0;
        d.amount = 0;
        d.cancelBy = by.isEmpty() ? "" : by;
        d.servRemarks = "Service Cancelled by " + caller.name;
        d.servDateTime = LocalDateTime.now().format(Store.STAMP);
    }

    private void markDelivered(Store.Delivery d, int servQty, int spId) {
        if (d.expQty == 0) {
            d.status = Store.CANCELLED;
            return;
        }
        d.status = Store.DELIVERED;
        d.servQty = servQty > 0 ? servQty : d.expQty;
        d.amount = Math.round(d.servQty * d.rate * 100) / 100.0;
        d.servicePersonId = spId;
        d.servDateTime = LocalDateTime.now().format(Store.STAMP);
        d.servRemarks = "Delivered by " + st.entityName(spId);
        d.cancelBy = "";
        d.cancelId = 0;
    }

    private JsonObject pending(Req r) {
        Store.Delivery d = delivery(r, true);
        List<Store.Delivery> rows = visit(d);
        for (Store.Delivery o : rows) checkServiceOn(o);
        for (Store.Delivery o : rows) markPending(o);
        if (r.caller.id == d.customerId) {
            st.notify(d.vendorId, r.caller.id, d.servicePersonId, "Delivery restored", r.caller.name + " wants the delivery of " + Store.day(d.date) + " again.");
        }
        return ApiStubServer.ok("Delivery of " + Store.day(d.date) + " is pending now!", "");
    }

    private JsonObject cancel(Req r) {
        Store.Delivery d = delivery(r, true);
        for (Store.Delivery o : visit(d)) markCancelled(o, r.s("cancelBy"), r.caller);
        Store.Vendor v = st.vendors.get(d.vendorId);
        if (r.caller.id == d.customerId) {
            st.notify(v.id, r.caller.id, d.servicePersonId, "Delivery cancelled", r.caller.name + " cancelled the delivery of " + Store.day(d.date) + ".");
        } else {
            st.notify(v.id, r.caller.id, d.customerId, "Delivery cancelled", v.firm + " cancelled your delivery of " + Store.day(d.date) + ".");
        }
        return ApiStubServer.ok("Delivery of " + Store.day(d.date) + " is cancelled!", "");
    }

    private JsonObject remarks(Req r) {
        Store.Delivery d = delivery(r, true);
        for (Store.Delivery o : visit(d)) o.custRemarks = r.s("remarks");
        if (r.caller.id == d.customerId) {
            st.notify(d.vendorId, r.caller.id, d.servicePersonId, "Remarks", r.caller.name + " (" + Store.day(d.date) + "): " + r.s("remarks"));
        }
        return ApiStubServer.ok("Remarks saved!", "");
    }

    /** qty 0 cancels the row; any other quantity makes it pending again. */
    private JsonObject updateQty(Req r) {
        Store.Delivery d = delivery(r, true);
        int qty = r.i("qty");
        if (qty < 0) throw new ApiError(406, "Quantity can not be negative!");
        if (qty > 0) checkServiceOn(d);
        d.expQty = qty;
        if (qty == 0) markCancelled(d, "", r.caller);
        else markPending(d);
        return ApiStubServer.ok("Quantity of " + productName(d) + " updated to " + qty + "!", "");
    }

    private Store.Delivery rowOf(JsonElement e, Store.Entity caller) {
        if (!e.isJsonObject()) throw new ApiError(400, "Invalid delivery list!");
        Store.Delivery d = st.deliveries.get(integer(e.getAsJsonObject(), "ID"));
        if (d == null) throw new ApiError(404, "Delivery not found!");
        if (!st.staff(st.member(d.vendorId, caller), caller.id)) throw new ApiError(403, "Only the vendor and service persons can deliver!");
        return d;
    }

    private int servicePerson(JsonObject row, Store.Delivery d, Store.Entity caller) {
        int spId = integer(row, "refID_EntityMas_ServicePerson");
        return spId > 0 && st.staff(st.vendors.get(d.vendorId), spId) ? spId : caller.id;
    }

    /** Delivers each row at its served quantity (default the expected one) and rate. */
    private JsonObject complete(Req r) {
        JsonArray list = r.arr();
        if (list.size() == 0) throw new ApiError(406, "Nothing to deliver!");
        List<Store.Delivery> rows = new ArrayList<>();
        for (JsonElement e : list) rows.add(rowOf(e, r.caller));
        for (int i = 0; i < rows.size(); i++) {
            JsonObject row = list.get(i).getAsJsonObject();
            markDelivered(rows.get(i), integer(row, "ServQty"), servicePerson(row, rows.get(i), r.caller));
        }
        notifyDelivered(rows, r.caller);
        return ApiStubServer.ok("Delivered successfully!", "");
    }

    private void notifyDelivered(List<Store.Delivery> rows, Store.Entity caller) {
        Map<String, StringBuilder> perVisit = new LinkedHashMap<>();
        Map<String, Store.Delivery> first = new LinkedHashMap<>();
        for (Store.Delivery d : rows) {
            if (!Store.DELIVERED.equals(d.status)) continue;
            String key = d.customerId + "/" + d.date;
            first.putIfAbsent(key, d);
            StringBuilder sb = perVisit.computeIfAbsent(key, k -> new StringBuilder());
            sb.append(sb.length() == 0 ? "" : ", ").append(productName(d)).append(" x ").append(d.servQty);
        }
        for (Map.Entry<String, StringBuilder> e : perVisit.entrySet()) {
            Store.Delivery d = first.get(e.getKey());
            st.notify(d.vendorId, caller.id, d.customerId, "Delivered", e.getValue() + " delivered on " + Store.day(d.date) + ".");
        }
    }

    /** Bulk change of the listed rows to serviceStatus (Pending, Delivered or Cancelled). */
    private JsonObject updateStatus(Req r) {
        String status = r.s("serviceStatus");
        if (!status.equals(Store.PENDING) && !status.equals(Store.DELIVERED) && !status.equals(Store.CANCELLED)) {
            throw new ApiError(406, "Invalid status: " + status);
        }
        JsonArray list = r.arr();
        if (list.size() == 0) throw new ApiError(406, "Please select at least one customer!");
        List<Store.Delivery> rows = new ArrayList<>();
        for (JsonElement e : list) rows.add(rowOf(e, r.caller));
        int skipped = 0;
        for (int i = 0; i < rows.size(); i++) {
            Store.Delivery d = rows.get(i);
            JsonObject row = list.get(i).getAsJsonObject();
            if (status.equals(Store.DELIVERED)) markDelivered(d, integer(row, "ServQty"), servicePerson(row, d, r.caller));
            else if (status.equals(Store.CANCELLED)) markCancelled(d, r.s("by"), r.caller);
            else if (st.cancelCovering(d.vendorId, d.servicePersonId, d.date) != null) skipped++;
            else markPending(d);
        }
        if (status.equals(Store.DELIVERED)) notifyDelivered(rows, r.caller);
        return ApiStubServer.ok((rows.size() - skipped) + " deliveries marked as " + status + "!"
                + (skipped > 0 ? " " + skipped + " are under a service cancel." : ""), "");
    }

    /** Marks a customer's month (MMM-yyyy, as in ServiceMonthYear) PAID or UNPAID. */
    private JsonObject paymentRecord(Req r) {
        Store.Vendor v = st.manager(r.i("vendorid"), r.caller);
        int customerId = r.i("customerID");
        Store.Link l = st.link(v.id, customerId);
        if (l == null || !Store.CUSTOMER.equals(l.relation)) throw new ApiError(404, "Customer not found!");
        String status = r.s("status").toUpperCase(Locale.ROOT);
        if (!status.equals("PAID") && !status.equals("UNPAID")) throw new ApiError(406, "Invalid status: " + r.s("status"));
        String month = r.s("monthyear");
        try {
            YearMonth.parse(month, Store.MONTH);
        } catch (RuntimeException e) {
            throw new ApiError(406, "Invalid month: " + month);
        }
        st.paymentStatus.put(v.id + "/" + customerId + "/" + month, status);
        return ApiStubServer.ok(month + " marked as " + status + "!", "");
    }
}
