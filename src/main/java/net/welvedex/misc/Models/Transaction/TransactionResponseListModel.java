/*
 * Response wrapper that carries two lists at once, transactions in Data and service delivery
 * summaries in DataSummary, plus a balance.
 */
package net.welvedex.misc.Models.Transaction;

import java.util.List;

import net.welvedex.misc.Models.ServiceDelivery.ServiceDeliverySummaryModel;

public class TransactionResponseListModel {
    public String Message;
    public String Result;
    public int Code;
    public double BalanceAmt;
    public List<TransactionModel> Data;
    public List<ServiceDeliverySummaryModel> DataSummary;
}
