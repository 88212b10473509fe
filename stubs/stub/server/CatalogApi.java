package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stub.server.ApiStubServer.ApiError;
import stub.server.ApiStubServer.J;
import stub.server.ApiStubServer.Kind;
import stub.server.ApiStubServer.Req;

import static stub.server.EntityVendorApi.dbl;
import static stub.server.EntityVendorApi.integer;
import static stub.server.EntityVendorApi.str;

/**
 * Stand-in REST server (see ApiStubServer): products with their current and future prices,
 * area-wise price lists per effective date, service areas and service cancels.
 */
final class CatalogApi {

    private final ApiStubServer server;
    private final Store st;

    CatalogApi(ApiStubServer server, Store store) {
        this.server = server;
        this.st = store;
    }

    void register() {
        server.route("GET", "api/product/list", Kind.LIST, true, this::listProducts);
        server.route("GET", "api/product/delete", Kind.TEXT, true, this::deleteProduct);
        server.route("POST", "api/product/save", Kind.TEXT, true, this::saveProduct);
        server.route("POST", "api/product/upload_prodcut_photo", Kind.TEXT, true, this::uploadPhoto);
        server.route("GET", "api/product/price_list", Kind.LIST, true, this::priceList);
        server.route("POST", "api/product/price_save", Kind.LIST, true, this::priceSave);
        server.route("GET", "api/area/list", Kind.LIST, true, this::listAreas);
        server.route("GET", "api/area/save", Kind.TEXT, true, this::saveArea);
        server.route("GET", "api/service_cancel/list", Kind.LIST, true, this::listCancels);
        server.route("GET", "api/service_cancel/add", Kind.TEXT, true, this::addCancel);
        server.route("GET", "api/service_cancel/delete", Kind.TEXT, true, this::deleteCancel);
    }

    // ---- products ----

    /** With a customer, prices are that customer's (area prices when the vendor uses them). */
    private JsonObject listProducts(Req r) {
        Store.Vendor v = st.member(r.i("vendorid"), r.caller);
        int customerId = r.i("customerid");
        if (customerId > 0) st.checkCustomerAccess(v, r.caller, customerId);
        List<Store.Product> list = new ArrayList<>();
        for (Store.Product p : st.products.values()) if (p.vendorId == v.id && !p.deleted) list.add(p);
        list.sort((a, b) -> a.name.compareToIgnoreCase(b.name));
        LocalDate today = LocalDate.now();
        JsonArray data = new JsonArray();
        for (Store.Product p : list) {
            Store.Price cur = st.priceRecord(p.id, today);
            Store.Price fut = st.futurePrice(p.id, today);
            if (cur == fut) cur = null;
            data.add(new J().p("ID", p.id).p("refID_VendorMas", p.vendorId).p("ProductName", p.name)
                    .p("ProductDesc", p.desc).p("Image1", p.image1).p("Image2", p.image2).p("Image3", p.image3)
                    .p("Image4", p.image4).p("Image5", p.image5).p("ProductVisibility", p.visible)
                    .p("CurrentPriceID", cur == null ? 0 : cur.id).p("CurrentPriceDate", cur == null ? "" : Store.day(cur.date))
                    .p("CurrentPrice", cur == null ? 0.0 : st.areaRate(v, cur, customerId))
                    .p("FuturePriceDate", fut == null ? "" : Store.day(fut.date)).p("FuturePriceID", fut == null ? 0 : fut.id)
                    .p("FuturePrice", fut == null ? 0.0 : st.areaRate(v, fut, customerId)).o());
        }
        return ApiStubServer.ok("Success", data);
    }

    /** The product leaves the lists; its pending deliveries from today on go. */
    private JsonObject deleteProduct(Req r) {
        Store.Vendor v = st.manager(r.i("vendorid"), r.caller);
        Store.Product p = st.product(v.id, r.i("productid"));
        p.deleted = true;
        LocalDate today = LocalDate.now();
        st.deliveries.values().removeIf(d -> d.productId == p.id && Store.PENDING.equals(d.status) && !d.date.isBefore(today));
        return ApiStubServer.ok(p.name + " deleted successfully!", "");
    }

    /** ID 0 adds; the current price (and a future one, if given) is kept by its effective date. */
    private JsonObject saveProduct(Req r) {
        Store.Vendor v = st.manager(r.i("vendorid"), r.caller);
        JsonObject b = r.obj();
        int id = integer(b, "ID");
        String name = str(b, "ProductName");
        if (name.isEmpty()) throw new ApiError(406, "Enter the product name!");
        for (Store.Product other : st.products.values()) {
            if (other.vendorId == v.id && !other.deleted && other.id != id && other.name.equalsIgnoreCase(name)) {
                throw new ApiError(406, name + " already exists!");
            }
        }
        double current = dbl(b, "CurrentPrice");
        if (current <= 0) throw new ApiError(406, "Enter the product price!");
        LocalDate currentDate = Store.parseDayOrNull(str(b, "CurrentPriceDate"));
        if (currentDate == null) currentDate = LocalDate.now();
        double future = dbl(b, "FuturePrice");
        LocalDate futureDate = future > 0 ? Store.parseDayOrNull(str(b, "FuturePriceDate")) : null;
        if (futureDate != null && futureDate.isBefore(currentDate)) throw new ApiError(406, "Select the future date!");
        Store.Product p;
        if (id > 0) {
            p = st.product(v.id, id);
        } else {
            p = new Store.Product();
            p.id = st.next();
            p.vendorId = v.id;
            st.products.put(p.id, p);
        }
        p.name = name;
        p.desc = str(b, "ProductDesc");
        p.visible = EntityVendorApi.bool(b, "ProductVisibility");
        setPrice(p, integer(b, "CurrentPriceID"), currentDate, current);
        if (futureDate != null) setPrice(p, integer(b, "FuturePriceID"), futureDate, future);
        reprice(v, p.id);
        return ApiStubServer.ok(id > 0 ? name + " updated successfully!" : name + " added successfully!", String.valueOf(p.id));
    }

    /** Updates the record with that ID (or that date), else adds one; one record per date. */
    private void setPrice(Store.Product p, int priceId, LocalDate date, double value) {
        Store.Price rec = st.prices.get(priceId);
        if (rec == null || rec.productId != p.id) {
            rec = null;
            for (Store.Price other : st.pricesOf(p.id)) if (other.date.equals(date)) rec = other;
        }
        if (rec == null) {
            rec = new Store.Price();
            rec.id = st.next();
            rec.vendorId = p.vendorId;
            rec.productId = p.id;
            st.prices.put(rec.id, rec);
        }
        rec.date = date;
        rec.price = value;
        for (Store.Price other : st.pricesOf(p.id)) {
            if (other != rec && other.date.equals(date)) st.prices.remove(other.id);
        }
    }

    /** Pending deliveries from today on follow price changes. */
    private void reprice(Store.Vendor v, int productId) {
        LocalDate today = LocalDate.now();
        for (Store.Delivery d : st.deliveries.values()) {
            if (d.productId == productId && Store.PENDING.equals(d.status) && !d.date.isBefore(today)) {
                d.rate = st.rate(v, productId, d.customerId, d.date);
            }
        }
    }

    private JsonObject uploadPhoto(Req r) {
        Store.Product p = st.products.get(r.i("productid"));
        if (p == null || p.deleted) throw new ApiError(404, "Product not found!");
        st.manager(p.vendorId, r.caller);
        p.image1 = st.keepFile("product", p.id, r.file);
        return ApiStubServer.ok("Photo uploaded successfully!", p.image1);
    }

    /** One entry per effective date; without areas the single area row has a null AreaName. */
    private JsonObject priceList(Req r) {
        Store.Vendor v = st.member(r.i("vendorid"), r.caller);
        Store.Product p = st.product(v.id, r.i("productid"));
        List<Store.Price> list = st.pricesOf(p.id);
        if (list.isEmpty()) throw new ApiError(404, "No price found for " + p.name + "!");
        JsonArray data = new JsonArray();
        for (Store.Price rec : list) data.add(priceJson(v, rec));
        return ApiStubServer.ok("Success", data);
    }

    private JsonObject priceJson(Store.Vendor v, Store.Price rec) {
        JsonArray areaRows = new JsonArray();
        for (Store.Area a : sortedAreas(v.id)) {
            Double price = rec.areaPrices.get(a.id);
            areaRows.add(new J().p("AreaWiseID", a.id).p("AreaName", a.name).p("AreaWisePrice", price == null ? rec.price : price).o());
        }
        if (areaRows.size() == 0) areaRows.add(new J().p("AreaWiseID", 0).p("AreaName", null).p("AreaWisePrice", 0.0).o());
        return new J().p("PriceID", rec.id).p("refID_VendorMas", rec.vendorId).p("refID_ProductMas", rec.productId)
                .p("EffectiveDte", Store.day(rec.date)).p("ProductPrice", rec.price).p("AreaWisePriceList", areaRows).o();
    }

    /** Saves the area prices (by AreaWiseID, else AreaName) of one effective date. */
    private JsonObject priceSave(Req r) {
        Store.Vendor v = st.manager(r.i("vendorid"), r.caller);
        JsonObject b = r.obj();
        Store.Price rec = st.prices.get(integer(b, "PriceID"));
        if (rec == null || rec.vendorId != v.id) throw new ApiError(404, "Price not found!");
        if (dbl(b, "ProductPrice") > 0) rec.price = dbl(b, "ProductPrice");
        JsonElement list = b.get("AreaWisePriceList");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                if (!e.isJsonObject()) continue;
                JsonObject row = e.getAsJsonObject();
                Store.Area a = st.areas.get(integer(row, "AreaWiseID"));
                if (a == null || a.vendorId != v.id) a = st.areaByName(v.id, str(row, "AreaName"));
                if (a == null) continue;
                double price = dbl(row, "AreaWisePrice");
                if (price < 0) throw new ApiError(406, "Enter a valid price for " + a.name + "!");
                rec.areaPrices.put(a.id, price);
            }
        }
        reprice(v, rec.productId);
        JsonArray data = new JsonArray();
        data.add(priceJson(v, rec));
        return ApiStubServer.ok("Price saved successfully!", data);
    }

    // ---- service areas ----

    private List<Store.Area> sortedAreas(int vendorId) {
        List<Store.Area> list = new ArrayList<>();
        for (Store.Area a : st.areas.values()) if (a.vendorId == vendorId) list.add(a);
        list.sort((a, b) -> a.name.compareToIgnoreCase(b.name));
        return list;
    }

    private JsonObject listAreas(Req r) {
        Store.Vendor v = st.member(r.i("vendorid"), r.caller);
        JsonArray data = new JsonArray();
        for (Store.Area a : sortedAreas(v.id)) data.add(new J().p("AreaID", a.id).p("refID_VendorMas", a.vendorId).p("AreaName", a.name).o());
        return ApiStubServer.ok("Success", data);
    }

    /** areaId 0 adds; another renames the area and the customers that were in oldAreaName. */
    private JsonObject saveArea(Req r) {
        Store.Vendor v = st.manager(r.i("vendorid"), r.caller);
        String name = r.s("areaName");
        if (name.isEmpty()) throw new ApiError(406, "Enter the service area name!");
        int areaId = r.i("areaId");
        Store.Area same = st.areaByName(v.id, name);
        if (same != null && same.id != areaId) throw new ApiError(406, name + " already exists!");
        if (areaId == 0) {
            Store.Area a = new Store.Area();
            a.id = st.next();
            a.vendorId = v.id;
            a.name = name;
            st.areas.put(a.id, a);
            return ApiStubServer.ok(name + " added successfully!", String.valueOf(a.id));
        }
        Store.Area a = st.areas.get(areaId);
        if (a == null || a.vendorId != v.id) throw new ApiError(404, "Service area not found!");
        String old = r.s("oldAreaName").isEmpty() ? a.name : r.s("oldAreaName");
        a.name = name;
        for (Store.Link l : st.links) if (l.vendorId == v.id && l.area.equalsIgnoreCase(old)) l.area = name;
        return ApiStubServer.ok(name + " updated successfully!", String.valueOf(a.id));
    }

    // ---- service cancels ----

    private JsonObject listCancels(Req r) {
        Store.Vendor v = st.member(r.i("vendorid"), r.caller);
        List<Store.Cancel> list = new ArrayList<>();
        for (Store.Cancel c : st.cancels.values()) if (c.vendorId == v.id) list.add(c);
        list.sort((a, b) -> a.from.compareTo(b.from));
        JsonArray data = new JsonArray();
        for (Store.Cancel c : list) {
            data.add(new J().p("ID", c.id).p("refID_VendorMas", c.vendorId).p("refID_EntityMas_ServicePerson", c.servicePersonId)
                    .p("ServicePerson", c.servicePersonId > 0 ? st.entityName(c.servicePersonId) : "")
                    .p("FromDate", Store.day(c.from)).p("ToDate", Store.day(c.to)).p("CancelDesc", c.remarks).o());
        }
        return ApiStubServer.ok("Success", data);
    }

    /** servicePersonId 0 cancels for all; pending deliveries in the period become Cancelled. */
    private JsonObject addCancel(Req r) {
        Store.Vendor v = st.manager(r.i("vendorid"), r.caller);
        int spId = r.i("servicePersonId");
        if (spId != 0 && !st.staff(v, spId)) throw new ApiError(404, "Service person not found!");
        LocalDate from = Store.parseDay(r.s("fromDate"), "from date");
        LocalDate to = Store.parseDay(r.s("toDate"), "to date");
        if (to.isBefore(from)) throw new ApiError(406, "To Date must be greater or equal to From Date!");
        if (r.s("cancelRemarks").isEmpty()) throw new ApiError(406, "Enter the remarks!");
        Store.Cancel c = new Store.Cancel();
        c.id = st.next();
        c.vendorId = v.id;
        c.servicePersonId = spId;
        c.from = from;
        c.to = to;
        c.remarks = r.s("cancelRemarks");
        st.cancels.put(c.id, c);
        Set<Integer> customers = new HashSet<>();
        for (Store.Delivery d : st.deliveries.values()) {
            if (d.vendorId != v.id || !Store.PENDING.equals(d.status) || (spId != 0 && d.servicePersonId != spId)) continue;
            if (d.date.isBefore(from) || d.date.isAfter(to)) continue;
            cancelByService(d, c);
            customers.add(d.customerId);
        }
        for (int customer : customers) {
            st.notify(v.id, r.caller.id, customer, "Service cancelled",
                    "No delivery from " + Store.day(from) + " to " + Store.day(to) + ": " + c.remarks);
        }
        return ApiStubServer.ok("Service cancelled from " + Store.day(from) + " to " + Store.day(to) + "!", String.valueOf(c.id));
    }

    static void cancelByService(Store.Delivery d, Store.Cancel c) {
        d.status = Store.CANCELLED;
        d.cancelId = c.id;
        d.cancelBy = Store.VENDOR;
        d.servQty = 0;
        d.amount = 0;
        d.servRemarks = "Service cancelled: " + c.remarks;
    }

    /** Deliveries it cancelled come back as Pending unless another cancel still covers them. */
    private JsonObject deleteCancel(Req r) {
        Store.Vendor v = st.manager(r.i("vendorid"), r.caller);
        Store.Cancel c = st.cancels.get(r.i("cancelId"));
        if (c == null || c.vendorId != v.id) throw new ApiError(404, "Service cancel not found!");
        st.cancels.remove(c.id);
        for (Store.Delivery d : st.deliveries.values()) {
            if (d.cancelId != c.id || !Store.CANCELLED.equals(d.status)) continue;
            Store.Cancel other = st.cancelCovering(v.id, d.servicePersonId, d.date);
            if (other != null) {
                cancelByService(d, other);
            } else {
                d.cancelId = 0;
                d.cancelBy = "";
                d.servRemarks = "";
                d.status = d.expQty > 0 ? Store.PENDING : Store.CANCELLED;
            }
        }
        return ApiStubServer.ok("Service cancel removed!", "");
    }
}
