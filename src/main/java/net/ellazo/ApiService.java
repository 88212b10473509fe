/*
 * Declares the backend's HTTP endpoints as a Retrofit interface, so an implementation comes from
 * calling create(ApiService.class) on a Retrofit instance such as the one RetrofitFactory builds.
 * Each method returns a Call that does nothing until execute or enqueue runs it, and a Call runs
 * only once, so a retry needs clone. Most endpoints take the caller's entityid and stoken as query
 * parameters, then a vendorid and the fields of that request. Relative paths resolve against the
 * base URL, and request bodies and responses go through the Gson converter installed on that
 * instance.
 */
package net.ellazo;

import java.util.List;

import net.welvedex.misc.Models.AppVersion.AppVersionResponseModel;
import net.welvedex.misc.Models.Entity.EntityModel;
import net.welvedex.misc.Models.Entity.EntityResponseListModel;
import net.welvedex.misc.Models.GeneralModel;
import net.welvedex.misc.Models.Notification.NotiListModel;
import net.welvedex.misc.Models.PayTM.PaytmCheckSumResponse;
import net.welvedex.misc.Models.Product.ProductModel;
import net.welvedex.misc.Models.Product.ProductPriceModel;
import net.welvedex.misc.Models.Product.ProductPriceResponseListModel;
import net.welvedex.misc.Models.Product.ProductResponseListModel;
import net.welvedex.misc.Models.Report.ReportDataResponseListModel;
import net.welvedex.misc.Models.Report.ReportResponseListModel;
import net.welvedex.misc.Models.ServiceArea.ServiceAreaListModel;
import net.welvedex.misc.Models.ServiceCancel.ServiceCancelListModel;
import net.welvedex.misc.Models.ServiceDelivery.ServiceDeliveryDetailListModel;
import net.welvedex.misc.Models.ServiceDelivery.ServiceDeliveryModel;
import net.welvedex.misc.Models.ServiceDelivery.ServiceDeliveryVendorListModel;
import net.welvedex.misc.Models.Transaction.TransactionModel;
import net.welvedex.misc.Models.Transaction.TransactionResponseListModel;
import net.welvedex.misc.Models.Vendor.VendorModel;
import net.welvedex.misc.Models.Vendor.VendorResponseListModel;
import net.welvedex.misc.Models.Vendor.VendorResponseModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public interface ApiService {
    /**
     * Takes no entityid or stoken; entityName is sent under "name" and phone under "mobile".
     */
    @GET("api/entity/register")
    Call<GeneralModel> registerEntity(
            @Query("name") String entityName,
            @Query("mobile") String phone
    );

    /**
     * The VendorModel is sent as the JSON body, while the caller's entityid and stoken stay in the
     * query string.
     */
    @POST("api/vendor/register")
    Call<GeneralModel> registerVendor(
            @Query("entityid") int id,
            @Query("stoken") String stoken,
            @Body VendorModel vendor
    );

    /**
     * serviceTime and flag go into the query unchecked; a null serviceTime leaves that parameter
     * out, because Retrofit skips null query values.
     */
    @GET("api/vendor/service_time_update")
    Call<GeneralModel> updateServiceTime(
            @Query("entityid") int id,
            @Query("stoken") String stoken,
            @Query("vendorid") int vendorId,
            @Query("serviceTime") String serviceTime,
            @Query("flag") int flag
    );

    /**
     * requestFor and searchText are optional in practice: passing null for either drops it from
     * the URL.
     */
    @GET("api/entity/list")
    Call<EntityResponseListModel> listEntities(
            @Query("entityid") int id,
            @Query("stoken") String stoken,
            @Query("vendorid") int vendorId,
            @Query("requestedFor") String requestFor,
            @Query("searchText") String searchText
    );

    /**
     * Only the caller's entityid and stoken are sent, with no vendorid.
     */
    @GET("api/vendor/list_by_entity")
    Call<VendorResponseListModel> listVendorsByEntity(
            @Query("entityid") int id,
            @Query("stoken") String stoken
    );

    /**
     * Returns a single VendorResponseModel rather than the list model that listVendorsByEntity
     * returns.
     */
    @GET("api/vendor/profile")
    Call<VendorResponseModel> getVendorById(
            @Query("entityid") int id,
            @Query("stoken") String stoken,
            @Query("vendorid") int vendorId
    );

    /**
     * The deletion goes out as a GET, with every identifier in the query string and nothing in a
     * body.
     */
    @GET("api/vendor/delete")
    Call<GeneralModel> deleteVendor(
            @Query("entityid") int id,
            @Query("stoken") String stoken,
            @Query("vendorid") int vendorId
    );

    @Multipart
    @POST("api/vendor/upload_vendor_photo")
    Call<GeneralModel> uploadVendorPhoto(
            @Part("entityid") RequestBody id,
            @Part("stoken") RequestBody stoken,
            @Part("vendorid") RequestBody vendorId,
            @Part MultipartBody.Part image
    );

    /**
     * Sends neither entityid nor stoken; the EntityModel goes alongside a single vendorid, the
     * same shape as saveEntityProfile.
     */
    @POST("api/entity/add")
    Call<GeneralModel> addEntity(
            @Body EntityModel entity,
            @Query("vendorid") int vendorId
    );

    /**
     * No entityid goes in the query, so any id of the entity being saved has to travel inside the
     * JSON EntityModel body.
     */
    @POST("api/entity/profile_save")
    Call<GeneralModel> saveEntityProfile(
            @Body EntityModel entity,
            @Query("vendorid") int vendorId
    );

    /**
     * Sends entityid, vendorid and relationType but no stoken; a null relationType leaves that
     * parameter out.
     */
    @GET("api/entity/profile_view")
    Call<EntityResponseListModel> viewEntityProfile(
            @Query("entityid") int entityId,
            @Query("vendorid") int vendorId,
            @Query("relationType") String relationType
    );

    /**
     * Two entity ids travel here: id is the caller's, sent as entityid, and entityId is the other
     * entity, sent as otherEntityID. Swapping the two arguments therefore changes which entity the
     * server acts on.
     */
    @GET("api/entity/delete")
    Call<GeneralModel> deleteEntity(
            @Query("entityid") int id,
            @Query("stoken") String stoken,
            @Query("vendorid") int vendorId,
            @Query("otherEntityID") int entityId,
            @Query("relationType") String relationType
    );

    /**
     * Sends only the entityid part and the image, with no stoken, unlike uploadVendorPhoto and
     * uploadProductPhoto.
     */
    @Multipart
    @POST("api/entity/uploadphoto")
    Call<GeneralModel> uploadEntityPhoto(
            @Part("entityid") RequestBody id,
            @Part MultipartBody.Part image
    );

    /**
     * The value of servicePersonId goes out as "serverPersonID". Compare "servicePersonId" in
     * addServiceCancel and "servpersonid" in setupAdmin; each call keeps its own spelling.
     */
    @GET("api/entity/update_service_person")
    Call<GeneralModel> updateServicePerson(
            @Query("entityid") int id,
            @Query("stoken") String stoken,
            @Query("vendorid") int vendorId,
            @Query("customerid") int customerId,
            @Query("serverPersonID") int servicePersonId
    );

    /**
     * customerId goes out as lowercase customerid, unlike the customerID used by the
     * serviceDelivery listing calls.
     */
    @GET("api/product/list")
    Call<ProductResponseListModel> listProducts(
            @Query("entityid") int id,
            @Query("stoken") String stoken,
            @Query("vendorid") int vendorId,
            @Query("customerid") int customerId
    );

    /**
     * The product is named by productid together with vendorid; both are ints, so both always
     * appear in the URL.
     */
    @GET("api/product/delete")
    Call<GeneralModel> deleteProduct(
            @Query("entityid") int id,
            @Query("stoken") String stoken,
            @Query("vendorid") int vendorId,
            @Query("productid") int productId
    );

    /**
     * ProductModel travels as the JSON body; the credentials and vendorid stay in the query
     * string.
     */
    @POST("api/product/save")
    Call<GeneralModel> saveProduct(
            @Query("entityid") int id,
            @Query("stoken") String stoken,
            @Query("vendorid") int vendorId,
            @Body ProductModel product
    );

    /**
     * Same multipart layout as uploadVendorPhoto, with a productid part in place of vendorid.
     */
    @Multipart
    @POST("api/product/upload_prodcut_photo")
    Call<GeneralModel> uploadProductPhoto(
            @Part("entityid") RequestBody id,
            @Part("stoken") RequestBody stoken,
            @Part("productid") RequestBody productId,
            @Part MultipartBody.Part image
    );

    /**
     * Prices are listed for one product, keyed by productid together with vendorid.
     */
    @GET("api/product/price_list")
    Call<ProductPriceResponseListModel> listProductPrices(
            @Query("entityid") int id,
            @Query("stoken") String stoken,
            @Query("vendorid") int vendorId,
            @Query("productid") int productId
    );

    /**
     * Unlike saveProduct, this save answers with a ProductPriceResponseListModel instead of a
     * GeneralModel.
     */
    @POST("api/product/price_save")
    Call<ProductPriceResponseListModel> saveProductPrice(
            @Query("entityid") int id,
            @Query("stoken") String stoken,
            @Query("vendorid") int vendorId,
            @Body ProductPriceModel productPrice
    );

    /**
     * Takes only the caller's credentials and vendorid; listReportData is the call that adds a
     * date range and a reportType.
     */
    @GET("api/report/list")
    Call<ReportResponseListModel> listReports(
            @Query("entityid") int id,
            @Query("stoken") String stoken,
            @Query("vendorid") int vendorId
    );

    /**
     * fromDate and toDate are plain strings, so the client does no date formatting or checking;
     * their format is set entirely by the caller.
     */
    @GET("api/report/data")
    Call<ReportDataResponseListModel> listReportData(
            @Query("entityid") int id,
            @Query("stoken") String stoken,
            @Query("vendorid") int vendorId,
            @Query("fromDate") String fromDate,
            @Query("toDate") String toDate,
            @Query("reportType") String reportType
    );

    /**
     * Returns the area list model for one vendor.
     */
    @GET("api/area/list")
    Call<ServiceAreaListModel> listServiceAreas(
            @Query("entityid") int id,
            @Query("stoken") String stoken,
            @Query("vendorid") int vendorId
    );

    /**
     * areaId, areaName and oldAreaName all go in the query; a null string drops its parameter,
     * while areaId is an int and is always sent.
     */
    @GET("api/area/save")
    Call<GeneralModel> saveArea(
            @Query("entityid") int id,
            @Query("stoken") String stoken,
            @Query("vendorid") int vendorId,
            @Query("areaId") int areaId,
            @Query("areaName") String areaName,
            @Query("oldAreaName") String oldAreaName
    );

    /**
     * Returns the cancellation list model for one vendor.
     */
    @GET("api/service_cancel/list")
    Call<ServiceCancelListModel> listServiceCancels(
            @Query("entityid") int id,
            @Query("stoken") String stoken,
            @Query("vendorid") int vendorId
    );

    /**
     * The period runs from fromDate to toDate for one service person. Retrofit URL-encodes each
     * value, including the free-text cancelRemarks.
     */
    @GET("api/service_cancel/add")
    Call<GeneralModel> addServiceCancel(
            @Query("entityid") int id,
            @Query("stoken") String stoken,
            @Query("vendorid") int vendorId,
            @Query("servicePersonId") int servicePersonId,
            @Query("fromDate") String fromDate,
            @Query("toDate") String toDate,
            @Query("cancelRemarks") String cancelRemarks
    );

    /**
     * The record to remove is named by the camel-case cancelId parameter.
     */
    @GET("api/service_cancel/delete")
    Call<GeneralModel> deleteServiceCancel(
            @Query("entityid") int id,
            @Query("stoken") String stoken,
            @Query("vendorid") int vendorId,
            @Query("cancelId") int cancelId
    );

    /**
     * Uses "customerID" and "productID", where listProducts and other calls use "customerid" and
     * "productid"; keep each call's casing unchanged.
     */
    @GET("api/serviceDelivery/quick_entry")
    Call<GeneralModel> quickEntryServiceDelivery(
            @Query("entityid") int id,
            @Query("stoken") String stoken,
            @Query("customerID") int customerId,
            @Query("vendorid") int vendorId,
            @Query("productID") int productId,
            @Query("servDesc") String servDesc,
            @Query("serviceTime") String serviceTime,
            @Query("expQty") int expQty,
            @Query("fromDate") String fromDate,
            @Query("toDate") String toDate,
            @Query("weekDays") String weekDays,
            @Query("entryType") String entryType
    );

    /**
     * Targets one delivery by deliveryID and sets its quantity to qty; no vendorid is sent.
     */
    @GET("api/serviceDelivery/update_expected_qty")
    Call<GeneralModel> updateExpectedQty(
            @Query("entityid") int id,
            @Query("stoken") String stoken,
            @Query("deliveryID") int deliveryId,
            @Query("qty") int qty
    );

    /**
     * Returns the detail list model. listServiceDeliveryForCustomer and
     * listServiceDeliveryCustomerSummary take the same customer and dates, but the summary call
     * returns the vendor list model and takes no serviceTime.
     */
    @GET("api/serviceDelivery/list_for_customer")
    Call<ServiceDeliveryDetailListModel> listServiceDeliveryForCustomer(
            @Query("entityid") int id,
            @Query("stoken") String stoken,
            @Query("vendorid") int vendorId,
            @Query("customerID") int customerId,
            @Query("fromDate") String fromDate,
            @Query("toDate") String toDate,
            @Query("serviceTime") String serviceTime
    );

    /**
     * Same filters as the customer detail listing except serviceTime, which this call does not
     * take.
     */
    @GET("api/serviceDelivery/list_for_customer_summary")
    Call<ServiceDeliveryVendorListModel> listServiceDeliveryCustomerSummary(
            @Query("entityid") int id,
            @Query("stoken") String stoken,
            @Query("vendorid") int vendorId,
            @Query("customerID") int customerId,
            @Query("fromDate") String fromDate,
            @Query("toDate") String toDate
    );

    /**
     * Same result type and filters as listServiceDeliveryForCustomer, but keyed by servicePersonId
     * instead of customerID.
     */
    @GET("api/serviceDelivery/list_for_serviceperson")
    Call<ServiceDeliveryDetailListModel> listServiceDeliveryForServicePerson(
            @Query("entityid") int id,
            @Query("stoken") String stoken,
            @Query("vendorid") int vendorId,
            @Query("servicePersonId") int servicePersonId,
            @Query("fromDate") String fromDate,
            @Query("toDate") String toDate,
            @Query("serviceTime") String serviceTime
    );

    /**
     * Takes a date range and serviceTime for the whole vendor, and shares its result type with
     * listServiceDeliveryCustomerSummary.
     */
    @GET("api/serviceDelivery/list_for_vendor_summary")
    Call<ServiceDeliveryVendorListModel> getServiceDeliveryVendorList(
            @Query("entityid") int id,
            @Query("stoken") String stoken,
            @Query("vendorid") int vendorId,
            @Query("fromDate") String fromDate,
            @Query("toDate") String toDate,
            @Query("serviceTime") String serviceTime
    );

    /**
     * This call, cancelServiceDelivery and addServiceDeliveryRemarks share one shape: a
     * deliveryID, one string naming the actor or the text, and serviceTime.
     */
    @GET("api/serviceDelivery/pending")
    Call<GeneralModel> setPendingServiceDelivery(
            @Query("entityid") int id,
            @Query("stoken") String stoken,
            @Query("deliveryID") int deliveryId,
            @Query("pendingBy") String pendingBy,
            @Query("serviceTime") String serviceTime
    );

    /**
     * cancelBy is sent as given; a null value drops it from the query string.
     */
    @GET("api/serviceDelivery/cancel")
    Call<GeneralModel> cancelServiceDelivery(
            @Query("entityid") int id,
            @Query("stoken") String stoken,
            @Query("deliveryID") int deliveryId,
            @Query("cancelBy") String cancelBy,
            @Query("serviceTime") String serviceTime
    );

    /**
     * This path uses lowercase servicedelivery, as do paymentrec and updatestatus, while the other
     * delivery calls use serviceDelivery. URL paths are case-sensitive, so each path must keep the
     * casing written here.
     */
    @GET("api/servicedelivery/remarks")
    Call<GeneralModel> addServiceDeliveryRemarks(
            @Query("entityid") int id,
            @Query("stoken") String stoken,
            @Query("deliveryID") int deliveryId,
            @Query("remarks") String remarks,
            @Query("serviceTime") String serviceTime
    );

    /**
     * amt is a String, so the caller decides its formatting, such as decimal places; it is sent
     * unchanged apart from URL encoding.
     */
    @GET("api/paytm/checksum")
    Call<PaytmCheckSumResponse> getPaytmChecksum(
            @Query("entityid") int id,
            @Query("stoken") String stoken,
            @Query("amt") String amt
    );

    /**
     * fcmId and deviceId are both query strings; a null value drops that parameter instead of
     * sending it empty.
     */
    @GET("api/fcm/update_fcm")
    Call<GeneralModel> updateFcm(
            @Query("entityid") int id,
            @Query("stoken") String stoken,
            @Query("fcmid") String fcmId,
            @Query("deviceid") String deviceId
    );

    /**
     * Results are paged by pageNo within one month and year. Those three are ints and always sent,
     * while a null tranType leaves out trantype.
     */
    @GET("api/transaction/listv2")
    Call<TransactionResponseListModel> listTransactions(
            @Query("entityid") int id,
            @Query("stoken") String stoken,
            @Query("vendorid") int vendorId,
            @Query("customerid") int customerId,
            @Query("month") int month,
            @Query("year") int year,
            @Query("trantype") String tranType,
            @Query("pageNo") int pageNo
    );

    /**
     * TransactionModel travels as the JSON body, with the credentials and vendorid in the query.
     */
    @POST("api/transaction/save")
    Call<GeneralModel> saveTransaction(
            @Query("entityid") int id,
            @Query("stoken") String stoken,
            @Query("vendorid") int vendorId,
            @Body TransactionModel transaction
    );

    /**
     * tranId is a double, and Retrofit writes query values with toString, so an id of 15 is sent
     * as tranid=15.0.
     */
    @GET("api/transaction/delete")
    Call<GeneralModel> deleteTransaction(
            @Query("entityid") int id,
            @Query("stoken") String stoken,
            @Query("vendorid") int vendorId,
            @Query("tranid") double tranId
    );

    /**
     * monthyear and status are free strings whose format is the caller's choice. customerID uses
     * the capitalized spelling here.
     */
    @GET("api/servicedelivery/paymentrec")
    Call<GeneralModel> updatePaymentRecord(
            @Query("entityid") int id,
            @Query("stoken") String stoken,
            @Query("vendorid") int vendorId,
            @Query("customerID") int customerId,
            @Query("monthyear") String monthYear,
            @Query("status") String status
    );

    /**
     * The list goes with serviceTime, by and serviceStatus; completeServiceDelivery takes a list
     * but no by or serviceStatus, and uses a "serviceDelivery" path.
     */
    @POST("api/servicedelivery/updatestatus")
    Call<GeneralModel> updateServiceDeliveryStatus(
            @Query("entityid") int id,
            @Query("stoken") String stoken,
            @Query("serviceTime") String serviceTime,
            @Query("by") String by,
            @Query("serviceStatus") String serviceStatus,
            @Body List<ServiceDeliveryModel> deliveries
    );

    /**
     * Gson serializes the deliveries as a JSON array in the body; an empty list still sends [].
     */
    @POST("api/serviceDelivery/complete")
    Call<GeneralModel> completeServiceDelivery(
            @Query("entityid") int id,
            @Query("stoken") String stoken,
            @Query("serviceTime") String serviceTime,
            @Body List<ServiceDeliveryModel> deliveries
    );

    /**
     * Sends two query parameters whose names differ only in case: entityid holds id and entityID
     * holds entityId. Retrofit keeps both, since parameter names are matched exactly.
     */
    @GET("api/Notification/list")
    Call<NotiListModel> listNotifications(
            @Query("entityid") int id,
            @Query("stoken") String stoken,
            @Query("entityID") int entityId
    );

    /**
     * Declared as POST, yet every value, including Notifyid with its capital N, goes in the query
     * string.
     */
    @POST("api/Notification/Delete")
    Call<GeneralModel> deleteNotification(
            @Query("entityid") int id,
            @Query("stoken") String stoken,
            @Query("Notifyid") int notificationId
    );

    /**
     * This call and the other configure_ calls after it differ only in path: each sends one int
     * flag for the given vendor, alongside the credentials.
     */
    @GET("api/vendor/configure_service_module")
    Call<GeneralModel> configureServiceModule(
            @Query("entityid") int id,
            @Query("stoken") String stoken,
            @Query("vendorid") int vendorId,
            @Query("flag") int flag
    );

    @GET("api/vendor/configure_service_person_view_data")
    Call<GeneralModel> configureServicePersonViewData(
            @Query("entityid") int id,
            @Query("stoken") String stoken,
            @Query("vendorid") int vendorId,
            @Query("flag") int flag
    );

    @GET("api/vendor/configure_display_customer_area")
    Call<GeneralModel> configureDisplayCustomerArea(
            @Query("entityid") int id,
            @Query("stoken") String stoken,
            @Query("vendorid") int vendorId,
            @Query("flag") int flag
    );

    /**
     * Same flag-only shape as configureServiceModule; flag is an int and is always sent.
     */
    @GET("api/vendor/configure_service_person_visibility")
    Call<GeneralModel> configureServicePersonVisibility(
            @Query("entityid") int id,
            @Query("stoken") String stoken,
            @Query("vendorid") int vendorId,
            @Query("flag") int flag
    );

    @GET("api/vendor/configure_purchase_module")
    Call<GeneralModel> configurePurchaseModule(
            @Query("entityid") int id,
            @Query("stoken") String stoken,
            @Query("vendorid") int vendorId,
            @Query("flag") int flag
    );

    /**
     * The last of the flag-only configure_ calls; only the path differs from the others.
     */
    @GET("api/vendor/configure_area_pricing_module")
    Call<GeneralModel> configureAreaPricingModule(
            @Query("entityid") int id,
            @Query("stoken") String stoken,
            @Query("vendorid") int vendorId,
            @Query("flag") int flag
    );

    /**
     * The leading slash makes Retrofit resolve this path from the host root of the base URL, so
     * any path segment in the base URL is dropped, unlike the relative paths above.
     */
    @GET("/api/entity/appver")
    Call<AppVersionResponseModel> getAppVersion();

    /**
     * The int arguments id, vendorId, servicePersonId and flag always appear in the URL, and
     * stoken is dropped only when it is null.
     */
    @GET("api/setup/admin")
    Call<GeneralModel> setupAdmin(
            @Query("entityid") int id,
            @Query("stoken") String stoken,
            @Query("vendorid") int vendorId,
            @Query("servpersonid") int servicePersonId,
            @Query("flag") int flag
    );
}
