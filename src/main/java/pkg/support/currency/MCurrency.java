package pkg.support.currency;

import android.content.Context;

import ua.com.mammam.R;

/**
 * Currency signs from the currency_reductions string-array resource.
 */
public class MCurrency {

    public static String getReduction(Context context, int index) {
        return context.getResources().getStringArray(R.array.currency_reductions)[index];
    }
}
