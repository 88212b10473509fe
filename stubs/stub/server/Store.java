package stub.server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * In-memory data of the stand-in REST server (see ApiStubServer): entities, vendors and their
 * links, products and prices, areas, service cancels, deliveries, transactions, notifications,
 * payment orders and uploaded files, with the rules the endpoints share (dates, prices,
 * balances, roles).
 */
final class Store {

    static final String VENDOR = "VENDOR";
    static final String CUSTOMER = "CUSTOMER";
    static final String SERVICE_PERSON = "SERVICE_PERSON";
    static final String PENDING = "Pending";
    static final String DELIVERED = "Delivered";
    static final String CANCELLED = "Cancelled";

    static final DateTimeFormatter DAY_IN = DateTimeFormatter.ofPattern("d/M/yyyy");
    static final DateTimeFormatter DAY_OUT = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("MMM-yyyy", Locale.ENGLISH);
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS'Z'");
    static final DateTimeFormatter NOTIFY = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);

    static final class Entity {
        int id;
        String name = "", mobile = "", address = "", houseNo = "", area = "", city = "", image = "";
        String deviceId = "", fcmId, created = nowStamp(), updated = nowStamp(), lastOnline = "";
        String token;
    }

    static final class Vendor {
        int id, ownerId;
        String firm = "", address = "", contact1 = "", contact2 = "", email = "", city = "", state = "";
        String country = "", website = "", logo = "", person1 = "", person2 = "", about = "", terms = "";
        String bank = "", created = nowStamp(), updated = nowStamp();
        boolean anyTime = true, morning, afternoon, evening;
        boolean serviceModule = true, areaPricing, purchaseModule, spVisibility, customerArea, spViewEachOther;
    }

    /** An entity's relation to a vendor: CUSTOMER or SERVICE_PERSON (owners are Vendor.ownerId). */
    static final class Link {
        int vendorId, entityId, servicePersonId, isAdmin;
        String relation, area = "";
        boolean approved = true;
    }

    static final class Product {
        int id, vendorId;
        String name = "", desc = "", image1 = "", image2 = "", image3 = "", image4 = "", image5 = "";
        boolean visible = true, deleted;
    }

    static final class Price {
        int id, vendorId, productId;
        LocalDate date;
        double price;
        final Map<Integer, Double> areaPrices = new HashMap<>();
    }

    static final class Area {
        int id, vendorId;
        String name = "";
    }

    static final class Cancel {
        int id, vendorId, servicePersonId;
        LocalDate from, to;
        String remarks = "";
    }

    static final class Delivery {
        int id, vendorId, customerId, productId, servicePersonId, expQty, servQty, ordNo, cancelId;
        LocalDate date;
        String serviceTime = "", desc = "", servRemarks = "", status = PENDING, servDateTime = "";
        String custRemarks = "", cancelBy = "";
        double rate, amount;
    }

    static final class Txn {
        int id, vendorId, customerId, productId;
        LocalDate date;
        String type = "", time = "", desc = "", created = nowStamp(), updated = nowStamp();
        double amount, qty;
    }

    static final class Noti {
        int id, vendorId, fromId, toId;
        String title = "", desc = "";
        LocalDateTime at = LocalDateTime.now();
    }

    static final class Order {
        String orderId, amount, checksum, status = "UNPAID";
        int entityId;
    }

    final Map<Integer, Entity> entities = new LinkedHashMap<>();
    final Map<Integer, Vendor> vendors = new LinkedHashMap<>();
    final List<Link> links = new ArrayList<>();
    final Map<Integer, Product> products = new LinkedHashMap<>();
    final Map<Integer, Price> prices = new LinkedHashMap<>();
    final Map<Integer, Area> areas = new LinkedHashMap<>();
    final Map<Integer, Cancel> cancels = new LinkedHashMap<>();
    final Map<Integer, Delivery> deliveries = new LinkedHashMap<>();
    final Map<Integer, Txn> txns = new LinkedHashMap<>();
    final Map<Integer, Noti> notis = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    /** Paid months: key vendorId/customerId/MMM-yyyy. */
    final Map<String, String> paymentStatus = new HashMap<>();
    final Map<String, ApiStubServer.Part> files = new HashMap<>();
    private int seq = 1000;

    void clear() {
        entities.clear();
        vendors.clear();
        links.clear();
        products.clear();
        prices.clear();
        areas.clear();
        cancels.clear();
        deliveries.clear();
        txns.clear();
        notis.clear();
        orders.clear();
        paymentStatus.clear();
        files.clear();
    }

    int next() {
        return ++seq;
    }

    static String nowStamp() {
        return LocalDateTime.now().format(STAMP);
    }

    static String day(LocalDate d) {
        return d == null ? "" : d.format(DAY_OUT);
    }

    /** Parses dd/MM/yyyy (one-digit day and month allowed). */
    static LocalDate parseDay(String text, String what) {
        try {
            return LocalDate.parse(text.trim(), DAY_IN);
        } catch (DateTimeParseException | NullPointerException e) {
            throw new ApiStubServer.ApiError(406, "Invalid " + what + ": " + text);
        }
    }

    static LocalDate parseDayOrNull(String text) {
        if (text == null || text.trim().isEmpty()) return null;
        try {
            return LocalDate.parse(text.trim(), DAY_IN);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** Keeps the digits of a phone number and its last ten, so "+91 98765 43210" finds 9876543210. */
    static String mobileKey(String mobile) {
        String digits = mobile == null ? "" : mobile.replaceAll("[^0-9]", "");
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }

    Entity entityByMobile(String mobile) {
        String key = mobileKey(mobile);
        if (key.isEmpty()) return null;
        for (Entity e : entities.values()) if (mobileKey(e.mobile).equals(key)) return e;
        return null;
    }

    Link link(int vendorId, int entityId) {
        for (Link l : links) if (l.vendorId == vendorId && l.entityId == entityId) return l;
        return null;
    }

    /** VENDOR for the owner, the link's relation otherwise, null when not related. */
    String relation(Vendor v, int entityId) {
        if (v.ownerId == entityId) return VENDOR;
        Link l = link(v.id, entityId);
        return l == null ? null : l.relation;
    }

    Vendor vendor(int id) {
        Vendor v = vendors.get(id);
        if (v == null) throw new ApiStubServer.ApiError(404, "Vendor not found!");
        return v;
    }

    /** The vendor the caller belongs to in any relation. */
    Vendor member(int vendorId, Entity caller) {
        Vendor v = vendor(vendorId);
        if (relation(v, caller.id) == null) throw new ApiStubServer.ApiError(403, "You are not associated with this vendor!");
        return v;
    }

    /** The owner or a service person set up as admin. */
    boolean manages(Vendor v, int entityId) {
        if (v.ownerId == entityId) return true;
        Link l = link(v.id, entityId);
        return l != null && SERVICE_PERSON.equals(l.relation) && l.isAdmin != 0;
    }

    Vendor manager(int vendorId, Entity caller) {
        Vendor v = vendor(vendorId);
        if (!manages(v, caller.id)) throw new ApiStubServer.ApiError(403, "Only the vendor can do this!");
        return v;
    }

    /** Owner and service persons. */
    boolean staff(Vendor v, int entityId) {
        String rel = relation(v, entityId);
        return VENDOR.equals(rel) || SERVICE_PERSON.equals(rel);
    }

    /** Staff may act for any customer of the vendor; a customer only for itself. */
    void checkCustomerAccess(Vendor v, Entity caller, int customerId) {
        if (staff(v, caller.id)) return;
        if (caller.id == customerId && CUSTOMER.equals(relation(v, caller.id))) return;
        throw new ApiStubServer.ApiError(403, "You can not view or change another customer's data!");
    }

    Product product(int vendorId, int productId) {
        Product p = products.get(productId);
        if (p == null || p.deleted || p.vendorId != vendorId) throw new ApiStubServer.ApiError(404, "Product not found!");
        return p;
    }

    String entityName(int id) {
        Entity e = entities.get(id);
        return e == null ? "" : e.name;
    }

    String entityMobile(int id) {
        Entity e = entities.get(id);
        return e == null ? "" : e.mobile;
    }

    /** The service person deliveries of a customer go to: the assigned one, else the owner. */
    int servicePersonFor(Vendor v, int customerId) {
        Link l = link(v.id, customerId);
        return l != null && l.servicePersonId > 0 ? l.servicePersonId : v.ownerId;
    }

    String customerArea(int vendorId, int customerId) {
        Link l = link(vendorId, customerId);
        return l == null ? "" : l.area;
    }

    List<Price> pricesOf(int productId) {
        List<Price> list = new ArrayList<>();
        for (Price p : prices.values()) if (p.productId == productId) list.add(p);
        list.sort((a, b) -> a.date.compareTo(b.date));
        return list;
    }

    /** The price in force on a day: the latest effective on or before it, else the earliest. */
    Price priceRecord(int productId, LocalDate day) {
        Price found = null;
        List<Price> list = pricesOf(productId);
        for (Price p : list) if (!p.date.isAfter(day)) found = p;
        return found != null ? found : (list.isEmpty() ? null : list.get(0));
    }

    /** The next price after a day, or null. */
    Price futurePrice(int productId, LocalDate day) {
        for (Price p : pricesOf(productId)) if (p.date.isAfter(day)) return p;
        return null;
    }

    /** The rate on a day for a customer: the area price when the vendor prices by area. */
    double rate(Vendor v, int productId, int customerId, LocalDate day) {
        Price p = priceRecord(productId, day);
        if (p == null) return 0;
        return areaRate(v, p, customerId);
    }

    double areaRate(Vendor v, Price p, int customerId) {
        if (v.areaPricing && customerId > 0) {
            Area a = areaByName(v.id, customerArea(v.id, customerId));
            if (a != null && p.areaPrices.containsKey(a.id)) return p.areaPrices.get(a.id);
        }
        return p.price;
    }

    Area areaByName(int vendorId, String name) {
        if (name == null) return null;
        for (Area a : areas.values()) if (a.vendorId == vendorId && a.name.equalsIgnoreCase(name.trim())) return a;
        return null;
    }

    /** A service cancel of the vendor that covers the day for the service person, or null. */
    Cancel cancelCovering(int vendorId, int servicePersonId, LocalDate day) {
        for (Cancel c : cancels.values()) {
            if (c.vendorId == vendorId && (c.servicePersonId == 0 || c.servicePersonId == servicePersonId)
                    && !day.isBefore(c.from) && !day.isAfter(c.to)) return c;
        }
        return null;
    }

    /**
     * Balance of a customer with a vendor, as on a day (null: everything): money received less
     * money given and less delivered amounts. Negative means the customer owes the vendor.
     */
    double balance(int vendorId, int customerId, LocalDate asOn) {
        double sum = 0;
        for (Txn t : txns.values()) {
            if (t.vendorId != vendorId || t.customerId != customerId) continue;
            if (asOn != null && t.date.isAfter(asOn)) continue;
            sum += "RECEIVED".equals(t.type) ? t.amount : -t.amount;
        }
        for (Delivery d : deliveries.values()) {
            if (d.vendorId != vendorId || d.customerId != customerId || !DELIVERED.equals(d.status)) continue;
            if (asOn != null && d.date.isAfter(asOn)) continue;
            sum -= d.amount;
        }
        return Math.round(sum * 100) / 100.0;
    }

    String paymentStatus(int vendorId, int customerId, String monthYear) {
        String s = paymentStatus.get(vendorId + "/" + customerId + "/" + monthYear);
        return s == null ? "UNPAID" : s;
    }

    void notify(int vendorId, int fromId, int toId, String title, String desc) {
        if (toId <= 0 || toId == fromId) return;
        Noti n = new Noti();
        n.id = next();
        n.vendorId = vendorId;
        n.fromId = fromId;
        n.toId = toId;
        n.title = title;
        n.desc = desc;
        notis.put(n.id, n);
    }

    /** Keeps an uploaded file under a relative path and returns that path. */
    String keepFile(String folder, int id, ApiStubServer.Part part) {
        if (part == null || part.data.length == 0) throw new ApiStubServer.ApiError(406, "Select a photo to upload!");
        String ext = "jpg";
        int dot = part.fileName.lastIndexOf('.');
        if (dot >= 0 && dot < part.fileName.length() - 1) ext = part.fileName.substring(dot + 1).replaceAll("[^A-Za-z0-9]", "");
        String path = folder + "/" + id + "_" + next() + "." + ext;
        if (part.contentType.isEmpty() || part.contentType.contains("*")) part.contentType = "image/" + ("jpg".equalsIgnoreCase(ext) ? "jpeg" : ext.toLowerCase(Locale.ROOT));
        files.put(path, part);
        return path;
    }
}
