/*
 * Forwards printing and print-file generation to two delegates supplied at construction.
 * IPrintService calls go to printService and IGeneratorPrintFileService calls go to
 * generatorPrintFileService, with arguments passed through unchanged. Only printAccountSuccess and
 * printFinanceSuccess add behaviour. Each takes the shared CashLock, opens a transaction on the
 * platform database and runs the delegate; in finally it ends the transaction and then releases
 * the lock. Platform supplies the database and cache helper for those two methods, and the lock is
 * shared with any other code holding the same CashLock.
 */
package com.elnolin.embed.service.proxy;

import android.database.sqlite.SQLiteDatabase;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.helper.DBHelper;
import com.elnolin.eatery.security.bo.User;
import com.elnolin.eatery.work.bo.AutoPrintBill;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.cash.lock.CashLock;
import com.elnolin.embed.service.IGeneratorPrintFileService;
import com.elnolin.embed.service.IPrintService;
import com.elnolin.embed.service.share.print.provider.IPrintDataProvider;
import com.elnolin.kitchen.bo.InstanceGetBill;
import com.elnolin.kitchen.bo.Pantry;

import java.io.File;
import java.util.List;

public class PrintServiceProxy implements IPrintService,IGeneratorPrintFileService{
	/**
	 * Receives every IPrintService call, including the two success callbacks, which run inside the
	 * lock and transaction opened here.
	 */
	private IPrintService printService;
	/**
	 * Receives the four generator calls that build print output into an output folder; no lock or
	 * transaction is opened around them.
	 */
	private IGeneratorPrintFileService generatorPrintFileService;
	/**
	 * Used only by the success callbacks, to reach the database and the cache helper handed to
	 * DBHelper.endTransaction.
	 */
	private Platform platform;
	/**
	 * Held for the whole of each success callback, from before the transaction opens until after
	 * it ends.
	 */
	private CashLock cashLock;
	
	public PrintServiceProxy(Platform platform,IPrintService printService,IGeneratorPrintFileService generatorPrintFileService, CashLock cashLock){
		this.platform = platform;
		this.generatorPrintFileService = generatorPrintFileService;
		this.printService = printService;
		this.cashLock = cashLock;
	}

	/**
	 * All arguments are forwarded unchanged and the delegate's byte array is returned as is; the
	 * other print methods below follow the same pattern.
	 */
	@Override
	public byte[] printInstanceGetBill(String instanceGetBillId, int charNum,
			int printerType, String printerIp, int printerPort,
			String oprUserId ) {    
		return printService.printInstanceGetBill(instanceGetBillId, charNum,
				printerType, printerIp, printerPort,oprUserId);
	}

	/**
	 * The whole id array goes to the delegate in a single call rather than one call per id.
	 */
	@Override
    public byte[] printInstanceGetBills(String[] instanceGetBillIds, int charNum,
                                        int printerType,String printerIp, int printerPort,String oprUserId ) {
        return this.printService.printInstanceGetBills(instanceGetBillIds,charNum,printerType,printerIp,printerPort,oprUserId);
    }

	@Override
	public byte[] printOrder(String orderId,int charNum,int printerType,String printerIp, int printerPort,String oprUserId){
		return printService.printOrder(orderId, charNum, printerType, printerIp, printerPort,oprUserId);
	}

	@Override
	public byte[] printAccount(String totalPayId,int charNum,int printerType,String printerIp, int printerPort,String oprUserId){
		return printService.printAccount(totalPayId, charNum, printerType, printerIp, printerPort,oprUserId);
	}

	@Override
	public byte[] printFinance(String totalPayId,int charNum,int printerType,String printerIp, int printerPort,String oprUserId){
		return printService.printFinance(totalPayId, charNum, printerType, printerIp, printerPort,oprUserId);
	}

	/**
	 * Records a successful account print under the cash lock and inside one database transaction,
	 * and forwards isRefreshStatus untouched. A RuntimeException clears isSuccess and is rethrown,
	 * so the caller still sees the failure while finally ends the transaction with the failure
	 * flag.
	 */
	@Override
	public void printAccountSuccess(String totalPayId,String oprUserId,boolean isRefreshStatus){
		// Fetched before try so that finally can end the transaction on the same database object.
		SQLiteDatabase db_ = this.platform.getDbHelper().getDatabase();
        boolean isSuccess = true;
        try {
            // The lock is taken before the transaction begins and released only after it ends, so
            // another holder of this CashLock cannot start work while this transaction is open.
            cashLock.lock();
            db_.beginTransaction();
            this.printService.printAccountSuccess(totalPayId, oprUserId,isRefreshStatus);
        } catch (RuntimeException t) {
            isSuccess = false;
            throw t;
        }finally{
            // The transaction is ended before unlocking, the reverse of the opening order.
            DBHelper.endTransaction(isSuccess, db_,this.platform.getCacheHelper());
            cashLock.unlock();
        }
	}

	/**
	 * Uses the same lock-then-transaction wrapper as printAccountSuccess, so both callbacks are
	 * serialised on the one CashLock.
	 */
	@Override
	public void printFinanceSuccess(String totalPayId,String oprUserId){
		SQLiteDatabase db_ = this.platform.getDbHelper().getDatabase();
        boolean isSuccess = true;
        try {
            cashLock.lock();
            db_.beginTransaction();
            this.printService.printFinanceSuccess(totalPayId, oprUserId);
        } catch (RuntimeException t) {
            isSuccess = false;
            throw t;
        } finally{
            DBHelper.endTransaction(isSuccess, db_,this.platform.getCacheHelper());
            cashLock.unlock();
        }
	}

	/**
	 * Forwarded with no lock or transaction.
	 */
	@Override
	public void reload() {
		this.printService.reload();	
	}

	@Override
	public byte[] printShiftStat(String areaId, String casherId, int charNum,
			int printerType, String printerIp, int printerPort, String oprUserId) {
		return this.printService.printShiftStat(areaId, casherId, charNum, printerType, printerIp, printerPort,oprUserId);
	}

	/**
	 * The time range arrives as strings and statObjType as a boxed Short that may be null; neither
	 * is parsed or checked here, so any format rules belong to the delegate.
	 */
	@Override
	public byte[] printBillStat(String areaId, String guestKindId, int billType,
			Short statObjType, String fromTimeStr, String toTimeStr,
			String casherId, int charNum, int printerType, String printerIp,
			int printerPort, String oprUserId) {
		return this.printService.printBillStat(areaId, guestKindId, billType, statObjType, fromTimeStr, toTimeStr, casherId, charNum, printerType, printerIp, printerPort, oprUserId);
	}

	@Override
	public byte[] printBillDetail(String areaId, String guestKindId,
			int billType, Short statObjType, String fromTimeStr,
			String toTimeStr, String casherId, int charNum, int printerType,
			String printerIp, int printerPort,String oprUserId) {
		return this.printService.printBillDetail(areaId, guestKindId, billType, statObjType, fromTimeStr, toTimeStr, casherId, charNum, printerType, printerIp, printerPort,oprUserId);
	}

	@Override
	public byte[] printShiftDetail(String areaId, String casherId, int charNum,
			int printerType, String printerIp, int printerPort,String oprUserId) {
		return this.printService.printShiftDetail(areaId, casherId, charNum, printerType, printerIp, printerPort,oprUserId);
	}

	@Override
	public byte[] printKindMenuStat(String kindMenuId, short statDateTypeValue,
			Short statObjTypeValue, int charNum, int printerType,
			String printerIp, int printerPort, String oprUserId) {
		return this.printService.printKindMenuStat(kindMenuId, statDateTypeValue, statObjTypeValue, charNum, printerType, printerIp, printerPort, oprUserId);
	}

	/**
	 * Needs no record id or operator; only the character count and printer target are forwarded.
	 */
	@Override
	public byte[] printTest(int charNum,
			int printerType, String printerIp, int printerPort) {
		return this.printService.printTest(charNum, printerType, printerIp, printerPort);
	}
   
	/**
	 * Takes the same id array as printInstanceGetBills but is routed to the delegate's
	 * one-instance-per-paper method.
	 */
	@Override
    public byte[] printInstanceGetBillsWithOneInstanceOnePaper(String[] instanceGetBillIds,
                                                                 int charNum, int printerType, String printerIp, int printerPort,String oprUserId){
        return this.printService.printInstanceGetBillsWithOneInstanceOnePaper(instanceGetBillIds, charNum, printerType, printerIp, printerPort,oprUserId);
    }

	/**
	 * Generator methods take already loaded business objects instead of ids and pass outPutFolder
	 * through; no transaction or lock is opened here.
	 */
	@Override
	public AutoPrintBill generatorInstanceGetBillsNotCut(User user,
			Order order, Pantry pantry, List<InstanceGetBill> instanceGetBills,
			int charNum,File outPutFolder) {
		return this.generatorPrintFileService.generatorInstanceGetBillsNotCut(user, order, pantry, instanceGetBills, charNum,outPutFolder);
	}

	@Override
	public List<AutoPrintBill> generatorInstanceGetBillsWithOneInstanceOnePaper(
			User user, Order order, Pantry pantry,
			List<InstanceGetBill> instanceGetBills, int charNum, File outPutFolder) {
		return this.generatorPrintFileService.generatorInstanceGetBillsWithOneInstanceOnePaper(user, order, pantry, instanceGetBills, charNum,outPutFolder);
	}

	/**
	 * Returns the delegate's String unchanged; the data comes from the supplied
	 * IPrintDataProvider.
	 */
	@Override
	public String generatorPrintBill(String templateName,
			int charNum, IPrintDataProvider dataProvider, File outPutFolder) {
		return this.generatorPrintFileService.generatorPrintBill(templateName, charNum, dataProvider,outPutFolder);
	}

	/**
	 * Both pantry and permPantry are forwarded in the order they arrive, with instanceGetBills
	 * ahead of them as the delegate expects.
	 */
	@Override
	public List<AutoPrintBill> generatorChiefBills(User user, Order order,
			List<InstanceGetBill> instanceGetBills, Pantry pantry,
			Pantry permPantry, File outPutFolder) {
		return this.generatorPrintFileService.generatorChiefBills(user, order, instanceGetBills, pantry, permPantry, outPutFolder);
	}

	/**
	 * This overload of printOrder takes loaded Instance objects and the Order instead of an id,
	 * has no printer arguments, and forwards to the matching delegate overload.
	 */
	@Override
	public byte[] printOrder(List<Instance> printInstances,Order order,int charNum, String oprUserId) {
		return printService.printOrder(printInstances,order, charNum, oprUserId);
	}
	
}
