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

import o.d_2;
import o.g0.a_2;
import o.g0.e_2;
import o.g0.j_2;
import o.g0.m_2;
import o.g0.o_2;
import o.g0.r;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public interface ApiService {
    /**
     * Takes no entityid or stoken; mobileName is sent under "name" and phone under "mobile".
     */
    @e_2("api/entity/register")
    d_2<GeneralModel> registerEntity(
            @r("name") String mobileName,
            @r("mobile") String phone
    );

    @m_2("api/vendor/register")
    d_2<GeneralModel> registerVendor(
            @r("entityid") int id,
            @r("stoken") String stoken,
            @a_2 VendorModel vendor
    );

    @e_2("api/vendor/service_time_update")
    d_2<GeneralModel> updateServiceTime(
            @r("entityid") int id,
            @r("stoken") String stoken,
            @r("vendorid") int vendorId,
            @r("serviceTime") String serviceTime,
            @r("flag") int flag
    );

    /**
     * requestFor goes out under the name "requestedFor".
     */
    @e_2("api/entity/list")
    d_2<EntityResponseListModel> entityList(
            @r("entityid") int id,
            @r("stoken") String stoken,
            @r("vendorid") int vendorId,
            @r("requestedFor") String requestFor,
            @r("searchText") String searchText
    );

    /**
     * Takes only entityid and stoken; no vendorid or customer id is sent.
     */
    @e_2("api/vendor/list_by_entity")
    d_2<VendorResponseListModel> vendorListByCustomer(
            @r("entityid") int id,
            @r("stoken") String stoken
    );

    @e_2("api/vendor/profile")
    d_2<VendorResponseModel> vendorProfile(
            @r("entityid") int id,
            @r("stoken") String stoken,
            @r("vendorid") int vendorId
    );

    @e_2("api/vendor/delete")
    d_2<GeneralModel> vendorDelete(
            @r("entityid") int id,
            @r("stoken") String stoken,
            @r("vendorid") int vendorId
    );

    /**
     * The named values here are RequestBody parts rather than int or String, so callers must wrap
     * each id. The image Part needs no name in its annotation because a MultipartBody.Part carries
     * its own.
     */
    @j_2
    @m_2("api/vendor/upload_vendor_photo")
    d_2<GeneralModel> vendorUploadPhoto(
            @o_2("entityid") RequestBody id,
            @o_2("stoken") RequestBody stoken,
            @o_2("vendorid") RequestBody vendorId,
            @o_2 MultipartBody.Part image
    );

    /**
     * Sends neither entityid nor stoken; the EntityModel goes alongside a single vendorid, the
     * same shape as entitySaveProfile.
     */
    @m_2("api/entity/add")
    d_2<GeneralModel> entityAdd(
            @a_2 EntityModel entity,
            @r("vendorid") int vendorId
    );

    @m_2("api/entity/profile_save")
    d_2<GeneralModel> entitySaveProfile(
            @a_2 EntityModel entity,
            @r("vendorid") int vendorId
    );

    /**
     * Carries no stoken, only entityid, vendorid and relationType.
     */
    @e_2("api/entity/profile_view")
    d_2<EntityResponseListModel> entityViewProfile(
            @r("entityid") int entityId,
            @r("vendorid") int vendorId,
            @r("relationType") String relationType
    );

    /**
     * id goes under "entityid" and entityId under "otherEntityID", so the similarly named entityId
     * argument does not supply the "entityid" value.
     */
    @e_2("api/entity/delete")
    d_2<GeneralModel> entityDelete(
            @r("entityid") int id,
            @r("stoken") String stoken,
            @r("vendorid") int vendorId,
            @r("otherEntityID") int entityId,
            @r("relationType") String relationType
    );

    /**
     * Sends only the entityid part and the image, with no stoken, unlike vendorUploadPhoto and
     * productUploadPhoto.
     */
    @j_2
    @m_2("api/entity/uploadphoto")
    d_2<GeneralModel> entityUploadPhoto(
            @o_2("entityid") RequestBody id,
            @o_2 MultipartBody.Part image
    );

    /**
     * The value of servicePersonId goes out as "serverPersonID". Compare "servicePersonId" in
     * serviceCancelAdd and "servpersonid" in appSetupAdmin; each call keeps its own spelling.
     */
    @e_2("api/entity/update_service_person")
    d_2<GeneralModel> entityUpdateServicePerson(
            @r("entityid") int id,
            @r("stoken") String stoken,
            @r("vendorid") int vendorId,
            @r("customerid") int customerId,
            @r("serverPersonID") int servicePersonId
    );

    @e_2("api/product/list")
    d_2<ProductResponseListModel> productList(
            @r("entityid") int id,
            @r("stoken") String stoken,
            @r("vendorid") int vendorId,
            @r("customerid") int customerId
    );

    @e_2("api/product/delete")
    d_2<GeneralModel> productDelete(
            @r("entityid") int id,
            @r("stoken") String stoken,
            @r("vendorid") int vendorId,
            @r("productid") int productId
    );

    @m_2("api/product/save")
    d_2<GeneralModel> productAdd(
            @r("entityid") int id,
            @r("stoken") String stoken,
            @r("vendorid") int vendorId,
            @a_2 ProductModel product
    );

    @j_2
    @m_2("api/product/upload_prodcut_photo")
    d_2<GeneralModel> productUploadPhoto(
            @o_2("entityid") RequestBody id,
            @o_2("stoken") RequestBody stoken,
            @o_2("productid") RequestBody productId,
            @o_2 MultipartBody.Part image
    );

    @e_2("api/product/price_list")
    d_2<ProductPriceResponseListModel> productPriceList(
            @r("entityid") int id,
            @r("stoken") String stoken,
            @r("vendorid") int vendorId,
            @r("productid") int productId
    );

    /**
     * Returns a ProductPriceResponseListModel rather than the GeneralModel that the other save
     * calls return.
     */
    @m_2("api/product/price_save")
    d_2<ProductPriceResponseListModel> productPriceSave(
            @r("entityid") int id,
            @r("stoken") String stoken,
            @r("vendorid") int vendorId,
            @a_2 ProductPriceModel productPrice
    );

    @e_2("api/report/list")
    d_2<ReportResponseListModel> reportList(
            @r("entityid") int id,
            @r("stoken") String stoken,
            @r("vendorid") int vendorId
    );

    /**
     * fromDate and toDate are caller-formatted strings. Nothing in this interface checks their
     * format, or that fromDate precedes toDate, here or in the other date-range calls.
     */
    @e_2("api/report/data")
    d_2<ReportDataResponseListModel> reportData(
            @r("entityid") int id,
            @r("stoken") String stoken,
            @r("vendorid") int vendorId,
            @r("fromDate") String fromDate,
            @r("toDate") String toDate,
            @r("reportType") String reportType
    );

    @e_2("api/area/list")
    d_2<ServiceAreaListModel> areaList(
            @r("entityid") int id,
            @r("stoken") String stoken,
            @r("vendorid") int vendorId
    );

    @e_2("api/area/save")
    d_2<GeneralModel> areaSave(
            @r("entityid") int id,
            @r("stoken") String stoken,
            @r("vendorid") int vendorId,
            @r("areaId") int areaId,
            @r("areaName") String areaName,
            @r("oldAreaName") String oldAreaName
    );

    @e_2("api/service_cancel/list")
    d_2<ServiceCancelListModel> serviceCancelList(
            @r("entityid") int id,
            @r("stoken") String stoken,
            @r("vendorid") int vendorId
    );

    @e_2("api/service_cancel/add")
    d_2<GeneralModel> serviceCancelAdd(
            @r("entityid") int id,
            @r("stoken") String stoken,
            @r("vendorid") int vendorId,
            @r("servicePersonId") int servicePersonId,
            @r("fromDate") String fromDate,
            @r("toDate") String toDate,
            @r("cancelRemarks") String cancelRemarks
    );

    @e_2("api/service_cancel/delete")
    d_2<GeneralModel> serviceCancelDelete(
            @r("entityid") int id,
            @r("stoken") String stoken,
            @r("vendorid") int vendorId,
            @r("cancelId") int cancelId
    );

    /**
     * Uses "customerID" and "productID", where productList and other calls use "customerid" and
     * "productid"; keep each call's casing unchanged.
     */
    @e_2("api/serviceDelivery/quick_entry")
    d_2<GeneralModel> serviceDeliveryQuickEntry(
            @r("entityid") int id,
            @r("stoken") String stoken,
            @r("customerID") int customerId,
            @r("vendorid") int vendorId,
            @r("productID") int productId,
            @r("servDesc") String servDesc,
            @r("serviceTime") String serviceTime,
            @r("expQty") int expQty,
            @r("fromDate") String fromDate,
            @r("toDate") String toDate,
            @r("weekDays") String weekDays,
            @r("entryType") String entryType
    );

    @e_2("api/serviceDelivery/update_expected_qty")
    d_2<GeneralModel> serviceDeliveryUpdateExpectedQty(
            @r("entityid") int id,
            @r("stoken") String stoken,
            @r("deliveryID") int deliveryId,
            @r("qty") int qty
    );

    @e_2("api/serviceDelivery/list_for_customer")
    d_2<ServiceDeliveryDetailListModel> serviceDeliveryListForCustomer(
            @r("entityid") int id,
            @r("stoken") String stoken,
            @r("vendorid") int vendorId,
            @r("customerID") int customerId,
            @r("fromDate") String fromDate,
            @r("toDate") String toDate,
            @r("serviceTime") String serviceTime
    );

    @e_2("api/serviceDelivery/list_for_customer_summary")
    d_2<ServiceDeliveryVendorListModel> serviceDeliveryListForCustomerSummary(
            @r("entityid") int id,
            @r("stoken") String stoken,
            @r("vendorid") int vendorId,
            @r("customerID") int customerId,
            @r("fromDate") String fromDate,
            @r("toDate") String toDate
    );

    @e_2("api/serviceDelivery/list_for_serviceperson")
    d_2<ServiceDeliveryDetailListModel> serviceDeliveryListForServicePerson(
            @r("entityid") int id,
            @r("stoken") String stoken,
            @r("vendorid") int vendorId,
            @r("servicePersonId") int servicePersonId,
            @r("fromDate") String fromDate,
            @r("toDate") String toDate,
            @r("serviceTime") String serviceTime
    );

    @e_2("api/serviceDelivery/list_for_vendor_summary")
    d_2<ServiceDeliveryVendorListModel> serviceDeliveryListForVendorSummary(
            @r("entityid") int id,
            @r("stoken") String stoken,
            @r("vendorid") int vendorId,
            @r("fromDate") String fromDate,
            @r("toDate") String toDate,
            @r("serviceTime") String serviceTime
    );

    @e_2("api/serviceDelivery/pending")
    d_2<GeneralModel> serviceDeliveryPending(
            @r("entityid") int id,
            @r("stoken") String stoken,
            @r("deliveryID") int deliveryId,
            @r("pendingBy") String pendingBy,
            @r("serviceTime") String serviceTime
    );

    @e_2("api/serviceDelivery/cancel")
    d_2<GeneralModel> serviceDeliveryCancel(
            @r("entityid") int id,
            @r("stoken") String stoken,
            @r("deliveryID") int deliveryId,
            @r("cancelBy") String cancelBy,
            @r("serviceTime") String serviceTime
    );

    /**
     * The segment "servicedelivery" is lower-case here and in paymentrec and updatestatus, while
     * other calls use "serviceDelivery". URL paths are case-sensitive, so the two spellings are
     * distinct paths.
     */
    @e_2("api/servicedelivery/remarks")
    d_2<GeneralModel> serviceDeliveryRemarks(
            @r("entityid") int id,
            @r("stoken") String stoken,
            @r("deliveryID") int deliveryId,
            @r("remarks") String remarks,
            @r("serviceTime") String serviceTime
    );

    /**
     * amt is a String, so its exact text, e.g. "100" versus "100.00", is whatever the caller
     * formats; nothing here normalises it.
     */
    @e_2("api/paytm/checksum")
    d_2<PaytmCheckSumResponse> paytmCheckSum(
            @r("entityid") int id,
            @r("stoken") String stoken,
            @r("amt") String amt
    );

    @e_2("api/fcm/update_fcm")
    d_2<GeneralModel> uodateFCM(
            @r("entityid") int id,
            @r("stoken") String stoken,
            @r("fcmid") String fcmid,
            @r("deviceid") String deviceid
    );

    /**
     * month and year are separate ints and pageNo picks the page; no range is checked here.
     */
    @e_2("api/transaction/listv2")
    d_2<TransactionResponseListModel> transactionList(
            @r("entityid") int id,
            @r("stoken") String stoken,
            @r("vendorid") int vendorId,
            @r("customerid") int customerId,
            @r("month") int month,
            @r("year") int year,
            @r("trantype") String tranType,
            @r("pageNo") int pageNo
    );

    @m_2("api/transaction/save")
    d_2<GeneralModel> transactionSave(
            @r("entityid") int id,
            @r("stoken") String stoken,
            @r("vendorid") int vendorId,
            @a_2 TransactionModel transaction
    );

    @e_2("api/transaction/delete")
    d_2<GeneralModel> transactionDelete(
            @r("entityid") int id,
            @r("stoken") String stoken,
            @r("vendorid") int vendorId,
            @r("tranid") double tranId
    );

    @e_2("api/servicedelivery/paymentrec")
    d_2<GeneralModel> paymentRecord(
            @r("entityid") int id,
            @r("stoken") String stoken,
            @r("vendorid") int vendorId,
            @r("customerID") int customerId,
            @r("monthyear") String monthyear,
            @r("status") String status
    );

    /**
     * The list goes with serviceTime, by and serviceStatus. sdComplete takes the same list type
     * but no by or serviceStatus, and uses a "serviceDelivery" path.
     */
    @m_2("api/servicedelivery/updatestatus")
    d_2<GeneralModel> sdStatusUpdate(
            @r("entityid") int id,
            @r("stoken") String stoken,
            @r("serviceTime") String serviceTime,
            @r("by") String by,
            @r("serviceStatus") String serviceStatus,
            @a_2 List<ServiceDeliveryModel> list
    );

    @m_2("api/serviceDelivery/complete")
    d_2<GeneralModel> sdComplete(
            @r("entityid") int id,
            @r("stoken") String stoken,
            @r("serviceTime") String serviceTime,
            @a_2 List<ServiceDeliveryModel> list
    );

    /**
     * Sends two names that differ only in case: "entityid" from id and "entityID" from entityId.
     * Swapping the two int arguments silently swaps which value goes under each name.
     */
    @e_2("api/Notification/list")
    d_2<NotiListModel> notificationList(
            @r("entityid") int id,
            @r("stoken") String stoken,
            @r("entityID") int entityId
    );

    /**
     * The notification id goes under "Notifyid", with that exact casing.
     */
    @m_2("api/Notification/Delete")
    d_2<GeneralModel> notificationDelete(
            @r("entityid") int id,
            @r("stoken") String stoken,
            @r("Notifyid") int notificationId
    );

    /**
     * The configure_* calls share one shape and differ only in path; each sends flag as an int.
     */
    @e_2("api/vendor/configure_service_module")
    d_2<GeneralModel> configureServiceModule(
            @r("entityid") int id,
            @r("stoken") String stoken,
            @r("vendorid") int vendorId,
            @r("flag") int flag
    );

    @e_2("api/vendor/configure_service_person_view_data")
    d_2<GeneralModel> configureServicePersonViewData(
            @r("entityid") int id,
            @r("stoken") String stoken,
            @r("vendorid") int vendorId,
            @r("flag") int flag
    );

    @e_2("api/vendor/configure_display_customer_area")
    d_2<GeneralModel> configureDisplayCustomerArea(
            @r("entityid") int id,
            @r("stoken") String stoken,
            @r("vendorid") int vendorId,
            @r("flag") int flag
    );

    @e_2("api/vendor/configure_service_person_visibility")
    d_2<GeneralModel> configureServicePersonVisibility(
            @r("entityid") int id,
            @r("stoken") String stoken,
            @r("vendorid") int vendorId,
            @r("flag") int flag
    );

    @e_2("api/vendor/configure_purchase_module")
    d_2<GeneralModel> configurePurchaseModule(
            @r("entityid") int id,
            @r("stoken") String stoken,
            @r("vendorid") int vendorId,
            @r("flag") int flag
    );

    @e_2("api/vendor/configure_area_pricing_module")
    d_2<GeneralModel> configureAreaPricingModule(
            @r("entityid") int id,
            @r("stoken") String stoken,
            @r("vendorid") int vendorId,
            @r("flag") int flag
    );

    /**
     * Unlike every other path, this one begins with "/", so it resolves from the host root. With
     * the current base path of "/" the URL is the same, but it would not follow any path added to
     * the base.
     */
    @e_2("/api/entity/appver")
    d_2<AppVersionResponseModel> appVersion();

    @e_2("api/setup/admin")
    d_2<GeneralModel> appSetupAdmin(
            @r("entityid") int id,
            @r("stoken") String stoken,
            @r("vendorid") int vendorId,
            @r("servpersonid") int spId,
            @r("flag") int flag
    );
}
