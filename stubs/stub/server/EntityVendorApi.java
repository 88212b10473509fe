package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import stub.server.ApiStubServer.ApiError;
import stub.server.ApiStubServer.J;
import stub.server.ApiStubServer.Kind;
import stub.server.ApiStubServer.Req;

/**
 * Stand-in REST server (see ApiStubServer): sign-up, entity profiles and lists, vendors, their
 * module switches, service times and admin set-up, photo uploads and the FCM token.
 */
final class EntityVendorApi {

    private final ApiStubServer server;
    private final Store st;

    EntityVendorApi(ApiStubServer server, Store store) {
        this.server = server;
        this.st = store;
    }

    void register() {
        server.route("GET", "api/entity/register", Kind.TEXT, false, this::registerEntity);
        server.route("POST", "api/entity/add", Kind.TEXT, false, r -> saveEntity(r, true));
        server.route("POST", "api/entity/profile_save", Kind.TEXT, false, r -> saveEntity(r, false));
        server.route("GET", "api/entity/profile_view", Kind.LIST, false, this::viewProfile);
        server.route("POST", "api/entity/uploadphoto", Kind.TEXT, false, this::uploadEntityPhoto);
        server.route("GET", "api/entity/list", Kind.LIST, true, this::listEntities);
        server.route("GET", "api/entity/delete", Kind.TEXT, true, this::deleteEntity);
        server.route("GET", "api/entity/update_service_person", Kind.TEXT, true, this::updateServicePerson);
        server.route("GET", "api/fcm/update_fcm", Kind.TEXT, true, this::updateFcm);
        server.route("POST", "api/vendor/register", Kind.TEXT, true, this::saveVendor);
        server.route("GET", "api/vendor/list_by_entity", Kind.LIST, true, this::vendorsByEntity);
        server.route("GET", "api/vendor/profile", Kind.LIST, true, this::vendorProfile);
        server.route("GET", "api/vendor/delete", Kind.TEXT, true, this::deleteVendor);
        server.route("POST", "api/vendor/upload_vendor_photo", Kind.TEXT, true, this::uploadVendorPhoto);
        server.route("GET", "api/vendor/service_time_update", Kind.TEXT, true, this::serviceTime);
        server.route("GET", "api/setup/admin", Kind.TEXT, true, this::setupAdmin);
        String[] switches = {"configure_service_module", "configure_service_person_view_data",
                "configure_display_customer_area", "configure_service_person_visibility",
                "configure_purchase_module", "configure_area_pricing_module"};
        for (String name : switches) {
            server.route("GET", "api/vendor/" + name, Kind.TEXT, true, r -> configure(r, name));
        }
    }

    // ---- entities ----

    /** Same mobile, same entity; every registration gives a new session token. */
    private JsonObject registerEntity(Req r) {
        String name = r.s("name");
        String mobile = r.s("mobile");
        if (name.isEmpty()) throw new ApiError(406, "Enter your name!");
        if (Store.mobileKey(mobile).length() < 10) throw new ApiError(406, "Enter a valid mobile number!");
        Store.Entity e = st.entityByMobile(mobile);
        if (e == null) {
            e = new Store.Entity();
            e.id = st.next();
            e.mobile = mobile;
            st.entities.put(e.id, e);
        }
        e.name = name;
        e.mobile = mobile;
        e.token = UUID.randomUUID().toString().replace("-", "");
        e.lastOnline = Store.nowStamp();
        return ApiStubServer.ok("Registration successful!", e.id + "\u00f4" + e.token);
    }

    /**
     * add: with vendorid 0 the body is the caller's own profile (found by mobile); with a vendor
     * the entity found or made by mobile is linked as the body's RelationType. profile_save:
     * updates the entity with the body's ID. Data: id ô token ô base path, where the token (the
     * entity's session) is given only for vendorid 0, i.e. the caller's own profile.
     */
    private JsonObject saveEntity(Req r, boolean add) {
        JsonObject b = r.obj();
        int vendorId = r.i("vendorid");
        Store.Vendor v = vendorId > 0 ? st.vendor(vendorId) : null;
        String mobile = str(b, "ContactNo1");
        String name = str(b, "EntityName");
        if (name.isEmpty()) throw new ApiError(406, "Enter the name!");
        String relation = str(b, "RelationType");
        if (v != null && add && !isMemberRelation(relation)) throw new ApiError(406, "Invalid relation type!");
        Store.Entity e = null;
        int id = integer(b, "ID");
        if (id > 0) {
            e = st.entities.get(id);
            if (e == null) throw new ApiError(404, "Profile not found!");
        } else if (!add) {
            throw new ApiError(404, "Profile not found!");
        }
        Store.Entity byMobile = st.entityByMobile(mobile);
        if (e == null) e = byMobile;
        else if (byMobile != null && byMobile != e) throw new ApiError(406, "This mobile number is used by " + byMobile.name + "!");
        if (e == null) {
            if (Store.mobileKey(mobile).length() < 10) throw new ApiError(406, "Enter a valid mobile number!");
            e = new Store.Entity();
            e.id = st.next();
            st.entities.put(e.id, e);
        }
        Store.Link link = v == null ? null : st.link(v.id, e.id);
        if (v != null && add) {
            if (v.ownerId == e.id) throw new ApiError(406, "You are the owner of " + v.firm + "!");
            if (link != null && !link.relation.equals(relation)) {
                throw new ApiError(406, e.name + " is already added as " + link.relation.toLowerCase().replace('_', ' ') + "!");
            }
        }
        boolean selfManaged = e.token != null && v != null && add;
        if (!selfManaged || e.name.isEmpty()) e.name = name;
        if (!mobile.isEmpty() && (!selfManaged || e.mobile.isEmpty())) e.mobile = mobile;
        if (!selfManaged || e.houseNo.isEmpty()) e.houseNo = str(b, "HouseNo");
        if (!selfManaged || e.address.isEmpty()) e.address = str(b, "Address");
        if (!selfManaged || e.city.isEmpty()) e.city = str(b, "City");
        String area = str(b, "Area");
        if (v == null) e.area = area;
        e.updated = Store.nowStamp();
        if (v != null && link == null && add) {
            link = new Store.Link();
            link.vendorId = v.id;
            link.entityId = e.id;
            link.relation = relation;
            st.links.add(link);
            st.notify(v.id, v.ownerId, e.id, "Welcome to " + v.firm,
                    v.firm + " added you as " + (Store.CUSTOMER.equals(relation) ? "customer" : "service person") + ".");
        }
        if (link != null) {
            String old = link.area;
            link.area = area;
            if (!old.equalsIgnoreCase(area) && Store.CUSTOMER.equals(link.relation)) repriceFuture(v, e.id);
        }
        if (v == null && e.token == null) e.token = UUID.randomUUID().toString().replace("-", "");
        String token = v == null ? e.token : "";
        return ApiStubServer.ok(add ? "Saved successfully!" : "Profile updated successfully!", e.id + "\u00f4" + token + "\u00f4" + r.base);
    }

    private static boolean isMemberRelation(String relation) {
        return Store.CUSTOMER.equals(relation) || Store.SERVICE_PERSON.equals(relation);
    }

    /** Pending deliveries from today on take the price of the customer's (new) area. */
    private void repriceFuture(Store.Vendor v, int customerId) {
        LocalDate today = LocalDate.now();
        for (Store.Delivery d : st.deliveries.values()) {
            if (d.vendorId == v.id && d.customerId == customerId && Store.PENDING.equals(d.status) && !d.date.isBefore(today)) {
                d.rate = st.rate(v, d.productId, customerId, d.date);
            }
        }
    }

    private JsonObject viewProfile(Req r) {
        Store.Entity e = st.entities.get(r.i("entityid"));
        if (e == null) throw new ApiError(404, "Profile not found!");
        Store.Vendor v = st.vendors.get(r.i("vendorid"));
        JsonArray data = new JsonArray();
        String rel = v == null ? r.s("relationType") : st.relation(v, e.id);
        data.add(entityJson(e, v, rel == null ? r.s("relationType") : rel));
        return ApiStubServer.ok("Success", data);
    }

    JsonObject entityJson(Store.Entity e, Store.Vendor v, String relation) {
        Store.Link l = v == null ? null : st.link(v.id, e.id);
        int spId = l == null ? 0 : l.servicePersonId;
        String area = l == null ? e.area : l.area;
        String lastTran = "";
        if (v != null && Store.CUSTOMER.equals(relation)) {
            LocalDate last = null;
            for (Store.Txn t : st.txns.values()) if (t.vendorId == v.id && t.customerId == e.id && (last == null || t.date.isAfter(last))) last = t.date;
            for (Store.Delivery d : st.deliveries.values()) {
                if (d.vendorId == v.id && d.customerId == e.id && Store.DELIVERED.equals(d.status) && (last == null || d.date.isAfter(last))) last = d.date;
            }
            if (last != null) lastTran = last.atStartOfDay().format(Store.STAMP);
        }
        return new J().p("ID", e.id).p("EntityName", e.name).p("Address", e.address).p("ContactNo1", e.mobile)
                .p("BalanceAmt", v != null && Store.CUSTOMER.equals(relation) ? st.balance(v.id, e.id, null) : 0.0)
                .p("LastTranDateTime", lastTran)
                .p("ServerToken", e.token == null ? "" : "REGISTERED")
                .p("DeviceID", e.deviceId).p("FcmID", e.fcmId)
                .p("IsApproved", l == null || l.approved).p("RelationType", relation == null ? "" : relation)
                .p("ServicePerson", spId > 0 ? st.entityName(spId) : "").p("refID_EntityMas_ServicePerson", spId)
                .p("CreatedDate", e.created).p("UpdatedDate", e.updated).p("LastOnline", e.lastOnline)
                .p("IsAdmin", l == null ? 0 : l.isAdmin).p("EntityImage", e.image).p("HouseNo", e.houseNo)
                .p("Area", area).p("City", e.city).p("ServiceArea", area).o();
    }

    private JsonObject uploadEntityPhoto(Req r) {
        Store.Entity e = st.entities.get(r.i("entityid"));
        if (e == null) throw new ApiError(404, "Profile not found!");
        e.image = st.keepFile("entity", e.id, r.file);
        e.updated = Store.nowStamp();
        return ApiStubServer.ok("Photo uploaded successfully!", e.image);
    }

    /**
     * VENDOR_CUSTOMER: the customers; VENDOR_SERVICE_PERSON: the owner and the service persons. By
     * name, or in the order a SortOrder name in searchText asks for (the customer list's sort);
     * other text searches.
     */
    private JsonObject listEntities(Req r) {
        Store.Vendor v = st.member(r.i("vendorid"), r.caller);
        String wanted = r.s("requestedFor");
        String search = r.s("searchText").toLowerCase();
        List<JsonObject> rows = new ArrayList<>();
        if (wanted.equals("VENDOR_SERVICE_PERSON") && st.entities.containsKey(v.ownerId)) {
            rows.add(entityJson(st.entities.get(v.ownerId), v, Store.VENDOR));
        }
        String relation = wanted.equals("VENDOR_CUSTOMER") ? Store.CUSTOMER : wanted.equals("VENDOR_SERVICE_PERSON") ? Store.SERVICE_PERSON : null;
        if (relation == null) throw new ApiError(406, "Invalid requestedFor: " + wanted);
        for (Store.Link l : st.links) {
            Store.Entity e = st.entities.get(l.entityId);
            if (l.vendorId == v.id && l.relation.equals(relation) && e != null) rows.add(entityJson(e, v, relation));
        }
        JsonArray data = new JsonArray();
        rows.sort((a, b) -> a.get("EntityName").getAsString().compareToIgnoreCase(b.get("EntityName").getAsString()));
        Comparator<JsonObject> order = sortOrder(r.s("searchText"));
        if (order != null) {
            rows.sort(order);
            search = "";
        }
        for (JsonObject row : rows) {
            String text = (row.get("EntityName").getAsString() + " " + row.get("ContactNo1").getAsString() + " "
                    + row.get("ServiceArea").getAsString() + " " + row.get("City").getAsString()).toLowerCase();
            if (search.isEmpty() || text.contains(search)) data.add(row);
        }
        return ApiStubServer.ok("Success", data);
    }

    /** The order of a SortOrder name; ties keep the name order. Null for any other text. */
    private static Comparator<JsonObject> sortOrder(String name) {
        Comparator<JsonObject> byName = Comparator.comparing(o -> o.get("EntityName").getAsString(), String.CASE_INSENSITIVE_ORDER);
        Comparator<JsonObject> byBalance = Comparator.comparingDouble(o -> o.get("BalanceAmt").getAsDouble());
        // The last transaction's stamp (yyyy-MM-dd ...) sorts as text; none counts as the oldest.
        Comparator<JsonObject> byLastTran = Comparator.comparing(o -> o.get("LastTranDateTime").getAsString());
        switch (name) {
            case "MOST_RECENT": return byLastTran.reversed();
            case "OLDEST": return byLastTran;
            case "BY_NAME_ASC": return byName;
            case "BY_NAME_DES": return byName.reversed();
            case "MOST_AMOUNT": return byBalance.reversed();
            case "LEAST_AMOUNT": return byBalance;
            default: return null;
        }
    }

    /** Ends an entity's relation with the vendor; its pending deliveries from today on go. */
    private JsonObject deleteEntity(Req r) {
        Store.Vendor v = st.manager(r.i("vendorid"), r.caller);
        int otherId = r.i("otherEntityID");
        Store.Link l = st.link(v.id, otherId);
        if (l == null || !l.relation.equals(r.s("relationType"))) throw new ApiError(404, "Record not found!");
        st.links.remove(l);
        LocalDate today = LocalDate.now();
        Iterator<Store.Delivery> it = st.deliveries.values().iterator();
        while (it.hasNext()) {
            Store.Delivery d = it.next();
            if (d.vendorId != v.id || !Store.PENDING.equals(d.status) || d.date.isBefore(today)) continue;
            if (d.customerId == otherId) it.remove();
            else if (d.servicePersonId == otherId) d.servicePersonId = v.ownerId;
        }
        for (Store.Link other : st.links) if (other.vendorId == v.id && other.servicePersonId == otherId) other.servicePersonId = 0;
        return ApiStubServer.ok(st.entityName(otherId) + " removed successfully!", "");
    }

    private JsonObject updateServicePerson(Req r) {
        Store.Vendor v = st.manager(r.i("vendorid"), r.caller);
        int customerId = r.i("customerid");
        int spId = r.i("serverPersonID");
        Store.Link l = st.link(v.id, customerId);
        if (l == null || !Store.CUSTOMER.equals(l.relation)) throw new ApiError(404, "Customer not found!");
        if (!st.staff(v, spId)) throw new ApiError(404, "Service person not found!");
        l.servicePersonId = spId;
        LocalDate today = LocalDate.now();
        for (Store.Delivery d : st.deliveries.values()) {
            if (d.vendorId == v.id && d.customerId == customerId && Store.PENDING.equals(d.status) && !d.date.isBefore(today)) d.servicePersonId = spId;
        }
        st.notify(v.id, r.caller.id, spId, "New customer", st.entityName(customerId) + " is assigned to you.");
        return ApiStubServer.ok("Service person updated successfully!", "");
    }

    private JsonObject updateFcm(Req r) {
        r.caller.fcmId = r.s("fcmid").isEmpty() ? null : r.s("fcmid");
        r.caller.deviceId = r.s("deviceid");
        return ApiStubServer.ok("Token updated!", "");
    }

    // ---- vendors ----

    /** ID 0 registers a vendor owned by the caller; another ID updates it (service times stay). */
    private JsonObject saveVendor(Req r) {
        JsonObject b = r.obj();
        int id = integer(b, "ID");
        String firm = str(b, "VendorFirm");
        if (firm.isEmpty()) throw new ApiError(406, "Enter the firm name!");
        Store.Vendor v;
        if (id > 0) {
            v = st.manager(id, r.caller);
        } else {
            for (Store.Vendor other : st.vendors.values()) {
                if (other.ownerId == r.caller.id && other.firm.equalsIgnoreCase(firm)) throw new ApiError(406, "You already have a firm named " + firm + "!");
            }
            v = new Store.Vendor();
            v.id = st.next();
            v.ownerId = r.caller.id;
            v.anyTime = bool(b, "ServiceAnyTime");
            v.morning = bool(b, "ServiceMorning");
            v.afternoon = bool(b, "ServiceAfternoon");
            v.evening = bool(b, "ServiceEvening");
            if (!v.anyTime && !v.morning && !v.afternoon && !v.evening) v.anyTime = true;
            st.vendors.put(v.id, v);
        }
        v.firm = firm;
        v.address = str(b, "Address");
        v.contact1 = str(b, "ContactNumber1");
        v.contact2 = str(b, "ContactNumber2");
        v.email = str(b, "EmailID");
        v.city = str(b, "City");
        v.state = str(b, "State");
        v.country = str(b, "Country");
        v.website = str(b, "Website");
        if (!str(b, "VendorLogo").isEmpty()) v.logo = str(b, "VendorLogo");
        v.person1 = str(b, "ContactPerson1");
        v.person2 = str(b, "ContactPerson2");
        v.about = str(b, "AboutUs");
        v.terms = str(b, "TermCondition");
        v.bank = str(b, "BankDetails");
        v.updated = Store.nowStamp();
        return ApiStubServer.ok(id > 0 ? "Profile updated successfully!" : firm + " registered successfully!", String.valueOf(v.id));
    }

    private JsonObject vendorsByEntity(Req r) {
        JsonArray data = new JsonArray();
        for (Store.Vendor v : st.vendors.values()) {
            String rel = st.relation(v, r.caller.id);
            if (rel != null) data.add(vendorListJson(v, rel, st.link(v.id, r.caller.id)));
        }
        return ApiStubServer.ok("Success", data);
    }

    JsonObject vendorListJson(Store.Vendor v, String relation, Store.Link l) {
        List<String> times = serviceTimes(v);
        return new J().p("ID", v.id).p("refID_EntityMas", v.ownerId).p("VendorCode", String.format("V%05d", v.id))
                .p("VendorFirm", v.firm).p("City", v.city).p("State", v.state).p("VendorLogo", v.logo)
                .p("ContactNumber1", v.contact1).p("ContactNumber2", v.contact2).p("RelationType", relation)
                .p("IsApproved", l == null || l.approved).p("ServiceTime", String.join(",", times))
                .p("ServiceTimeCount", times.size()).p("ServiceMorning", v.morning).p("ServiceAfternoon", v.afternoon)
                .p("ServiceEvening", v.evening).p("ServiceAnyTime", v.anyTime).p("ServiceArea", l == null ? "" : l.area)
                .p("AreaWisePriceEnabled", v.areaPricing).p("ContactPerson1", v.person1).p("ContactPerson2", v.person2)
                .p("ServiceModuleEnabled", v.serviceModule).p("PurchaseModuleEnable", v.purchaseModule)
                .p("ServicePersonVisibility", v.spVisibility).p("DisplayCustomerArea", v.customerArea)
                .p("ServicePersonViewEachOther", v.spViewEachOther).o();
    }

    static List<String> serviceTimes(Store.Vendor v) {
        List<String> times = new ArrayList<>();
        if (v.morning) times.add("Morning");
        if (v.afternoon) times.add("Afternoon");
        if (v.evening) times.add("Evening");
        if (v.anyTime) times.add("Any-Time");
        return times;
    }

    private JsonObject vendorProfile(Req r) {
        Store.Vendor v = st.member(r.i("vendorid"), r.caller);
        JsonArray data = new JsonArray();
        data.add(new J().p("ID", v.id).p("refID_EntityMas", v.ownerId).p("VendorFirm", v.firm).p("Address", v.address)
                .p("ContactNumber1", v.contact1).p("ContactNumber2", v.contact2).p("EmailID", v.email).p("City", v.city)
                .p("State", v.state).p("Country", v.country).p("Website", v.website).p("VendorLogo", v.logo)
                .p("ContactPerson1", v.person1).p("ContactPerson2", v.person2).p("AboutUs", v.about)
                .p("TermCondition", v.terms).p("BankDetails", v.bank).p("CreatedOn", v.created).p("UpdatedOn", v.updated)
                .p("IsActive", true).p("ServiceAnyTime", v.anyTime).p("ServiceMorning", v.morning)
                .p("ServiceAfternoon", v.afternoon).p("ServiceEvening", v.evening).o());
        return ApiStubServer.ok("Success", data);
    }

    /** Only the owner; the vendor and everything kept under it go. */
    private JsonObject deleteVendor(Req r) {
        Store.Vendor v = st.vendor(r.i("vendorid"));
        if (v.ownerId != r.caller.id) throw new ApiError(403, "Only the owner can delete " + v.firm + "!");
        st.vendors.remove(v.id);
        st.links.removeIf(l -> l.vendorId == v.id);
        st.products.values().removeIf(p -> p.vendorId == v.id);
        st.prices.values().removeIf(p -> p.vendorId == v.id);
        st.areas.values().removeIf(a -> a.vendorId == v.id);
        st.cancels.values().removeIf(c -> c.vendorId == v.id);
        st.deliveries.values().removeIf(d -> d.vendorId == v.id);
        st.txns.values().removeIf(t -> t.vendorId == v.id);
        return ApiStubServer.ok(v.firm + " deleted successfully!", "");
    }

    private JsonObject uploadVendorPhoto(Req r) {
        Store.Vendor v = st.manager(r.i("vendorid"), r.caller);
        v.logo = st.keepFile("vendor", v.id, r.file);
        v.updated = Store.nowStamp();
        return ApiStubServer.ok("Logo uploaded successfully!", v.logo);
    }

    /** serviceTime Morning, Afternoon, Evening or Any-Time; flag 1 on, 0 off; one must stay on. */
    private JsonObject serviceTime(Req r) {
        Store.Vendor v = st.manager(r.i("vendorid"), r.caller);
        boolean on = r.i("flag") != 0;
        String time = r.s("serviceTime");
        boolean m = v.morning, a = v.afternoon, e = v.evening, any = v.anyTime;
        switch (time) {
            case "Morning": m = on; break;
            case "Afternoon": a = on; break;
            case "Evening": e = on; break;
            case "Any-Time": any = on; break;
            default: throw new ApiError(406, "Invalid service time: " + time);
        }
        v.morning = m;
        v.afternoon = a;
        v.evening = e;
        v.anyTime = any;
        return ApiStubServer.ok(time + " service " + (on ? "enabled" : "disabled") + "!", "");
    }

    /** Turning the service module on or off clears the five settings that depend on it. */
    private JsonObject configure(Req r, String which) {
        Store.Vendor v = st.manager(r.i("vendorid"), r.caller);
        boolean on = r.i("flag") != 0;
        String label;
        switch (which) {
            case "configure_service_module":
                v.serviceModule = on;
                v.areaPricing = v.customerArea = v.purchaseModule = v.spVisibility = v.spViewEachOther = false;
                label = "Service module";
                break;
            case "configure_service_person_view_data": v.spViewEachOther = on; label = "Service person view"; break;
            case "configure_display_customer_area": v.customerArea = on; label = "Customer area display"; break;
            case "configure_service_person_visibility": v.spVisibility = on; label = "Service person visibility"; break;
            case "configure_purchase_module": v.purchaseModule = on; label = "Purchase module"; break;
            default: v.areaPricing = on; label = "Area wise pricing"; break;
        }
        return ApiStubServer.ok(label + (on ? " enabled!" : " disabled!"), "");
    }

    /** Makes a service person an admin of the vendor (flag 1) or not (flag 0). */
    private JsonObject setupAdmin(Req r) {
        Store.Vendor v = st.vendor(r.i("vendorid"));
        if (v.ownerId != r.caller.id) throw new ApiError(403, "Only the owner can set up admins!");
        Store.Link l = st.link(v.id, r.i("servpersonid"));
        if (l == null || !Store.SERVICE_PERSON.equals(l.relation)) throw new ApiError(404, "Service person not found!");
        l.isAdmin = r.i("flag") != 0 ? 1 : 0;
        return ApiStubServer.ok(st.entityName(l.entityId) + (l.isAdmin != 0 ? " is now an admin!" : " is no longer an admin!"), "");
    }

    // ---- JSON body helpers ----

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString().trim();
    }

    static int integer(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) return 0;
        try {
            return (int) e.getAsDouble();
        } catch (NumberFormatException ex) {
            throw new ApiError(400, "Invalid " + key + "!");
        }
    }

    static double dbl(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) return 0;
        try {
            return e.getAsDouble();
        } catch (NumberFormatException ex) {
            throw new ApiError(400, "Invalid " + key + "!");
        }
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : "1".equals(e.getAsString()) || "true".equalsIgnoreCase(e.getAsString()));
    }
}
