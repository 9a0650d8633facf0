/*
 * Converts between integer bank types and bank-name string resources. getBankName maps 0 to 12
 * onto resource ids, and bankNameToType maps a shown name back by comparing it with the resolved
 * strings. The two are inverses for 1 to 12.
 */
package com.dortefen.peilian.util;

import android.content.Context;

import com.dortefen.peilian.R;

public class DataUtils {

    /**
     * 整数形式的银行类型，转为银行名称的字符串资源id
     */
    public static int getBankName(int type) {
        // A bank's type is its position in this array: 0 is bank_chose, 1 is bank_gongshang, and
        // so on up to 12 for bank_guangfa.
        int[] identifiers = { R.string.bank_chose, R.string.bank_gongshang,
                R.string.bank_nongye, R.string.bank_jianshe,
                R.string.bank_guangda, R.string.bank_minsheng,
                R.string.bank_youzheng, R.string.bank_china,
                R.string.bank_zhaoshang, R.string.bank_jiaotong,
                R.string.bank_zhongxin, R.string.bank_pufa, R.string.bank_guangfa };
        // There is no range check, so type must be 0 to 12. Any other value throws
        // ArrayIndexOutOfBoundsException.
        return identifiers[type];
    }

    /**
     * 银行名称转换为数字，无匹配时返回0
     */
    public static int bankNameToType(Context context, String bankname) {
        // Returned when nothing matches. It is also the index of bank_chose in getBankName.
        int _id = 0;
        // Checks the strings of the context's current resources in order from 1 to 12. For
        // example, the text of bank_jianshe gives 3, and getBankName(3) returns
        // R.string.bank_jianshe. bankname must be non-null, since equals is called on it.
        if (bankname.equals(context.getResources().getString(
                R.string.bank_gongshang)))
            _id = 1;
        else if (bankname.equals(context.getResources().getString(
                R.string.bank_nongye)))
            _id = 2;
        else if (bankname.equals(context.getResources().getString(
                R.string.bank_jianshe)))
            _id = 3;
        else if (bankname.equals(context.getResources().getString(
                R.string.bank_guangda)))
            _id = 4;
        else if (bankname.equals(context.getResources().getString(
                R.string.bank_minsheng)))
            _id = 5;
        else if (bankname.equals(context.getResources().getString(
                R.string.bank_youzheng)))
            _id = 6;
        else if (bankname
                .equals(context.getResources().getString(R.string.bank_china)))
            _id = 7;
        else if (bankname.equals(context.getResources().getString(
                R.string.bank_zhaoshang)))
            _id = 8;
        else if (bankname.equals(context.getResources().getString(
                R.string.bank_jiaotong)))
            _id = 9;
        else if (bankname.equals(context.getResources().getString(
                R.string.bank_zhongxin)))
            _id = 10;
        else if (bankname
                .equals(context.getResources().getString(R.string.bank_pufa)))
            _id = 11;
        else if (bankname.equals(context.getResources().getString(
                R.string.bank_guangfa)))
            _id = 12;

        return _id;
    }

}
