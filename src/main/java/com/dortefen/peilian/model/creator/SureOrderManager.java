/*
 * Lazily creates and caches one SureMoney implementation, keeping the context from the first call
 * and ignoring contexts passed later.
 */
package com.dortefen.peilian.model.creator;

import android.content.Context;

import com.dortefen.peilian.model.SureMoney;
import com.dortefen.peilian.model.impl.SureMoneyImpl;

public class SureOrderManager {

    private static SureMoney sSureMoney;

    public static SureMoney getSureOrder(Context ctx) {
        if (sSureMoney == null) {
            sSureMoney = new SureMoneyImpl(ctx);
        }
        return sSureMoney;
    }

}
