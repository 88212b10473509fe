package app.delivery;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;

import androidx.recyclerview.widget.RecyclerView;

import net.ellazo.ApiService;
import net.ellazo.RetrofitFactory;
import net.welvedex.misc.Models.Entity.EntityModel;
import net.welvedex.misc.Models.GeneralModel;
import net.welvedex.misc.Models.Product.ProductModel;
import net.welvedex.misc.Models.ServiceDelivery.ServiceDeliveryModel;
import net.welvedex.misc.Models.Vendor.VendorListModel;
import net.welvedex.misc.Models.Vendor.VendorModel;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.util.PreferenceHelper;
import app.util.PreferenceHelper.PrefKey;
import testutil.TestSupport;

/**
 * A firm on the stand-in server with its members, products and orders, made through the app's
 * ApiService, and the session of one of its members stored in prefs as the app keeps it.
 */
public final class DeliveryFixture {
    private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() % 1_000_000));
    public static final String ALL_DAYS = "MON,TUE,WED,THU,FRI,SAT,SUN";

    public final ApiService api;
    public final int ownerId;
    public final String ownerToken;
    public final int vendorId;

    private DeliveryFixture(ApiService api, int ownerId, String ownerToken, int vendorId) {
        this.api = api;
        this.ownerId = ownerId;
        this.ownerToken = ownerToken;
        this.vendorId = vendorId;
    }

    private static String mobile() {
        return "8" + String.format("%09d", SEQ.incrementAndGet());
    }

    private static String data(retrofit2.Call<GeneralModel> call) throws IOException {
        GeneralModel m = call.execute().body();
        if (m == null || m.Code != 200) throw new IllegalStateException(m == null ? "no body" : m.Message);
        return m.Data;
    }

    /** A new owner and firm (the server's default firm has the service module and the Any-Time slot). */
    public static DeliveryFixture firm() throws IOException {
        TestSupport.server();
        ApiService api = RetrofitFactory.getRetrofit().create(ApiService.class);
        String[] session = data(api.registerEntity("Owner", mobile())).split("\u00f4");
        VendorModel vendor = new VendorModel();
        vendor.VendorFirm = "Dairy " + SEQ.incrementAndGet();
        int ownerId = Integer.parseInt(session[0]);
        return new DeliveryFixture(api, ownerId, session[1], Integer.parseInt(data(api.registerVendor(ownerId, session[1], vendor))));
    }

    /** Adds a CUSTOMER or SERVICE_PERSON who also signs in; returns its id and session token. */
    public String[] member(String name, String relation) throws IOException {
        String mobile = mobile();
        EntityModel e = new EntityModel();
        e.EntityName = name;
        e.ContactNo1 = mobile;
        e.RelationType = relation;
        data(api.addEntity(e, vendorId));
        return data(api.registerEntity(name, mobile)).split("\u00f4");
    }

    public int product(String name, double price) throws IOException {
        ProductModel p = new ProductModel();
        p.ProductName = name;
        p.CurrentPrice = price;
        return Integer.parseInt(data(api.saveProduct(ownerId, ownerToken, vendorId, p)));
    }

    /** Orders qty of the product for the customer on every day from..to (dd/MM/yyyy), Any-Time. */
    public void order(int customerId, int productId, int qty, String from, String to) throws IOException {
        data(api.quickEntryServiceDelivery(ownerId, ownerToken, customerId, vendorId, productId, "", "Any-Time", qty, from, to, ALL_DAYS, "Add"));
    }

    /** Delivers the customer's day as the owner, with the expected quantities. */
    public void deliver(int customerId, String day) throws IOException {
        data(api.completeServiceDelivery(ownerId, ownerToken, "Any-Time", rows(customerId, day)));
    }

    /** The customer's rows of the day, as the server has them. */
    public List<ServiceDeliveryModel> rows(int customerId, String day) throws IOException {
        return api.listServiceDeliveryForCustomer(ownerId, ownerToken, vendorId, customerId, day, day, "Any-Time").execute().body().Data;
    }

    /** Stores the session of the signed-in member with the firm selected, as the vendor list does. */
    public void signIn(Context context, int entityId, String token, String name) throws IOException {
        VendorListModel selected = null;
        for (VendorListModel v : api.listVendorsByEntity(entityId, token).execute().body().Data) {
            if (v.ID == vendorId) selected = v;
        }
        PreferenceHelper prefs = new PreferenceHelper(context);
        prefs.putString(PrefKey.LoggedInEntityID.toString(), String.valueOf(entityId));
        prefs.putString(PrefKey.ServerTokenID.toString(), token);
        prefs.putString(PrefKey.EntityName.toString(), name);
        prefs.putString(PrefKey.SelectedVendorID.toString(), String.valueOf(vendorId));
        prefs.putString(PrefKey.SelectedVendorRelation.toString(), selected.RelationType);
        prefs.putString(PrefKey.SelectedVendorName.toString(), selected.VendorFirm);
        prefs.putString(PrefKey.SelectedVendorObject.toString(), VendorListModel.toJson(selected));
    }

    public void signInOwner(Context context) throws IOException {
        signIn(context, ownerId, ownerToken, "Owner");
    }

    /** The view of the list's row at position, laid out as on a phone screen. */
    public static View row(RecyclerView list, int position) {
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
