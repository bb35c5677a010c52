/*
 * Registers, in its constructor, the table names for which isSync returns true on this variant.
 * Every name here also appears in CashSyncRegist, which registers more. The two classes therefore
 * agree on these names and differ only on the extra ones.
 */
package com.elnolin.embed.regist;

public class OrderpoSyncRegist extends AbstractSyncRegist {

    /**
     * All names are added while the object is being constructed, so the set is complete before the
     * new instance can answer any isSync call.
     */
    public OrderpoSyncRegist() {
        regist("ACTION");
        regist("AREA");
        regist("AREABOOK");
        regist("AREAFEEPLAN");
        regist("ATTACHMENT");
        regist("BOOK");
        regist("BOOKMENU");
        regist("CONFIG");
        regist("CONFIGITEM");
        regist("DIC");
        regist("DICITEM");
        regist("DICSYSITEM");
        regist("DISCOUNTPLAN");
        regist("EMPLOYEE");
        regist("ENTITY");
        regist("ENTITYMODULE");
        regist("EXTRAACTION");
        regist("FEEPLAN");
        regist("KINDBOOKMENU");
        regist("KINDCARD");
        regist("KINDMENU");
        regist("KINDMENUSTYLE");
        regist("KINDMENUSTYLEOPTION");
        regist("KINDPAY");
        regist("KINDPAYDETAIL");
        regist("KINDPAYDETAILOPTION");
        regist("LANGDIC");
        regist("LANGUAGE");
        regist("MAKE");
        regist("MAKELANGUAGE");
        regist("MENU");
        regist("MENUCUSTOM");
        regist("MENUDETAIL");
        regist("MENUKINDCUSTOM");
        regist("MENUKINDTASTE");
        regist("MENULANGUAGE");
        regist("MENUMAKE");
        regist("MENUSPECDETAIL");
        regist("MENUTIME");
        regist("MENUTIMEPRICE");
        // MENUPRODUCEPLAN follows MENUTIMEPRICE, out of alphabetical order. The set ignores
        // insertion order, so isSync("MENUPRODUCEPLAN") still returns true.
        regist("MENUPRODUCEPLAN");
        regist("PANTRY");
        regist("PRINTER");
        regist("PRINTERMODEL");
        regist("PRODUCEPLAN");
        regist("ROLE");
        regist("ROLEACTION");
        regist("SEAT");
        regist("SHOP");
        regist("SHOPDETAIL");
        regist("SHOPMEMBER");
        regist("SPEC");
        regist("SPECDETAIL");
        regist("STAINSTANCEGETBILL");
        regist("SUITMENUCHANGE");
        regist("SUITMENUDETAIL");
        regist("SUITMENUPROP");
        regist("SYSTEMTYPE");
        regist("TASTE");
        regist("USERINFO");
        regist("USERAREA");
        regist("USERDISCOUNTPLAN");
        regist("USEREXTRAACTION");
        regist("USERROLE");
    }

}
