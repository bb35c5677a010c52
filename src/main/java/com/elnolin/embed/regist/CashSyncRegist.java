/*
 * Registers, all in its constructor, the table names for which isSync returns true on this
 * variant. Every name is upper-case, and lookup uses exact string equality, so isSync("MENU") is
 * true while isSync("menu") or isSync("Menu") is false. Each name registered by OrderpoSyncRegist
 * is also registered here, along with others it lacks.
 */
package com.elnolin.embed.regist;

public class CashSyncRegist extends AbstractSyncRegist {

    /**
     * Each call adds one name to the inherited set, so the order of calls does not affect lookups.
     * A repeated name would leave the set unchanged, so a name can be added anywhere in the list
     * without side effects.
     */
    public CashSyncRegist() {
        regist("ACTION");
        regist("AREA");
        regist("AREABOOK");
        regist("AREAFEEPLAN");
        regist("ATTACHMENT");
        regist("BOOK");
        regist("BOOKMENU");
        regist("CARD");
        regist("CONFIG");
        regist("CONFIGITEM");
        regist("CUSTOMER");
        regist("DATACHANGE");
        regist("DEPARTMENT");
        regist("DEVICE");
        regist("DIC");
        regist("DICITEM");
        regist("DICSYSITEM");
        regist("DISCOUNTDETAIL");
        regist("DISCOUNTPLAN");
        regist("DOCUMENTDETAIL");
        regist("DOCUMENTERROR");
        regist("DOCUMENTINFO");
        // DOCUMENTINFO2 is a separate string from DOCUMENTINFO, and isSync does no prefix or
        // suffix matching, so each suffixed name here, such as PRINTBILL2 or WAITSENDRECORD2, has
        // to be registered on its own.
        regist("DOCUMENTINFO2");
        regist("DOCUMENTINFOTIMER");
        regist("EMPLOYEE");
        regist("ENTITY");
        regist("ENTITYMODULE");
        regist("EXTRAACTION");
        regist("FEEDETAIL");
        regist("FEEPLAN");
        regist("INSTANCE");
        regist("INSTANCEBILL");
        regist("INSTANCEGETBILL");
        regist("INSTANCEGETOP");
        regist("KINDBOOKMENU");
        regist("KINDCARD");
        regist("KINDCARDDISCOUNTPLAN");
        regist("KINDMENU");
        regist("KINDMENUSTYLE");
        regist("KINDMENUSTYLEOPTION");
        regist("KINDPAY");
        regist("KINDPAYDETAIL");
        regist("KINDPAYDETAILOPTION");
        regist("KITCHENPALM");
        regist("LANGDIC");
        regist("LANGUAGE");
        regist("MAKE");
        regist("MAKELANGUAGE");
        // Names such as MEMBER, CARD and CUSTOMER are registered here but not in
        // OrderpoSyncRegist. For example, isSync("MEMBER") returns true on this class and false on
        // that one.
        regist("MEMBER");
        regist("MENU");
        regist("MENUBALANCE");
        regist("MENUCUSTOM");
        regist("MENUDETAIL");
        regist("MENUKINDCUSTOM");
        regist("MENUKINDTASTE");
        regist("MENULANGUAGE");
        regist("MENUMAKE");
        regist("MENUPRODUCEPLAN");
        regist("MENURAW");
        regist("MENUSPECDETAIL");
        regist("MENUTIME");
        regist("MENUTIMEPRICE");
        regist("MODULE");
        regist("MSGBILL");
        regist("OFFLINEDATACACHE");
        regist("OFFLINEDATALIST");
        regist("OFFLINEDEVICE");
        regist("OFFLINEINSTANCE");
        regist("OFFLINEORDER");
        regist("OPENTIMEPLAN");
        regist("OPINFO");
        regist("OPSUBINFO");
        regist("ORDERINFO");
        // ORDERCODEGENERATOR comes after ORDERINFO, out of alphabetical order, as SENDER does
        // further down. Since the set ignores insertion order, isSync still finds both.
        regist("ORDERCODEGENERATOR");
        regist("PANTRY");
        regist("PANTRYPLAN");
        regist("PANTRYPLANAREA");
        regist("PAY");
        regist("PAYDETAIL");
        regist("PREDOCUMENTINFO");
        regist("PRINTBILL");
        regist("PRINTBILL2");
        regist("PRINTBILLTIMER");
        regist("PRINTER");
        regist("PRINTERMODEL");
        regist("PRINTTEMPLATE");
        regist("PRODUCEPLAN");
        regist("PRODUCEPLANPRINTER");
        regist("PRODUCEPLANPRINTERAREA");
        regist("PRODUCEPLANPRINTERKIND");
        regist("REPLACEPRINTER");
        regist("RESERVE");
        regist("RESERVEINSTANCE");
        regist("RESERVEORDER");
        regist("RESERVESEAT");
        regist("RESERVESET");
        regist("RESERVETIME");
        regist("ROLE");
        regist("ROLEACTION");
        regist("SEAT");
        regist("SEATPANTRYCARD");
        regist("SEATSTATUS");
        regist("SHOP");
        regist("SHOPDETAIL");
        regist("SHOPINIT");
        regist("SHOPMEMBER");
        regist("SHOPTEMPLATE");
        regist("SPEC");
        regist("SPECDETAIL");
        regist("SPECIALFEE");
        regist("STAINSTANCEGETBILL");
        regist("SUITMENUCHANGE");
        regist("SUITMENUDETAIL");
        regist("SUITMENUPROP");
        regist("SYSTEMTYPE");
        regist("SENDER");
        regist("TAILDEAL");
        regist("TASTE");
        regist("TIMEARRANGE");
        regist("TOTALPAY");
        regist("USERINFO");
        regist("USERAREA");
        regist("USERDISCOUNTPLAN");
        regist("USEREXTRAACTION");
        regist("USERROLE");

        // These last four names are registered exactly like the rest; the blank line before them
        // changes nothing in the resulting set.
        regist("WAITFILELIST");
        regist("WAITFILELISTBACK");
        regist("WAITSENDRECORD");
        regist("WAITSENDRECORD2");
    }

}
