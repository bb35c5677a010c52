/*
 * Declares generation of kitchen print bills into a given file location. Pantry tickets are
 * generated either together on one paper or with each instance on its own paper. Chief bills are
 * split by table and type pantry, and templated bills are filled from an IPrintDataProvider.
 */
package com.elnolin.embed.service;

import com.elnolin.eatery.security.bo.User;
import com.elnolin.eatery.work.bo.AutoPrintBill;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.service.share.print.provider.IPrintDataProvider;
import com.elnolin.kitchen.bo.InstanceGetBill;
import com.elnolin.kitchen.bo.Pantry;

import java.io.File;
import java.util.List;

public interface IGeneratorPrintFileService {

    /**
     * Template ids that can be passed as the templateId argument of generatorPrintBill.
     */
    String MESSAGE_TEMPLATE = "kitchen_message";
    String URGE_CANCEL_INSTANCE_TEMPLATE = "urge_cancel_instance";

    AutoPrintBill generatorInstanceGetBillsNotCut(User user, Order order, Pantry pantry, List<InstanceGetBill> instanceGetBills, int copies, File filePath);
    /**
     * 将instance一个一个分开打印, 每个instance打印一张纸
     * @param pantry
     * @param instanceGetBills
     * @param copies
     * @return
     */
    List<AutoPrintBill> generatorInstanceGetBillsWithOneInstanceOnePaper(User user, Order order, Pantry pantry, List<InstanceGetBill> instanceGetBills, int copies, File filePath);
    String generatorPrintBill(String templateId, int width, IPrintDataProvider printDataProvider, File filePath);
    /**
     * Takes two pantries, one for the table and one for the type, while the other generators take
     * a single pantry.
     */
    List<AutoPrintBill> generatorChiefBills(User user, Order order, List<InstanceGetBill> chiefInstanceGetBillList, Pantry tablePantry, Pantry typePantry, File filePath);

}
