/*
 * Builds a vendor session for tests against the server from TestSupport.server(). It registers an
 * owner entity and a firm, then writes the entity id, token and selected-vendor prefs, so app
 * screens under test act as that firm's vendor. signIn must run first, because its instance
 * carries the ApiService, entity id, token and vendor id that addMember, addProduct and
 * addTransaction reuse. Each server call goes through data, which throws unless Code is 200, so a
 * failed setup step stops the test at once.
 */
package app.transaction;

import android.content.Context;

import com.google.gson.Gson;

import net.ellazo.ApiService;
import net.ellazo.RetrofitFactory;
import net.welvedex.misc.Models.Entity.EntityModel;
import net.welvedex.misc.Models.GeneralModel;
import net.welvedex.misc.Models.Product.ProductModel;
import net.welvedex.misc.Models.Transaction.TransactionModel;
import net.welvedex.misc.Models.Vendor.VendorListModel;
import net.welvedex.misc.Models.Vendor.VendorModel;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import app.util.PreferenceHelper;
import app.util.PreferenceHelper.PrefKey;
import testutil.TestSupport;

/** A vendor signed in on the stand-in server through the app's ApiService, with its prefs stored as the app keeps them. */
public final class VendorFixture {
    /**
     * Shared by every fixture and seeded from System.nanoTime() reduced modulo 1,000,000, so
     * mobiles and firm names start from a clock-based point in each run. Being atomic, each
     * increment gives a distinct value even across threads.
     */
    private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() % 1_000_000));

    public final ApiService api;
    public final int entityId;
    public final String token;
    public final int vendorId;

    private VendorFixture(ApiService api, int entityId, String token, int vendorId) {
        this.api = api;
        this.entityId = entityId;
        this.token = token;
        this.vendorId = vendorId;
    }

    /**
     * Gives "9" and the next SEQ value zero-padded to nine digits, so 42 gives "9000000042". Firm
     * names in signIn draw from the same counter.
     */
    static String mobile() {
        return "9" + String.format("%09d", SEQ.incrementAndGet());
    }

    /**
     * Runs the call synchronously on the calling thread. A null body, which Retrofit gives for an
     * unsuccessful HTTP status, throws "no body". A body whose Code is not 200 throws its Message.
     */
    static String data(retrofit2.Call<GeneralModel> call) throws IOException {
        GeneralModel m = call.execute().body();
        if (m == null || m.Code != 200) throw new IllegalStateException(m == null ? "no body" : m.Message);
        return m.Data;
    }

    /** Registers an owner and a firm, and stores the session as the VENDOR of that firm. */
    public static VendorFixture signIn(Context context, boolean purchaseModule) throws IOException {
        TestSupport.server();
        ApiService api = RetrofitFactory.getRetrofit().create(ApiService.class);
        String[] session = data(api.registerEntity("Owner", mobile())).split("\u00f4");
        int entityId = Integer.parseInt(session[0]);
        VendorModel vendor = new VendorModel();
        vendor.VendorFirm = "Dairy " + SEQ.incrementAndGet();
        int vendorId = Integer.parseInt(data(api.registerVendor(entityId, session[1], vendor)));
        // Mirrors the vendor-list entry the app stores as JSON under SelectedVendorObject, with
        // the relation fixed to VENDOR and the purchase-module flag taken from the argument.
        VendorListModel selected = new VendorListModel();
        selected.ID = vendorId;
        selected.VendorFirm = vendor.VendorFirm;
        selected.RelationType = "VENDOR";
        selected.PurchaseModuleEnable = purchaseModule;
        PreferenceHelper prefs = new PreferenceHelper(context);
        // Ids are stored as strings through String.valueOf, with the same token string that is
        // kept in the fixture.
        prefs.putString(PrefKey.LoggedInEntityID.toString(), String.valueOf(entityId));
        prefs.putString(PrefKey.ServerTokenID.toString(), session[1]);
        prefs.putString(PrefKey.SelectedVendorID.toString(), String.valueOf(vendorId));
        prefs.putString(PrefKey.SelectedVendorRelation.toString(), "VENDOR");
        prefs.putString(PrefKey.SelectedVendorName.toString(), vendor.VendorFirm);
        prefs.putString(PrefKey.SelectedVendorObject.toString(), new Gson().toJson(selected));
        return new VendorFixture(api, entityId, session[1], vendorId);
    }

    /** Adds a member of the firm (CUSTOMER or SERVICE_PERSON) and returns its id. */
    public int addMember(String name, String relation) throws IOException {
        EntityModel e = new EntityModel();
        e.EntityName = name;
        e.ContactNo1 = mobile();
        e.RelationType = relation;
        return Integer.parseInt(data(api.addEntity(e, vendorId)).split("\u00f4")[0]);
    }

    /** Adds a product at the given price and returns its id. */
    public int addProduct(String name, double price) throws IOException {
        ProductModel p = new ProductModel();
        p.ProductName = name;
        p.CurrentPrice = price;
        return Integer.parseInt(data(api.saveProduct(entityId, token, vendorId, p)));
    }

    /** Saves a ledger entry for the customer on the given dd/MM/yyyy day and returns its id. */
    public int addTransaction(int customerId, String type, double amount, String day) throws IOException {
        TransactionModel t = new TransactionModel();
        t.TranType = type;
        t.TranAmt = amount;
        t.TranDate = day;
        // Every entry gets the fixed description "Cash"; only type, amount, day and customer vary.
        t.TranDesc = "Cash";
        t.refID_EntityMas = customerId;
        return Integer.parseInt(data(api.saveTransaction(entityId, token, vendorId, t)));
    }
}
